/*
 * Backs a ListView with a tree of chapters and test points, flattened into a LinkedList of
 * TreeNode rows. Tapping a row expands it by splicing its children in right after it, or collapses
 * it by removing every visible descendant. getView styles each row from the title, viewType, tagId
 * and showLineFlag settings. Tapping a row's action icon either routes by getIntC to an unlock
 * dialog, a purchase screen, a login dialog or TestPointDetailActivity (viewType 1), or marks that
 * row as the single selection and sends what 10 to messageHandler (other viewType values).
 * setChapterData rebuilds the rows from server chapter data and keeps earlier expansions when the
 * first row matches, while setData swaps in ready-made nodes. currentId and currentIsChapter
 * remember the last tapped node so onClick can reopen it after a dialog, and mode decides whether
 * openTestPoint still shows the visitor prompt.
 */
package cn.miteren.adapter;

import android.app.Activity;
import android.content.Intent;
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

import cn.miteren.activity.Activity_Login;
import cn.miteren.activity.EstimateBuyActivity;
import cn.miteren.activity.GetBackPassActivity;
import cn.miteren.activity.TestPointDetailActivity;
import cn.miteren.bean.GetChapterCountNew;
import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.bean.UnlockWeiXinBean;
import cn.miteren.bean.UserErrorGetPageQuestion;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.ChapterNode;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LoginPromptDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.TreeBuilder;
import cn.miteren.utils.TreeNode;
import cn.miteren.utils.UnlockDialog;
import cn.miteren.view.CustomDialog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class TestPointAdapter extends BaseAdapter implements View.OnClickListener {
    Activity activity;
    private LayoutInflater inflater;
    /**
     * Visible rows in display order: each expanded node is followed directly by its visible
     * descendants, which toggleNode and collapseChildren rely on when they remove rows by index.
     */
    public LinkedList<TreeNode> nodes;
    /**
     * getView uses TextUtils.isEmpty on title (null and "" alike) to pick chapter styling, while
     * openTestPoint tests title against null only, so an empty title takes the tag branch there.
     */
    private String title, tagId;
    /**
     * At 1, openTestPoint checks the stored visitor flag and may show the visitor prompt; onClick
     * sets 2 when that prompt's close image is tapped, so the retried open skips the check. Each
     * icon tap resets it to 1.
     */
    public int mode = 1;
    private int itemClicked = 0, dpMargin;
    private Boolean highFreqBuy, showLineFlag;
    Boolean showSelect;
    private LoadingDialog loadingDialog;
    private CustomDialog loginDialog, promptDialog;
    private ImageView promptImage;
    private LoginPromptDialog visitorPrompt; // 游客模式下答题提示
    int viewType;
    private String extraId;
    /**
     * getView and the icon click treat viewType equal to typeOne as practice mode and every other
     * value as single-choice selection mode.
     */
    private final int typeOne = 1, typeTwo = 2;
    Handler messageHandler;
    /**
     * Static, so shared by all adapter instances: the last tapped node's valueB and whether its
     * isFlagA was false, read back by onClick to reopen that node after a dialog closes.
     */
    public static String currentId;
    public static boolean currentIsChapter;
    public String currentNodeId;
    /**
     * Public; set only in selection mode to the tapped node's valueB before message 10 is sent.
     */
    public String selectedId;
    String subject;

    String username;
    /**
     * Row index of the chosen item in selection mode; -1 means no row shows the checked radio
     * image.
     */
    int selectedPosition = -1;

    public static Date lastDate;

    private UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorQuery userErrorQuery;

    /**
     * When this is null or its Weixin value is empty, a node with getIntC 4 opens directly instead
     * of through UnlockDialog kind 4.
     */
    public UnlockWeiXinBean unlockWeixinInfo;

    /**
     * @param activity    context
     * @param listView    展示view
     * @param nodes       数据
     * @param title       标题
     * @param viewType    展示view类型 目前有两类1 ,2
     */
    public TestPointAdapter(final Activity activity, ListView listView, LinkedList<TreeNode> nodes, String title, Boolean highFreqBuy, Boolean showSelect, Handler messageHandler, int viewType, Boolean showLineFlag, String TagID, String subject) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.nodes = nodes;
        this.title = title;
        this.highFreqBuy = highFreqBuy;
        this.showSelect = showSelect;
        this.messageHandler = messageHandler;
        this.viewType = viewType;
        this.showLineFlag = showLineFlag;
        this.tagId = TagID;
        loadingDialog = new LoadingDialog(activity);
        this.subject = subject;

        // Visitor prompt reused by openTestPoint; its close image gets this adapter as listener
        // each time it is shown.
        visitorPrompt = new LoginPromptDialog(activity, 1);

        username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        //展开点监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                toggleNode(position);
                DebugLog.logInfo("NodeTreeAdapter的position::" + position);
                itemClicked = 1;
            }
        });

        // 10dp converted to pixels with rounding, e.g. density 2.75 gives 27.5 + 0.5 = 28.
        dpMargin = (int) (activity.getResources().getDisplayMetrics().density * 10 + 0.5f);
    }

    /**
     * 展开或收起子集
     *
     * @param position item位置
     */
    public void toggleNode(int position) {
        // Null and leaf nodes are ignored. Expanding inserts only the direct children after the
        // node. Collapsing removes, for each direct child, first its expanded subtree and then the
        // child itself, always at position + 1 because the list closes up. Example: [N, A, A1, B]
        // with N and A expanded becomes [N, A, B], then [N, B], then [N].
        TreeNode n = nodes.get(position);

        if (n != null && !n.hasNoChildren()) {
            boolean selected = n.isSelected();
            if (selected) {
                List<TreeNode> childs = n.getChildren();
                //收起的时候，把其所有的子都要收起来
                int childSize = childs.size();
                for (int i = 0; i < childSize; i++) {
                    TreeNode child = childs.get(i);
                    if (child.isSelected()) collapseChildren(child, position + 1);
                    nodes.remove(position + 1);
                }
            } else {
                nodes.addAll(position + 1, n.getChildren());
            }
            n.setSelected(!selected);
            // Row count and order changed, so the list must rebind.
            this.notifyDataSetChanged();
        }
    }

    /**
     * Marks the node collapsed and removes its visible descendants, which sit right after index
     * position. A grandchild's subtree is removed before the grandchild itself, so the next
     * sibling always lands at position + 1.
     */
    private void collapseChildren(TreeNode one, int position) {
        one.setSelected(false);
        List<TreeNode> childs = one.getChildren();
        int childSize = childs.size();
        for (int i = 0; i < childSize; i++) {
            TreeNode child = childs.get(i);
            if (child.isSelected()) collapseChildren(child, position + 1);
            nodes.remove(position + 1);
        }
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows.
        return nodes != null && nodes.size() > 0 ? nodes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return nodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id changes whenever rows above it are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflates a new row only when there is no recycled view; the ViewHolder stored as tag
        // saves repeating findViewById on rebinds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_testpoint_group, null);
            //流程：首先通过inflater获取到listview的item的根布局（LinearLayout）容器，再通过convertView和item里边的控件建立起联系
            holder = new ViewHolder(convertView);

            holder.chapterTest.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.testpoint_test), R.attr.colorPagerText));
            //setTag方法，是将当前的控件信息 存储到  父布局中
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TreeNode node = nodes.get(position);
        holder.title.setText(node.getName());
        // A non-empty title hides count and progress; the tagId and group-line steps below may
        // show them again.
        if (!TextUtils.isEmpty(title)) {
            holder.count.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
        }

        // The default group line is 30dp tall with a title and 40dp without, always 1dp wide at a
        // 20dp left margin.
        if (!TextUtils.isEmpty(title)) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppUtils.dpToPx(1), AppUtils.dpToPx(30));
            params.setMargins(AppUtils.dpToPx(20), 0, 0, 0);
            holder.groupLineDefault.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppUtils.dpToPx(1), AppUtils.dpToPx(40));
            params.setMargins(AppUtils.dpToPx(20), 0, 0, 0);
            holder.groupLineDefault.setLayoutParams(params);
        }

        //设置图标
        if (node.getImageRes() == -1) {
            holder.icon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.kaodianlianxi_center), R.attr.colorPagerText));
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(node.getImageRes()), R.attr.colorPagerText));

        }

        if (TextUtils.isEmpty(title)) {
            try {
                if (viewType == typeOne) {
                    //考点练习显示
                    if (node.getIntC() == 1 || node.getIntC() == 2) {
                        holder.chapterTest.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.testpoint_test), R.attr.colorPagerText));
                    }

                    if (node.getIntC() == 3) {
                        holder.chapterTest.setImageResource(R.mipmap.purchasenotext);
                    }

                    if (node.getIntC() == 0) {
                        // Progress text is "done/total": "0/0" hides the icon (INVISIBLE keeps its
                        // space), while e.g. "3/10" shows it. Text without a slash throws into the
                        // catch below, leaving this step unfinished.
                        String[] valueE = (node.getProgressText() + "").split("/");
                        int num1 = Integer.parseInt(valueE[1]);
                        int num2 = Integer.parseInt(valueE[0]);
                        if (num1 == 0 && num2 == 0) {
                            holder.chapterTest.setVisibility(View.INVISIBLE);
                        } else {
                            holder.chapterTest.setVisibility(View.VISIBLE);
                            holder.chapterTest.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.testpoint_test), R.attr.colorPagerText));
                        }

                    }
                } else {
                    // Selection mode hides the row named 综合练习 by hiding every child view. Other
                    // names set every view back, because a recycled view may still carry the
                    // hidden state.
                    if (node.getName().equals("综合练习")) {

                        convertView.setVisibility(View.GONE);
                        holder.icon.setVisibility(View.GONE);
                        holder.title.setVisibility(View.GONE);
                        holder.count.setVisibility(View.GONE);
                        holder.progress.setVisibility(View.GONE);
                        holder.groupLine.setVisibility(View.GONE);
                        holder.groupLineDefault.setVisibility(View.GONE);
                        holder.chapterTest.setVisibility(View.GONE);
                        holder.groupLineGap.setVisibility(View.GONE);
                        holder.rootLayout.setVisibility(View.GONE);
                        holder.upLine.setVisibility(View.GONE);
                        holder.blankView.setVisibility(View.GONE);
                    } else {
                        convertView.setVisibility(View.VISIBLE);
                        holder.icon.setVisibility(View.VISIBLE);
                        holder.title.setVisibility(View.VISIBLE);
                        holder.count.setVisibility(View.VISIBLE);
                        holder.progress.setVisibility(View.VISIBLE);
                        holder.groupLine.setVisibility(View.GONE);
                        holder.groupLineDefault.setVisibility(View.GONE);
                        holder.chapterTest.setVisibility(View.VISIBLE);
                        holder.groupLineGap.setVisibility(View.GONE);
                        holder.rootLayout.setVisibility(View.VISIBLE);
                        holder.upLine.setVisibility(View.VISIBLE);
                        holder.blankView.setVisibility(View.VISIBLE);
                    }
                    // The radio image follows selectedPosition, so a rebind reflects the latest
                    // choice.
                    if (selectedPosition == position) {
                        holder.chapterTest.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.radiotype_yes), R.attr.colorPagerText));
                    } else {
                        holder.chapterTest.setImageDrawable(AppUtils.getDrawable(R.mipmap.radiotype_no));
                    }


                }
            } catch (Exception e) {

            }
        } else {
            try {
                DebugLog.logInfo("高频购买TYPE：" + highFreqBuy);
                // highFreqBuy is a Boolean unboxed here; a null value throws and is swallowed by
                // the catch below.
                if (highFreqBuy) {
                    holder.chapterTest.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.testpoint_test), R.attr.colorPagerText));
                    holder.chapterTest.setVisibility(View.VISIBLE);
                } else {
                    holder.chapterTest.setVisibility(View.GONE);
                }

                holder.groupLineGap.setVisibility(View.VISIBLE);
                holder.groupLine.setVisibility(View.GONE);
            } catch (Exception e) {

            }
        }
        // A non-empty tagId overrides the earlier steps: count, progress and the solid group line
        // always show, and showLineFlag only decides whether the icon is visible or merely
        // invisible.
        if (!TextUtils.isEmpty(tagId)) {
            if (!showLineFlag) {
                holder.chapterTest.setVisibility(View.INVISIBLE);
                holder.count.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.VISIBLE);
                holder.groupLine.setVisibility(View.VISIBLE);
                holder.groupLineGap.setVisibility(View.GONE);
            } else {
                holder.chapterTest.setVisibility(View.VISIBLE);
                holder.count.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.VISIBLE);
                holder.groupLine.setVisibility(View.VISIBLE);
                holder.groupLineGap.setVisibility(View.GONE);
            }
        }
        // Rows that have a group line or are expanded: with a title they get the solid line when
        // tagged and the gap line otherwise; without a title the solid line is turned on.
        if (node.hasGroupLine()) {
            if (!TextUtils.isEmpty(title)) {
                if (!TextUtils.isEmpty(tagId)) {
                    holder.count.setVisibility(View.VISIBLE);
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.groupLine.setVisibility(View.VISIBLE);
                    holder.groupLineGap.setVisibility(View.GONE);
                } else {
                    holder.groupLineGap.setVisibility(View.VISIBLE);
                    holder.groupLine.setVisibility(View.GONE);
                }

            } else {

                holder.groupLine.setVisibility(View.VISIBLE);
            }
        } else {
            holder.groupLineGap.setVisibility(View.GONE);
            holder.groupLine.setVisibility(View.GONE);

        }
        if (node.isSelected()) {
            if (!TextUtils.isEmpty(title)) {
                if (!TextUtils.isEmpty(tagId)) {
                    holder.count.setVisibility(View.VISIBLE);
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.groupLine.setVisibility(View.VISIBLE);
                    holder.groupLineGap.setVisibility(View.GONE);
                } else {
                    holder.groupLineGap.setVisibility(View.VISIBLE);
                    holder.groupLine.setVisibility(View.GONE);
                }

            } else {

                holder.groupLine.setVisibility(View.VISIBLE);
            }
        }


        // The 4dp up line is either shown or made INVISIBLE, so row height stays the same either
        // way.
        if ((node.isFlagA())) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(1), AppUtils.dpToPx(4));
            params.setMargins(AppUtils.dpToPx(20), 0, 0, 0);

            holder.upLine.setLayoutParams(params);
            holder.upLine.setVisibility(View.VISIBLE);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(1), AppUtils.dpToPx(4));
            params.setMargins(AppUtils.dpToPx(20), 0, 0, 0);
            holder.upLine.setLayoutParams(params);
            holder.upLine.setVisibility(View.INVISIBLE);
        }
        // Only the first row shows the blank spacer; recycled views must have it reset for other
        // positions.
        if (position == 0) {
            holder.blankView.setVisibility(View.VISIBLE);
        } else {
            holder.blankView.setVisibility(View.GONE);
        }

        try {
            //取值 第一个数为分子，第二个数为分母
            String[] strs = (node.getProgressText() + "").split("/");
            holder.progress.setMax(Integer.parseInt(strs[1]));
            holder.progress.setProgress(Integer.parseInt(strs[0]));
            holder.count.setText(node.getProgressText() + "");
        } catch (Exception e) {

        }


        final GetChapterCountNew.GetChapterCountChildren childs = (GetChapterCountNew.GetChapterCountChildren) node.getObjectB();
        holder.chapterTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts again in mode 1, so the visitor check applies again.
                mode = 1;
                String userName = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
                // Stored in fields (currentId is static) so onClick can reopen this node from the
                // login or visitor dialogs.
                currentNodeId = node.getValueA() + "";
                currentId = node.getValueB() + "";
                DebugLog.logInfo("node.show_upline()::" + node.isFlagA());
                // A node whose isFlagA is false is passed on as a chapter.
                currentIsChapter = !node.isFlagA();
                DebugLog.logInfo("currentChrceID:::" + currentId);
                DebugLog.logInfo("currentIsChapter::" + currentIsChapter);

                if (viewType == typeOne) {
                    // Routing by getIntC: 1 and 2 show UnlockDialog kinds 1 and 2; 3 starts
                    // EstimateBuyActivity for result 100; 4 opens directly unless a Weixin value
                    // is known, in which case it shows UnlockDialog kind 4; any other value opens
                    // for logged-in users or asks them to log in.
                    if (node.getIntC() == 1) {
                        new UnlockDialog(activity, 1, 3, messageHandler, node).showDialog();
                    } else if (node.getIntC() == 2) {
                        UnlockDialog unlockDialog = new UnlockDialog(activity, 2, 3, messageHandler, node);
                        // shareTag is static and is set before the dialog shows.
                        UnlockDialog.shareTag = node.getValueB().toString();
                        unlockDialog.showDialog();
                    } else if (node.getIntC() == 3) {
                        // Resets the static lastActionTime on UnlockDialog before leaving for the
                        // purchase screen.
                        UnlockDialog.lastActionTime = 0;
                        Intent intent = new Intent(activity, EstimateBuyActivity.class);
                        intent.putExtra("type", "1");
                        intent.putExtra("id", currentId);
                        intent.putExtra("title", node.getName() + "  考点练习");
                        activity.startActivityForResult(intent, 100);
                    } else if (node.getIntC() == 4) {
                        if (unlockWeixinInfo == null || TextUtils.isEmpty(unlockWeixinInfo.Weixin)) {
                            openTestPoint(node.getValueB() + "", currentIsChapter);
                        } else {
                            UnlockDialog unlockDialog = new UnlockDialog(activity, 4, 3, messageHandler, node);
                            unlockDialog.setFriendName(unlockWeixinInfo.Weixin);
                            UnlockDialog.shareTag = node.getValueB().toString();
                            unlockDialog.show();
                            DebugLog.logInfo("选择的id：：" + node.getValueB().toString());
                        }
                    } else {
                        // Login is judged by a non-empty stored username, read fresh on each tap
                        // rather than from the cached field.
                        if (!TextUtils.isEmpty(userName)) {
                            UnlockDialog.lastActionTime = 0;
                            openTestPoint(node.getValueB() + "", currentIsChapter);
                        } else {
                            showLoginDialog();
                        }

                    }
                } else {
                    // Selection mode: only this row is retinted now; other rows show the new
                    // selectedPosition when they are next bound.
                    selectedId = node.getValueB() + "";
                    selectedPosition = position;
                    holder.chapterTest.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.radiotype_yes), R.attr.colorTheme));
                    // Message code 10 tells messageHandler's owner that a selection was made.
                    Message message = Message.obtain();
                    message.what = 10;
                    messageHandler.sendMessage(message);
                }

            }
        });
        return convertView;
    }

    /**
     * On message 2, dismisses the loading dialog and parses msg.obj as JSON into
     * GetExeciseAllTest; other codes are ignored.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            String str;
            switch (msg.what) {
                case 2:
                    AppUtils.dismissDialog(loadingDialog);
                    str = (String) msg.obj;
                    DebugLog.logInfo("TestPointAdapter str:" + str);

                    Gson gson = new Gson();
                    GetExeciseAllTest getExeciseAllTest = gson.fromJson(str, GetExeciseAllTest.class);


                    break;
            }
        }
    };

    /**
     * 设置新的值
     *
     * @param activity    context
     * @param listView    展示view
     * @param nodes       数据
     * @param title       标题
     * @param viewType    展示view类型 目前有两类1 ,2
     */
    public void setData(Activity activity, ListView listView, LinkedList<TreeNode> nodes, String title, Boolean highFreqBuy, Boolean showSelect, int viewType, Boolean showLineFlag, String TagID, String subject, UnlockWeiXinBean unlockWeixinInfo) {
        // Replaces rows and settings but keeps messageHandler, and does not notify the list, so
        // callers need to call notifyDataSetChanged.
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.nodes = nodes;
        this.title = title;
        this.highFreqBuy = highFreqBuy;
        loadingDialog = new LoadingDialog(activity);
        this.showSelect = showSelect;
        this.viewType = viewType;
        this.showLineFlag = showLineFlag;
        this.tagId = TagID;
        this.subject = subject;
        username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        this.unlockWeixinInfo = unlockWeixinInfo;

        //展开点监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                DebugLog.logInfo("setData的position::" + position);
                toggleNode(position);
                itemClicked = 1;
            }
        });
        dpMargin = (int) (activity.getResources().getDisplayMetrics().density * 10 + 0.5f);
    }

    public void setChapterData(Activity activity, ListView listView, List<GetChapterCountNew.GetChapterCountChildren> datas, String title, Boolean highFreqBuy, Boolean showSelect, int viewType, Boolean showLineFlag, String TagID, String subject, UnlockWeiXinBean unlockWeixinInfo) {

        // convertChildren flattens the server tree and TreeBuilder.buildTree turns it into the new
        // row list; null or empty data gives zero rows.
        LinkedList<TreeNode> linkNode = new LinkedList<>();
        if (datas != null && datas.size() > 0) {
            List<TreeNode> list = convertChildren(datas);
            linkNode.addAll(TreeBuilder.buildTree(list));
            if (nodes != null && nodes.size() > 0 && linkNode != null && linkNode.size() > 0) {
                TreeNode treeNode1 = nodes.get(0), treeNode2 = linkNode.get(0);
                // 数据相同时保留原先展开的状态
                if (treeNode1.getValueB().equals(treeNode2.getValueB())) {
                    for (int i = 0; i < nodes.size(); i++) {
                        if (nodes.get(i).isSelected() && !linkNode.get(i).isSelected()) {
                            TreeNode item = linkNode.get(i);
                            linkNode.addAll(i + 1, item.getChildren());
                            item.setSelected(true);
                        }
                    }
                }
            }
        }
        // The old rows are dropped here; the list is not notified.
        this.nodes = linkNode;

        this.title = title;
        this.highFreqBuy = highFreqBuy;
        this.showSelect = showSelect;
        this.viewType = viewType;
        this.showLineFlag = showLineFlag;
        this.tagId = TagID;
        this.subject = subject;
        this.unlockWeixinInfo = unlockWeixinInfo;
    }

    protected void showLoginDialog() {

        // Builds a new login dialog on each call; both buttons are handled in onClick.
        View view = AppUtils.inflateView(R.layout.login_dialog);
        view.findViewById(R.id.login_submit).setOnClickListener(this);
        view.findViewById(R.id.login_cancel).setOnClickListener(this);
        loginDialog = new CustomDialog(activity, R.style.customDialog, view);
        loginDialog.show();

    }

    public void openTestPoint(String id, boolean isChapter) {
        if (title == null) {
            if (mode == 1) {
                // The visitor flag defaults to false when it was never stored.
                Object isVisitor = SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false);
                if ((Boolean) isVisitor == true) {
                    visitorPrompt.showPrompt();
                    visitorPrompt.getCloseImage().setOnClickListener(this);
                } else {
                    Intent intent = new Intent(AppUtils.getAppContext(), TestPointDetailActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("isChapter", isChapter);
                    activity.startActivity(intent);
                }
            } else {
                // Mode 2 means the visitor prompt was already dismissed, so the detail screen
                // opens directly.
                Intent intent = new Intent(AppUtils.getAppContext(), TestPointDetailActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("isChapter", isChapter);
                activity.startActivity(intent);
            }


        } else {
            // With a non-null title, only a non-empty tagId launches anything, and the detail
            // screen also receives TagID and title.
            if (!TextUtils.isEmpty(tagId)) {
                if (mode == 1) {
                    Object isVisitor = SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false);
                    if ((Boolean) isVisitor == true) {
                        visitorPrompt.showPrompt();
                        visitorPrompt.getCloseImage().setOnClickListener(this);
                    } else {
                        Intent intent = new Intent(AppUtils.getAppContext(), TestPointDetailActivity.class);
                        intent.putExtra("id", id);

                        intent.putExtra("isChapter", isChapter);
                        intent.putExtra("TagID", tagId);
                        intent.putExtra("title", title);
                        activity.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(AppUtils.getAppContext(), TestPointDetailActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("isChapter", isChapter);
                    intent.putExtra("TagID", tagId);
                    intent.putExtra("title", title);
                    activity.startActivity(intent);
                }
                DebugLog.logInfo("AdapterTagID::" + tagId + "title" + title);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancelling login still opens the last tapped node.
            case R.id.login_cancel:
                if (loginDialog != null) {
                    loginDialog.dismiss();
                }

                openTestPoint(currentId, currentIsChapter);

                break;
            case R.id.login_submit:
                if (loginDialog != null) {
                    loginDialog.dismiss();
                }

                // Login is started for result 100, the same request code used by the purchase
                // screen.
                Intent intent = new Intent(AppUtils.getAppContext(), Activity_Login.class);
                activity.startActivityForResult(intent, 100);
                break;
            // These two cases assume showPromptDialog has already created promptDialog.
            case R.id.btn_perfect:
                promptDialog.dismiss();
                intent = new Intent(AppUtils.getAppContext(), GetBackPassActivity.class);
                intent.putExtra("type", "1");
                activity.startActivity(intent);
                break;
            case R.id.btn_login:
                promptDialog.dismiss();
                intent = new Intent(AppUtils.getAppContext(), Activity_Login.class);
                activity.startActivity(intent);
                break;
            // The close image with this id switches to mode 2 and retries the last node without
            // the visitor check.
            case R.id.img_delectprompt:
                mode = 2;
                visitorPrompt.dismissSafely();
                openTestPoint(currentId, currentIsChapter);
                break;
            default:
                break;
        }
    }

    /**
     * 请点击此处进行快速登录
     */
    public void showPromptDialog() {
        // Inflates with the application context; both buttons and the close image are routed to
        // onClick.
        LayoutInflater inflater = LayoutInflater.from(AppUtils.getAppContext());

        View view = inflater
                .inflate(R.layout.dialogload_prompt, null);
        view.findViewById(R.id.btn_perfect).setOnClickListener(this);
        view.findViewById(R.id.btn_login).setOnClickListener(this);
        promptImage = (ImageView) view.findViewById(R.id.img_delectprompt);
        promptImage.setOnClickListener(this);
        promptImage.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.prompt_delect), R.attr.colorTheme));
        promptDialog = new CustomDialog(activity, R.style.customDialog,
                view);
        promptDialog.setCanceledOnTouchOutside(true);
        promptDialog.show();
    }

    /**
     * 将model 中类型转换成adapter所需要
     */
    private List<TreeNode> convertChildren(List<GetChapterCountNew.GetChapterCountChildren> childs) {
        // Flattens in preorder: each top-level item becomes a ChapterNode passing false, false,
        // and is followed by all of its descendants from convertChildrenRecursive with hasRoot
        // true.
        List<TreeNode> array = new ArrayList<>();
        if (childs != null && childs.size() > 0) {
            for (int i = 0; i < childs.size(); i++) {
                array.add(new ChapterNode(childs.get(i).ID, childs.get(i).ParentID, childs.get(i).Name, childs.get(i).QuestionCount, childs.get(i).UnlockWay, "", false, false, childs.get(i)));
                List<TreeNode> child = convertChildrenRecursive(childs.get(i).Children, true);
                array.addAll(child);
            }
        }
        return array;
    }

    /**
     * 递归遍历所有子
     */
    private List<TreeNode> convertChildrenRecursive(List<GetChapterCountNew.GetChapterCountChildren> childs, boolean hasRoot) {
        // hasRoot stays true only along the chain of last children. Example: top children [a, b]
        // and b's children [b1, b2]: b and b2 use the nine-argument ChapterNode form, while a, a's
        // children and b1 use the eight-argument form.
        List<TreeNode> array = new ArrayList<>();
        if (childs != null) {
            for (int i = 0; i < childs.size(); i++) {
                // The three branches cover every index, so each child gets exactly one node,
                // followed by its own descendants.
                if (i == childs.size() - 1 && hasRoot) {
                    //  判断上级是不是最后一个，如果是最后一个 true
                    array.add(new ChapterNode(childs.get(i).ID, childs.get(i).ParentID, childs.get(i).Name, childs.get(i).QuestionCount, childs.get(i).UnlockWay, "", true, false, childs.get(i)));
                    List<TreeNode> child = convertChildrenRecursive(childs.get(i).Children, true);
                    array.addAll(child);
                } else if (i != childs.size() - 1) {
                    // 只要上级有一个不是最后一个就fasle
                    array.add(new ChapterNode(childs.get(i).ID, childs.get(i).ParentID, childs.get(i).Name, childs.get(i).QuestionCount, childs.get(i).UnlockWay, "", true, childs.get(i)));
                    List<TreeNode> child = convertChildrenRecursive(childs.get(i).Children, false);
                    array.addAll(child);
                } else if (i == childs.size() - 1 && !hasRoot) {
                    array.add(new ChapterNode(childs.get(i).ID, childs.get(i).ParentID, childs.get(i).Name, childs.get(i).QuestionCount, childs.get(i).UnlockWay, "", true, childs.get(i)));
                    List<TreeNode> child = convertChildrenRecursive(childs.get(i).Children, false);
                    array.addAll(child);
                }


            }
        }
        return array;
    }

    /**
     * 列表项控件
     */
    public static class ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView count;
        public ProgressBar progress;
        public View groupLine, groupLineDefault;
        public ImageView chapterTest;
        public View groupLineGap, upLine;
        public RelativeLayout rootLayout;
        public View blankView;

        /**
         * Looks up every row view once per inflated layout, for reuse on later rebinds.
         */
        public ViewHolder(View rootView) {
            this.icon = (ImageView) rootView.findViewById(R.id.testpoint_iv);
            this.title = (TextView) rootView.findViewById(R.id.kaodian_sign);
            this.count = (TextView) rootView.findViewById(R.id.testpoint_count);
            this.progress = (ProgressBar) rootView.findViewById(R.id.testpoint_pb);
            this.groupLine = rootView.findViewById(R.id.testpoint_group_line);
            this.groupLineDefault = rootView.findViewById(R.id.testpoint_group_line_default);
            this.chapterTest = (ImageView) rootView.findViewById(R.id.chapter_test);
            this.groupLineGap = rootView.findViewById(R.id.testpoint_group_line_gaop);
            this.rootLayout = (RelativeLayout) rootView.findViewById(R.id.testpoint_rll);
            this.upLine = rootView.findViewById(R.id.testpoint_group_upline);
            this.blankView = rootView.findViewById(R.id.testpoint_view_blank);
        }
    }
}
