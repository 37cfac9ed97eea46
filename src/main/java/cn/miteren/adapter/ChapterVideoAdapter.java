/*
 * Backs a list of downloaded chapter videos with two display modes: mode 1 shows a play icon and
 * opens a player screen when a row is tapped, and any other mode shows checkboxes for selection.
 * Selection is kept in checkedStates, keyed by row position. Each toggle the user makes posts a
 * message to the supplied Handler with what 110, arg1 set to +1 for checked or -1 for unchecked,
 * and the video's vu as obj. setPlayingId marks the matching row with a tinted playing icon and
 * turns off row taps while it is set. setVideoList drops all stored selections because they are
 * positional.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.miteren.activity.ZhangJieDetailActivity;
import cn.miteren.bean.VideoInfoBean;
import cn.miteren.database.DownloadDatabase;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 章节课程适配器
 */
public class ChapterVideoAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<VideoInfoBean> videoList;
    /**
     * Class-hours id of the video now playing; when it is non-empty, getView highlights the
     * matching row and leaves every row without a click listener.
     */
    private String playingId;
    /**
     * Maps row position to checked flag; a position with no entry counts as unchecked.
     */
    private Map<Integer, Boolean> checkedStates;
    /**
     * 1 is play mode; any other value is selection mode.
     */
    private int mode = 1;
    /**
     * Used only to remove a video's record when its file turns out to be missing on tap.
     */
    private DownloadDatabase listener;
    /**
     * Receives the selection messages sent from bindCheckBox.
     */
    private Handler handler;

    public ChapterVideoAdapter(Context context, Handler handler, DownloadDatabase listener) {
        this.context = context;
        this.handler = handler;
        checkedStates = new HashMap<>();
        this.listener = listener;
    }

    /**
     * 设置状态
     *
     * @param videoInfoBeenList 视频列表
     * @param isSelect          选中、未选的状态
     */
    public void setAllChecked(List<VideoInfoBean> videoInfoBeenList, boolean isSelect) {
        // Entries are written for indices 0 to size-1 of the given list, so that list should match
        // the adapter's. A null list stores nothing but still refreshes. No Handler messages are
        // sent, because getView detaches each checkbox listener before applying the stored state.
        if (videoInfoBeenList != null) {
            for (int i = 0; i < videoInfoBeenList.size(); i++) {
                checkedStates.put(i, isSelect);
            }
        }
        this.notifyDataSetChanged();
    }

    public void setVideoList(ArrayList<VideoInfoBean> videoList) {
        this.videoList = videoList;
        // Stored selections are positional, so they are dropped when the list changes; otherwise
        // new rows would show old checks.
        checkedStates.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videoList != null ? videoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getVideo(position);
    }

    public VideoInfoBean getVideo(int position) {
        // Requires setVideoList to have been called and the position to be in range.
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled through the holder stored as the view's tag, so every view property
        // set below must be reset on each call.
        ChapterViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ChapterViewHolder();
            convertView = LinearLayout.inflate(context, R.layout.item_mycoursedetail_list, null);
            viewHolder.indexText = (TextView) convertView.findViewById(R.id.item_mycoursedetail_tv_index);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.item_mycoursedetail_tv_title);
            viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.item_mycoursedetail_iv_play);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_mycoursedetail_checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChapterViewHolder) convertView.getTag();
        }

        // The index label is never shown in this list.
        viewHolder.indexText.setVisibility(View.GONE);
        viewHolder.titleText.setText(videoList.get(position).getTitle());

        // TextUtils.isEmpty also covers null; for example, with playingId "" no row matches and
        // every row shows the plain play icon.
        if (!TextUtils.isEmpty(playingId) && playingId.equals(videoList.get(position).getClassHoursId())) {
            viewHolder.playIcon.setImageDrawable(AppUtils.tintDrawable(
                    AppUtils.getDrawable(R.mipmap.u_playing_zhangjieke), R.attr.colorTheme)
            );
        } else {
            viewHolder.playIcon.setImageResource(R.mipmap.u_plays);
        }

        if (mode == 1) {
            viewHolder.playIcon.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setVisibility(View.GONE);
        } else {
            viewHolder.playIcon.setVisibility(View.GONE);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        }

        // The listener is rebound on every call so a recycled checkbox records into this position,
        // not the one it showed before. It is bound after setChecked, so a state change made here
        // does not fire it.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        // Rows with no stored entry show as unchecked.
        viewHolder.checkBox.setChecked(checkedStates.containsKey(position) && checkedStates.get(position));
        bindCheckBox(viewHolder, position);

        // While a video is playing, taps on rows do nothing; the listener is cleared because a
        // recycled view may still carry one from an earlier bind.
        if (!TextUtils.isEmpty(playingId)) {
            convertView.setOnClickListener(null);
            return convertView;
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In selection mode the tap is ignored, so only the checkbox changes state.
                if (mode == 1) {
                    // 判断当前文件是否存在
                    File file = new File(videoList.get(position).getPath());
                    if (!file.exists()) {
                        Toast.makeText(context, "视频不存在或已被您删除，请重新下载", Toast.LENGTH_SHORT).show();
                        // Removes the download record keyed by the video's vu, then refreshes the
                        // rows.
                        listener.deleteVideo(videoList.get(position).getVu());
                        ChapterVideoAdapter.this.notifyDataSetChanged(); // 发通知
                    } else {
                        Intent intent = new Intent(context, ZhangJieDetailActivity.class);
                        intent.putExtra("videopath", videoList.get(position).getPath());
                        Bundle bundle = new Bundle();
                        // The next screen receives the whole list as a Serializable extra,
                        // together with the tapped video's path, title and class-hours id.
                        bundle.putSerializable("downList", videoList);
                        intent.putExtras(bundle);
                        intent.putExtra("title",videoList.get(position).getTitle());
                        intent.putExtra("id", videoList.get(position).getClassHoursId());
                        context.startActivity(intent);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * The new state is written into checkedStates before the message is sent, so a later rebind
     * shows it. For example, checking and then unchecking one row sends arg1 +1 and then -1, both
     * with the same vu.
     */
    private void bindCheckBox(ChapterViewHolder viewHolder, final int position) {
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                checkedStates.put(position, b);
                if (b) {
                    Message msg = new Message();
                    msg.arg1 = 1;
                    msg.what = 110;
                    msg.obj = getVideo(position).getVu();
                    handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.arg1 = -1;
                    msg.what = 110;
                    msg.obj = getVideo(position).getVu();
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Passing null or an empty string clears the highlight and re-enables row taps.
     */
    public void setPlayingId(String playingId) {
        this.playingId = playingId;
        notifyDataSetChanged();
    }

    /**
     * Holds a row's views so recycled rows skip repeated findViewById lookups.
     */
    public class ChapterViewHolder {
        public TextView indexText;
        public TextView titleText;
        public ImageView playIcon;
        public CheckBox checkBox;
    }
}
