/*
 * Draws one class-hours node as an ExpandableListView with a single group. The group row shows the
 * node's title, progress and an action icon chosen by type. Each child row holds a nested list
 * bound to a new adapter of this same class for the matching child node, so the hierarchy is drawn
 * by recursion. Taps on the action icon go to the shared Handler as messages that carry the node.
 * The playing id, download database and hidden flag are copied into each nested adapter when its
 * child row is built.
 */
package cn.miteren.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import cn.miteren.bean.ClassHoursList;
import cn.miteren.database.DownloadDatabase;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.SpUtils;

public class ClassHoursExpandableAdapter extends BaseExpandableListAdapter {

    private ClassHoursList classHours;
    /**
     * Receives action-icon taps as Message objects; every nested adapter gets this same handler.
     */
    private Handler handler;
    private int type;//0是课程，1是笔记，2是下载
    /**
     * Set from the parent adapter's isLastChild argument.
     */
    private boolean compact;//是否是最后一级，是的话隐藏线
    private String playingId;//正在播放的课时id
    private DownloadDatabase downloadManager;
    /**
     * When false, the group line of a childless node is forced visible, whatever compact says.
     */
    private boolean hidden;

    public ClassHoursExpandableAdapter(ClassHoursList hours, Handler handler, int type, boolean compact) {
        this.classHours = hours;
        this.handler = handler;
        this.type = type;
        this.compact = compact;
    }

    @Override
    public int getGroupCount() {
        // There is always exactly one group: the node itself.
        return 1;
    }

    @Override
    public int getChildrenCount(int i) {
        // A null node or null Children list throws inside the try and yields zero children.
        int childrenNum = 0;
        try {
            childrenNum = classHours.Children.size();
        } catch (Exception e) {
        }
        return childrenNum;
    }

    @Override
    public Object getGroup(int i) {
        return null;
    }

    @Override
    public Object getChild(int i, int i1) {
        return null;
    }

