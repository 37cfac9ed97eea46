/*
 * Drives a ListView that shows a three-level tree of subjects, courses and class hours, used both
 * for replay browsing and for choosing videos to download, depending on the type flag. setSubjects
 * flattens the server beans into ChapterNodes in allItems and seeds visibleItems, the flat list
 * the ListView draws; toggleExpand, collapseChildren and switchClassList splice child nodes in and
 * out of that list directly after their parent row. getView binds each row by node level and wires
 * clicks, which may expand a course, fetch its class hours lazily, toggle download selection,
 * start playback in the hosting activity, or book and cancel appointments. Network replies come
 * back through one Handler keyed by request codes 1 to 4, and the class-hour reply is applied to
 * the node at requestPosition, so only one such request is allowed in flight.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.miteren.activity.LivingActivity;
import cn.miteren.activity.RecordPlayActivity;
import cn.miteren.bean.LivingInfo;
import cn.miteren.bean.RecentClassHours;
import cn.miteren.bean.RecordDetailBean;
import cn.miteren.bean.RecordDetailSpreadBean;
import cn.miteren.database.DownloadDatabase;
import cn.miteren.holder.RecordViewHolder;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.ChapterNode;
import cn.miteren.utils.Constants;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.NavigationUtils;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.TreeBuilder;
import cn.miteren.utils.TreeNode;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 回看,下载列表适配器
 */
public class RecordListAdapter extends BaseAdapter {
    //#region 属性
    private Context context;
    //标记type区分首页回看和下载
    private int type;
    //所有的节点
    private List<TreeNode> allItems = new ArrayList<>();
    //当前显示的节点树
    private LinkedList<TreeNode> visibleItems = new LinkedList<>();
    private CustomToast toaster;
    /**
     * Shown by requestLiveInfo and requestClassHours and dismissed in handler cases 1 and 4; the
     * appointment requests never show it.
     */
    private LoadingDialog loadingDialog;
    //下载Id临时存储
    private String selectedIds;
    private final int typeSubject = 1;//套餐申明
    private final int typeCourse = 2;//班次申明
    private final int typeClassHour = 3;//课时申明
    //标记是否正在请求课时列表
    private boolean isRequesting = false;
    //标记请求的item位置
    private int requestPosition = -1;
    //标记播放的class课时id
    private String classHourId;
    //标记当前点击的课时id
    private String currentClassHourId;
    private final int typeGroupCount = 4;//有多少组
    private Boolean isLast;
    /**
     * Queried in bindClassHour for every bound class-hour row to label its local download state.
     */
    private DownloadDatabase downloadDb;
    //#endregion

    public RecordListAdapter(Context context, int type, CustomToast toaster,
                             LoadingDialog loadingDialog) {
        // Clicks only reach an activity when this context is a RecordPlayActivity or a
        // LivingActivity; for any other context the activity-specific branches are skipped.
        this.context = context;
        this.type = type;
        this.toaster = toaster;
        this.loadingDialog = loadingDialog;
        // One database helper per adapter, built from the constructor's context and kept even if
        // setContext later swaps the host.
        downloadDb = new DownloadDatabase(context);
    }

