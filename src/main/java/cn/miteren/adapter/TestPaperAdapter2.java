/*
 * Lists TestPaper entries; each row shows the title, how many people have taken the paper, and a
 * test button. The button's visibility follows the flag given to setData, and its icon follows the
 * paper's unlock way. A Handler logs share results posted to it with what 1.
 */
package cn.miteren.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miteren.bean.TestPaper;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.LogFactory;

import java.util.List;

public class TestPaperAdapter2 extends BaseAdapter {
    private Context context;
    private List<TestPaper> papers;
    private TestPaper paper;
    private String shareTitle;
    private boolean showButton;
    private final int type=1;
    private CustomToast toastHelper;
    public TestPaperAdapter2( Context context, List<TestPaper> papers, String shareTitle) {
        // The context is cast to Activity for the toast helper, so it must be an Activity.
        toastHelper=new CustomToast((Activity)context);
        this.context=context;
        this.papers=papers;
        this.shareTitle=shareTitle;
    }

    @Override
    public int getCount() {
        // A null or empty list shows no rows.
        return papers!=null&&papers.size()>0?papers.size():0;
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every row, so click handlers look
        // papers up by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Replaces the list and the button flag without refreshing; the caller calls
     * notifyDataSetChanged.
     */
    public void setData(List<TestPaper> papers,boolean showButton) {
        this.papers=papers;
        this.showButton=showButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PaperViewHolder holder;
        if (convertView==null){
            holder=new PaperViewHolder();
            convertView=AppUtils.inflateView(R.layout.item_zhenti_listview);
            holder.titleView=(TextView)convertView.findViewById(R.id.zhenti_title);
            holder.doText=(TextView)convertView.findViewById(R.id.tv_do);
            holder.createTimeView=(TextView)convertView.findViewById(R.id.zhenti_createtime);
            holder.testButton=(ImageView)convertView.findViewById(R.id.zhenti_test_button);
            convertView.setTag(holder);
        }else {
            holder =(PaperViewHolder)convertView.getTag();
        }
        if (!showButton){
            holder.testButton.setVisibility(View.INVISIBLE);
        }else {
            holder.testButton.setVisibility(View.VISIBLE);
        }
        holder.titleView.setText(papers.get(position).Title);
        // The count is shown with a suffix meaning that many people have done the paper.
        holder.doText.setText(papers.get(position).TestCount+"人做过");
        // The tinted test icon is set first, so a recycled row that showed the purchase icon
        // resets. Unlock ways 0, 1 and 2 keep this icon, way 3 switches to the untinted purchase
        // drawable, and any other value keeps the default.
        Drawable background =AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.testpoint_test),R.attr.colorPagerText);
        holder.testButton.setImageDrawable(background);
        if(papers.get(position).UnlockWay==0){
            background =AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.testpoint_test),R.attr.colorPagerText);
            holder.testButton.setImageDrawable(background);
        }else if(papers.get(position).UnlockWay==1||papers.get(position).UnlockWay==2){
            background =AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.testpoint_test),R.attr.colorPagerText);
            holder.testButton.setImageDrawable(background);
        }else if (papers.get(position).UnlockWay==3){
            background =AppUtils.getDrawable(R.mipmap.purchasenotext);
            holder.testButton.setImageDrawable(background);
        }

        return convertView;
    }

    class PaperViewHolder{
        public TextView titleView, doText, createTimeView;
        public ImageView testButton;
    }

    /**
     * Bound to the Looper of the thread that builds the adapter. For what 1 it logs obj, which
     * must be a String, under a label meaning paper share result; other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LogFactory.logInfo("试卷分享结果："+(String)msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
}
