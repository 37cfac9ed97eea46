/*
 * Lists play records, each showing the course name and lesson number, the study time and how far
 * playback reached. Mode 1 shows a play icon and any other mode shows a checkbox. The checked
 * state lives in each record's bl flag. Toggling a checkbox posts a Handler message with what 110
 * for checked or 111 for unchecked, and the row position in arg1. setVideoList and setMode do not
 * refresh the list on their own.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miteren.bean.PlayCodeInfoBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;

import java.util.ArrayList;

public class PlayRecordAdapter extends BaseAdapter {
    private ArrayList<PlayCodeInfoBean.PlayCodeInfoData> videoList;
    private Handler handler;
    private Context context;
    /**
     * 1 is play mode; any other value shows checkboxes.
     */
    private int mode = 1;

    public PlayRecordAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void setVideoList(ArrayList<PlayCodeInfoBean.PlayCodeInfoData> videoList) {
        this.videoList = videoList;
    }

    @Override
    public int getCount() {
        return videoList != null ? videoList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        PlayRecordViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new PlayRecordViewHolder();
            view = AppUtils.inflateView(R.layout.item_playrecord_list);
            viewHolder.titleText = (TextView) view.findViewById(R.id.item_playrecord_tv_title);
            viewHolder.timeText = (TextView) view.findViewById(R.id.item_playrecord_tv_time);
            viewHolder.playIcon = (ImageView) view.findViewById(R.id.item_playrecord_iv_play);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.item_playrecord_checkbox);
            view.setTag(viewHolder);
        } else {
            viewHolder = (PlayRecordViewHolder) view.getTag();
        }
        viewHolder.titleText.setText(videoList.get(position).CourseName + "  第" + videoList.get(position).ClassHoursSort + "课时");
        // Times is in seconds and is converted to milliseconds for formatDuration; for example, 90
        // becomes 90000.
        long times = videoList.get(position).Times * 1000;
        viewHolder.timeText.setText("学习时间:" + videoList.get(position).formatTime + "  已学习到:" + AppUtils.formatDuration(times));
        DebugLog.logInfo("MyPlayRexordAdpter Name:" + videoList.get(position).CourseName + ";sort:" + videoList.get(position).ClassHoursSort + ";times:" + times);

        if (mode == 1) {
            viewHolder.playIcon.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setVisibility(View.GONE);
        } else {
            viewHolder.playIcon.setVisibility(View.GONE);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        }

        // The listener captures this row's position, so a recycled checkbox updates the record now
        // shown in it.
        for (int i = 0; i < videoList.size(); i++) {
            final PlayRecordViewHolder finalViewHolder = viewHolder;
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The state is read from the checkbox and written into the record's bl before
                    // the message is sent, so the handler sees the updated record.
                    if (finalViewHolder.checkBox.isChecked()) {
                        videoList.get(position).bl = true;
                        Message msg = new Message();
                        msg.what = 110;
                        msg.arg1 = position;
                        handler.sendMessage(msg);
                    } else {
                        videoList.get(position).bl = false;
                        Message msg = new Message();
                        msg.what = 111;
                        msg.arg1 = position;
                        handler.sendMessage(msg);
                    }
                }
            });
        }

        // The box is driven by the record's bl, so the selection follows the data across recycling
        // and list changes.
        if (videoList.get(position).bl) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        return view;
    }

    public class PlayRecordViewHolder {
        public TextView titleText;
        public TextView timeText;
        public ImageView playIcon;
        public CheckBox checkBox;
    }
}
