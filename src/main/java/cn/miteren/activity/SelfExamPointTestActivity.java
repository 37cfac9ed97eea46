/*
 * Lists a subject's test-point products as a tree and lets the user buy the course or switch
 * subject. onCreate builds the views, the subject popup and the join dialog, then requests
 * subjects. That reply picks a subject and requests products, and the products reply fills the
 * price bar and the tree list. Every HTTP reply arrives on one Handler and is dispatched by
 * msg.what. subjectId and productId are shared between the popup, the handler, onResume and the
 * click handlers. onResume also finishes a pending unlock from UnlockDialog by checking how long
 * the user was away.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.adapter.RecordGroupAdapter;
import cn.miteren.bean.AddCartNewBean;
import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.CartStatusBean;
import cn.miteren.bean.ChildrenSingle;
import cn.miteren.bean.NewSubjectGetBean;
import cn.miteren.bean.SelfContentSingleBean;
import cn.miteren.bean.SelfDetailBean;
import cn.miteren.interf.SubjectSelectInterface;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.ChapterNode;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.NavigationUtils;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.TreeBuilder;
import cn.miteren.utils.TreeNode;
import cn.miteren.utils.UnlockDialog;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.CustomDialog;
import cn.miteren.view.SubjectSelectPopup;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class SelfExamPointTestActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Setup runs in this order because loadingDialog is needed by loadSubjects, and subjectPopup
     * must exist before the subjects reply fills it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_exam_point_test);
        loadingDialog = new LoadingDialog(this);
        toast = new CustomToast(this);
        initViews();
        initPopup();
        initDialog();
        loadSubjects();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume subjectId is still empty, because the subjects reply has not set it
        // yet. Later resumes refresh the products, for example after returning from the buy list.
        if (!TextUtils.isEmpty(subjectId)) {
            loadProducts();
        }
        // A positive lastActionTime marks a pending review-unlock. For example, returning 15000 ms
        // later gives between = 15, which is over 10, so the unlock history is recorded. At 8
        // seconds the share tag is cleared instead.
        if (UnlockDialog.lastActionTime > 0) {
            long time = new Date().getTime();
            long between = (time - UnlockDialog.lastActionTime) / 1000; //除以1000是为了转换成秒
            if (between > 10) {
                toast.showToast("评论成功，请稍等...");
                NavigationUtils.insertUnlockHistory(UnlockDialog.shareTag, 6, 2, handler);
            } else {
                toast.showToast("啊哦，时间太短，没收到您的好评哦~");
                UnlockDialog.shareTag = "";
            }
            // Resetting to -1 makes the check run once per action.
            UnlockDialog.lastActionTime = -1;
        }
    }

    private TextView titleView;
    private RecyclerView recyclerView;
    private TextView currentPriceView;
    private TextView totalPriceView;
    private RelativeLayout buyLayout;
    private LoadingDialog loadingDialog;
    private RecordGroupAdapter adapter;
    private SubjectSelectPopup subjectPopup;
    private String subjectId;
    /**
     * Holds the tree built from flatItems. Both lists are cleared on each refresh so that nodes
     * from an earlier subject do not stay.
     */
    private LinkedList<TreeNode> pointItems = new LinkedList<>();
    private List<TreeNode> flatItems = new ArrayList<>();
    /**
     * The id of the first product in the last products reply. It is used for the cart request and
     * passed to the adapter.
     */
    private String productId;
    private CustomToast toast;
    private CustomDialog dialog;
    private TextView noDataView;
    /**
     * These are the msg.what codes for the handler. Code 20 is handled there as a literal.
     */
    private final int MSG_SUBJECTS = 1;
    private final int MSG_CONTENT = 2;
    private final int MSG_CART = 3;
    private final int MSG_SHOW_DIALOG = 16;
    private TitleBar titleBar;
    private String selectName;

    /**
     * Both dialog buttons route to onClick. The close icon is hidden, so the dialog is left
     * through one of the two buttons. It is only shown by a MSG_SHOW_DIALOG message.
     */
    private void initDialog() {
        View view = AppUtils.inflateView(R.layout.login_dialog);
        dialog = new CustomDialog(this, R.style.customDialog, view);
        TextView content = (TextView) view.findViewById(R.id.login_dialog_content);
        View cancel_x = view.findViewById(R.id.login_dialog_cancel);
        cancel_x.setVisibility(View.GONE);
        TextView cancel = (TextView) view.findViewById(R.id.login_cancel);
        TextView submit = (TextView) view.findViewById(R.id.login_submit);
        content.setText("参加课程就能学习全部知识点，是否现在参加?");
        cancel.setText("暂不参加");
        submit.setText("参加课程");
        cancel.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    private void initPopup() {
        subjectPopup = new SubjectSelectPopup(this, false);
        subjectPopup.setSelectListener(new SubjectSelectInterface() {
            @Override
            public void onItemSelectClick(String selectName, String selectId, int selectGroupId, String singleName, String groupId, int singleOrdouble) {
                DebugLog.logInfo("选择的的selectName：" + selectName + ";selectId:" + selectId);
                titleView.setText(selectName);
                subjectId = selectId;
                loadProducts();
            }
        });
        subjectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                titleView.setCompoundDrawables(null, null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.select_arrorw), R.attr.colorData), null);
            }
        });
    }


    /**
     * The title text doubles as the subject picker toggle, and the back button and title clicks go
     * to onClick.
     */
    private void initViews() {
        titleBar = new TitleBar(this);
        titleBar.setTitle("考点练习");
        titleView = titleBar.getTitleText();
        titleBar.getBackButton().setOnClickListener(this);
        titleView.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.self_point_rcv);
        currentPriceView = (TextView) findViewById(R.id.self_point_current_price);
        totalPriceView = (TextView) findViewById(R.id.self_point_total_price);
        buyLayout = (RelativeLayout) findViewById(R.id.self_point_test_rll);
        noDataView = (TextView) findViewById(R.id.self_point_nodata);
        findViewById(R.id.self_point_buy).setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordGroupAdapter();
        recyclerView.setAdapter(adapter);

        titleView.setCompoundDrawables(null, null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.select_arrorw), R.attr.colorData), null);

    }

    /**
     * 获取科目数据
     */
    public void loadSubjects() {
        // The exam id comes from preferences with an empty default. The reply arrives as
        // MSG_SUBJECTS.
        loadingDialog.showLoading(R.string.msg_load_ing);
        String examId = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
        String getExamId = UrlConfig.coreApiUrl + "Category/GetSubjects?id=" + examId + "&level=1";
        DebugLog.logInfo("获取专业数据url:" + getExamId);
        new HttpHelper(AppUtils.getAppContext(), handler, getExamId, MSG_SUBJECTS).getRequest();
    }

    /**
     * The body is form-encoded and includes the device id and a login token. The reply arrives as
     * MSG_CONTENT.
     */
    private void loadProducts() {
        loadingDialog.showLoading();
        String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        String url = UrlConfig.apiMvcUrl + "STExams/GetProductsList";
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("SubjectId", subjectId);
        params.add("username", username);
        params.add("SysClassId", AppUtils.getUuid());
        params.add("key", AppUtils.buildLoginToken());
        DebugLog.logInfo("SubjectId:" + subjectId + ";username:" + username+";SysClassId:"+AppUtils.getUuid());
        new HttpHelper(AppUtils.getAppContext(), handler, url, MSG_CONTENT).postJsonWithBody(params.build());
    }

    /**
     * The id is split on commas, so "12,15" becomes ["12","15"]. Both callers pass action 1. The
     * reply arrives as MSG_CART.
     */
    private void addToCart(String id, int action) {
        loadingDialog.showLoading();
        String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        AddCartNewBean bean = new AddCartNewBean();
        bean.Action = action;
        bean.ProductsIds = id.split(",");
        bean.username = username;
        String url = UrlConfig.apiMvcUrl + "Course/ProductsCarts";
        new HttpHelper(AppUtils.getAppContext(), handler, url, new Gson().toJson(bean), MSG_CART).postJson();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.textview_title_bar:
                // Opening the popup swaps in the up arrow. Closing it here, or through the dismiss
                // listener, restores the down arrow.
                if (subjectPopup != null) {
                    if (subjectPopup.isShowing()) {
                        titleView.setCompoundDrawables(null, null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.select_arrorw), R.attr.colorData), null);
                        subjectPopup.dismiss();
                    } else {
                        titleView.setCompoundDrawables(null, null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.main_arrow_up), R.attr.colorData), null);
                        showPopup();
                    }
                }

                break;
            case R.id.self_point_buy:
                addToCart(productId, 1);
                break;
            case R.id.login_cancel:
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                break;
            // Joining from the dialog closes it first and then takes the same cart path as the buy
            // button.
            case R.id.login_submit:
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                addToCart(productId, 1);
                break;
        }
    }

    private void showPopup() {
        subjectPopup.showAt(findViewById(R.id.self_point_test_title));
    }

    /**
     * All requests post their replies here with their message code, so they are handled on the
     * main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The field is set to null in onDestroy, so messages that arrive after that return at
            // once.
            if (handler == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SUBJECTS:
                    AppUtils.dismissDialog(loadingDialog);
                    String result = (String) msg.obj;
                    DebugLog.logInfo("StudyFragment subject:" + result);
                    try {
                        NewSubjectGetBean subjectNew = new Gson().fromJson(result, NewSubjectGetBean.class);
                        // On success the popup's current subject becomes the title and subjectId,
                        // and products load right away. If the code is non-zero or the list is
                        // empty, nothing changes.
                        if (subjectNew.ResultCode == 0 && subjectNew.Data != null && subjectNew.Data.size() > 0) {
                            subjectPopup.setData(subjectNew);
                            titleView.setText(subjectPopup.getSubjectName());
                            subjectId = subjectPopup.getSubjectId();
                            loadProducts();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        noDataView.setVisibility(View.VISIBLE);
                        toast.showToast("啊哦，网络开小差了哦");
                    }
                    break;
                case MSG_CONTENT:
                    AppUtils.dismissDialog(loadingDialog);
                    String result1 = (String) msg.obj;
                    DebugLog.logInfo("课程目录SelfContentActivity:" + result1);
                    try {
                        SelfContentSingleBean contentSingleBean = new Gson().fromJson(result1, SelfContentSingleBean.class);
                        // The first product alone drives productId, both prices and whether the
                        // buy bar shows. IsBuy true hides the bar.
                        if (contentSingleBean.ResultCode == 0 && contentSingleBean.Data != null && contentSingleBean.Data.size() > 0) {
                            noDataView.setVisibility(View.GONE);
                            productId = contentSingleBean.Data.get(0).Id;
                            showProducts(contentSingleBean.Data);
                            currentPriceView.setText("现价¥" + contentSingleBean.Data.get(0).CurrentPrice);
                            totalPriceView.setText("原价¥" + contentSingleBean.Data.get(0).Price);
                            totalPriceView.getPaint().setFlags(totalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            if (contentSingleBean.Data.get(0).IsBuy) {
                                buyLayout.setVisibility(View.GONE);
                            } else {
                                buyLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // On a failed or empty reply the server message is shown and the list
                            // and buy bar are cleared.
                            noDataView.setVisibility(View.VISIBLE);
                            toast.showToast("" + contentSingleBean.Message);
                            buyLayout.setVisibility(View.GONE);
                            adapter.setItems(null);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        noDataView.setVisibility(View.VISIBLE);
                        buyLayout.setVisibility(View.GONE);
                        adapter.setItems(null);
                        adapter.notifyDataSetChanged();
                        toast.showToast("啊哦，网络开小差了哦");
                    }
                    break;
                case MSG_CART:
                    AppUtils.dismissDialog(loadingDialog);
                    String cartStr = (String) msg.obj;
                    DebugLog.logInfo("返回购物车信息:" + cartStr);
                    try {
                        CartStatusBean cartStatus = new Gson().fromJson(cartStr, CartStatusBean.class);
                        // A zero ResultCode opens the buy list. Any other code shows nothing.
                        if (cartStatus.ResultCode == 0) {
                            startActivity(new Intent(AppUtils.getAppContext(), Activity_buy_list.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast("啊哦，网络开小差了哦");
                    }
                    break;
                //显示计费请求
                case MSG_SHOW_DIALOG:
                    if (dialog != null) {
                        dialog.show();
                    }
                    break;
                // A share result with ResultCode 0 reloads the products so that newly unlocked
                // items appear.
                case 20:
                    String shareResult = (String) msg.obj;
                    DebugLog.logInfo("分享结果：" + shareResult);
                    try {
                        AppointmentInfo info = new Gson().fromJson(shareResult, AppointmentInfo.class);
                        if (info.ResultCode == 0) {
                            loadProducts();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Request 99 with result 100 carries a subject chosen on another screen. singleOrdouble 1
        // marks it without a group, 2 with the groupID extra, and any other value skips the popup
        // but still reloads.
        if (requestCode == 99 && resultCode == 100) {
            subjectId = data.getStringExtra("selectId");
            selectName = data.getStringExtra("selectName");
            titleView.setText("" + selectName);
            int singleOrdouble = data.getIntExtra("singleOrdouble", 0);
            if (singleOrdouble == 1) {
                subjectPopup.setSelectedIds("", subjectId);
            } else if (singleOrdouble == 2) {
                subjectPopup.setSelectedIds(data.getStringExtra("groupID"), subjectId);
            }
            loadProducts();
        }
    }

    /**
     * The handler is passed to the adapter, so the adapter can post messages back to this screen.
     */
    public void showProducts(List<SelfDetailBean.Data.ProductsList> lists) {
        resetItems(lists);
        pointItems.addAll(TreeBuilder.buildTree(flatItems));
        adapter.setData(this, pointItems, handler, productId, 0);
        adapter.setMode(1);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only the children of each top-level product become nodes. The products themselves are not
     * added to flatItems.
     */
    private void resetItems(List<SelfDetailBean.Data.ProductsList> lists) {
        flatItems.clear();
        pointItems.clear();
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).Children != null) {
                addSecondItems(lists.get(i).Children);
            }
        }
    }

    /**
     * For example, children [A, B] where B has [x, y] give A(level 1, not last), B(level 1, last),
     * x(level 2, parent last, not last) and y(level 2, parent last, last).
     */
    private void addSecondItems(List<SelfDetailBean.Data.ProductsList.ChildrenSecond> lists) {
        for (int i = 0; i < lists.size(); i++) {
            boolean isLast = i == lists.size() - 1;
            ChapterNode node = new ChapterNode(lists.get(i).Id, "" + lists.get(i).ParentId, lists.get(i), 1, isLast);
            flatItems.add(node);
            if (lists.get(i).Children != null) {
                addChildItems(lists.get(i).Children, isLast);
            }
        }
    }

    /**
     * The parent's isLast is passed through so that each level-2 node knows whether its branch is
     * the final one.
     */
    private void addChildItems(List<ChildrenSingle> couLists, boolean parentIsLast) {
        for (int i = 0; i < couLists.size(); i++) {
            boolean childIslast = i == couLists.size() - 1;
            ChapterNode node = new ChapterNode(couLists.get(i).Id, "" + couLists.get(i).ParentId, couLists.get(i), 2, false, parentIsLast, childIslast);
            flatItems.add(node);
        }
    }

    /**
     * Pending messages are removed and the handler is set to null, so a reply already queued
     * returns early instead of touching the views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        handler=null;
        subjectPopup=null;
    }
}
