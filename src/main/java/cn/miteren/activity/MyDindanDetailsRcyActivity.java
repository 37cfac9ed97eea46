/*
 * Shows the details of one order and the actions allowed on it. onResume posts a GetOrderInfo
 * request for the order number taken from the launching intent, and HttpHelper hands the JSON
 * reply to the handler under MSG_ORDER_DETAIL. The handler parses the reply, hides every action
 * view, then shows views and status text according to the order type (1 or 2) and its status
 * codes, and rebuilds the shared item map for the RecyclerView adapter. Button clicks use the
 * order number and money from the last reply to open payment, refund, web or share screens, or
 * they post a cancel/restore request whose success triggers a fresh detail load. The proxy-pay
 * button goes through CrowdfundPayPresenter, which reports back through the CrowdfundView
 * callbacks.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.adapter.MyDindanDetailsZhongChouAdapter;
import cn.miteren.adapter.MyDindanOrderAdapter;
import cn.miteren.bean.ClassCodeBean;
import cn.miteren.bean.MyOrderDetailsBean;
import cn.miteren.bean.ZhongChouZHifuBean;
import cn.miteren.bean.ZhongChouZHifuFaQiBean;
import cn.miteren.retrofit.crowdfund.CrowdfundPayPresenter;
import cn.miteren.retrofit.mvp.view.crowdfund.CrowdfundView;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.PrefsUtils;
import cn.miteren.utils.RxBus;
import cn.miteren.utils.ToastHelper;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.FullyLinearLayoutManager;
import cn.miteren.view.ListViewOnMeasure;

import com.squareup.okhttp.FormEncodingBuilder;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 我的订单详情
 */
public class MyDindanDetailsRcyActivity extends Activity implements View.OnClickListener, CrowdfundView {
    /**
     * what codes given to HttpHelper, so the single handler can tell a detail reply from a
     * cancel/restore reply.
     */
    private static final int MSG_ORDER_DETAIL = 1;
    private static final int MSG_CANCEL_ORDER = 2;
    private RecyclerView recyclerView;
    private MyDindanOrderAdapter orderAdapter;
    private TitleBar titleBar;
    /**
     * Replaced on every detail load with a fresh AppUtils.getUuid() value and sent as SysClassId.
     */
    private String classId;
    private LoadingDialog loadingDialog;
    private ToastHelper toastUtil;
    private TextView statusText;
    private TextView shopNumText;
    private TextView shopPriceText;
    private TextView logisticsPriceText;
    private TextView priceText;
    private TextView oddNumText;
    private TextView receivingAddressText;
    private TextView consigneeText;
    private TextView telephoneText;
    private TextView postcodeText;
    private TextView orderNumberText;
    private TextView createTimeText;
    private TextView completeTimeText;
    private TextView invoiceText;
    private TextView balancePayButton;
    private TextView payButton;
    private TextView deleteButton;
    private TextView contactButton;
    private TextView replyButton;
    private TextView countdownText;
    private TextView logisticsTitleText;
    private LinearLayout addressInfoLayout;
    private TextView refundButton;
    /**
     * Read from the "OrderNumber" intent extra in onCreate and sent as the request key for the
     * detail call.
     */
    private String orderNumber;
    private TextView taxIdText;
    private TextView payWayText;
    private TextView proxyPayButton;
    private LinearLayout groupBarLayout;
    private TextView raisedMoneyText;
    private TextView supporterCountText;
    private TextView expiryText;
    private LinearLayout groupButtonLayout;
    private TextView groupPayButton;
    private TextView groupInviteButton;
    private LinearLayout groupPopLayoutHolder;
    private ListViewOnMeasure groupPopList;
    private MyDindanDetailsZhongChouAdapter groupAdapter;
    private ProgressBar progressBar;
    /**
     * Taken from Data.OrderNumber of the last successful reply, and passed by every payment,
     * refund, cancel and proxy-pay action. It stays null until the first reply succeeds.
     */
    private String payOrderNumber;
    /**
     * String form of Data.ProductsPrice, which is the order total including freight, since the
     * goods amount is shown as this price minus SysExpressPrice.
     */
    private String payMoney;
    /**
     * Attached to this activity in onCreate. The result of startCrowdfund comes back through
     * onZhongChouShareStart.
     */
    private CrowdfundPayPresenter payPresenter;
    /**
     * Data.ProjectId from the last reply, passed as the share parameter by the invite button.
     */
    private String projectId;
    private LinearLayout installmentHeader;
    private TextView pendingReviewText;
    private TextView reviewingText;
    private TextView reviewPassText;
    private TextView installmentStatusText;
    private TextView installmentPayWayText;
    private TextView reviewFailText;
    private TextView repaymentText;
    private TextView installmentContactText;
    private RelativeLayout installmentContactLayout;
    private View installmentView1;
    private View installmentView2;
    private LinearLayout orderHeatLayout;
    private TextView cancelReviewButton;
    private TextView continueReviewButton;
    private TextView riseText;

