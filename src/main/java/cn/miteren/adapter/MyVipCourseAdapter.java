/*
 * Lists the user's VIP course packages in a ListView, with one row for each entry of the
 * PPliveVipInfo Data list. getView reuses rows through a VipCourseHolder stored as the view tag.
 * It tints the row icons once, when a row is first inflated, and on every bind fills the title,
 * lesson counts, next live time and course date range. Dates arrive as text with a millisecond
 * count between parentheses; that count is extracted and formatted as year-month-day. Tapping the
 * detail text opens PPLiveMyCourseDetailActivity with the row's data, and setVipInfo swaps the
 * data without notifying the list.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.miteren.activity.PPLiveMyCourseDetailActivity;
import cn.miteren.bean.PPliveVipInfo;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyVipCourseAdapter extends BaseAdapter {
    private PPliveVipInfo vipInfo;
    private Context context;
    public MyVipCourseAdapter(Context context, PPliveVipInfo vipInfo) {
        this.context = context;
        this.vipInfo = vipInfo;
    }

    @Override
    public int getCount() {
        // Returns 0 when the info object or its Data list is null or empty, so the ListView never
        // asks getView for an index into a missing list.
        return vipInfo != null && vipInfo.Data != null && vipInfo.Data.size() > 0 ? vipInfo.Data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VipCourseHolder holder ;
        // Declared final so the click listener below captures this row's own entry.
        final PPliveVipInfo.PPliveVipData data = vipInfo.Data.get(position);
        if (convertView ==null) {
            holder = new VipCourseHolder();
            convertView = AppUtils.inflateView( R.layout.item_my_vip_cource);
            holder.titleView = (TextView) convertView.findViewById(R.id.pplive_my_title);
            holder.hourView = (TextView) convertView.findViewById(R.id.pplive_my_total);
            holder.dateView = (TextView) convertView.findViewById(R.id.my_vip_date);
            holder.nextTimeView =(TextView) convertView.findViewById(R.id.next_playing_time);
            holder.detailView = (TextView) convertView.findViewById(R.id.my_course_detail_list);
            // Icons are tinted with the theme attribute colorPagerText only at inflation; recycled
            // rows keep the drawables already set on them.
            holder.hourView.setCompoundDrawables(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.course_hour),R.attr.colorPagerText),null,null,null);
            holder.dateView.setCompoundDrawables(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.date_date),R.attr.colorPagerText),null,null,null);
            holder.nextTimeView.setCompoundDrawables(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.next_play),R.attr.colorPagerText),null,null,null);
            holder.detailView.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.look_course_list_bg),R.attr.colorPagerText));

            convertView.setTag(holder);
        }else {
            holder = (VipCourseHolder) convertView.getTag();
        }

        holder.titleView.setText(""+data.Title);
        // Shows the completed count, then a grey "/total" suffix built from HTML. For example,
        // EndCount 3 and ActivityCount 10 render as " 3" followed by a grey "/10" and the unit
        // text.
        holder.hourView.setText(TextUtils.concat(" "+data.EndCount, Html.fromHtml("<font color='#797979'>/"+data.ActivityCount+"课时</font>")));
        // A null or empty NextTime shows the fixed placeholder text instead of trying to parse a
        // date.
        if (TextUtils.isEmpty(data.NextTime)) {
            holder.nextTimeView.setText("暂无直播");
        }else {
            String netDate = data.NextTime;
            // Takes the text between the first "(" and the first ")" as epoch milliseconds.
            // "(1500000000000)" yields 1500000000000, which Date then formats in the device time
            // zone.
            String realDate = netDate.substring(netDate.indexOf("(") + 1, netDate.indexOf(")"));
            Date date = new Date(Long.parseLong(realDate));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            String realTime = sdf.format(date);
            holder.nextTimeView.setText("下次直播时间: "+realTime);
        }
        // A fresh listener is set on every bind, replacing the one from the row's previous
        // position, so a recycled row opens its current entry.
        holder.detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,PPLiveMyCourseDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PPliveVipData",data);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // Unlike NextTime, CourseBegin and CourseEnd are not checked for emptiness. Both must hold
        // a parenthesised millisecond value, or substring or parseLong throws.
        String netDateend = data.CourseEnd;
        String netDatebegin = data.CourseBegin;
        String realDateend = netDateend.substring(netDateend.indexOf("(") + 1, netDateend.indexOf(")"));
        String realDatebegin = netDatebegin.substring(netDatebegin.indexOf("(") + 1, netDatebegin.indexOf(")"));
        Date dateend = new Date(Long.parseLong(realDateend));
        Date datebegin = new Date(Long.parseLong(realDatebegin));
        SimpleDateFormat sdfend = new SimpleDateFormat("yyyy年MM月dd日");
        String realTimebegin = sdfend.format(datebegin);
        String realTimeend = sdfend.format(dateend);
        holder.dateView.setText(realTimebegin +" ~ "+realTimeend  );
        return convertView;
    }

    public void setVipInfo(PPliveVipInfo vipInfo) {
        this.vipInfo = vipInfo;
    }
    /**
     * Caches the five text views found once per inflated row, so later binds skip findViewById.
     */
    class VipCourseHolder {
        public TextView titleView;
        public TextView hourView;
        public TextView dateView;
        public TextView nextTimeView;
        public TextView detailView;
    }
}