    @Override
    public int getCount() {
        // Counts only the rows currently spliced into visibleItems, not allItems; for example, one
        // collapsed subject with two courses counts as 1.
        return visibleItems == null ? 0 : visibleItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the TreeNode itself; positions index visibleItems, so the node at a given
        // position changes whenever something above it expands or collapses.
        return visibleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just row positions, so they are not stable across expand and collapse.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // View-holder recycling: a row is inflated only when no recycled view is supplied, and its
        // holder travels in the view tag.
        RecordViewHolder holder;
        if (convertView == null) {
            //inflate出convertView
            convertView = AppUtils.inflateView(R.layout.item_record_group);
            holder = new RecordViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }
        // Any exception while binding is printed and the partly bound row is still returned, so
        // one bad node does not stop the list from drawing.
        try {
            final TreeNode node = visibleItems.get(position);
            //重置
            holder.classTypeView.setVisibility(View.GONE);
            // Recycled rows may still carry the tag drawable set for live or bookable class hours,
            // so it is cleared before every bind.
            holder.titleView.setCompoundDrawables(null, null, null, null);
            //绑定数据
            if (node.getLevel() == 0) bindSubject(holder, position);
            else if (node.getLevel() == 1) bindCourse(holder, position);
            else if (node.getLevel() == 2) {
                // Download mode (type 1) swaps the status icon for the selection marker;
                // bindClassHour applies the same visibility again further down.
                if (type == 1) {
                    //type=1下载
                    holder.groupStatus.setVisibility(View.GONE);
                    holder.classTypeView.setVisibility(View.VISIBLE);
                } else {
                    //type=2首页课件
                    holder.groupStatus.setVisibility(View.VISIBLE);
                    holder.classTypeView.setVisibility(View.GONE);
                }
                bindClassHour(holder, position);
            }
            //#region 注册事件
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DebugLog.logInfo("点击位置position:" + position);
                    // position was captured when the row was bound, and the node is reread here at
                    // click time, so the listener acts on whatever node sits at that index now.
                    TreeNode node = visibleItems.get(position);
                    // Subject rows only expand or collapse; they have no other action.
                    if (node.getLevel() == 0) {
                        toggleExpand(position);
                    } else if (node.getLevel() == 1) {
                        RecordDetailBean.RecordDetailData.Subjects.Courses course = (RecordDetailBean.RecordDetailData.Subjects.Courses) visibleItems.get(position).getData();
                        // An expired course only shows a toast and never expands or loads class
                        // hours.
                        if (course.IsExpired) {
                            toaster.showToast("该课时已过期");
                        } else {
                            // isSelected() means expanded, so a click on an expanded course
                            // collapses it.
                            if (node.isSelected()) {
                                toggleExpand(position);
                            } else {
                                //是否有子类,有就展开
                                if ((course.RecentClassHours != null && course.RecentClassHours.size() > 0)
                                        || (course.OldClassHours != null && course.OldClassHours.size() > 0)) {
                                    // Class hours are already present, either from setSubjects or
                                    // from an earlier request, so the course expands without any
                                    // network call.
                                    course.isRequestData = true;
                                    toggleExpand(position);
                                    DebugLog.logInfo("展开数据");
                                } else {
                                    // isRequestData false means the course has never been fetched;
                                    // requestClassHours loads it and handler case 4 expands it on
                                    // success. Once the flag is true and the course still has no
                                    // hours, toggleExpand returns early because the node has no
                                    // children, so only the toast appears.
                                    if (!course.isRequestData) {
                                        requestClassHours(course.Id, position);
                                        DebugLog.logInfo("没请求过数据");
                                    } else {
                                        course.isRequestData = true;
                                        toggleExpand(position);
                                        toaster.showToast("课程更新中，敬请期待...");
                                        DebugLog.logInfo("请求过数据  没有数据");
                                    }
                                }
                                // Writes the course bean, with its updated isRequestData flag,
                                // back onto the node.
                                visibleItems.get(position).setValue(course);
                            }
                        }
                    } else if (node.getLevel() == 2) {
                        // Level-2 row clicks only act in download mode; in the other mode
                        // class-hour actions hang off the groupStatus icon listener set in
                        // bindClassHour.
                        if (type == 1) {
                            if (node.getData() instanceof RecentClassHours) {
                                RecentClassHours recentClassHours = (RecentClassHours) node.getData();
                                if (recentClassHours.ClassHoursStatus == 0 || recentClassHours.ClassHoursStatus == 5) {
                                    // Only statuses 0 and 5 can be selected. selectedIds is a
                                    // comma-terminated list: with "a1,b2," a click on b2 removes
                                    // it through AppUtils.removeId, and a click on c3 gives
                                    // "a1,b2,c3,".
                                    if (AppUtils.hasId(selectedIds, recentClassHours.Id)) {
                                        //已经选中，取消选中
                                        selectedIds = AppUtils.removeId(selectedIds, recentClassHours.Id);
                                        DebugLog.logInfo("取消选中");
                                    } else {
                                        //未选中
                                        selectedIds += recentClassHours.Id + ",";
                                        DebugLog.logInfo("选中状态");
                                    }
                                    DebugLog.logInfo("下载的id:" + selectedIds);
                                } else if (recentClassHours.ClassHoursStatus == 1) {
                                    //需要报名
                                    toaster.showToast("请先报名...");
                                } else {
                                    toaster.showToast("本视频暂时未提供下载...");
                                }
                            }
                            //更新activity选中状态
                            if (context instanceof RecordPlayActivity) {
                                ((RecordPlayActivity) context).updateDownloadSelection(selectedIds);
                            }
                            // Stores the same string back and redraws, so bindClassHour repaints
                            // every selection icon from selectedIds.
                            setSelectedIds(selectedIds);
                            notifyDataSetChanged();
                        }
                    }
                }
            });
            //#endregion
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * 绑定套餐
     */
    private void bindSubject(RecordViewHolder holder, final int position) {
        // Resets every view a course or class-hour bind may have shown, since the recycled row can
        // come from any level.
        TreeNode node = visibleItems.get(position);
        DebugLog.logInfo("套餐");
        //重置
        holder.upLine.setVisibility(View.GONE);
        holder.expireView.setVisibility(View.GONE);
        holder.preRadio.setVisibility(View.GONE);
        holder.currentRadio.setVisibility(View.GONE);
        holder.groupStatus.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.classDivider.setVisibility(View.GONE);
        holder.groupView.setVisibility(View.VISIBLE);
        holder.downloadStatus.setVisibility(View.GONE);
        // The subject connector line is 0.5dp wide and 30dp high with an 8dp left margin; course
        // and class-hour rows use 60dp.
        LinearLayout.LayoutParams subLine = new LinearLayout.LayoutParams(AppUtils.dpToPx(0.5), AppUtils.dpToPx(30));
        subLine.leftMargin = AppUtils.dpToPx(8);
        holder.downLine.setLayoutParams(subLine);
        //绑定数据
        RecordDetailBean.RecordDetailData.Subjects subjects = (RecordDetailBean.RecordDetailData.Subjects) node.getData();
        // String concatenation turns a missing name into the text "null" instead of throwing.
        holder.titleView.setText("" + subjects.Name);
        //判断是否展开
        if (node.isSelected()) {
            holder.downLine.setVisibility(View.VISIBLE);
            holder.indicator.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.record_expand_icon), R.attr.colorTheme));
        } else {
            // In download mode a collapsed subject keeps the line's space (INVISIBLE); in the
            // other mode the space is removed (GONE).
            if (type == 1) {
                holder.downLine.setVisibility(View.INVISIBLE);
            } else {
                holder.downLine.setVisibility(View.GONE);
            }
            holder.indicator.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.record_inexpand_icon), R.attr.colorTheme));
        }
        //跳转回看页面不用再点击自动展开
        if (!node.isSelected()) {
            // IsSpread asks for one automatic expansion. The flag is cleared and written back
            // first, so later rebinds do not expand again; toggleExpand inserts the children and
            // calls notifyDataSetChanged from inside this bind.
            if (subjects.IsSpread) {
                DebugLog.logInfo("dealPackage:" + subjects.Name);
                subjects.IsSpread = false;
                visibleItems.get(position).setValue(subjects);
                toggleExpand(position);
                holder.downLine.setVisibility(View.VISIBLE);
                holder.indicator.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.record_expand_icon), R.attr.colorTheme));
            }
        }
    }

    /**
     * 绑定班次
     */
    private void bindCourse(RecordViewHolder holder, final int position) {
        // Course rows show the expiry text, the connector lines and, when expanded, the
        // previous/latest switch.
        TreeNode node = visibleItems.get(position);
        DebugLog.logInfo("班次");
        RecordDetailBean.RecordDetailData.Subjects.Courses course = (RecordDetailBean.RecordDetailData.Subjects.Courses) node.getData();
        //重置
        holder.upLine.setVisibility(View.VISIBLE);
        // The course up line is 3dp high; class hours use 7dp.
        RelativeLayout.LayoutParams upLine = new RelativeLayout.LayoutParams(AppUtils.dpToPx(0.5), AppUtils.dpToPx(3));
        upLine.leftMargin = AppUtils.dpToPx(8);
        holder.upLine.setLayoutParams(upLine);
        holder.upLine.setBackgroundColor(AppUtils.getColor(R.color.colorAccount));
        holder.expireView.setVisibility(View.VISIBLE);
        holder.groupView.setVisibility(View.GONE);
        holder.groupStatus.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        //绑定数据
        holder.expireView.setText("" + course.ExpireTime);
        holder.titleView.setText("" + course.Title);
        holder.preRadio.setVisibility(View.GONE);
        holder.currentRadio.setVisibility(View.GONE);
        LinearLayout.LayoutParams classLine = new LinearLayout.LayoutParams(AppUtils.dpToPx(0.5), AppUtils.dpToPx(60));
        classLine.leftMargin = AppUtils.dpToPx(8);
        holder.downLine.setLayoutParams(classLine);
        //隐藏课程下载状态
        holder.downloadStatus.setVisibility(View.GONE);
        // An expanded course shows the divider and the line down to its class hours.
        if (node.isSelected()) {
            holder.downLine.setVisibility(View.VISIBLE);
            holder.classDivider.setVisibility(View.VISIBLE);
            holder.indicator.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.record_expand_icon), R.attr.colorTheme));
        } else {
            holder.classDivider.setVisibility(View.GONE);
            holder.downLine.setVisibility(View.INVISIBLE);
            holder.indicator.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.record_inexpand_icon), R.attr.colorTheme));
        }
        //如果展开,判断是否有新旧课程,决定是否显示切换面板
        if (node.isSelected()) {
            // Each switch button appears only when its list is non-empty, and both stay hidden
            // while the course is collapsed.
            if (course.OldClassHours != null && course.OldClassHours.size() > 0) {
                holder.preRadio.setVisibility(View.VISIBLE);
            }
            if (course.RecentClassHours != null && course.RecentClassHours.size() > 0) {
                holder.currentRadio.setVisibility(View.VISIBLE);
            }
        }
        //非最后一个班次时显示连接线
        if (!node.isParentLast()) {
            holder.downLine.setVisibility(View.VISIBLE);
            holder.classDivider.setVisibility(View.VISIBLE);
        }
        // isShowingPrevious is set by switchClassList; the orange text and background pair move to
        // whichever button matches the shown list.
        if (node.isShowingPrevious()) {
            //切换到上期课程
            holder.preRadio.setTextColor(AppUtils.getColor(R.color.orange));
            holder.preRadio.setBackgroundResource(R.drawable.item_record_current_bg);
            holder.currentRadio.setTextColor(Color.parseColor("#aaaaaa"));
            holder.currentRadio.setBackgroundResource(R.drawable.item_record_pre_bg);
        } else {
            holder.preRadio.setTextColor(Color.parseColor("#aaaaaa"));
            holder.preRadio.setBackgroundResource(R.drawable.item_record_pre_bg);
            holder.currentRadio.setTextColor(AppUtils.getColor(R.color.orange));
            holder.currentRadio.setBackgroundResource(R.drawable.item_record_current_bg);
        }
        //切换回看课程
        holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The listener is replaced on every bind so it closes over this row's position:
                // the previous button shows the branches list, the latest button shows the leaves
                // list.
                switch (checkedId) {
                    case R.id.item_record_pretv:
                        DebugLog.logInfo("changeClass 点击了item_record_rg 上期课程currentPosition：" + position);
                        switchClassList(position, true);
                        break;
                    case R.id.item_record_currenttv:
                        DebugLog.logInfo("changeClass 点击了item_record_rg 最新课程currentPosition：" + position);
                        switchClassList(position, false);
                        break;
                    default:
                        break;
                }
            }
        });
        //跳转回看页面不用再点击自动展开
        if (!node.isSelected()) {
            // Same one-time auto-expansion as for subjects; the switch buttons are set again here
            // because the check above ran while the node was still collapsed.
            if (course.IsSpread) {
                //展开新旧课时
                DebugLog.logInfo("dealPackage courses:" + course.Title);
                course.IsSpread = false;
                visibleItems.get(position).setValue(course);
                toggleExpand(position);
                holder.downLine.setVisibility(View.VISIBLE);
                holder.classDivider.setVisibility(View.VISIBLE);
                holder.indicator.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.record_expand_icon), R.attr.colorTheme));
                if (course.OldClassHours != null && course.OldClassHours.size() > 0) {
                    holder.preRadio.setVisibility(View.VISIBLE);
                }
                if (course.RecentClassHours != null && course.RecentClassHours.size() > 0) {
                    holder.currentRadio.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 绑定课时
     */
    private void bindClassHour(final RecordViewHolder holder, final int position) {
        // Class-hour rows combine download state, status icon, progress and the playing marker,
        // and may act on currentClassHourId while binding.
        final TreeNode node = visibleItems.get(position);
        final RecentClassHours recentClassHours = (RecentClassHours) node.getData();
        // The last hour of the last course ends the connector, so no line is drawn below it.
        if (node.isParentLast() && node.isLast()) {
            //属于最后一个班次的最后一节点时,不显示下边框
            holder.downLine.setVisibility(View.GONE);
        } else {
            holder.downLine.setVisibility(View.VISIBLE);
        }
        holder.classDivider.setVisibility(View.GONE);

        // Status 0, 1 and 2 map to not downloaded, downloading and finished; any other value
        // leaves the label text the recycled row already had.
        if (downloadDb.getDownloadStatus(recentClassHours.Id) == 0) {
            holder.downloadStatus.setText("未下载");
        } else if (downloadDb.getDownloadStatus(recentClassHours.Id) == 1) {
            holder.downloadStatus.setText("下载中...");
        } else if (downloadDb.getDownloadStatus(recentClassHours.Id) == 2) {
            holder.downloadStatus.setText("下载完成");
        }
        //显示贴图和贴标
        if (recentClassHours.ClassHoursStatus == 2 || recentClassHours.ClassHoursStatus == 3 || recentClassHours.ClassHoursStatus == 4) {
            // Statuses 2, 3 and 4 get the tag image as a right-side drawable next to the title.
            holder.titleView.setCompoundDrawables(null,
                    null,
                    AppUtils.getDrawable(R.mipmap.record_list_tags),
                    null);
        } else {
            holder.titleView.setCompoundDrawables(null, null, null, null);
        }
        //显示下载状态
        holder.downloadStatus.setVisibility(View.VISIBLE);
        //重置
        holder.upLine.setVisibility(View.VISIBLE);
        // The class-hour up line is 7dp high, taller than the 3dp course line, with the same 8dp
        // margin.
        RelativeLayout.LayoutParams upLine = new RelativeLayout.LayoutParams(AppUtils.dpToPx(0.5), AppUtils.dpToPx(7));
        upLine.leftMargin = AppUtils.dpToPx(8);
        holder.upLine.setLayoutParams(upLine);
        holder.upLine.setBackgroundColor(AppUtils.getColor(R.color.colorAccount));
        // Class hours have no children, so they always show the non-expandable indicator.
        holder.indicator.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.record_noexpand_icon), R.attr.colorTheme));
        holder.expireView.setVisibility(View.VISIBLE);
        // The expiry view is reused here to show the video length.
        holder.expireView.setText(recentClassHours.VideoLength + "");
        holder.preRadio.setVisibility(View.GONE);
        holder.currentRadio.setVisibility(View.GONE);
        //绑定数据
        holder.groupView.setVisibility(View.GONE);
        holder.groupStatus.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.titleView.setText(recentClassHours.Title + "");
        // With a max of 100, Progress is read as a percentage; ProgressBar clamps values outside 0
        // to 100.
        holder.progressBar.setMax(100);
        holder.progressBar.setProgress(recentClassHours.Progress);
        LinearLayout.LayoutParams classLine = new LinearLayout.LayoutParams(AppUtils.dpToPx(0.5), AppUtils.dpToPx(60));
        classLine.leftMargin = AppUtils.dpToPx(8);
        holder.downLine.setLayoutParams(classLine);
        //根据课时状态,更改图表状态及样式
        if (recentClassHours.ClassHoursStatus == 0) {//0已上课
            holder.groupStatus.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.new_home_live_normal), R.attr.colorTheme));
        } else if (recentClassHours.ClassHoursStatus == 1) {//1需要报名
            if (!recentClassHours.IsSupportSingleBuy) {
                holder.groupStatus.setImageResource(R.mipmap.no_play_video);
            } else {
                holder.groupStatus.setImageResource(R.mipmap.purchasenotext);
            }
        } else if (recentClassHours.ClassHoursStatus == 2) { //2直播中
            holder.groupStatus.setImageResource(R.mipmap.pplive_homepage_ing);
        } else if (recentClassHours.ClassHoursStatus == 3) {//3可预约
            holder.groupStatus.setImageResource(R.mipmap.pplive_homepage_unappoint);
        } else if (recentClassHours.ClassHoursStatus == 4) {//4已预约
            holder.groupStatus.setImageResource(R.mipmap.pplive_homepage_appoint);
        } else if (recentClassHours.ClassHoursStatus == 5) {//5可直接看回看
            holder.groupStatus.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.new_home_live_normal), R.attr.colorTheme));
        } else if (recentClassHours.ClassHoursStatus == 6 || recentClassHours.ClassHoursStatus == 9) {
            //6准备中(转码期间), 9(暂未开播)
            holder.groupStatus.setImageResource(R.mipmap.no_play_video);
            if (recentClassHours.ClassHoursStatus == 9) {
                //recentClassHours.ClassHoursStatus==9时不显示
                holder.groupStatus.setVisibility(View.GONE);
            }
        }
        //处理播放课时状态
        DebugLog.logInfo("recentClassHours.Id:" + recentClassHours.Id + ";classHourID:" + classHourId);
        // The playing marker overrides the status icon chosen above; classHourId comes from
        // setClassHourId, including this row's own click.
        if (recentClassHours.Id.equals(classHourId)) {
            holder.groupStatus.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.playing_zhangjieke), R.attr.colorPagerText));
        }
        // currentClassHourId is set by the host. A matching status-1 row asks the host to reload,
        // and a matching status-3 row is booked during this bind and switched to 4, so the next
        // rebind matches neither branch and does not book again.
        if (recentClassHours.Id.equals(currentClassHourId)) {
            if (recentClassHours.ClassHoursStatus == 1) {
                if (context instanceof RecordPlayActivity) {
                    ((RecordPlayActivity) context).reloadRecord(recentClassHours.Id);
                }
                if (context instanceof LivingActivity) {
                    ((LivingActivity) context).fetchLiveDetail();
                }
            } else if (recentClassHours.ClassHoursStatus == 3) {
                //当前点击的预约按钮，后续不需要接口返回，直接更改本地状态
                toaster.showToast("预约成功");
                addAppointment(recentClassHours.Id);
                recentClassHours.ClassHoursStatus = 4;
                visibleItems.get(position).setValue(recentClassHours);
                notifyDataSetChanged();
            }
        }
        // Kept so the click handler can swap this row's icon at once, before the full refresh.
        final ImageView icon = holder.groupStatus;
        // Download mode replaces the status icon with a three-state selection marker built from
        // selectedIds and the status.
        if (type == 1) {
            holder.groupStatus.setVisibility(View.GONE);
            holder.classTypeView.setVisibility(View.VISIBLE);
            if (recentClassHours.ClassHoursStatus == 0 || recentClassHours.ClassHoursStatus == 5) {
                //可以录播的视频，显示可选,已选
                DebugLog.logInfo("视频可下载:" + recentClassHours.Title + ";" + recentClassHours.ClassHoursStatus + ";type:" + type);
                if (AppUtils.hasId(selectedIds, recentClassHours.Id)) {
                    holder.classTypeView.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.radiotype_yes), R.attr.colorPagerText));
                    DebugLog.logInfo("有色:" + recentClassHours.Title + ";" + recentClassHours.ClassHoursStatus);
                } else {
                    holder.classTypeView.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.radiotype_no), R.attr.colorPagerText));
                    DebugLog.logInfo("可选:" + recentClassHours.Title + ";" + recentClassHours.ClassHoursStatus);
                }
            } else {
                //不是直播课或者无权限显示不可选
                holder.classTypeView.setImageResource(R.mipmap.radiotype_default);
                DebugLog.logInfo("不可选:" + recentClassHours.Title + ";" + recentClassHours.ClassHoursStatus);
            }
        } else {
            // Outside download mode the status icon is the click target, except for status 9,
            // which stays hidden.
            if (recentClassHours.ClassHoursStatus != 9) { //recentClassHours.ClassHoursStatus==9时不显示
                holder.groupStatus.setVisibility(View.VISIBLE);
            } else {
                holder.groupStatus.setVisibility(View.GONE);
            }
            holder.classTypeView.setVisibility(View.GONE);
        }
        //处理课程切换播放课时
        holder.groupStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on the row already playing does nothing; an empty classHourId means
                // nothing is playing yet, so every row passes.
                if (TextUtils.isEmpty(classHourId) || !recentClassHours.Id.equals(classHourId)) {
                    DebugLog.logInfo("ClassHoursStatus:" + recentClassHours.ClassHoursStatus);
                    if (recentClassHours.ClassHoursStatus == 0 || recentClassHours.ClassHoursStatus == 5) {
                        //#region 已上课
                        if (context instanceof RecordPlayActivity) {
                            // When the stored player type is 1, a class hour with no MP4Url is
                            // refused here; other player types skip this check.
                            if ((int) SpUtils.get(AppUtils.getAppContext(), Constants.VideoPlayerTypeKey, 0) == 1 && TextUtils.isEmpty(recentClassHours.MP4Url)) {
                                toaster.showToast("这个视频没有播放地址哎~~");
                                return;
                            }
                            ((RecordPlayActivity) context).onPlayInfoReady(recentClassHours.UserUnique, recentClassHours.VideoUnique, recentClassHours.MP4Url, recentClassHours.Title, recentClassHours.Times,recentClassHours.Id,recentClassHours.JiangYi);
                            // The playing id is updated and this row's icon set at once, then the
                            // full refresh moves the marker off the row that played before.
                            setClassHourId(recentClassHours.Id);
                            icon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.playing_zhangjieke), R.attr.colorPagerText));
                            notifyDataSetChanged();
                        }
                        //课件从直播回看跳转过来
                        if (context instanceof LivingActivity) {
                            // From the live page a playable hour opens RecordPlayActivity with
                            // ProductsId, Id and APPLiveToVod=1 instead of playing in place.
                            Intent intent = new Intent(AppUtils.getAppContext(), RecordPlayActivity.class);
                            intent.putExtra("ProductsId", ((LivingActivity) context).getProductsId());
                            intent.putExtra("Id", recentClassHours.Id);
                            intent.putExtra("APPLiveToVod",1);
                            context.startActivity(intent);
                        }
                        //#endregion
                    } else if (recentClassHours.ClassHoursStatus == 6) {
                        toaster.showToast("视频还未转码完成,请稍候...");
                    } else if (recentClassHours.ClassHoursStatus == 2) {
                        // The product id comes from whichever host activity is present and stays
                        // empty for any other context; the reply is handled in handler case 1.
                        String productsId = context instanceof RecordPlayActivity ? ((RecordPlayActivity) context).getProductsId() : "";
                        productsId = context instanceof LivingActivity ? ((LivingActivity) context).getProductsId() : productsId;
                        requestLiveInfo(recentClassHours.Id, productsId);
                    } else if (recentClassHours.ClassHoursStatus == 3) {
                        //检查本地是否本课时预约权限
                        if (recentClassHours.IsBuy) {
                            // A bought hour is booked at once and switched to status 4 locally;
                            // the server reply is only logged in handler case 2.
                            toaster.showToast("预约成功");
                            addAppointment(recentClassHours.Id);
                            recentClassHours.ClassHoursStatus = 4;
                            visibleItems.get(position).setValue(recentClassHours);
                            notifyDataSetChanged();
                        } else {
                            // For an unbought hour the popup text depends on IsSupportSingleBuy,
                            // and the price label embeds ClassHoursPrice, so 9.9 yields a label
                            // ending in "9.9元".
                            String desc;
                            //弹出套餐或者单卖购买提示框
                            if (recentClassHours.IsSupportSingleBuy) {
                                desc = AppUtils.getString(R.string.buyLiveContent);
                            } else {
                                desc = AppUtils.getString(R.string.buyLiveTaocanContent);
                            }
                            String price = "报名本课时：" + recentClassHours.ClassHoursPrice + "元";
                            if (context instanceof RecordPlayActivity) {
                                NavigationUtils.showCoursePopup(((RecordPlayActivity) context), desc, false, recentClassHours.IsSupportSingleBuy, price, ((RecordPlayActivity) context).getPriceText(), ((RecordPlayActivity) context).getProductsId(), recentClassHours.Id);
                            }
                            if (context instanceof LivingActivity) {
                                NavigationUtils.showCoursePopup(((LivingActivity) context), desc, false, recentClassHours.IsSupportSingleBuy, price, ((LivingActivity) context).getPriceText(), ((LivingActivity) context).getProductsId(), recentClassHours.Id);
                            }
                        }
                    } else if (recentClassHours.ClassHoursStatus == 4) {
                        //取消预约操作
                        toaster.showToast("取消预约成功");
                        // Cancelling switches the local status back to 3 straight away; the reply
                        // is only logged in handler case 3.
                        cancelAppointment(recentClassHours.Id);
                        recentClassHours.ClassHoursStatus = 3;
                        visibleItems.get(position).setValue(recentClassHours);
                        notifyDataSetChanged();
                    } else if (recentClassHours.ClassHoursStatus == 1) {
                        //#region 无权限
                        String desc;
                        //弹出套餐或者单卖购买提示框
                        if (recentClassHours.IsSupportSingleBuy) {
                            // Status 1 uses the package prompt strings, while status 3 above uses
                            // the live-purchase strings; both pass the same price and product data
                            // to the popup.
                            desc = AppUtils.getString(R.string.buyTaocanSinglePromptContent);
                        } else {
                            desc = AppUtils.getString(R.string.buyTaocanPromptContent);
                        }
                        String price = "报名本课时：" + recentClassHours.ClassHoursPrice + "元";
                        if (context instanceof RecordPlayActivity) {
                            NavigationUtils.showCoursePopup(((RecordPlayActivity) context), desc, false, recentClassHours.IsSupportSingleBuy, price, ((RecordPlayActivity) context).getPriceText(), ((RecordPlayActivity) context).getProductsId(), recentClassHours.Id);
                        }
                        if (context instanceof LivingActivity) {
                            NavigationUtils.showCoursePopup(((LivingActivity) context), desc, false, recentClassHours.IsSupportSingleBuy, price, ((LivingActivity) context).getPriceText(), ((LivingActivity) context).getProductsId(), recentClassHours.Id);
                        }
                        //#endregion
                    } else if (recentClassHours.ClassHoursStatus == 9) {
                        //暂未添加
                        toaster.showToast("该视频暂未上线..");
                    }
                }
            }
        });
    }

    public void setClassHourId(String classHourId) {
        // Does not refresh the list itself; the click path calls notifyDataSetChanged right after.
        DebugLog.logInfo("setClassHourID classHourID:" + classHourId);
        this.classHourId = classHourId;
    }

    public void setSubjects(List<RecordDetailBean.RecordDetailData.Subjects> subjectsList, Boolean isLast) {
        // flattenSubjects clears both lists, so each call replaces the whole tree, and whatever
        // TreeBuilder returns from allItems becomes the initial visible rows.
        this.isLast = isLast;
        flattenSubjects(subjectsList);
        visibleItems.addAll(TreeBuilder.buildTreeWithBranches(allItems));
    }

    public void toggleExpand(int position) {
        TreeNode node = visibleItems.get(position);
        // Null or childless nodes are ignored, so a course whose class hours were never loaded
        // cannot expand.
        if (node == null || node.hasNoChildren()) return;
        // isSelected() means already expanded, so a true value here leads to collapsing.
        boolean shouldExppand = node.isSelected();
        if (shouldExppand) {
            //折叠展开的node下的所有node
            List<TreeNode> childs = node.getChildren();
            DebugLog.logInfo("子类有：" + childs.size());
            // Trace: subject at 0 with courses at 1 and 2, course 1 expanded with hours at 2 and
            // 3. Child one is expanded, so collapseChildren removes index 2 twice, then index 1 is
            // removed; the second course has shifted to 1 and is removed next.
            for (int i = 0, length = childs.size(); i < length; i++) {
                TreeNode childAt = childs.get(i);
                if (childAt.isSelected()) collapseChildren(childAt, position + 1);
                DebugLog.logInfo("expandOrCollapse remove position:" + position);
                // Relies on the direct children sitting right after the node in getChildren order,
                // which the insert below guarantees.
                visibleItems.remove(position + 1);
            }
        } else {
            // Only direct children are inserted; any that were expanded were reset by
            // collapseChildren, so they reappear collapsed.
            visibleItems.addAll(position + 1, node.getChildren());
        }
        //position位的节点展开或折叠
        node.setSelected(!shouldExppand);
        notifyDataSetChanged();
    }

    /**
     * position is the index of node itself; its children sit from position + 1, and each is
     * removed after its own subtree.
     */
    private void collapseChildren(TreeNode node, int position) {
        node.setSelected(false);
        List<TreeNode> childs = node.getChildren();
        for (int i = 0, length = childs.size(); i < length; i++) {
            TreeNode childAt = childs.get(i);
            if (childAt.isSelected()) collapseChildren(childAt, position + 1);
            visibleItems.remove(position + 1);
        }
    }

    public void setSelectedIds(String idStr) {
        // Replaces the whole comma-terminated string; getView's download click writes back the
        // value it just built.
        selectedIds = idStr;
    }

    //#region 直播请求处理
    private void requestLiveInfo(final String id, final String productsId) {
        // The loading dialog is dismissed in handler case 1 whatever the reply holds.
        loadingDialog.showLoading();
        String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        String classIdKey = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
        String url = UrlConfig.liveApiUrl + "LiveActivity.ashx" + "?t=detail&id=" + id + "&username=" + username + "&ClassID=" + classIdKey + "&IsNewVersion=1&ProductsId=" + productsId;
        DebugLog.logInfo("请求直播url:" + url);
        // Request code 1 routes the reply to the live-detail branch of the handler.
        new HttpHelper(AppUtils.getAppContext(), handler, url, 1).getRequest();
    }

    /**
     * Posts t=add with a signed key; the reply lands in handler case 2, which only logs it, and
     * callers have already changed the local status.
     */
    private void addAppointment(String activityId) {
        String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        String url = UrlConfig.liveApiUrl + "LiveActivityAppointment.ashx";
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("t", "add");
        params.add("ActivityID", activityId);
        params.add("UserName", username);
        params.add("key", AppUtils.buildSignToken());
        new HttpHelper(context, handler, url, 2).postJsonWithBody(params.build());
    }

    /**
     * Same form as addAppointment with t=delete; the reply lands in handler case 3, which only
     * logs it.
     */
    private void cancelAppointment(String activityId) {
        String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        String url = UrlConfig.liveApiUrl + "LiveActivityAppointment.ashx";
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("t", "delete");
        params.add("ActivityID", activityId);
        params.add("UserName", username);
        params.add("key", AppUtils.buildSignToken());
        new HttpHelper(context, handler, url, 3).postJsonWithBody(params.build());
    }
    //#endregion

    public void setType(int type) {
        // Does not redraw; the new mode shows on the next bind.
        this.type = type;
    }

    //#region 课时列表处理
    public void requestClassHours(String courseId, int position) {
        // Only one class-hour request may be outstanding; a call while one is in flight is dropped
        // silently, even for another course. Handler case 4 clears the flag.
        if (!isRequesting) {
            loadingDialog.showLoading();
            isRequesting = true;
            // Handler case 4 applies the reply to the node at this index when it arrives.
            requestPosition = position;
            String classId = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
            String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
            String url = UrlConfig.apiMvcUrl + "Course/GetClassHoursList";
            com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
            params.add("ExamID", classId);
            params.add("key", AppUtils.buildLoginToken());
            params.add("SysClassId", AppUtils.getUuid());
            params.add("username", username);
            params.add("Id", courseId);
            // Request code 4 routes the reply to the class-hour branch of the handler.
            new HttpHelper(AppUtils.getAppContext(), handler, url, 4).postJsonWithBody(params.build());
        }
    }

    private void addClassHours(List<RecentClassHours> list, boolean isOld, boolean isLastCourse) {
        for (int i = 0; i < list.size(); i++) {
            boolean isLast = i == list.size() - 1;
            // isLast is true only for the final entry, so three hours give false, false, true; ids
            // and parent ids are stringified, so a missing value becomes "null".
            TreeNode<String> curreClassHour = new ChapterNode("" + list.get(i).Id, "" + list.get(i).ParentId, list.get(i), 2, isOld, isLastCourse, isLast);
            // Old hours always go into the branches list. They also go into children while the
            // course has no recent hours. That is why the handler adds the recent hours before the
            // old ones.
            if (isOld) {
                //上期列表
                visibleItems.get(requestPosition).getBranches().add(curreClassHour);
                //每个班次下面都有两个列表，currentList默认是展示的
                if (visibleItems.get(requestPosition).getLeaves() == null || visibleItems.get(requestPosition).getLeaves().size() <= 0)
                    visibleItems.get(requestPosition).getChildren().add(curreClassHour);
                // The new node points back at the course row, like the recent-hour nodes below.
                curreClassHour.setParent(visibleItems.get(requestPosition));
            } else {
                //最新列表
                visibleItems.get(requestPosition).getLeaves().add(curreClassHour);
                // Recent hours always become the default children shown under the course.
                visibleItems.get(requestPosition).getChildren().add(curreClassHour);
                curreClassHour.setParent(visibleItems.get(requestPosition));
            }
        }
    }

    public void switchClassList(int position, boolean isLastClass) {
        DebugLog.logInfo("changeClass position:" + position + ";isLastClass:" + isLastClass);
        // removeAll drops the rows of the list now shown, then the course's children are pointed
        // at the chosen list.
        visibleItems.removeAll(visibleItems.get(position).getChildren());
        //切换list,ischecked为false,显示最新的;为true,显示上期的
        if (isLastClass)
            visibleItems.get(position).setChildren(visibleItems.get(position).getBranches());
        else {
            visibleItems.get(position).setChildren(visibleItems.get(position).getLeaves());
        }
        // The new list is reinserted right after the course row, keeping children contiguous for
        // toggleExpand.
        visibleItems.addAll(position + 1, visibleItems.get(position).getChildren());
        //标记切换成上期课程还是最新课程
        visibleItems.get(position).setShowingPrevious(isLastClass);
        notifyDataSetChanged();
    }
    //#endregion

    //#region 节点遍历，组装树
    //遍历所有的节点,组装到树上
    private void flattenSubjects(List<RecordDetailBean.RecordDetailData.Subjects> subjectsList) {
        // Both lists are cleared so repeated calls never stack old nodes.
        allItems.clear();
        visibleItems.clear();
        for (int i = 0, length = subjectsList.size(); i < length; i++) {
            RecordDetailBean.RecordDetailData.Subjects currentSub = subjectsList.get(i);
            // Subjects are level 0; concatenation turns a missing ParentId into "null".
            allItems.add(new ChapterNode(currentSub.Id, "" + currentSub.ParentId, currentSub, 0));
            flattenCourses(currentSub.Courses);
        }
    }

    private void flattenCourses(List<RecordDetailBean.RecordDetailData.Subjects.Courses> clist) {
        for (int i = 0, length = clist.size(); i < length; i++) {
            // True only for the final course of each subject; the flag is passed down to that
            // course's class hours.
            boolean isLastCourse = i == clist.size() - 1;
            RecordDetailBean.RecordDetailData.Subjects.Courses currentCourse = clist.get(i);
            allItems.add(new ChapterNode(currentCourse.Id, "" + currentCourse.ParentId, currentCourse, 1, isLastCourse));
            // Recent hours are added before old ones, the same order handler case 4 uses with
            // addClassHours.
            if (currentCourse.RecentClassHours != null)
                flattenClassHours(currentCourse.RecentClassHours, false, isLastCourse);
            if (currentCourse.OldClassHours != null)
                flattenClassHours(currentCourse.OldClassHours, true, isLastCourse);
        }
    }

    private void flattenClassHours(List<RecentClassHours> list, boolean isOld, boolean isLastCourse) {
        for (int i = 0, length = list.size(); i < length; i++) {
            boolean isLast = i == list.size() - 1;
            RecentClassHours currentClassHour = list.get(i);
            // Same node shape addClassHours builds later for lazily loaded hours.
            allItems.add(new ChapterNode("" + currentClassHour.Id, "" + currentClassHour.ParentId, currentClassHour, 2, isOld, isLastCourse, isLast));
        }
    }

    //遍历所有类的ids返回
    public String getDownloadIds() {
        // Walks the subject rows but reads their children from the tree, so hours of collapsed
        // courses count as long as they were loaded. Branches come before leaves: old a (0) then
        // recent b (5) and c (1) give "a,b,".
        String ids = "";
        for (int i = 0, length = visibleItems.size(); i < length; i++) {
            TreeNode subjectNode = visibleItems.get(i);
            //层级为0的套餐
            if (subjectNode.getLevel() == 0) {
                List<TreeNode> cList = subjectNode.getChildren();
                for (int j = 0; j < cList.size(); j++) {
                    TreeNode courseNode = cList.get(j);
                    //层级为1的班次
                    if (courseNode.getLevel() == 1) {
                        List<TreeNode> lastList = courseNode.getBranches();
                        List<TreeNode> currentList = courseNode.getLeaves();
                        if (lastList != null && lastList.size() > 0)
                            for (int k = 0; k < lastList.size(); k++) {
                                TreeNode classHourNode = lastList.get(k);
                                if (classHourNode.getData() instanceof RecentClassHours) {
                                    RecentClassHours recentClassHours = (RecentClassHours) classHourNode.getData();
                                    if (recentClassHours.ClassHoursStatus == 0 || recentClassHours.ClassHoursStatus == 5) {
                                        ids += recentClassHours.Id + ",";
                                    }
                                }
                            }
                        if (currentList != null && currentList.size() > 0)
                            for (int k = 0; k < currentList.size(); k++) {
                                TreeNode classHourNode = currentList.get(k);
                                if (classHourNode.getData() instanceof RecentClassHours) {
                                    RecentClassHours recentClassHours = (RecentClassHours) classHourNode.getData();
                                    if (recentClassHours.ClassHoursStatus == 0 || recentClassHours.ClassHoursStatus == 5) {
                                        ids += recentClassHours.Id + ",";
                                    }
                                }
                            }
                    }
                }
            }
        }
        return ids;
    }
    //#endregion

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //直播请求
                    AppUtils.dismissDialog(loadingDialog);
                    String liveResult = (String) msg.obj;
                    DebugLog.logInfo("请求直播:" + msg.obj);
                    try {
                        LivingInfo liveInfo = new Gson().fromJson(liveResult, LivingInfo.class);
                        // State 1 opens the live page; the log reads VideoInfo.get(0), so an empty
                        // list throws into the catch below and shows the network toast.
                        if (liveInfo.State == 1) {
                            //直播开始，跳转直播页
                            DebugLog.logInfo("PPLiveAdapter activityId:" + liveInfo.Data.VideoInfo.get(0).Activityid);
                            NavigationUtils.openLiving(liveInfo, context);
                        } else {
                            toaster.showToast("" + liveInfo.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toaster.showToast(AppUtils.getString(R.string.check_net));
                    }
                    break;
                // Appointment replies only reach the log; the screen already changed status
                // locally.
                case 2:
                    DebugLog.logInfo("预约数据:" + msg.obj);
                    break;
                case 3:
                    //取消预约数据
                    DebugLog.logInfo("取消预约:" + msg.obj);
                    break;
                case 4:
                    //第三级数据
                    AppUtils.dismissDialog(loadingDialog);
                    String subResult = (String) msg.obj;
                    DebugLog.logInfo("第三级数据:" + subResult);
                    // Cleared before parsing, so a failed parse still allows the next class-hour
                    // request.
                    isRequesting = false;
                    try {
                        RecordDetailSpreadBean rdsBean = new Gson().fromJson(subResult, RecordDetailSpreadBean.class);
                        // The course is read from requestPosition before ResultCode is checked.
                        RecordDetailBean.RecordDetailData.Subjects.Courses currentCourse = (RecordDetailBean.RecordDetailData.Subjects.Courses) visibleItems.get(requestPosition).getData();
                        if (rdsBean.ResultCode == 0 && requestPosition != -1) {
                            //3级请求成功
                            if (rdsBean.Data.RecentClassHours != null && rdsBean.Data.RecentClassHours.size() > 0) {
                                //处理最近课程
                                addClassHours(rdsBean.Data.RecentClassHours, false, visibleItems.get(requestPosition).isParentLast());
                                // Storing the lists on the bean lets the next click expand without
                                // a network call; recent hours go first so old ones join children
                                // only when no recent ones exist.
                                currentCourse.RecentClassHours = rdsBean.Data.RecentClassHours;
                            }
                            if (rdsBean.Data.OldClassHours != null && rdsBean.Data.OldClassHours.size() > 0) {
                                addClassHours(rdsBean.Data.OldClassHours, true, visibleItems.get(requestPosition).isParentLast());
                                currentCourse.OldClassHours = rdsBean.Data.OldClassHours;
                            }
                            //标记不需要刷新
                            currentCourse.isRequestData = true;
                            visibleItems.get(requestPosition).setValue(currentCourse);
                            // Expands only when something was added; otherwise isRequestData is
                            // already true, so the next click shows the updating toast.
                            if ((rdsBean.Data.OldClassHours != null && rdsBean.Data.OldClassHours.size() > 0)
                                    || (rdsBean.Data.RecentClassHours != null && rdsBean.Data.RecentClassHours.size() > 0))
                                toggleExpand(requestPosition);
                        } else {
                            // A failed result is also marked as requested, so later clicks do not
                            // fetch again.
                            toaster.showToast("" + rdsBean.Message);
                            currentCourse.isRequestData = true;
                            visibleItems.get(requestPosition).setValue(currentCourse);
                        }
                        // Redraws even when nothing was expanded so the row reflects the stored
                        // flag.
                        notifyDataSetChanged();
                        // Reset after the whole response has been handled, or in the catch below
                        // when parsing throws.
                        requestPosition = -1;
                    } catch (Exception e) {
                        // On a parse failure the network toast is shown and the course stays
                        // unrequested, so a later click can try again.
                        e.printStackTrace();
                        toaster.showToast(AppUtils.getString(R.string.check_net));
                        requestPosition = -1;
                    }
                    break;
            }
        }
    };

    public void setCurrentClassHourId(String currentClassId) {
        // Picked up on the next bind of the matching row, which may reload the host or book the
        // hour.
        currentClassHourId = currentClassId;
    }

    public void setContext(Context context) {
        // Swaps the host used by the instanceof checks; the database helper and toaster keep their
        // constructor values.
        this.context = context;
    }

}
