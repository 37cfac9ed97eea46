/*
 * Lists a course's class hours as "[第N课时]" followed by the title. It marks the hour that is
 * playing and appends a red "已下载" tag to rows whose id is recorded in the download database. Mode
 * 1 shows play icons; any other mode shows checkboxes, whose states come from a boolean array
 * parallel to the items. None of the setters or setMode refresh the list, so callers call
 * notifyDataSetChanged after them.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.bean.MyCourseHourBean;
import cn.miteren.database.DownloadDatabase;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;

import java.util.ArrayList;

public class MyCourseHourAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MyCourseHourBean.Data> items;
    /**
     * One flag per item, indexed by position; it must be at least as long as items, or getView
     * fails on later rows.
     */
    private boolean[] checkedStates;
    private String playingId;
    private int mode = 1; // 1: play mode; otherwise checkbox mode
    private DownloadDatabase downloadHelper;

    public MyCourseHourAdapter(Context context) {
        this.context = context;
        // Opened once for this adapter and queried once per row in play mode.
        downloadHelper = new DownloadDatabase(context);
    }

    public void setItems(ArrayList<MyCourseHourBean.Data> items) {
        this.items = items;
        // A fresh all-false array replaces any earlier selection whenever the list changes.
        checkedStates = new boolean[items.size()];
    }

    public void setItemsWithPlaying(ArrayList<MyCourseHourBean.Data> items, String playingId) {
        this.items = items;
        this.checkedStates = new boolean[items.size()];
        this.playingId = playingId;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getItem2(position);
    }

    public MyCourseHourBean.Data getItem2(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The array is kept by reference, so the caller's later writes show up at the next bind; its
     * length should match getCount.
     */
    public void setCheckedStates(boolean[] states) {
        checkedStates = states;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyCourseHourViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new MyCourseHourViewHolder();
            convertView = LinearLayout.inflate(context, R.layout.item_mycoursedetail_list, null);
            viewHolder.indexText = (TextView) convertView.findViewById(R.id.item_mycoursedetail_tv_index);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.item_mycoursedetail_tv_title);
            viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.item_mycoursedetail_iv_play);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_mycoursedetail_checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyCourseHourViewHolder) convertView.getTag();
        }

        // Sort becomes the lesson number; for example, Sort 3 gives "[第3课时]".
        viewHolder.indexText.setText("[第" + items.get(position).Sort + "课时]");
        // The text is reset on each bind, which also drops any download tag appended to a recycled
        // row.
        viewHolder.titleText.setText(items.get(position).Title + "  ");
        viewHolder.titleText.setTextColor(Color.BLACK);

        // equals is called on the item id, so a null playingId matches no row and every row shows
        // the plain icon.
        if (items.get(position).Id.equals(playingId)) {
            viewHolder.playIcon.setImageDrawable(AppUtils.tintDrawable(
                    AppUtils.getDrawable(R.mipmap.u_playing_zhangjieke), R.attr.colorTheme)
            );
        } else {
            viewHolder.playIcon.setImageResource(R.mipmap.u_plays);
        }

        if (mode == 1) {
            viewHolder.playIcon.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setVisibility(View.GONE);

            if (downloadHelper.hasDownloadedByClassHoursId(items.get(position).Id)) {
                SpannableString spannablestr = new SpannableString("已下载");
                // The span covers all three characters of the tag; the title before it stays
                // black.
                spannablestr.setSpan(new ForegroundColorSpan(Color.RED), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                viewHolder.titleText.append(spannablestr);
            }
        } else {
            viewHolder.playIcon.setVisibility(View.GONE);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        }
        // No checkbox listener is set, so the array changes only through setCheckedStates or
        // through the caller writing into it.
        viewHolder.checkBox.setChecked(checkedStates[position]);

        return convertView;
    }

    public class MyCourseHourViewHolder {
        public TextView indexText;
        public TextView titleText;
        public ImageView playIcon;
        public CheckBox checkBox;
    }
}
