/*
 * Lists live classes grouped by day in a RecyclerView. When isToday is false, each day contributes
 * a date title row (type 0) followed by one row per class. When it is true, only class rows
 * appear, in day order. getLiveCount, getLiveViewType, getLiveItem and getLiveDate walk liveDays
 * with a running count to map a flat position to a day or a class, so they must stay consistent.
 * Class rows show the teacher portrait, title, teacher, time and a status label chosen by
 * ClassHoursStatus, and forward clicks to the listener with an action code.
 */
package cn.miteren.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.bean.LiveNewBean;
import cn.miteren.interf.OnLiveRecyclerViewItemClickListener;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.view.CircleImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class LiveNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getLiveViewType returns the literal 0 for titles, so this constant has to stay 0 for
     * onCreateViewHolder to pick the title layout.
     */
    private final int viewTypeTitle = 0;
    private final int viewTypeItem = 1;

    private List<LiveNewBean.Data.RcentLive> liveDays;
    private OnLiveRecyclerViewItemClickListener itemClickListener;
    /**
     * Decides whether day title rows are inserted; it is set together with liveDays in setData.
     */
    private boolean isToday;

    public LiveNewAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == viewTypeTitle ?
                new LiveTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_new_title, parent, false)):
                new LiveItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pplive_homepage, parent, false));
    }

    public void setItemClickListener(OnLiveRecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LiveTitleViewHolder) {
            LiveTitleViewHolder titleViewHolder = (LiveTitleViewHolder) holder;
            if (!TextUtils.isEmpty(getLiveDate(position))) {
                titleViewHolder.dayTitleView.setText(getLiveDate(position) + "");
            }
        }
        if (holder instanceof LiveItemViewHolder) {
            final LiveItemViewHolder itemViewHolder = (LiveItemViewHolder) holder;
            final LiveNewBean.Data.RcentLive.RcentLiveList liveItem = getLiveItem(position);
            // Falls back to the bundled head image when no portrait url is given, which also
            // replaces any portrait left in a recycled holder.
            if (!TextUtils.isEmpty(liveItem.TeacherPortrait)) {
                Glide.with(AppUtils.getAppContext()).load(liveItem.TeacherPortrait + "").into(itemViewHolder.headImage);
            } else {
                itemViewHolder.headImage.setImageResource(R.mipmap.user_head);
            }
            itemViewHolder.titleView.setText(liveItem.ActivityTitle + "");
            itemViewHolder.teacherNameView.setText(liveItem.TeacherName + "");
            itemViewHolder.timeView.setText(liveItem.LiveTime + "");
            switch (liveItem.ClassHoursStatus) {
                case 2:
                    //直播中
                    setStatus(R.mipmap.pplive_homepage_ing, itemViewHolder.statusView, "直播中");
                    break;
                case 3:
                    //未预约
                    String unhtml = "<font color='#FF6700'>" + liveItem.AppointmentCount + "</font>人预约";
                    setStatus(R.mipmap.pplive_homepage_unappoint, itemViewHolder.statusView, unhtml);
                    break;
                case 4:
                    //已预约
                    String html = "<font color='#FF6700'>" + liveItem.AppointmentCount + "</font>人预约";
                    setStatus(R.mipmap.pplive_homepage_appoint, itemViewHolder.statusView, html);
                    break;
                case 5:
                    //课时已结束
                    setStatus(R.mipmap.pplive_homepage_end, itemViewHolder.statusView, "查看回放");
                    break;
                case 6:
                    //课时已结束
                    setStatus(R.mipmap.pplive_homepage_end, itemViewHolder.statusView, "查看回放");
                    break;
            }
            // The background depends only on IsFree and is set independently of the status switch.
            if (liveItem.IsFree) {
                itemViewHolder.statusView.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.live_free_bg));
            } else {
                itemViewHolder.statusView.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.live_nofree_bg_bg));
            }
            itemViewHolder.statusView.setTag(position);
            // Clicks on the status label report action 1 and clicks on the content area report
            // action 0, each with the class bound here. The listener must be set before rows are
            // clicked.
            itemViewHolder.statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onLiveItemClick(view, liveItem, 1);
                }
            });
            itemViewHolder.contentLayout.setTag(position);
            itemViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onLiveItemClick(view, liveItem, 0);
                }
            });
        }
    }

    private void setStatus(int drawableId, TextView textView, String status) {
        Drawable drawable = AppUtils.getDrawable(drawableId);
        // setCompoundDrawables draws nothing unless bounds are set, so the drawable gets its
        // minimum size. It is placed below the text, and the text is parsed as HTML so the font
        // color around the appointment count renders.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, null, drawable);
        textView.setText(Html.fromHtml(status));
    }

    @Override
    public int getItemCount() {
        return getLiveCount();
    }

    @Override
    public int getItemViewType(int position) {
        return getLiveViewType(position);
    }

    /*
     *根据position 显示日期标题，没有显示空字符
     */
    private String getLiveDate(int position) {
        String date = "";
        int count = 0;
        for (int i = 0; i < liveDays.size(); i++) {
            if (count == position) {
                date = liveDays.get(i).LiveDate;
                break;
            }
            // Skips this day's title and its classes. For example, days with 2 and 1 classes put
            // titles at positions 0 and 3, so position 3 returns the second day's date and any
            // class position returns an empty string.
            count++;
            count += liveDays.get(i).List.size();
        }
        return date;
    }

    //设置直播数据
    public void setData(boolean isToday, List<LiveNewBean.Data.RcentLive> dayLiveData) {
        // dayLiveData is dereferenced here, so it must not be null. The adapter keeps the
        // reference rather than a copy and does not refresh itself.
        DebugLog.logInfo("isToday:" + isToday + ";dayLiveData:" + dayLiveData.size());
        this.isToday = isToday;
        this.liveDays = dayLiveData;
    }

    /*
    *  根据点击的position 返回item 信息
     */
    public LiveNewBean.Data.RcentLive.RcentLiveList getLiveItem(int position) {
        int count = 0;
        for (int i = 0; i < liveDays.size(); i++) {
            // With titles shown, each day first advances past its title row. For example, days
            // with 2 and 1 classes map positions 1 and 2 to the first day's classes and position 4
            // to the second day's only class. When isToday is true, positions index the classes
            // directly.
            if (!isToday) {
                count++;
            }
            // A day with a null List contributes no class rows here.
            if (liveDays.get(i).List != null) {
                for (int j = 0; j < liveDays.get(i).List.size(); j++) {
                    if (count == position) {
                        return liveDays.get(i).List.get(j);
                    }
                    count ++;
                }
            }
        }
        return null;
    }

    //直播课条目数量，如果不是今天，添加日期为条目(日期占位)
    public int getLiveCount() {
        int count = 0;
        // Sums the classes over all days and adds one title per day when not today. For example, 2
        // + 1 classes plus 2 titles give 5 rows.
        if (liveDays != null && liveDays.size() > 0) {
            for (int i = 0; i < liveDays.size(); i++) {
                count += liveDays.get(i).List.size();
            }
            if (!isToday) {
                count += liveDays.size();
            }
        }
        return count;
    }

    //根据position 返回item type
    public int getLiveViewType(int position) {
        int viewType = 1;
        if (!isToday) {
            int count = 0;
            for (int i = 0; i < liveDays.size(); i++) {
                if (count == position) {
                    viewType = 0;
                    break;
                }
                count++;
                // Checks whether the position lies between this day's title and the next title.
                // For example, with days of 2 and 1 classes, position 4 misses the first day's
                // range 1 to 2, then falls in the second day's range starting at 4.
                if (position >= count && position < count + liveDays.get(i).List.size()) {
                    viewType = viewTypeItem;
                    break;
                }
                count += liveDays.get(i).List.size();
            }
        } else {
            viewType = viewTypeItem;
        }
        return viewType;
    }

    class LiveItemViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView statusView;
        public TextView teacherNameView;
        public TextView titleView;
        public CircleImageView headImage;
        public LinearLayout itemLayout;
        public LinearLayout contentLayout;

        public LiveItemViewHolder(View itemView) {
            super(itemView);
            headImage = (CircleImageView) itemView.findViewById(R.id.pplive_homepage_head);
            teacherNameView = (TextView) itemView.findViewById(R.id.pplive_homepage_teachername);
            statusView = (TextView) itemView.findViewById(R.id.pplive_homepage_living);
            timeView = (TextView) itemView.findViewById(R.id.pplive_homepage_time);
            titleView = (TextView) itemView.findViewById(R.id.pplive_homepage_title);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_homepage_ll);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.pplive_homepage_ll);
        }
    }

    class LiveTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView dayTitleView;

        public LiveTitleViewHolder(View itemView) {
            super(itemView);
            dayTitleView = (TextView) itemView.findViewById(R.id.item_live_new_tv);

        }
    }
}
