/*
 * Lists the user's questions, each row showing asker, time and title, with one nested row per
 * answer added below it. The answer rows use the same item layout and are rebuilt into orderLayout
 * on every bind. The best answer is marked with a label. setAskBean swaps the data without
 * notifying the list.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.bean.MyAskBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.view.CircleImageView;

/**
 * 我的问答适配器
 */
public class MyAskAdapter extends BaseAdapter{

    private MyAskBean askBean;
    private Context context;

    @Override
    public Object getItem(int i) {
        // Unlike getCount, this and getData do no null check, so they need askBean with its Data
        // list set.
        return getData(i);
    }

    public MyAskAdapter(Context context) {
        this.context = context;
    }
    @Override
    public int getCount() {
        int counts = 0;

        // Returns 0 while askBean or its Data list is missing, so the list can be shown before
        // setAskBean.
        if(askBean !=null && askBean.Data!=null && askBean.Data.size()>0) {
            counts = askBean.Data.size();
        }else{
            counts = 0;
        }

        return counts;
    }

    public MyAskBean.Data getData(int i){
        return askBean.Data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MyAskItemHolder holder;
        if(view==null){
            holder = new MyAskItemHolder();
            view = LinearLayout.inflate(context, R.layout.item_myanswer_list,null);
            holder.container = (LinearLayout) view.findViewById(R.id.ll);
            // The background is set once when the view is created, and recycled rows keep it.
            holder.container.setBackgroundColor(0xfff8f8f8);
            holder.avatar = (CircleImageView) view.findViewById(R.id.item_myanswer_circleimg);
            holder.timeText  = (TextView) view.findViewById(R.id.item_myanswer_tv_questiontime);
            holder.questionText = (TextView) view.findViewById(R.id.item_myanswer_tv_question);
            holder.stateText = (TextView) view.findViewById(R.id.item_myanswer_tv_state);
            holder.orderLayout = (LinearLayout) view.findViewById(R.id.item_myanswer_linear_order);
            view.setTag(holder);
        }else{
            holder = (MyAskItemHolder) view.getTag();
        }
            // Reads as "<name> 于 <time>问", meaning asked by that user at that time.
            holder.timeText.setText(getData(i).UserName+" 于 "+getData(i).CreateTime+"问");
            holder.questionText.setText(getData(i).qTitle);
            // Answers left from the question this row showed before are removed first, since
            // recycled rows keep their nested children.
            holder.orderLayout.removeAllViews();
            if (getData(i).Answerlist!=null &&getData(i).Answerlist.size()>0) {
                for(int j = 0;j<getData(i).Answerlist.size();j++) {
                    // Each answer inflates a fresh copy of the question row layout, indented by 30
                    // pixels on the left; nested views are never reused.
                    View view_child = LinearLayout.inflate(context, R.layout.item_myanswer_list, null);
                    view_child.setPadding(30,0,0,0);
                    CircleImageView avatar_child = (CircleImageView) view_child.findViewById(R.id.item_myanswer_circleimg);
                    avatar_child.setBackgroundResource(R.mipmap.icon_response);
                    TextView timeText_child = (TextView) view_child.findViewById(R.id.item_myanswer_tv_questiontime);
                    TextView questionText_child = (TextView) view_child.findViewById(R.id.item_myanswer_tv_question);
                    TextView stateText_child = (TextView) view_child.findViewById(R.id.item_myanswer_tv_state);
                    MyAskBean.Data.Answerlist answerlist = getData(i).Answerlist.get(j);
                    // Every answer row credits "我" (me) as the author, whatever the answer data
                    // holds.
                    timeText_child.setText("我 于 " +answerlist.CreateTime+ "答");
                    questionText_child.setText(answerlist.aContent);
                    // Best answers get a transparent background and an accent-colored label; other
                    // answers hide the label, which needs no reset because the child view is new.
                    if (answerlist.Best) {
                        stateText_child.setBackgroundColor(0X00000000);
                        stateText_child.setText("最佳");
                        stateText_child.setTextColor(context.getResources().getColor(R.color.colorAccount));
                    } else {
                        stateText_child.setVisibility(View.GONE);
                    }
                    holder.orderLayout.addView(view_child);
                }
            }
        return view;
    }

    public void setAskBean(MyAskBean askBean) {
        // No notifyDataSetChanged call is made here.
        this.askBean = askBean;
    }

    class MyAskItemHolder{
        LinearLayout container;
        CircleImageView avatar;
        TextView timeText;
        TextView questionText;
        TextView stateText;
        LinearLayout orderLayout;
    }
}
