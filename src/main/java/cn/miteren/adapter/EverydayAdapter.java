/*
 * Lists daily practice sets in a RecyclerView. getItemViewType picks the row type from position
 * parity: even rows are date titles and odd rows are exercise cards. onCreateViewHolder inflates
 * the matching holder, and onBindViewHolder maps the position back to a day. A tap on an exercise
 * card reports the day's index to the listener set by setItemClickListener.
 */
package cn.miteren.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.miteren.bean.GetEveryDayInfo;
import cn.miteren.interf.OnRecyclerViewItemClickListener;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EverydayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<GetEveryDayInfo.Data> days;
    private OnRecyclerViewItemClickListener itemClickListener;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is the date title and type 2 the exercise card, matching the parity rule in
        // getItemViewType.
        if (viewType == 1){
            return new DateViewHolder(AppUtils.inflateView(R.layout.item_everyday_title));
        }else if (viewType == 2){
            return new QuestionViewHolder(AppUtils.inflateView(R.layout.item_fragment_lianxi));

        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // each day takes two rows: a date title followed by its exercise
        final int index = position / 2;

        if (holder instanceof DateViewHolder){
            DateViewHolder holder1 = (DateViewHolder) holder;
            // Day is an int in yyyyMMdd form; it is parsed and reformatted as month and day. A
            // parse failure is caught and printed, and the title text is then not set.
            int d = days.get(index).Day;
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                Date date = simpleDateFormat.parse(""+d);
                SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
                String result = sdf.format(date);
                // The first day in the list is labelled 今天 instead of its date.
                if (index == 0){
                    holder1.dateText.setText("今天");
                }else {
                    holder1.dateText.setText(""+result);

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if (holder instanceof QuestionViewHolder){
            QuestionViewHolder holder1 = (QuestionViewHolder) holder;
            holder1.titleText.setText("《"+days.get(index).Day+" "+days.get(index).SubjectName+"》每日一练");

            String questionIds = days.get(index).QuestionsID;
            // The question count is the number of comma-separated ids, e.g. 12,40,7 gives 3道.
            holder1.countText.setText(questionIds.split(",").length+"道");
            Drawable idrawable1 = AppUtils.getDrawable(R.mipmap.linianzhenti_exeise);
            idrawable1 = AppUtils.tintDrawable(idrawable1, R.attr.colorPagerText);
            holder1.countText.setBackgroundDrawable(idrawable1);
            holder1.doText.setText(days.get(index).DoCount + "人做过");
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The day index is passed instead of the row position, so a tap on row 5
                    // reports day 2.
                    if (itemClickListener != null)itemClickListener.onItemClick(v,index);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position % 2 == 0) return 1;
        else return 2;
    }

    @Override
    public int getItemCount() {
        // Two rows per day, so three days give six rows.
        return days == null ? 0 : days.size() * 2;
    }

    public void setDays(List<GetEveryDayInfo.Data> days) {
        this.days = days;
    }

    class DateViewHolder extends RecyclerView.ViewHolder{
        public TextView dateText;
        public DateViewHolder(View view){
            super(view);
            dateText = (TextView) view.findViewById(R.id.everyday_date_title);
        }
    }

    class QuestionViewHolder extends RecyclerView.ViewHolder{
        public TextView titleText;
        public TextView countText;
        public TextView doText;
        public QuestionViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.lianxi_title);
            countText = (TextView) itemView.findViewById(R.id.lianxi_count);
            doText = (TextView) itemView.findViewById(R.id.tv_do);
        }
    }

    public void setItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
