/*
 * Shows the chapter catalog of one product as a three-level tree and offers to add that product to
 * the cart. loadProducts posts a form request; the reply is flattened into flatItems as level 0, 1
 * and 2 ChapterNodes and then built into a tree in items. The same items list is passed to
 * RecordGroupAdapter. The join dialog is built in onCreate and shown only when a showDialogWhat
 * message reaches the shared handler; accepting it adds the product with action 1 and opens the
 * cart list on success. onResume also checks the time since the last UnlockDialog share or comment
 * action before recording an unlock.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.miteren.adapter.RecordGroupAdapter;
import cn.miteren.bean.AddCartNewBean;
import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.CartStatusBean;
import cn.miteren.bean.ChildrenSingle;
import cn.miteren.bean.SelfContentSingleBean;
import cn.miteren.bean.SelfDetailBean;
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

import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 自主选课课程目录
 */
public class SelfContentActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private RecordGroupAdapter adapter;

    /**
     * The product id comes from the "ProductsId" extra; it is sent with the catalog request and
     * used as the cart id list.
     */
    private String productsId;
    private LoadingDialog loadingDialog;
    private CustomDialog joinDialog;
    private CustomToast toaster;
    /**
     * Defaults to 0 when the extra is absent. It is passed through to the adapter unchanged.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_content);

        loadingDialog = new LoadingDialog(this);
        toaster = new CustomToast(this);
        if (getIntent() != null) {
            productsId = getIntent().getStringExtra("ProductsId");
            type = getIntent().getIntExtra("type", 0);
        }

        // Only builds the dialog; it stays hidden until a showDialogWhat message arrives.
        showJoinDialog();

        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the catalog is re-requested each time the screen comes back.
        loadProducts();

        if (UnlockDialog.lastActionTime > 0) {
            long now = new Date().getTime();
            // Whole seconds since the recorded action. For example, 15000 ms gives 15, which
            // records an unlock, while 8000 ms gives 8, which shows the toast and clears the tag.
            long timeDelta = (now - UnlockDialog.lastActionTime) / 1000;  //分享或者评论的时间差

            if (timeDelta > 10) {
                NavigationUtils.insertUnlockHistory(UnlockDialog.shareTag, 6, 2, handler);
            } else {
                toaster.showToast("啊哦，时间太短，没收到您的好评哦~");
                UnlockDialog.shareTag = "";
            }
            // Resetting to -1 makes this check run once per recorded action instead of on every
            // resume.
            UnlockDialog.lastActionTime = -1;
        }
    }

    /**
     * The adapter keeps this same list object, so it is cleared and refilled in place rather than
     * replaced.
     */
    private LinkedList<TreeNode> items = new LinkedList<>();
    /**
     * 所有课程，包括Class,CChapter和Chapter
     */
    private List<TreeNode> flatItems = new ArrayList<>();

    /**
     * The loading dialog is dismissed only when the contentWhat reply arrives.
     */
    private void loadProducts() {
        loadingDialog.showLoading();
        String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        String address = UrlConfig.apiMvcUrl + "STExams/GetProductsList";
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("ProductsId", productsId);
        params.add("username", username);
        // Alongside the product and user, the request sends a device id and a login token made by
        // AppUtils.
        params.add("SysClassId", AppUtils.getUuid());
        params.add("key", AppUtils.buildLoginToken());

        new HttpHelper(AppUtils.getAppContext(), handler, address, contentWhat).postJsonWithBody(params.build());
    }

    final private int contentWhat = 1;
    final private int cartWhat = 2;
    /**
     * These constants are switch case labels, so they must stay final compile-time values.
     */
    final private int showDialogWhat = 16;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Parse errors here show a network toast, unlike the other cases, which only print
                // the stack trace.
                case contentWhat:
                    AppUtils.dismissDialog(loadingDialog);
                    String selfDetailBeanStr = (String) msg.obj;
                    DebugLog.logInfo("课程目录SelfContentActivity:" + selfDetailBeanStr);
                    try {
                        SelfContentSingleBean productsBean = new Gson().fromJson(selfDetailBeanStr, SelfContentSingleBean.class);
                        if (productsBean.ResultCode == 0) {
                            showProducts(productsBean.Data);
                        } else {
                            toaster.showToast("" + productsBean.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toaster.showToast("啊哦，网络开小差了哦");
                    }
                    break;
                case cartWhat:
                    AppUtils.dismissDialog(loadingDialog);
                    String cartString = (String) msg.obj;
                    DebugLog.logInfo("返回购物车信息:" + cartString);
                    try {
                        CartStatusBean cartStatusBean = new Gson().fromJson(cartString, CartStatusBean.class);
                        if (cartStatusBean.ResultCode == 0) {
                            // Success goes straight to the cart list; a non-zero ResultCode leaves
                            // the screen silently.
                            startActivity(new Intent(AppUtils.getAppContext(), Activity_buy_list.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case showDialogWhat:
                    if (joinDialog != null) {
                        joinDialog.show();
                    }
                    break;
                // Code 20 is never requested in this class. When its reply has ResultCode 0, the
                // catalog is reloaded.
                case 20:
                    String appointmentInfoResult = (String) msg.obj;
                    DebugLog.logInfo("分享结果：" + appointmentInfoResult);
                    try {
                        AppointmentInfo appointmentInfo = new Gson().fromJson(appointmentInfoResult, AppointmentInfo.class);
                        if (appointmentInfo.ResultCode == 0) {
                            loadProducts();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private void showJoinDialog() {
        View dialogView = AppUtils.inflateView(R.layout.login_dialog);
        joinDialog = new CustomDialog(this, R.style.customDialog, dialogView);
        TextView contentTextView = (TextView) dialogView.findViewById(R.id.login_dialog_content);
        // Hides an extra element of the shared login dialog layout; only the cancel and submit
        // texts get click handlers.
        dialogView.findViewById(R.id.login_dialog_cancel).setVisibility(View.GONE);
        TextView cancelTextView = (TextView) dialogView.findViewById(R.id.login_cancel);
        TextView submitTextView = (TextView) dialogView.findViewById(R.id.login_submit);

        contentTextView.setText("参加课程就能学习全部知识点，是否现在参加?");
        cancelTextView.setText("暂不参加");
        submitTextView.setText("参加课程");

        cancelTextView.setOnClickListener(this);
        submitTextView.setOnClickListener(this);
    }

    private void initViews() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("课程目录");
        titleBar.getBackButton().setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.activity_self_content_lv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new RecordGroupAdapter(this, items, handler, productsId, type);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.login_cancel:
                // The isShowing check makes these clicks safe to repeat after the dialog is
                // already closed.
                if (joinDialog != null && joinDialog.isShowing()) {
                    joinDialog.dismiss();
                }
                break;
            case R.id.login_submit:
                if (joinDialog != null && joinDialog.isShowing()) {
                    joinDialog.dismiss();
                }
                //加入选课中心
                addToCart(productsId, 1);

                break;
        }
    }

    /**
     * The comma-separated ids become an array. For example, "3,4" gives ["3","4"], and a single id
     * gives a one-element array.
     */
    private void addToCart(String productIds,int action) {
        loadingDialog.showLoading();
        String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");

        AddCartNewBean commitBean =new AddCartNewBean();
        commitBean.Action =action;
        String[] productArr= productIds.split(",");
        commitBean.ProductsIds =productArr;
        commitBean.username =username;

        DebugLog.logInfo("提交数组啊:"+new Gson().toJson(commitBean));
        String address = UrlConfig.apiMvcUrl + "Course/ProductsCarts";
        new HttpHelper(AppUtils.getAppContext(), handler, address, new Gson().toJson(commitBean), cartWhat).postJson();
    }

    /**
     * flattenProducts clears both lists first, so each reply rebuilds the tree instead of
     * appending to the previous one.
     */
    public void showProducts(List<SelfDetailBean.Data.ProductsList> products) {
        flattenProducts(products);
        items.addAll(TreeBuilder.buildTree(flatItems));
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the UMeng share SDK so that share flows started from this
        // screen receive their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void flattenProducts(List<SelfDetailBean.Data.ProductsList> products) {
        flatItems.clear();
        items.clear();

        for (int i = 0; i < products.size(); i++) {
            // A top-level product becomes a level 0 node, and its numeric ParentId is turned into
            // a string for the tree builder.
            flatItems.add(new ChapterNode(products.get(i).Id, products.get(i).ParentId + "", products.get(i), 0));
            addSecondLevel(products.get(i).Children);
        }
    }

    private void addSecondLevel(List<SelfDetailBean.Data.ProductsList.ChildrenSecond> infos) {
        boolean isLastSecond;
        for (int i = 0; i < infos.size(); i++) {
            // Marks the last second-level child. For example, with three children only index 2 is
            // true; the flag is also passed down to its leaves.
            if (i == infos.size() - 1) {
                isLastSecond = true;
            } else {
                isLastSecond = false;
            }
            flatItems.add(new ChapterNode(infos.get(i).Id, infos.get(i).ParentId + "", infos.get(i), 1, isLastSecond));
            addThirdLevel(infos.get(i).Children, isLastSecond);
        }
    }

    private void addThirdLevel(List<ChildrenSingle> infos, boolean isLastSecond) {
        for (int i = 0; i < infos.size(); i++) {
            boolean isLast = i == infos.size() - 1;
            // A leaf at level 2 carries both its parent's last-child flag and its own, so the
            // adapter knows the position of both.
            ChapterNode node = new ChapterNode(infos.get(i).Id, infos.get(i).ParentId + "", infos.get(i), 2, false, isLastSecond, isLast);
            flatItems.add(node);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any replies already queued, so none are handled after the activity has been
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
