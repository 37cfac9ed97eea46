/*
 * Shows a tree of ClassHoursList course hours as a flat ListView. The items list holds only the
 * visible rows, and each expanded node's visible descendants sit directly after it. loadData
 * parses a JSON array with Gson, flattens it through buildNodes, lets TreeBuilder.buildTree
 * produce the rows and restores the earlier expansion; setData takes a ready list instead. Row
 * clicks go to toggleExpand, which splices children in or out of items. getView draws each row by
 * type, and its icon click opens UnlockDialog, posts a Message to the caller's handler, or stops
 * or resumes a download. Neither setter refreshes the view, so the caller calls
 * notifyDataSetChanged.
 */
package cn.miteren.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.bean.ClassHoursList;
import cn.miteren.bean.UnlockWeiXinBean;
import cn.miteren.database.DownloadDatabase;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.ChapterNode;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LogFactory;
import cn.miteren.utils.TreeBuilder;
import cn.miteren.utils.TreeNode;
import cn.miteren.utils.UnlockDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lecloud.sdk.download.control.DownloadCenter;
import com.lecloud.sdk.download.info.LeDownloadInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChapterExpandAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    /**
     * The visible rows in display order. toggleExpand and collapseNode edit it in place, so every
     * expanded node must keep its shown descendants right after it.
     */
    private LinkedList<TreeNode> items;

    private UnlockWeiXinBean unlockWeiXin;

    private LoadingDialog dialogHelper;
    private CustomToast toastHelper;
    Activity activity;

    /**
     * Chooses the row layout and the click action. getView handles 0, 1 and 2, and any other value
     * draws only the parts shared by all types.
     */
    private int type = 0;

    /**
     * Receives the click results: what 3 from type 0, what 4 from type 1 and what 2 from type 2,
     * each with the ClassHoursList as obj. It is also passed to UnlockDialog.
     */
    private Handler handler;

    /**
     * When null, every download status lookup is skipped, so getView leaves out the status text
     * and the download icons.
     */
    private DownloadDatabase downloadStatusManager;

    /**
     * Keyed by ClassHoursList.VideoUnique and read only when type is 2.
     */
    private Map<String,LeDownloadInfo> downloadInfos;

    /**
     * Id of the hour whose row gets the playing icon; clicks on that row's icon are ignored.
     */
    private String selectedId;

    public ChapterExpandAdapter(Activity activity, ListView listView, LinkedList<TreeNode> items, Handler handler,int type) {
        inflater = LayoutInflater.from(activity);
        this.activity=activity;
        this.items = items;
        this.handler=handler;
        this.type=type;
        dialogHelper = new LoadingDialog(activity);
        toastHelper = new CustomToast(activity);
        // The position passed here indexes items directly, the same list that getView reads.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggleExpand(position);
            }
        });

    }

    /**
     * Expands or collapses the clicked row; leaf rows and null entries are left alone. Example: a
     * node at 3 has children c1 (expanded, with two leaf rows) and c2. collapseNode removes c1's
     * two rows at 5, then c1 and c2 are each removed from 4, so the row after the subtree moves up
     * to 4.
     */
    private void toggleExpand(int position) {
        TreeNode node = items.get(position);
        if (node != null) {
            if (!node.hasNoChildren()) {
                boolean isExpanded = node.isSelected();
                if (isExpanded) {
                    List<TreeNode> children = node.getChildren();
                    int childCount = children.size();
                    for (int i = 0; i < childCount; i++) {
                        TreeNode child = children.get(i);
                        if (child.isSelected()) {
                            collapseNode(child, position + 1);
                        }
                        // Each child in turn sits at position + 1, because the earlier children
                        // and this child's own descendants are already gone.
                        items.remove(position + 1);
                    }
                } else {
                    // Only direct children are inserted. collapseNode cleared the flags of any
                    // deeper expanded nodes, so they come back collapsed, which matches the rows
                    // inserted here.
                    items.addAll(position + 1, node.getChildren());
                }
                node.setSelected(!isExpanded);
                notifyDataSetChanged();
            }
        }
    }


    /**
     * Removes every shown descendant of node (which sits at position) depth first. It clears the
     * expanded flag of node and of each expanded descendant, so a later expansion inserts only one
     * level.
     */
    private void collapseNode(TreeNode node, int position) {
        node.setSelected(false);
        List<TreeNode> children = node.getChildren();
        int childCount = children.size();
        for (int i = 0; i < childCount; i++) {
            TreeNode child = children.get(i);
            if (child.isSelected()) {
                collapseNode(child, position + 1);
            }
            items.remove(position + 1);
        }
    }



    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Set only for type 2 rows whose hour is not fully downloaded and whose VideoUnique has an
        // entry in downloadInfos; the click listener captures it.
        LeDownloadInfo downloadInfo = null;
        ChapterViewHolder holder = null;
        // Rows are recycled, so state set for an earlier row stays until this bind overwrites it;
        // the download text is reset first below for that reason.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_testpoint_group, null);
            holder = new ChapterViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChapterViewHolder) convertView.getTag();
        }
        final TreeNode currentNode = items.get(position);
        final ClassHoursList classHours = (ClassHoursList) currentNode.getObjectC();
        holder.downloadStatus.setVisibility(View.GONE);
        holder.downloadStatus.setText("未下载");

        // Appending an empty string turns a null field into the text null instead of passing null
        // on.
        holder.titleView.setText(classHours.Title+"");
        // Types 0 and 2 show study progress against video length; type 1 overwrites this with
        // grasp counts.
        holder.progressBar.setMax(classHours.VideoLength);
        holder.progressBar.setProgress(classHours.HasStudyLength);
        if (type==0) {
            holder.buyView.setVisibility(View.VISIBLE);
            holder.buyView.setText(classHours.pBuyInfo+"");
            holder.countView.setText(classHours.ClassHoursInfo+"");
            holder.progressBar.setMax(classHours.VideoLength);
            holder.progressBar.setProgress(classHours.HasStudyLength);
            holder.chapterIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.new_home_live_normal), R.attr.colorTheme));
        }else if (type==1){
            holder.buyView.setVisibility(View.GONE);
            holder.countView.setText(classHours.ClassHoursJiangYiInfo+"");
            holder.progressBar.setMax(classHours.TotalGraspCount);
            holder.progressBar.setProgress(classHours.TotalHasGraspCount);
            holder.chapterIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.handout_select), R.attr.colorTheme));
        }else if (type==2) {
            holder.chapterIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.u_download), R.attr.colorPagerText));
            holder.buyView.setVisibility(View.VISIBLE);
            holder.buyView.setText(classHours.pBuyInfo+"");
            holder.countView.setText(classHours.ClassHoursInfo+"");
            holder.progressBar.setMax(classHours.VideoLength);
            holder.progressBar.setProgress(classHours.HasStudyLength);
            // Database status 2 shows the downloaded icon. Otherwise the SDK entry for the video
            // decides whether the paused icon appears.
            if (downloadStatusManager != null) {
                int isExist = downloadStatusManager.getDownloadStatus(classHours.Id);
                LogFactory.logInfo("studyPager isExist:" + isExist);
                if (isExist == 2) {
                    holder.chapterIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.already_download), R.attr.colorPagerText));
                }else{
                    if (downloadInfos!=null&&downloadInfos.size()>0&&downloadInfos.containsKey(classHours.VideoUnique)) {
                        downloadInfo = downloadInfos.get(classHours.VideoUnique);
                        // Database status 1 together with SDK state 2 (the state the click handler
                        // resumes from) shows the pause icon, without a tint.
                        if (isExist == 1 && downloadInfo.getDownloadState() == 2) {
                            holder.chapterIcon.setImageDrawable(AppUtils.getDrawable(R.mipmap.zhangjie_download_pause));
                        }
                    }
                    holder.testView.setVisibility(View.GONE);
                    holder.chapterIcon.setVisibility(View.VISIBLE);
                }
            }
        }
        // An image resource of -1 selects the center marker and a 9 dp upper line; any other value
        // uses that resource and a 4 dp line.
        if (currentNode.getImageRes() == -1) {
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(AppUtils.dpToPx(1.0), AppUtils.dpToPx(9.0));
            para.leftMargin = AppUtils.dpToPx(20.0);
            holder.upLine.setLayoutParams(para);
            holder.statusIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.kaodianlianxi_center), R.attr.colorTheme));
        } else {
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(AppUtils.dpToPx(1.0), AppUtils.dpToPx(4.0));
            para.leftMargin = AppUtils.dpToPx(20.0);
            holder.upLine.setLayoutParams(para);
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(currentNode.getImageRes()),R.attr.colorTheme));
        }
        if (currentNode.hasGroupLine()) {
            holder.groupLine.setVisibility(View.VISIBLE);
        } else {
            holder.groupLine.setVisibility(View.INVISIBLE);
        }
        // An expanded node always shows its group line, whatever hasGroupLine says.
        if (currentNode.isSelected()) {
            holder.groupLine.setVisibility(View.VISIBLE);
        }
        if (currentNode.isFlagA()) {
            holder.upLine.setVisibility(View.VISIBLE);
        } else {
            holder.upLine.setVisibility(View.INVISIBLE);
        }
        // From here the icon settings run in a fixed order, and a later block overrides an earlier
        // one: unlock way, hour type, purchase, update status, then the playing mark. Example: a
        // bought hour of type 1 with ClassHoursType 0 first gets buy_order, then HasBuy replaces
        // it with handout_select.
        if (classHours.UnlockWay == 1 || classHours.UnlockWay == 2) {
            holder.chapterIcon.setVisibility(View.VISIBLE);
        } else if (classHours.UnlockWay == 0) {
            // Unlock way 0 with no video id hides the icon. Unlock way 0 with a video keeps
            // whatever visibility was set earlier.
            if (TextUtils.isEmpty(classHours.VideoUnique)) {
                holder.chapterIcon.setVisibility(View.GONE);
            }
        }
        if (classHours.ClassHoursType==0){
            holder.chapterIcon.setVisibility(View.VISIBLE);
            holder.chapterIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.buy_order), R.attr.colorTheme));
            // The download text shows only for type 0 with a database. Status 0, 1 and 2 read not
            // downloaded, downloading and finished; any other value keeps the text reset at the
            // top.
            if (downloadStatusManager!=null&&type==0){
                holder.downloadStatus.setVisibility(View.VISIBLE);
                if (downloadStatusManager.getDownloadStatus(classHours.Id)==0){
                    holder.downloadStatus.setText("未下载");
                }else  if (downloadStatusManager.getDownloadStatus(classHours.Id)==1){
                    holder.downloadStatus.setText("下载中...");
                }else  if (downloadStatusManager.getDownloadStatus(classHours.Id)==2){
                    holder.downloadStatus.setText("下载完成");
                }
            }else{
                holder.downloadStatus.setVisibility(View.GONE);
            }
        }
        if (classHours.ClassHoursType==1||classHours.ClassHoursType==2){

            // An hour with no video and unlock way 0 hides both the icon and the download text.
            // Otherwise the icon shows, and only type 0 with a database fills in the status text.
            if (TextUtils.isEmpty(classHours.VideoUnique)&&classHours.UnlockWay==0){
                holder.chapterIcon.setVisibility(View.GONE);
                holder.downloadStatus.setVisibility(View.GONE);
            }else{
                holder.chapterIcon.setVisibility(View.VISIBLE);
                if (type==0) {
                    if (downloadStatusManager != null) {
                        holder.downloadStatus.setVisibility(View.VISIBLE);
                        if (downloadStatusManager.getDownloadStatus(classHours.Id) == 0) {
                            holder.downloadStatus.setText("未下载");
                        } else if (downloadStatusManager.getDownloadStatus(classHours.Id) == 1) {
                            holder.downloadStatus.setText("下载中...");
                        } else if (downloadStatusManager.getDownloadStatus(classHours.Id) == 2) {
                            holder.downloadStatus.setText("下载完成");
                        }
                    }
                }else{
                    holder.downloadStatus.setVisibility(View.GONE);
                }
            }
        }
        // A bought hour goes back to its type's normal icon, which shows only when the hour has a
        // video id.
        if (classHours.HasBuy) {
            if (type==0){
                holder.chapterIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.new_home_live_normal), R.attr.colorTheme));
            }else if (type==1){
                holder.chapterIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.handout_select), R.attr.colorTheme));
            }else if (type==2){
                holder.chapterIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.u_download),R.attr.colorPagerText));
            }
            if (!TextUtils.isEmpty(classHours.VideoUnique)){
                holder.chapterIcon.setVisibility(View.VISIBLE);
            }else{
                holder.chapterIcon.setVisibility(View.GONE);
            }
        }
        // Only the first row shows the top blank spacer.
        if (position == 0) {
            holder.blankView.setVisibility(View.VISIBLE);
        } else {
            holder.blankView.setVisibility(View.GONE);
        }
        // For types 0 and 1, a status 1 hour shows no_play_video or handout_unlook when bought and
        // no_buy_order when not; for other types the icon is hidden. The download text is always
        // hidden, and the click handler only answers with a toast saying the course is being
        // updated.
        if (classHours.Status==1){
            holder.chapterIcon.setVisibility(View.VISIBLE);
            if (classHours.HasBuy){
                if (type==0) {
                    holder.chapterIcon.setImageDrawable(AppUtils.getDrawable(R.mipmap.no_play_video));
                }else if (type==1){
                    holder.chapterIcon.setImageDrawable(AppUtils.getDrawable(R.mipmap.handout_unlook));
                }else{
                    holder.chapterIcon.setVisibility(View.GONE);
                }
            }else{
                if (type==0||type==1) {
                    holder.chapterIcon.setImageDrawable(AppUtils.getDrawable(R.mipmap.no_buy_order));
                }else{
                    holder.chapterIcon.setVisibility(View.GONE);
                }
            }
            holder.downloadStatus.setVisibility(View.GONE);
        }
        // Each bind replaces the recycled view's old listener with one that captures this row's
        // hour, node and download info.
        final ChapterViewHolder finalHolder = holder;
        final LeDownloadInfo currentInfo = downloadInfo;
        finalHolder.chapterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the row already marked by selectedId do nothing.
                if (TextUtils.isEmpty(selectedId) || !selectedId.equals(classHours.Id)) {
                    LogFactory.logInfo("expandAdapter chapter  click type=" + type);
                    if (classHours.Status==1){
                        toastHelper.showToast("课程正在更新中，敬请期待...");
                    }else if (classHours.UnlockWay == 1 || (classHours.UnlockWay == 2 && type != 0) || classHours.UnlockWay==4) {

                        // Unlock ways 1 and 4 always open the unlock dialog, and way 2 does so for
                        // every type except 0. Way 2 on type 0 falls through to the play message.
                        final UnlockDialog unlockDailog = new UnlockDialog(activity, classHours.UnlockWay,1, handler, currentNode, type);
                        // Without unlock data, the dialog gets an empty friend name.
                        if (unlockWeiXin!=null){
                            unlockDailog.setFriendName(unlockWeiXin.Weixin);
                        }else{
                            unlockDailog.setFriendName("");
                        }
                        unlockDailog.show();
                    } else {
                        // Each type posts its own what code, so the handler can tell which list
                        // sent it; types other than 0, 1 and 2 post nothing.
                        if (type==0) {
                            Message message = Message.obtain();
                            message.what = 3;
                            message.obj = classHours;
                            handler.sendMessage(message);
                        }
                        if (type==1) {
                            Message message = Message.obtain();
                            message.what = 4;
                            message.obj = classHours;
                            handler.sendMessage(message);
                        }
                        if (type==2) {
                            // currentInfo holds the download state from the last bind, so
                            // notifyDataSetChanged rebinds the row to refresh its icon. A missing
                            // SDK entry, or any other state, hands the hour to the handler with
                            // what 2.
                            if (currentInfo!=null) {
                                int downloadState = currentInfo.getDownloadState();
                                // 1 stops a running download, 2 resumes a stopped one
                                switch (downloadState) {
                                    case 1:
                                        DownloadCenter.getInstances(AppUtils.getAppContext()).stopDownload(currentInfo);
                                        toastHelper.showToast("暂停下载...");
                                        notifyDataSetChanged();
                                        break;
                                    case 2:
                                        DownloadCenter.getInstances(AppUtils.getAppContext()).resumeDownload(currentInfo);
                                        toastHelper.showToast("继续下载...");
                                        notifyDataSetChanged();
                                        break;
                                    default:
                                        Message message = Message.obtain();
                                        message.what = 2;
                                        message.obj = classHours;
                                        handler.sendMessage(message);
                                        break;
                                }
                            }else{
                                Message message = Message.obtain();
                                message.what = 2;
                                message.obj = classHours;
                                handler.sendMessage(message);
                            }
                        }

                         }
                }
            }
        });
        // Applied last, so the playing icon wins over every earlier choice.
        if (!TextUtils.isEmpty(selectedId)&&selectedId.equals(classHours.Id)){
            holder.chapterIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.playing_zhangjieke), R.attr.colorPagerText));
        }
        return convertView;
    }

    /**
     * Replaces the list, mode and database without refreshing; downloadInfos and selectedId keep
     * their values.
     */
    public void setData(LinkedList<TreeNode> items, int type,DownloadDatabase downloadStatusManager) {
        this.items = items;
        this.type=type;
        this.downloadStatusManager = downloadStatusManager;
    }

    /**
     * Rebuilds items from a JSON array of ClassHoursList. Expansion carries over only when the
     * first rows of the old and new lists have equal getValueB values; otherwise every group
     * starts collapsed.
     */
    public void loadData(String result,int type,DownloadDatabase downloadStatusManager) {
        this.type = type;
        this.downloadStatusManager = downloadStatusManager;
        Type listType = new TypeToken<List<ClassHoursList>>() {
        }.getType();
        Gson gson = new Gson();
        List<ClassHoursList> listsH = gson.fromJson(result, listType);
        LinkedList<TreeNode> datas = new LinkedList<>();
        datas.addAll(TreeBuilder.buildTree(buildNodes(listsH)));
        if (items != null && items.size() > 0) {
            if (datas != null && datas.size() > 0) {
                if (items.get(0).getValueB().equals(datas.get(0).getValueB())) {
                    // keep previously expanded groups expanded
                    // Expanded nodes are matched by their ClassHoursList Id, and inserted
                    // children are visited later in the loop so nested expansion is restored too.
                    Set<Object> expandedIds = new HashSet<>();
                    for (TreeNode old : items) {
                        if (old.isSelected()) {
                            expandedIds.add(((ClassHoursList) old.getObjectC()).Id);
                        }
                    }
                    for (int i = 0; i < datas.size(); i++) {
                        TreeNode group = datas.get(i);
                        // The isSelected check stops an already expanded node from getting its
                        // children inserted twice.
                        if (!group.isSelected() && expandedIds.contains(((ClassHoursList) group.getObjectC()).Id)) {
                            List<TreeNode> childList = group.getChildren();
                            datas.addAll(i + 1, childList);
                            group.setSelected(true);
                        }
                    }
                }
            }
        }
        // The old list is dropped without a refresh; the caller notifies the ListView.
        this.items = datas;
    }

    /**
     * Flattens the hours in pre-order: each top-level entry with flags false, false, followed by
     * all its descendants from buildChildNodes. Every node gets its Id and ParentID for
     * TreeBuilder.buildTree to work from.
     */
    public List<TreeNode> buildNodes(List<ClassHoursList> classHours) {
        List<TreeNode> treeNodes = new ArrayList<TreeNode>();
        treeNodes.clear();
        for (int i = 0; i < classHours.size(); i++) {
            TreeNode treeNode = new ChapterNode(classHours.get(i).Id,
                    classHours.get(i).ParentID, classHours.get(i), false, false);
            treeNodes.add(treeNode);
            List<ClassHoursList> Children = classHours.get(i).Children;
            treeNodes.addAll(buildChildNodes(Children, true));

        }
        return treeNodes;
    }

    /**
     * Flattens one sibling list in pre-order. isSimple stays true only down a chain of last
     * siblings: the last sibling of a true list gets the five-argument constructor ending true,
     * false and passes true to its children. Every other entry gets the four-argument form and
     * passes false. Example: with A's children B and C, and C's children D and E, C and E take the
     * five-argument form while B and D take the four-argument one.
     */
    private List<TreeNode> buildChildNodes(List<ClassHoursList> classHours, boolean isSimple) {

        List<TreeNode> childNodes = new ArrayList<TreeNode>();
        // A null Children list yields an empty result.
        if (classHours != null) {
            for (int i = 0; i < classHours.size(); i++) {
                if (i == classHours.size() - 1 && isSimple) {
                    TreeNode treeNode = new ChapterNode(classHours.get(i).Id,
                            classHours.get(i).ParentID, classHours.get(i), true, false);
                    childNodes.add(treeNode);
                    List<ClassHoursList> Children = classHours.get(i).Children;
                    childNodes.addAll(buildChildNodes(Children, true));
                } else if (i != classHours.size() - 1) {
                    TreeNode treeNode = new ChapterNode(classHours.get(i).Id,
                            classHours.get(i).ParentID, classHours.get(i), true);
                    childNodes.add(treeNode);
                    List<ClassHoursList> Children = classHours.get(i).Children;
                    childNodes.addAll(buildChildNodes(Children, false));
                } else if (i == classHours.size() - 1 && !isSimple) {
                    TreeNode treeNode = new ChapterNode(classHours.get(i).Id,
                            classHours.get(i).ParentID, classHours.get(i), true);
                    childNodes.add(treeNode);
                    List<ClassHoursList> Children = classHours.get(i).Children;
                    childNodes.addAll(buildChildNodes(Children, false));
                }

            }


        }


        return childNodes;
    }
    /**
     * Does not refresh; getView reads the value on the next bind.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId=selectedId;
    }

    /**
     * Map keyed by VideoUnique, consulted only for type 2 rows.
     */
    public void setDownloadInodrs(Map<String,LeDownloadInfo> downloadInfos){
        this.downloadInfos=downloadInfos;
    }
    /**
     * Supplies the friend name that UnlockDialog shows; null makes it empty.
     */
    public void setUnlockWeiXin(UnlockWeiXinBean unlockWeiXin) {
        this.unlockWeiXin = unlockWeiXin;
    }


    /**
     * Caches a row's child views once per inflated row. The constructor also sets the group line
     * color and makes buyView visible, which later binds may change.
     */
    class ChapterViewHolder {
        public TextView titleView;
        public LinearLayout layoutPoint;
        public TextView countView;
        public View groupLine, groupLineGap;
        public ProgressBar progressBar;
        public RelativeLayout rllView;
        public ImageView chapterIcon,statusIcon;
        public TextView buyView, downloadStatus;
        public View blankView;
        public TextView testView;
        public View upLine;

        public ChapterViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.kaodian_sign);
            layoutPoint = (LinearLayout) convertView.findViewById(R.id.ll_test_point);
            countView = (TextView) convertView.findViewById(R.id.testpoint_count);
            groupLine = convertView.findViewById(R.id.testpoint_group_line);
            groupLineGap = convertView.findViewById(R.id.testpoint_group_line_gaop);
            progressBar = (ProgressBar) convertView.findViewById(R.id.testpoint_pb);
            rllView = (RelativeLayout) convertView.findViewById(R.id.testpoint_rll);
            chapterIcon = (ImageView) convertView.findViewById(R.id.chapter_test);
            statusIcon = (ImageView) convertView.findViewById(R.id.testpoint_iv);
            buyView = (TextView) convertView.findViewById(R.id.study_pBuy);
            blankView = convertView.findViewById(R.id.testpoint_view_blank);
            testView = (TextView) convertView.findViewById(R.id.testpoint_group_test_tv);
            upLine = convertView.findViewById(R.id.testpoint_group_upline);
            buyView.setVisibility(View.VISIBLE);
            groupLine.setBackgroundColor(AppUtils.getColor(R.color.colorAccount));
            downloadStatus = (TextView) convertView.findViewById(R.id.study_video_downloadstatus);
        }
    }
}
