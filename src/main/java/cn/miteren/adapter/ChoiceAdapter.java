/*
 * Renders the options of one choice question as list rows and marks the picked ones. Each row
 * shows a letter label and either the option's HTML text or, when that HTML holds an image, the
 * loaded image. Text size and a day or night color scheme are read from saved settings on every
 * bind. selectedAnswer, showResult and questionType decide the marking; the setters change the
 * first two, and the caller must then refresh the list.
 */
package cn.miteren.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miteren.bean.Options;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.SpUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 选择题选项适配器
 */

public class ChoiceAdapter  extends BaseAdapter {
    private List<Options> options;
    /**
     * The string "false" means nothing is picked; for question types 2 and 3 it holds the picked
     * letters, and for other types it holds an option index in decimal.
     */
    private String selectedAnswer;//已经选中的答案
    private boolean showResult;
    private int questionType;
    private Drawable placeholderDrawable;
    private String displayMode;

    public ChoiceAdapter(List<Options>options,String selectedAnswer,boolean showResult,int questionType){
        this.options = options ;
        this.selectedAnswer = selectedAnswer;
        this.showResult = showResult;
        this.questionType = questionType;
    }
    @Override
    public int getCount() {
        // Any exception here, such as from a null options list, gives a count of 0.
        int count = 0 ;
        try {
            count = options.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count ;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    Handler handler = new Handler(Looper.getMainLooper());
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reset on every bind, so the image getter below always returns null.
        placeholderDrawable = null ;
        float size = (float) SpUtils.get(AppUtils.getAppContext(),"testSize",(float)16);
        displayMode = (String) SpUtils.get(parent.getContext(), "changemode", "day");
        // holder is a field so the image getter can reach it; Html.fromHtml calls the getter while
        // parsing, so the field still points at this row then.
        holder = null ;
        if (convertView==null){
            holder = new ChoiceHolder();
            convertView = AppUtils.inflateView(R.layout.item_test_choice);
            holder.label = (TextView) convertView.findViewById(R.id.choice_problem);
            holder.content = (TextView) convertView.findViewById(R.id.choice_problem_content);
            holder.image = (ImageView) convertView.findViewById(R.id.choice_problem_image);
            convertView.setTag(holder);
        }else {
            holder = (ChoiceHolder) convertView.getTag();
        }
        holder.image.setVisibility(View.GONE);
        holder.label.setText(""+options.get(position).Name);
        try {
            // A label starting with a digit becomes a letter by adding 65: "0" gives 'A' and "2"
            // gives 'C'. Only the first character counts; an empty Name throws, the exception is
            // caught, and the raw Name stays shown.
            char t = options.get(position).Name.charAt(0);
            if(t>='0'&&t<='9'){
                int a = Integer.parseInt(""+t)+65;
                char k = (char) a;
                holder.label.setText(""+k);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String choiceContent = options.get(position).Content;
        // Text shows and the image hides by default; the getter runs only for img tags and
        // switches the row to the image.
        holder.content.setVisibility(View.VISIBLE);
        holder.image.setVisibility(View.GONE);
        holder.content.setText(Html.fromHtml(choiceContent, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                holder.content.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
                try{
                        ImageLoader.getInstance().displayImage(source, holder.image);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return placeholderDrawable ;
            }
        },null));
        holder.label.setTextSize(size);
        holder.content.setTextSize(size);
        if (displayMode.equals("night")){
            holder.label.setTextColor(Color.parseColor("#a6a6a6"));
            holder.label.setBackgroundResource(R.drawable.choice_test_night_bg);
            holder.content.setTextColor(Color.parseColor("#a6a6a6"));
        }else {
            holder.label.setTextColor(Color.parseColor("#111111"));
            holder.label.setBackgroundResource(R.drawable.choice_test_bg);
            holder.content.setTextColor(Color.parseColor("#111111"));
        }
        //多选时背景变成方框框
        if (questionType==2||questionType==3){
            if (displayMode.equals("night")){
                holder.label.setBackgroundResource(R.drawable.choice_test_night_mul_bg);
            }else {
                holder.label.setBackgroundResource(R.drawable.choice_test_mul_bg);
            }
        }
        if (!selectedAnswer.equals("false")){
            if (questionType==2||questionType==3){
                // Rows map to letters by position: row 0 is 'A' and row 2 is 'C', so a selection
                // of "AC" marks rows 0 and 2.
                String letter =""+(char)(position+65);
                if (selectedAnswer.contains(letter)){
                    // With showResult false, a picked row drops its letter and shows a right or
                    // wrong mark from IsRight, where 1 means right; with true, it only gets the
                    // picked highlight.
                    if (!showResult){
                      int state =   options.get(position).IsRight ;
                        holder.label.setText("");
                        if (state==1){
                            holder.label.setBackgroundResource(R.mipmap.choice_true);
                        }else {
                            holder.label.setBackgroundResource(R.mipmap.choice_false);
                        }
                    }else {
                        holder.label.setBackgroundResource(R.drawable.check_select_bg);
                        holder.label.setTextColor(Color.parseColor("#ffffff"));
                    }
                }
            }else {
                // For other types, selectedAnswer must be a decimal index; any other text except
                // "false" throws NumberFormatException here.
                if (position== Integer.parseInt(""+selectedAnswer)){
                    if (!showResult){
                        int state =   options.get(position).IsRight ;
                        holder.label.setText("");
                        if (state==1){
                            holder.label.setBackgroundResource(R.mipmap.choice_true);
                        }else {
                            holder.label.setBackgroundResource(R.mipmap.choice_false);
                        }
                    }else {
                        holder.label.setBackgroundResource(R.drawable.choice_only_select);
                        holder.label.setTextColor(Color.parseColor("#ffffff"));
                    }
                }
            }
        }
        return convertView;
    }
    /**
     * Neither setter redraws; call notifyDataSetChanged afterwards.
     */
    public void setSelectedAnswer(String selectedAnswer){
        this.selectedAnswer = selectedAnswer ;
    }
    private ChoiceHolder holder ;
    public class ChoiceHolder{
          public TextView label;//选项的名字，一般是ABCD
          public TextView content;//选项的内容
          public ImageView image ;//选项的图片
    }

    public void setShowResult(boolean showResult) {
        this.showResult = showResult;
    }
}
