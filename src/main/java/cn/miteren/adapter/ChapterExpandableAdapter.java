/*
 * Feeds an expandable list in which each group row is one chapter, showing its title, a progress
 * bar and an action icon, and each child row hosts a nested list built from one entry of that
 * chapter's Children. The mode set in updateChapters picks the progress figures, the icon and the
 * message code (3, 4 or 2) that an icon tap posts to the shared Handler with the chapter as obj.
 * The playing id and the download database are stored here and passed into every nested adapter
 * when a child row is built. Only setDownloadChecker refreshes anything itself, so callers of the
 * other setters must call notifyDataSetChanged.
 */
package cn.miteren.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;

import cn.miteren.bean.ClassHoursList;
import cn.miteren.database.DownloadDatabase;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.SpUtils;

import java.util.List;

public class ChapterExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Selects the branch in getGroupView and the message code on icon taps; values other than 0, 1
     * and 2 match no mode-specific branch. It is also handed to each nested adapter.
     */
    private int mode;
    private List<ClassHoursList> chapters;
    private Handler handler;
    private String keyword = "";
    /**
     * Holds only the nested adapter created by the most recent getChildView call; earlier ones are
     * not kept.
     */
    private ClassHoursExpandableAdapter childAdapter;

    /**
     * May stay null, and then mode 2 never switches a row to the already-downloaded icon.
     */
    private DownloadDatabase downloadChecker;
    /**
     * Chapter id whose row gets the playing icon; null or empty marks no row.
     */
    private String playingId;

    public ChapterExpandableAdapter(List<ClassHoursList> chapters, Handler handler) {
        this.chapters = chapters;
        this.handler = handler;
    }

    /**
     * The catch turns a null chapters list into a count of 0 instead of a crash.
     */
    @Override
    public int getGroupCount() {
        int count = 0;
        try {
            count = chapters.size();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return count;
    }

    /**
     * Returns 0 when the chapter's Children list is null or the position is out of range, because
     * the exception is swallowed.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int size = 0;
        try {
            size = chapters.get(groupPosition).Children.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Returns the boxed position, not the chapter; getGroupView reads the chapter straight from
     * chapters.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * A recycled row keeps whatever it showed before, so every view state that can differ between
     * chapters has to be set again below.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TestPointHolder holder;
        if (convertView == null) {
            convertView = AppUtils.inflateView(R.layout.item_testpoint_group);
            holder = new TestPointHolder(convertView);
            // The blank spacer is made visible once at inflation and never changed afterwards.
            holder.blankView.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (TestPointHolder) convertView.getTag();
        }
        final ClassHoursList chapter = chapters.get(groupPosition);
        Drawable drawable;
        // A collapsed group gets the first icon and hidden connector lines; an expanded one gets
        // the second icon and shows the lines under it.
        if (!isExpanded) {
            holder.groupLine.setVisibility(View.INVISIBLE);
            holder.groupLineGap.setVisibility(View.INVISIBLE);
            drawable = AppUtils.getDrawableBounded(R.mipmap.kaodianlianxi_first);
        } else {
            holder.groupLine.setVisibility(View.VISIBLE);
            holder.groupLineGap.setVisibility(View.VISIBLE);
            drawable = AppUtils.getDrawableBounded(R.mipmap.kaodianlianxi_second);
        }

        // The upper line defaults to 1x3 dp. A chapter with no children overrides the expand
        // state: it takes the center icon, drops both lines from the layout and uses a 1x7 dp
        // upper line.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(1), AppUtils.dpToPx(3));
        if (chapter.Children == null || chapter.Children.size() <= 0) {
            drawable = AppUtils.getDrawableBounded(R.mipmap.kaodianlianxi_center);
            holder.groupLine.setVisibility(View.GONE);
            holder.groupLineGap.setVisibility(View.GONE);
            params = new LinearLayout.LayoutParams(AppUtils.dpToPx(1), AppUtils.dpToPx(7));
        }

        // Kept INVISIBLE rather than GONE, so its 3 or 7 dp height still offsets the icon.
        holder.groupUpLine.setVisibility(View.INVISIBLE);
        holder.groupUpLine.setLayoutParams(params);

        Drawable tinted = AppUtils.tintDrawable(drawable, R.attr.colorPagerText);
        holder.pointIcon.setImageDrawable(tinted);
        holder.sign.setText("" + chapter.Title);

        // Study minutes are the default progress; mode 1 replaces them with grasp counts.
        holder.progressBar.setMax(chapter.VideoLength);
        holder.progressBar.setProgress(chapter.HasStudyLength);

        // For example, in mode 0 with HasStudyLength 12 and VideoLength 30, the text reads
        // "12/30分" and the bar shows 12 of 30.
        if (mode == 0) {
            holder.buyLabel.setVisibility(View.VISIBLE);
            holder.buyLabel.setText(chapter.pBuy + "人在学");
            holder.countText.setText(chapter.HasStudyLength + "/" + chapter.VideoLength + "分");

            holder.progressBar.setMax(chapter.VideoLength);
            holder.progressBar.setProgress(chapter.HasStudyLength);

            holder.chapterTest.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.new_home_live_normal), R.attr.colorTheme));
        } else if (mode == 1) {
            holder.buyLabel.setVisibility(View.GONE);
            holder.countText.setText(chapter.TotalHasGraspCount + "/" + chapter.TotalGraspCount + "个");

            holder.progressBar.setMax(chapter.TotalGraspCount);
            holder.progressBar.setProgress(chapter.TotalHasGraspCount);

            holder.chapterTest.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.handout_select), R.attr.colorTheme));
        } else if (mode == 2) {
            holder.chapterTest.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.u_download), R.attr.colorPagerText));
            holder.buyLabel.setVisibility(View.VISIBLE);
            holder.buyLabel.setText(chapter.pBuy + "人在学");
            holder.countText.setText(chapter.HasStudyLength + "/" + chapter.VideoLength + "分");

            holder.progressBar.setMax(chapter.VideoLength);
            holder.progressBar.setProgress(chapter.HasStudyLength);

            // Mode 2 starts from the download icon and switches to the downloaded icon only when
            // the database has a video for this chapter's Id.
            if (downloadChecker != null) {
                boolean isExist = downloadChecker.hasVideoByClassHoursId(chapter.Id);
                DebugLog.logInfo("studyPager isExist:" + isExist);
                if (isExist) {
                    holder.chapterTest.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.already_download), R.attr.colorPagerText));
                }
            }
        }

        // The playing icon overrides whatever icon the mode chose.
        if (!TextUtils.isEmpty(playingId) && playingId.equals(chapter.Id)) {
            holder.chapterTest.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.playing_zhangjieke), R.attr.colorPagerText));
        }

        // Visibility is reset first because the row may be recycled. For class-hour types 1 and 2,
        // the icon is hidden when there is no VideoUnique.
        holder.chapterTest.setVisibility(View.VISIBLE);
        if (chapter.ClassHoursType == 1 || chapter.ClassHoursType == 2) {
            if (TextUtils.isEmpty(chapter.VideoUnique)) {
                holder.chapterTest.setVisibility(View.GONE);
            } else {
                holder.chapterTest.setVisibility(View.VISIBLE);
            }
        }
        // An unbought chapter of any other type always shows the buy icon, which overrides even
        // the playing icon.
        if (!chapter.HasBuy && !(chapter.ClassHoursType == 1 || chapter.ClassHoursType == 2)) {
            holder.chapterTest.setVisibility(View.VISIBLE);
            holder.chapterTest.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.buy_order), R.attr.colorTheme));
        }
        final String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        String subjectId = (String) SpUtils.get(AppUtils.getAppContext(), "subjectId", "");
        // A new listener is set on every bind. It reads mode when tapped, not when bound.
        holder.chapterTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.logInfo("expandAdapter chapter  click type=" + mode);
                if (mode == 0) {
                    Message message = Message.obtain();
                    message.what = 3;
                    message.obj = chapter;
                    handler.sendMessage(message);
                }
                if (mode == 1) {
                    Message message = Message.obtain();
                    message.what = 4;
                    message.obj = chapter;
                    handler.sendMessage(message);
                }
                if (mode == 2) {
                    // Mode 2 removes this listener from the icon, so further taps send nothing
                    // until the row is bound again.
                    view.setOnClickListener(null);
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = chapter;
                    handler.sendMessage(message);
                }
            }
        });

        return convertView;
    }

    /**
     * Each bind creates a new nested adapter for one entry of the chapter's Children and replaces
     * childAdapter.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, ViewGroup parent) {
        StudyPagerChildHolder holder;
        if (convertView == null) {
            convertView = AppUtils.inflateView(R.layout.study_pager_child);
            holder = new StudyPagerChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StudyPagerChildHolder) convertView.getTag();
        }
        childAdapter = new ClassHoursExpandableAdapter(chapters.get(groupPosition).Children.get(childPosition), handler, mode, isLastChild);

        DebugLog.logInfo("childPosition：" + childPosition + "data.size():" + chapters.size());
        // Marks the last child as hidden. With 3 children, position 2 gives 2 >= 2 and is hidden,
        // while positions 0 and 1 are not.
        childAdapter.setHidden(childPosition >= chapters.get(groupPosition).Children.size() - 1);
        childAdapter.setPlayingId(playingId);
        if (downloadChecker != null) {
            childAdapter.setDownloadManager(downloadChecker);
        }
        holder.childList.setAdapter(childAdapter);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Replaces the list and mode but does not redraw; the caller must notify.
     */
    public void updateChapters(List<ClassHoursList> chapters, int mode) {
        this.chapters = chapters;
        this.mode = mode;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Besides storing the database, it updates and refreshes only the newest nested adapter. Group
     * rows and other nested adapters pick it up on their next bind.
     */
    public void setDownloadChecker(DownloadDatabase downloadChecker) {
        this.downloadChecker = downloadChecker;
        if (childAdapter != null) {
            childAdapter.setDownloadManager(downloadChecker);
            childAdapter.notifyDataSetChanged();
        }
    }

    public void setPlayingId(String playingId) {
        this.playingId = playingId;
    }
}
