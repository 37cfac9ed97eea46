/*
 * Lists the user's questions from a MyAskBean, showing each question's time, its HTML-rendered
 * title and a solved or unsolved label. setAskData replaces the bean without refreshing, so
 * callers follow it with notifyDataSetChanged.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.bean.MyAskBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.view.CircleImageView;

public class MyAnswerAdapter extends BaseAdapter {
    private Context context;
    private MyAskBean askData;
    public static final int ASK_CODE = 222;

    public MyAnswerAdapter(Context context) {
        this.context = context;
        // Starts with an empty bean so the row count is zero until data arrives; a null bean or a
        // null Data also counts as zero.
        askData = new MyAskBean();
    }

    @Override
    public int getCount() {
        int count = 0;
        if (askData != null) {
            if (askData.Data != null) {
                count = askData.Data.size();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        MyAnswerViewHolder viewHolder = null;
        if (view == null){
            viewHolder = new MyAnswerViewHolder();
            view = LinearLayout.inflate(context, R.layout.item_myanswer_list, null);
            viewHolder.rootLayout = (LinearLayout)view.findViewById(R.id.ll);
            // The background is applied once, when the row is created; recycled rows keep it.
            viewHolder.rootLayout.setBackgroundColor(0xfff8f8f8);
            viewHolder.avatar =  (CircleImageView)view.findViewById(R.id.item_myanswer_circleimg);
            viewHolder.timeText =  (TextView)view.findViewById(R.id.item_myanswer_tv_questiontime);
            viewHolder.questionText = (TextView)view.findViewById(R.id.item_myanswer_tv_question);
            viewHolder.stateText = (TextView)view.findViewById(R.id.item_myanswer_tv_state);
            viewHolder.orderLayout = (LinearLayout)view.findViewById(R.id.item_myanswer_linear_order);
            view.setTag(viewHolder);
        }else{
            viewHolder = (MyAnswerViewHolder)view.getTag();
        }
        viewHolder.timeText.setText("我 于 " + askData.Data.get(position).CreateTime + "问");
        // qTitle is parsed as HTML, so its tags are rendered as formatting rather than shown as
        // text.
        viewHolder.questionText.setText(Html.fromHtml(askData.Data.get(position).qTitle));
        viewHolder.stateText.setBackgroundColor(0);
        // Status 1 shows as unsolved in red; any other value, including 0, shows as solved in the
        // account color.
        if (askData.Data.get(position).Status == 1){
            viewHolder.stateText.setTextColor(Color.parseColor("#ff0000"));
            viewHolder.stateText.setText("未解决");
        }else{
            viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.colorAccount));
            viewHolder.stateText.setText("已解决");
        }
        // The order area is emptied on every bind, so a recycled row keeps no children from its
        // previous position.
        viewHolder.orderLayout.removeAllViews();
        return view;
    }

    public void setAskData(MyAskBean askData){
        this.askData = askData;
    }

    class MyAnswerViewHolder{
        LinearLayout rootLayout;
        CircleImageView avatar;
        TextView timeText;
        TextView questionText;
        TextView stateText;
        LinearLayout orderLayout;
    }
}