    /**
     * Binds all views and hides every action view, so nothing actionable shows before data
     * arrives. No request is sent here: onResume sends it, so the details reload each time the
     * activity comes back to the front, for example after a payment screen closes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.addActivity(this);
        setContentView(R.layout.activity_zikao_rcydetails);
        recyclerView = (RecyclerView) findViewById(R.id.itemlv_zikao_details);
        // Starts with no data. Items arrive later through updateData once the detail reply is
        // parsed.
        orderAdapter = new MyDindanOrderAdapter(this, null, 1,2);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(AppUtils.getAppContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(orderAdapter);
        loadingDialog = new LoadingDialog(this);
        toastUtil = new ToastHelper(this);
        payPresenter = new CrowdfundPayPresenter();
        // Must run before any click can reach startCrowdfund, so the presenter has a view to
        // report to.
        payPresenter.attachView(this);
        statusText = (TextView) findViewById(R.id.tv_details_zhuangtai);//订单状态
        shopNumText = (TextView) findViewById(R.id.tv_details_shopnum);//商品件数
        shopPriceText = (TextView) findViewById(R.id.tv_details_shopPrice);//商品金额
        logisticsPriceText = (TextView) findViewById(R.id.tv_details_logisticsPrice);//运费
        priceText = (TextView) findViewById(R.id.tv_details_Price);//订单总价
        oddNumText = (TextView) findViewById(R.id.tv_details_oddnum);//快递单号
        receivingAddressText = (TextView) findViewById(R.id.tv_details_oddReceiving);//收货地址
        consigneeText = (TextView) findViewById(R.id.tv_details_consignee);//收货人
        telephoneText = (TextView) findViewById(R.id.tv_details_telephone);//电话
        postcodeText = (TextView) findViewById(R.id.tv_details_number);//邮编
        orderNumberText = (TextView) findViewById(R.id.tv_details_Ordernumber);//订单号
        createTimeText = (TextView) findViewById(R.id.tv_details_create_time);//创建时间
        completeTimeText = (TextView) findViewById(R.id.tv_details_Completiontime);//交易完成时间
        invoiceText = (TextView) findViewById(R.id.tv_details_invoice);//发票类型
        riseText= (TextView) findViewById(R.id.tv_details_rise);//抬头

        //订单操作
        balancePayButton = (TextView) findViewById(R.id.an_details_zhuangtai);//余款支付
        payButton = (TextView) findViewById(R.id.tvgo_details_fukuan);//付款
        deleteButton = (TextView) findViewById(R.id.tvgo_details_delect);//删除
        contactButton = (TextView) findViewById(R.id.tvgo_details_lianxi);//联系客服
        replyButton = (TextView) findViewById(R.id.tvgo_details_huifu);//恢复订单
        countdownText = (TextView) findViewById(R.id.an_details_jishi);//订单超时时间
        logisticsTitleText = (TextView) findViewById(R.id.tv_details_wuliutitle);//物流
        addressInfoLayout = (LinearLayout) findViewById(R.id.details_shouhuo_info);//收货地址
        refundButton = (TextView) findViewById(R.id.an_details_tuikuan);//退款
        taxIdText = (TextView) findViewById(R.id.tv_details_shuwu);//税务登记号
        payWayText = (TextView) findViewById(R.id.tv_details_zhifufangshi);//支付方式
        proxyPayButton = (TextView) findViewById(R.id.tvgo_details_daifu);//代付
        proxyPayButton.setOnClickListener(this);
        balancePayButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        replyButton.setOnClickListener(this);
        refundButton.setOnClickListener(this);

        groupBarLayout = (LinearLayout) findViewById(R.id.ll_zhongchou_detail_bar);
        progressBar = (ProgressBar) findViewById(R.id.zhongchou_detail_bar);
        raisedMoneyText = (TextView) findViewById(R.id.zhongchou_detail_morey);
        supporterCountText = (TextView) findViewById(R.id.zhongchou_detail_pople);
        expiryText = (TextView) findViewById(R.id.zhongchou_detail_youxiao);
        groupButtonLayout = (LinearLayout) findViewById(R.id.ll_zhongcho_but);
        groupPayButton = (TextView) findViewById(R.id.zhongcho_detai_zhifu);
        groupInviteButton = (TextView) findViewById(R.id.zhongcho_detai_zhaoren);
        groupPopLayoutHolder = (LinearLayout) findViewById(R.id.ll_zhongchou_pop);
        groupPopList = (ListViewOnMeasure) findViewById(R.id.zhongchou_poplist);
        groupPayButton.setOnClickListener(this);
        groupInviteButton.setOnClickListener(this);
        // These initial hides match the reset done at the start of each detail reply, so the first
        // render and a reload begin from the same state.
        balancePayButton.setVisibility(View.GONE);
        payButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        contactButton.setVisibility(View.GONE);
        replyButton.setVisibility(View.GONE);
        refundButton.setVisibility(View.GONE);
        payWayText.setVisibility(View.GONE);
        proxyPayButton.setVisibility(View.GONE);
        countdownText.setVisibility(View.GONE);

        installmentHeader = (LinearLayout) findViewById(R.id.fenqi_head);
        pendingReviewText = (TextView) findViewById(R.id.fenqi_daishenghe);
        reviewingText = (TextView) findViewById(R.id.fenqi_shenghezhong);
        reviewPassText = (TextView) findViewById(R.id.fenqi_shengheyes);
        installmentStatusText = (TextView) findViewById(R.id.fenqi_zhuantai);
        installmentPayWayText = (TextView) findViewById(R.id.fenqi_fangshi);
        reviewFailText = (TextView) findViewById(R.id.fenqi_shibaitv);
        repaymentText = (TextView) findViewById(R.id.fenqi_huankuan);
        installmentContactText = (TextView) findViewById(R.id.fenqi_lianxi);
        installmentContactText.setOnClickListener(this);
        installmentContactLayout = (RelativeLayout) findViewById(R.id.fenqi_lianxirl);
        orderHeatLayout = (LinearLayout) findViewById(R.id.order_heat);
        installmentView1 = findViewById(R.id.fenqiview1);
        installmentView2 = findViewById(R.id.fenqiview2);
        cancelReviewButton = (TextView) findViewById(R.id.fenqi_quxiaoshenghe);
        cancelReviewButton.setOnClickListener(this);
        continueReviewButton = (TextView) findViewById(R.id.fenqi_jixushenghe);
        continueReviewButton.setOnClickListener(this);
        installmentHeader.setVisibility(View.GONE);
        orderHeatLayout.setVisibility(View.GONE);
        cancelReviewButton.setVisibility(View.GONE);
        continueReviewButton.setVisibility(View.GONE);

        // The supporter list adapter is filled only for type 2 orders that have a non-empty
        // SupportList.
        groupAdapter = new MyDindanDetailsZhongChouAdapter();
        groupBarLayout.setVisibility(View.GONE);
        groupButtonLayout.setVisibility(View.GONE);
        groupPopLayoutHolder.setVisibility(View.GONE);
        groupPopList.setAdapter(groupAdapter);
        setupTitleBar();
        // Read after the views are set up. onResume, which uses it, always runs after onCreate.
        orderNumber = getIntent().getStringExtra("OrderNumber");
        DebugLog.logInfo("OrderNumber::" + orderNumber);
    }

    /**
     * The back button here and the hardware back key in onKeyDown post the same RxBus event before
     * finishing, so the two paths should change together.
     */
    private void setupTitleBar() {
        titleBar = new TitleBar(this);
        titleBar.setTitle("我的订单");
        titleBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Event string is Constants.OrderPutongKey with "3" appended, for whatever
                // subscriber listens on the bus.
                RxBus.getInstance().post(Constants.OrderPutongKey + "3");
                finish();
            }
        });
    }

    /**
     * 请求详情数据
     */
    private void loadOrderDetail() {
        // Shows the loading dialog. The handler dismisses it first thing when the MSG_ORDER_DETAIL
        // reply arrives.
        loadingDialog.showLoading(R.string.msg_load_ing);
        // A new value is generated on each call, so repeated loads never reuse a SysClassId.
        classId = AppUtils.getUuid();
        String url = UrlConfig.apiMvcUrl + "STExams/GetOrderInfo";
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("SysClassId", classId);
        params.add("OrderNumber", orderNumber);
        // Username comes from preferences, with "" sent when none is stored.
        params.add("username", (String) PrefsUtils.get(this, "username", ""));
        params.add("key", AppUtils.buildLoginToken());
        DebugLog.logInfo("自考我的订单详情::" + classId + "：username：" + PrefsUtils.get(this, "username", ""));
        // The reply is delivered to handler with what = MSG_ORDER_DETAIL. The request is
        // asynchronous, so fields such as payOrderNumber keep their old values until it lands.
        new HttpHelper(AppUtils.getAppContext(), handler, url, MSG_ORDER_DETAIL).postJsonWithBody(params.build());
    }

    /**
     * Routes clicks by view id. Ids without a case, such as the installment contact and review
     * buttons registered in onCreate, fall through and do nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            // The balance-pay, pay and crowdfund-pay buttons all open OrderBuyActivity with the
            // same three extras, with isTurnToDetail false. Any change to the payment extras has
            // to be made in all three cases.
            case R.id.an_details_zhuangtai://余款支付
                DebugLog.logInfo("an_details_zhuangtai::" + balancePayButton.getText().toString());
                intent = new Intent(AppUtils.getAppContext(), OrderBuyActivity.class);
                intent.putExtra("OrderNumber", payOrderNumber);
                intent.putExtra("money", payMoney);
                intent.putExtra("isTurnToDetail", false);
                startActivity(intent);
                break;
            case R.id.an_details_tuikuan:
                //申请退款
                intent = new Intent(AppUtils.getAppContext(), Activity_Tuikuan_Apply.class);
                intent.putExtra("OrderNumber", payOrderNumber);
                startActivity(intent);
                break;
            case R.id.tvgo_details_fukuan://付款
                intent = new Intent(AppUtils.getAppContext(), OrderBuyActivity.class);
                intent.putExtra("OrderNumber", payOrderNumber);
                intent.putExtra("money", payMoney);
                intent.putExtra("isTurnToDetail", false);
                startActivity(intent);
                break;
            case R.id.tvgo_details_huifu://恢复已删除
                // Restore and delete share one request: code 1 adds Flag=1, and code 0 sends the
                // same "cannel" request without it.
                cancelOrder(payOrderNumber, 1);
                break;
            case R.id.tvgo_details_delect://删除
                cancelOrder(payOrderNumber, 0);
                break;
            case R.id.tvgo_details_lianxi://联系客服
                intent = new Intent(AppUtils.getAppContext(), Activity_WebView.class);
                // The customer-service page address comes from the "CCUrl" preference, and "" is
                // passed when it was never stored.
                String ccUrl= (String) PrefsUtils.get(AppUtils.getAppContext(),"CCUrl","");
                intent.putExtra("title","联系客服");
                intent.putExtra("url",ccUrl );
                startActivity(intent);
                break;
            case R.id.tvgo_details_daifu://代付
                DebugLog.logInfo("找人代付OrderNumber" + orderNumber);
                // Asks the presenter to start a proxy-pay project, passing "2" and three empty
                // strings. Sharing happens only later, in onZhongChouShareStart, once a reply with
                // ResultCode 0 arrives.
                payPresenter.startCrowdfund(payOrderNumber,"2", "", "", "");
                break;
            case R.id.zhongcho_detai_zhifu://支付
                intent = new Intent(AppUtils.getAppContext(), OrderBuyActivity.class);
                intent.putExtra("OrderNumber", payOrderNumber);
                intent.putExtra("money", payMoney);
                intent.putExtra("isTurnToDetail", false);
                startActivity(intent);
                break;
            case R.id.zhongcho_detai_zhaoren://找人众筹
                DebugLog.logInfo("找人众筹OrderNumber::" + projectId);
                // Shares a link built from the subject id and app sign, with Constants.Mode26 and
                // the current projectId. The listener only turns the share result into a toast.
                AppUtils.shareByType(MyDindanDetailsRcyActivity.this, "给你分享个不错的应用", "我正在"
                                + AppUtils.getString(com.lecloud.skin.R.string.app_name) + "学习课程，和我一起来听课吧！",
                        UrlConfig.zhuntikuUrl + "?subjectID=" + AppUtils.getSubjectId() + "&sign="
                                + AppUtils.getAppSign(),
                        new UMShareListener() {
                            @Override
                            public void onResult(SHARE_MEDIA shareMedia) {
                                DebugLog.logInfo("分享成功");
                                toastUtil.showToast("分享成功");
                            }

                            @Override
                            public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                                toastUtil.showToast("分享失败");
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA shareMedia) {
                                toastUtil.showToast("分享取消");
                            }
                        }, Constants.Mode26, new String[]{projectId});
                break;
        }
    }

    /**
     * 取消订单
     */
    private void cancelOrder(String orderNumber, int code) {
        loadingDialog.showLoading(R.string.msg_load_ing);
        String url = UrlConfig.apiAppUrl + "order.ashx";
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("t", "cannel");
        // Only code 1 adds Flag. Any other code, including 0, sends the plain request.
        if (code == 1) {
            params.add("Flag", "1");
        }
        params.add("username", (String) PrefsUtils.get(AppUtils.getAppContext(), "username", ""));
        params.add("ordernum", orderNumber);
        new HttpHelper(AppUtils.getAppContext(), handler, url, MSG_CANCEL_ORDER).postJsonWithBody(params.build());
    }

    /**
     * Created by a field initializer while the activity is built on the main thread, so
     * handleMessage runs on the UI thread and can touch views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ORDER_DETAIL:
                    // Dismissed before parsing, so the dialog closes even when the JSON is bad and
                    // the catch block runs.
                    loadingDialog.dismissSafely();
                    String json = (String) msg.obj;
                    DebugLog.logInfo("自考订单详情：" + json);
                    try {
                        MyOrderDetailsBean orderDetailsBean = new Gson().fromJson(json, MyOrderDetailsBean.class);

                        // Resets every optional view before applying the new reply, so a reload
                        // after cancel or restore cannot leave buttons from the previous status
                        // visible. orderHeatLayout is the one view switched on here.
                        balancePayButton.setVisibility(View.GONE);
                        payButton.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.GONE);
                        contactButton.setVisibility(View.GONE);
                        replyButton.setVisibility(View.GONE);
                        refundButton.setVisibility(View.GONE);
                        payWayText.setVisibility(View.GONE);
                        proxyPayButton.setVisibility(View.GONE);
                        groupPayButton.setVisibility(View.GONE);
                        groupInviteButton.setVisibility(View.GONE);
                        countdownText.setVisibility(View.GONE);
                        groupBarLayout.setVisibility(View.GONE);
                        groupButtonLayout.setVisibility(View.GONE);
                        groupPopLayoutHolder.setVisibility(View.GONE);
                        installmentHeader.setVisibility(View.GONE);
                        orderHeatLayout.setVisibility(View.VISIBLE);
                        cancelReviewButton.setVisibility(View.GONE);
                        continueReviewButton.setVisibility(View.GONE);

                        // ResultCode 0 means success. Any other code shows the network toast and
                        // keeps the previous screen contents.
                        if (orderDetailsBean.ResultCode == 0) {
                            projectId = orderDetailsBean.Data.ProjectId;
                            payOrderNumber = orderDetailsBean.Data.OrderNumber;
                            DebugLog.logInfo("众筹详情请求数据的MyOrderOrderNumber::" + payOrderNumber);
                            payMoney = String.valueOf(orderDetailsBean.Data.ProductsPrice);
                            // The int cast drops any fraction, so a Progress of 42.9 shows as 42.
                            progressBar.setProgress((int) orderDetailsBean.Data.Progress);
                            // Html.fromHtml renders the raised amount in orange inside the
                            // sentence.
                            raisedMoneyText.setText(Html.fromHtml("已筹到<font color=#FF6700>"
                                    + orderDetailsBean.Data.Funded + "</font>元"));
                            supporterCountText.setText("共" + orderDetailsBean.Data.SupportCount + "人支持");
                            expiryText.setText(orderDetailsBean.Data.ExpireInfo);

                            groupPopLayoutHolder.setVisibility(View.GONE);


                            // Type 1 uses OrderStatus and ReFundStatus, and type 2 uses
                            // FundStatus. Any other type gets only the shared fields below, with
                            // all action buttons left hidden.
                            switch (orderDetailsBean.Data.OrderType) {
                                case 1://自考订单
                                    // Unpaid: shows pay, delete, countdown and balance pay. Proxy
                                    // pay also needs DebugLog.infoLevel other than 1 and
                                    // SupportOthersPay == 1.
                                    if (orderDetailsBean.Data.OrderStatus == 0) {
                                        statusText.setText("订单状态：待付款");
                                        payButton.setVisibility(View.VISIBLE);
                                        deleteButton.setVisibility(View.VISIBLE);
                                        countdownText.setVisibility(View.VISIBLE);
                                        countdownText.setText(orderDetailsBean.Data.CancelTime);
                                        balancePayButton.setVisibility(View.VISIBLE);
                                        if (DebugLog.infoLevel == 1) {
                                            proxyPayButton.setVisibility(View.GONE);
                                        } else {
                                            if (orderDetailsBean.Data.SupportOthersPay == 1) {
                                                proxyPayButton.setVisibility(View.VISIBLE);
                                            }

                                        }
                                    } else if (orderDetailsBean.Data.OrderStatus == 1) {//已支付
                                        // ReFundStatus 3 is the only value that shows the refund
                                        // button. Values 0 and 1 give the refund status texts, and
                                        // 2, 3 or 4 give the paid text. Any other value leaves
                                        // statusText as it was before this reply.
                                        payWayText.setVisibility(View.VISIBLE);
                                        if (orderDetailsBean.Data.ReFundStatus == 3) {
                                            refundButton.setVisibility(View.VISIBLE);
                                        }
                                        if (orderDetailsBean.Data.ReFundStatus == 0) {
                                            statusText.setText("订单状态：退款审核中");
                                        }
                                        if (orderDetailsBean.Data.ReFundStatus == 1) {
                                            statusText.setText("订单状态：退款成功");
                                        }
                                        if (orderDetailsBean.Data.ReFundStatus == 2 || orderDetailsBean.Data.ReFundStatus == 3 || orderDetailsBean.Data.ReFundStatus == 4) {
                                            statusText.setText("订单状态：已付款");
                                        }
                                    } else if (orderDetailsBean.Data.OrderStatus == 2) {//已取消,
                                        // A cancelled order offers only the restore button, which
                                        // sends cancelOrder with code 1.
                                        statusText.setText("订单状态：已取消");
                                        replyButton.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case 2://众筹订单
                                    // Renames the balance button for crowdfunding orders. Its
                                    // click still opens OrderBuyActivity like the other pay
                                    // buttons.
                                    balancePayButton.setText("支付余款");
                                    groupBarLayout.setVisibility(View.VISIBLE);
                                    groupButtonLayout.setVisibility(View.VISIBLE);
                                    // With a null or empty list, the holder stays hidden from the
                                    // reset above, and the adapter keeps whatever supporters it
                                    // had before.
                                    if (orderDetailsBean.Data.SupportList != null && orderDetailsBean.Data.SupportList.size() > 0) {
                                        groupPopLayoutHolder.setVisibility(View.VISIBLE);
                                        groupAdapter.setSupports(orderDetailsBean.Data.SupportList);
                                        groupAdapter.notifyDataSetChanged();
                                    }
                                    // FundStatus 1 (in progress) shows pay, invite, countdown and
                                    // balance. 2 (done) shows the pay method. 3 (ended) shows only
                                    // the pay button. Any other value leaves the status text
                                    // unchanged.
                                    if (orderDetailsBean.Data.FundStatus == 1) {//众筹中
                                        statusText.setText("订单状态：众筹中");
                                        groupPayButton.setVisibility(View.VISIBLE);
                                        groupInviteButton.setVisibility(View.VISIBLE);
                                        countdownText.setVisibility(View.VISIBLE);
                                        countdownText.setText(orderDetailsBean.Data.CancelTime);
                                        balancePayButton.setVisibility(View.VISIBLE);
                                    } else if (orderDetailsBean.Data.FundStatus == 2) {//众筹完成
                                        statusText.setText("订单状态：已完成");
                                        payWayText.setVisibility(View.VISIBLE);
                                    } else if (orderDetailsBean.Data.FundStatus == 3) {//终止
                                        statusText.setText("订单状态：已终止");
                                        groupPayButton.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            shopNumText.setText(orderDetailsBean.Data.ProductsCount + "个");//商品件数
                            // Goods amount is the total minus freight. For example, a
                            // ProductsPrice of 100 and a SysExpressPrice of 10 show as the
                            // formatPrice of 90.
                            shopPriceText.setText("¥" + AppUtils.formatPrice(orderDetailsBean.Data.ProductsPrice - orderDetailsBean.Data.SysExpressPrice));//商品金额
                            logisticsPriceText.setText("¥" + orderDetailsBean.Data.SysExpressPrice);//运费
                            logisticsTitleText.setText("运费" + orderDetailsBean.Data.companyName);//物流
                            priceText.setText("¥" + orderDetailsBean.Data.ProductsPrice);//订单总价
                            oddNumText.setText("快递单号：" + orderDetailsBean.Data.SysExpressNumber);//快递单号
                            receivingAddressText.setText("收货地址：" + orderDetailsBean.Data.Address);//收货地址
                            consigneeText.setText("收 货 人：" + orderDetailsBean.Data.Consignee);//收货人
                            telephoneText.setText("电    话：" + orderDetailsBean.Data.Mobile);//电话
                            postcodeText.setText("编    号：" + orderDetailsBean.Data.Postcode);//邮编
                            orderNumberText.setText("订单编号：" + orderDetailsBean.Data.OrderNumber);//订单号
                            createTimeText.setText("创建时间：" + orderDetailsBean.Data.CreateTime);//创建时间
                            completeTimeText.setText("交易完成时间：" + orderDetailsBean.Data.CompleteTime);//交易完成时间
                            payWayText.setText("支付方式：" + orderDetailsBean.Data.PayWay);
                            invoiceText.setText("发     票：" + orderDetailsBean.Data.ReceiptType);//发票类型
                            riseText.setText("抬     头：" + orderDetailsBean.Data.ReceiptTitle);
                            // A ReceiptStatus of 0 hides the tax id line. Any other value shows
                            // it, even though its text is set on every reply.
                            if (orderDetailsBean.Data.ReceiptStatus == 0) {
                                taxIdText.setVisibility(View.GONE);
                            } else {
                                taxIdText.setVisibility(View.VISIBLE);
                            }
                            taxIdText.setText("税务登记号：" + orderDetailsBean.Data.TAXID);//税务登记号
                            // CompleteTime and SysExpressNumber must be non-null, because trim()
                            // is called on them. A null value sends control to the catch block and
                            // the network toast. A blank value hides the line.
                            if (TextUtils.isEmpty(orderDetailsBean.Data.CompleteTime.trim())) {
                                completeTimeText.setVisibility(View.GONE);
                            } else {
                                completeTimeText.setVisibility(View.VISIBLE);
                            }
                            if (TextUtils.isEmpty(orderDetailsBean.Data.SysExpressNumber.trim())) {
                                oddNumText.setVisibility(View.GONE);
                            } else {
                                oddNumText.setVisibility(View.VISIBLE);
                            }
                            if (orderDetailsBean.Data.IsShowAddress) {
                                addressInfoLayout.setVisibility(View.VISIBLE);
                            } else {
                                addressInfoLayout.setVisibility(View.GONE);
                            }
                            // itemData and itemTypes are static and survive across replies and
                            // activity instances, so they are cleared here. Resetting the index to
                            // -1 makes the pre-increment produce keys from 0: three products give
                            // keys 0, 1 and 2, each with type 2.
                            itemIndex = -1;
                            itemData.clear();
                            itemTypes.clear();

                            if (orderDetailsBean.Data.Products != null && orderDetailsBean.Data.Products.size() > 0) {

                                for (int i = 0; i < orderDetailsBean.Data.Products.size(); i++) {
                                    itemData.put(++itemIndex, orderDetailsBean.Data.Products.get(i));
                                    itemTypes.add(2);
                                }
                            }
                            // The adapter receives the same map and list objects on every reply.
                            // Clearing them above is what stops items from repeating.
                            orderAdapter.updateData(itemData, itemTypes, 1);//自考订单
                            orderAdapter.notifyDataSetChanged();
                        } else {
                            toastUtil.showToast("请检查网络");
                        }

                    } catch (Exception e) {
                        toastUtil.showToast("请检查网络");
                    }
                    break;
                // A State of 1 shows the server message and calls loadOrderDetail, so the status
                // and buttons are redrawn from the server rather than changed locally. Other
                // states only show the message.
                case MSG_CANCEL_ORDER:
                    loadingDialog.dismissSafely();
                    String cannel = (String) msg.obj;
                    DebugLog.logInfo("取消订单：" + cannel);
                    try {
                        ClassCodeBean classCodeBean = new Gson().fromJson(cannel, ClassCodeBean.class);
                        if (classCodeBean.State == 1) {
                            DebugLog.logInfo("取消李明华");
                            toastUtil.showToast(classCodeBean.Message);
                            loadOrderDetail();
                        } else {
                            toastUtil.showToast(classCodeBean.Message);
                            DebugLog.logInfo(classCodeBean.Message);
                        }

                    } catch (Exception e) {
                        toastUtil.showToast("请检查网络");
                    }
                    break;
            }
        }
    };

    /**
     * Forwards the result to UMShareAPI so the share SDK can finish a share that went through
     * another activity and fire the listeners.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * CrowdfundView callbacks used by the presenter. Loading goes through AppUtils helpers on the
     * same dialog the HTTP calls use.
     */
    @Override
    public void showLoading() {
        AppUtils.showDialog(loadingDialog);
    }

    @Override
    public void hideLoading() {
        AppUtils.dismissDialog(loadingDialog);
    }

    @Override
    public void showToast(String msg) {
        toastUtil.showToast(msg);
    }

    /**
     * Reply to the proxy-pay request. A ResultCode of 0 shares the new project with
     * Constants.Mode27 and its ProjectId. Any other code shows the server message, with "" in
     * front so a null message prints as text.
     */
    @Override
    public void onZhongChouShareStart(ZhongChouZHifuFaQiBean bean) {
        if (bean.ResultCode == 0) {
            DebugLog.logInfo("分享找人代付OrderNumber：" + bean.Data.ProjectId);
            AppUtils.shareByType(MyDindanDetailsRcyActivity.this, "给你分享个不错的应用", "我正在"
                            + AppUtils.getString(com.lecloud.skin.R.string.app_name) + "学习课程，和我一起来听课吧！",
                    UrlConfig.zhuntikuUrl + "?subjectID=" + AppUtils.getSubjectId() + "&sign="
                            + AppUtils.getAppSign(),
                    new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA shareMedia) {
                            DebugLog.logInfo("分享成功");
                            toastUtil.showToast("分享成功");
                        }

                        @Override
                        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                            toastUtil.showToast("分享失败");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA shareMedia) {
                            toastUtil.showToast("分享取消");
                        }
                    }, Constants.Mode27, new String[]{bean.Data.ProjectId});
        } else {
            toastUtil.showToast("" + bean.Message);
        }
    }

    /**
     * Not used by this screen, so the call does nothing.
     */
    @Override
    public void onZhongChouInfo(ZhongChouZHifuBean bean) {

    }

    /**
     * Not used by this screen, so the call does nothing.
     */
    @Override
    public void onFlagChanged(int flag) {

    }

    /**
     * Runs on first show and on every return to the front, so each return sends a fresh detail
     * request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //请求数据
        loadOrderDetail();
    }

    /**
     * Running key for itemData. The detail handler resets it to -1 before each rebuild.
     */
    int itemIndex=-1;
    /**
     * Static, so all instances of this activity share one list. Each detail reply clears and
     * refills it.
     */
    public static List<Integer> itemTypes = new ArrayList<>();
    static TreeMap<Integer, Object> itemData = new TreeMap<>();

    /**
     * The hardware back key posts the same RxBus event as the title-bar back button, then
     * finishes. Returning true stops the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            RxBus.getInstance().post(Constants.OrderPutongKey + "3");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