    @Override
    public long getGroupId(int i) {
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int i, boolean b, View convertView, ViewGroup viewGroup) {
        TestPointHolder holder;
        if (convertView == null) {
            convertView = AppUtils.inflateView(R.layout.item_testpoint_group);
            holder = new TestPointHolder(convertView);
            // Hidden only when the row is created; recycled rows keep that state.
            holder.blankView.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            holder = (TestPointHolder) convertView.getTag();
        }
        holder.groupUpLine.setVisibility(View.VISIBLE);
        // b is the expanded state: collapsed and expanded groups get different icons, and a
        // childless node overrides both with the center icon.
        Drawable resource = !b ? AppUtils.getDrawableBounded(R.mipmap.kaodianlianxi_first) : AppUtils.getDrawableBounded(R.mipmap.kaodianlianxi_second);
        if (classHours.Children == null || classHours.Children.size() <= 0) {//没有子课时
            resource = AppUtils.getDrawableBounded(R.mipmap.kaodianlianxi_center);
            // The line ends hidden only when compact and hidden are both true; compact with hidden
            // false ends visible. Without compact, hidden true leaves whatever state the recycled
            // row had.
            if (compact) {
                holder.groupLine.setVisibility(View.GONE);
            }
            if (!hidden) {
                holder.groupLine.setVisibility(View.VISIBLE);
            }
        }
        holder.groupUpLine.setVisibility(View.VISIBLE);
        Drawable colorfulDrawable = AppUtils.tintDrawable(resource, R.attr.colorPagerText);
        holder.pointIcon.setImageDrawable(colorfulDrawable);
        holder.sign.setText(classHours.Title + "");
        holder.progressBar.setMax(classHours.VideoLength);
        holder.progressBar.setProgress(classHours.HasStudyLength);
        // type picks the figures shown. Types 0 and 2 show minutes studied out of video length, so
        // HasStudyLength 12 and VideoLength 45 read "12/45分"; type 1 shows grasped counts.
        if (type == 0) {//课程界面 此时是课时
            holder.buyLabel.setText(classHours.pBuy + "人在学");
            holder.countText.setText(classHours.HasStudyLength + "/" + classHours.VideoLength + "分");
            holder.progressBar.setMax(classHours.VideoLength);
            holder.progressBar.setProgress(classHours.HasStudyLength);
            holder.chapterTest.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.new_home_live_normal), R.attr.colorTheme));
        } else if (type == 1) { //笔记(知识点)界面
            holder.buyLabel.setVisibility(View.GONE);
            holder.countText.setText(classHours.TotalHasGraspCount + "/" + classHours.TotalGraspCount + "个");
            holder.progressBar.setMax(classHours.TotalGraspCount);
            holder.progressBar.setProgress(classHours.TotalHasGraspCount);
            holder.chapterTest.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.handout_select), R.attr.colorTheme));
        } else if (type == 2) { //下载界面，此时是视频
            holder.chapterTest.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.u_download), R.attr.colorTheme));
            holder.buyLabel.setVisibility(View.VISIBLE);
            holder.buyLabel.setText(classHours.pBuy + "人在学");
            holder.countText.setText(classHours.HasStudyLength + "/" + classHours.VideoLength + "分");
            holder.progressBar.setMax(classHours.VideoLength);
            holder.progressBar.setProgress(classHours.HasStudyLength);
            // A video already in the download database swaps the download icon for the
            // already-downloaded one.
            if (downloadManager != null) {
                boolean isExist = downloadManager.hasVideoByClassHoursId(classHours.Id);
                DebugLog.logInfo("studyPager isExist:" + isExist);
                if (isExist) {
                    holder.chapterTest.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.already_download), R.attr.colorPagerText));

                }
            }
        }
        // The class hour whose Id equals playingId gets the playing icon, replacing the type icon.
        if (!TextUtils.isEmpty(playingId) && playingId.equals(classHours.Id)) {
            holder.chapterTest.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.playing_zhangjieke), R.attr.colorPagerText));
        }

        // For ClassHoursType 1 or 2, the icon's visibility depends only on VideoUnique, and the
        // buy override below skips these types.
        if (classHours.ClassHoursType == 1 || classHours.ClassHoursType == 2) {
            if (TextUtils.isEmpty(classHours.VideoUnique)) {//为空说明没有回放，就隐藏播放图标
                holder.chapterTest.setVisibility(View.GONE);
            } else {
                holder.chapterTest.setVisibility(View.VISIBLE);
            }
        }
        // Any other unbought type shows the buy icon, replacing every icon chosen above.
        if (!classHours.HasBuy && !(classHours.ClassHoursType == 1 || classHours.ClassHoursType == 2)) {//未购买时显示购买图标
            holder.chapterTest.setVisibility(View.VISIBLE);
            holder.chapterTest.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.buy_order), R.attr.colorTheme));
        }
        String userName = (String) SpUtils.get(cn.miteren.utils.AppUtils.getAppContext(), "username", "");
        String productId = (String) SpUtils.get(cn.miteren.utils.AppUtils.getAppContext(), "subjectId", "");
        //按类型通过Handler发送点击消息
        holder.chapterTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.logInfo("expandAdapter chapter  click type=" + type);
                // The what value (3, 4 or 2) tells the handler which type sent the tap; obj is
                // this node.
                if (type == 0) {//章节课时
                    Message message = Message.obtain();
                    message.what = 3;
                    message.obj = classHours;
                    handler.sendMessage(message);
                }
                if (type == 1) {//笔记
                    Message message = Message.obtain();
                    message.what = 4;
                    message.obj = classHours;
                    handler.sendMessage(message);
                }
                if (type == 2) {//章节下载
                    // The download tap removes its own listener, so repeated taps send no more
                    // download messages until the row is bound again.
                    v.setOnClickListener(null);
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = classHours;
                    handler.sendMessage(message);
                }

            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View convertView, ViewGroup viewGroup) {
        // Called only for i1 below getChildrenCount, so Children exists and holds index i1 here.
        StudyPagerChildHolder holder;
        if (convertView == null) {
            convertView = AppUtils.inflateView(R.layout.study_pager_child);
            holder = new StudyPagerChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StudyPagerChildHolder) convertView.getTag();
        }

        // A new adapter is built on every bind, and isLastChild becomes the nested compact flag.
        // Handler, type, playingId, downloadManager and hidden all carry down to each nested level.
        ClassHoursExpandableAdapter adapter = new ClassHoursExpandableAdapter(classHours.Children.get(i1), handler, type, b);
        adapter.setPlayingId(playingId);
        adapter.setDownloadManager(downloadManager);
        adapter.setHidden(hidden);
        holder.childList.setAdapter(adapter);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Checked against each node's Id when rows bind, so the playing icon moves only after the list
     * rebinds.
     */
    public void setPlayingId(String id) {
        this.playingId = id;
    }

    public void setDownloadManager(DownloadDatabase manager) {
        this.downloadManager = manager;
    }

    /**
     * Only stored; it affects the next bind and the nested adapters built after it.
     */
    public void  setHidden(boolean isHidden){
        DebugLog.logInfo("ishidden:"+isHidden);
        this.hidden = isHidden;
    }
}
