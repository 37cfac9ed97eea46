/*
 * Checkout screen for one order. It reads the order number, amount and extra payment options from
 * the launching intent, shows the user's balance, and pays by account balance, by WeChat app
 * payment, by Alipay H5 inside the WebView, or by Huawei pay when DebugLog.infoLevel is 1. Network
 * replies come back on messageHandler, keyed by the MSG_ codes. A confirmed payment goes through
 * queryPayStatus, whose presenter callback showTeacherRecommend closes the screen via
 * finishAfterPay. onClick sets the waitingPayResult and isAlipay flags, and onResume reads them
 * when the user comes back from an external payment app. The caller receives result code 100 when
 * the screen closes.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.EstimateOrderBean;
import cn.miteren.bean.HuaWeiPayBean;
import cn.miteren.bean.IsPaySuccessBean;
import cn.miteren.bean.OrderTeachTuiJIanBean;
import cn.miteren.bean.UserAllInfoBean;
import cn.miteren.bean.WeixinPayBean;
import cn.miteren.bean.ZhongChouZHifuFaQiBean;
import cn.miteren.retrofit.ApiRequests2;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.retrofit.crowdfund.contract.OrderTuiJianContract;
import cn.miteren.retrofit.crowdfund.OrderTuiJianPresenter;
import cn.miteren.retrofit.huaweipay.HuaWeiContract;
import cn.miteren.retrofit.huaweipay.HuaWeiPresenter;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoginPromptDialog;
import cn.miteren.utils.RxBus;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.TeacherQrDialog;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.CustomDialog;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.google.gson.Gson;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.pay.HuaweiPay;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import retrofit2.adapter.rxjava.Result;

/**
 * Serves as the view for both presenters. They are attached in initListeners and detached in
 * onDestroy, so their callbacks below assume the bound views exist.
 */
public class OrderBuyActivity extends BaseActivity
        implements HuaWeiContract.HuaWeiView, OrderTuiJianContract.OrderPayView {

    /**
     * Key read from the resolution result intent in onActivityResult when the request code is
     * REQUEST_HUAWEI_RESOLVE.
     */
    public final static String EXTRA_RESULT = "intent.extra.RESULT";
    /**
     * Request codes 1000, 4001 and the crowdfund code 101 must stay distinct, because
     * onActivityResult tells the three flows apart only by these values.
     */
    private static final int REQUEST_HUAWEI_RESOLVE = 1000;

    @BindView(R.id.user_identifier)
    TextView user_identifier;
    @BindView(R.id.order_user_balance)
    TextView order_user_balance;
    @BindView(R.id.orderh5_confirm)
    TextView orderh5_confirm;
    @BindView(R.id.order_weixinh5)
    TextView order_weixinh5;
    @BindView(R.id.order_alipayh5)
    TextView order_alipay;
    @BindView(R.id.order_webview)
    WebView order_webview;
    @BindView(R.id.payway_ll)
    LinearLayout payway_ll;

    private HuaWeiPresenter huaweiPresenter;
    private OrderTuiJianPresenter orderPresenter;
    private CustomDialog submitDialog;

    /**
     * orderNumber and money come from the intent extras. classId is filled in initListeners and
     * sent as classID in the WeChat parameter request. money stays a string and is parsed as a
     * double only when the balance reply arrives.
     */
    private String orderNumber, classId, money;
    //支付完成,是否跳转到详情页
    public boolean turnToDetail;
    /**
     * Set only by the MSG_USER_INFO reply. When true, the confirm button takes the balance path
     * before any other payment route is considered.
     */
    private boolean balanceEnough = false;
    /**
     * false means WeChat is selected, which is the state before the user taps either option.
     */
    private boolean isAlipay = false;
    /**
     * Set to true just before handing off to an external payment. onResume consumes it once and
     * resets it to false, so the result check runs only once per return to this screen.
     */
    private boolean waitingPayResult=false;
    /**
     * Starts true and becomes false only through setPayWayVisible(false). While it is true and
     * infoLevel is 1, confirm routes to Huawei pay and the pay-way list stays hidden.
     */
    private boolean showPayWay=true;
    /**
     * Values 2 and 3 reveal the crowdfund row and the proxy-pay row. Other values are ignored.
     */
    public int[] showButtons;
    private IWXAPI wxApi;
    private LoginPromptDialog loginTipDialog;
    /**
     * onResume replaces this pair on every call, unregistering the old pair first so that one
     * RxBus listener at most stays active.
     */
    private Observable eventObservable;
    private Subscription eventSubscription;
    /**
     * what codes for messageHandler. The literal 100 is also used as a code for the delayed order
     * query, so none of these constants may equal 100 or each other.
     */
    private final int MSG_WEIXIN_PAY = 1;
    private final int MSG_QUERY_PAY = 2;
    private final int MSG_USER_INFO = 6;
    private final int MSG_BALANCE_PAY = 7;
    private final int MSG_HUAWEI_PAY = 8;
    private final int REQUEST_HUAWEI_PAY = 4001;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_buy;
    }

    @Override
    protected void initViews() {
        // Reads the extras. orderNumber stays null if the extra is absent. turnToDetail defaults
        // to true, so the screen opens a follow-up page on exit unless the caller opts out.
        orderNumber = getIntent().getStringExtra("OrderNumber");
        money = getIntent().getStringExtra("money");
        showButtons = getIntent().getIntArrayExtra("ShowButton");
        turnToDetail = getIntent().getBooleanExtra("isTurnToDetail", true);
        DebugLog.logInfo("OrderBuyActivity 订单号:" + orderNumber);
    }

    /**
     * Builds the intent with the application context but launches through startActivityForResult
     * on the given activity, so that activity receives result 100. NeedMoney is turned into a
     * string by concatenation; for example, 12.5 becomes "12.5".
     */
    public static void start2(Activity activity, EstimateOrderBean.Data data, int request) {
        Intent intent = new Intent(AppUtils.getAppContext(), OrderBuyActivity.class);
        intent.putExtra("OrderNumber", data.OrderNumber);
        intent.putExtra("money", data.NeedMoney + "");
        // When PayFunc is null, no ShowButton extra is set, showButtons ends up null, and neither
        // extra payment row is shown.
        if (data.PayFunc != null) {
            intent.putExtra("ShowButton", data.PayFunc.ShowButton);
        }
        activity.startActivityForResult(intent, request);
    }

    @Override
    public void initListeners() {
        // Binding must happen before any field bound with @BindView is touched further down this
        // method.
        ButterKnife.bind(this);

        huaweiPresenter = new HuaWeiPresenter();
        huaweiPresenter.attachView(this);

        orderPresenter = new OrderTuiJianPresenter();
        orderPresenter.attachView(this);

        classId = AppUtils.getUuid();
        // The WeChat app id is read from SharedPreferences, with an empty default. The API created
        // here is later used to check that WeChat is installed and to send PayReq.
        String appId = (String) SpUtils.get(AppUtils.getAppContext(), "WXAppID", "");
        wxApi = WXAPIFactory.createWXAPI(this, appId, false);
        wxApi.registerApp(appId);
        loginTipDialog = new LoginPromptDialog(this, 2);

        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("安全支付");
        titleBar.getBackButton();

        WebSettings order_websettings = order_webview.getSettings();
        order_websettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        order_websettings.setSupportMultipleWindows(true);
        order_websettings.setJavaScriptEnabled(true);
        order_websettings.setSavePassword(false);
        order_websettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Raises the minimum font by 8 above whatever the WebView's current minimum is.
        order_websettings.setMinimumFontSize(order_websettings.getMinimumFontSize() + 8);
        order_websettings.setAllowFileAccess(false);
        order_websettings.setTextZoom(100);

        // Concatenating with "" makes a missing order number display as the text null instead of
        // throwing.
        user_identifier.setText(orderNumber + "");
        TextView estimate_money = (TextView) findViewById(R.id.estimate_buy_total);
        // An empty or missing amount hides the whole amount row instead of showing a bare currency
        // sign.
        if (TextUtils.isEmpty(money)) {
            findViewById(R.id.order_buy_money).setVisibility(View.GONE);
        } else {
            estimate_money.setText("¥" + money);
        }
        if (showButtons != null && showButtons.length > 0) {
            for (int i : showButtons) {
                switch (i) {
                    case 2:
                        findViewById(R.id.show_userselect_zhongchou).setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        findViewById(R.id.show_userselect_daifu).setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
        // Huawei mode hides the crowdfund and proxy rows and the pay-way list, relabels the
        // confirm button, and starts the Huawei client before any payment request is made.
        if (DebugLog.infoLevel == 1) {
            hideCrowdfundAndProxyPay();
            payway_ll.setVisibility(View.GONE);
            orderh5_confirm.setText("华为钱包安全支付");
            huaweiPresenter.initClient(this);
        }
    }

    @Override
    protected void initNetData() {
        if (DebugLog.infoLevel == 1) {
            // Payment methods are loaded from the presenter only when getHuaweiAuditing returns 0.
            if (AppUtils.getHuaweiAuditing() == 0) {
                huaweiPresenter.loadPayMethods(orderNumber);
            }
        }
    }

    @OnClick({R.id.order_weixinh5, R.id.order_alipayh5, R.id.orderh5_confirm,
            R.id.imageview_title_back, R.id.zhongchou_select_pay, R.id.daifu_select_pay})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // The two options act as a radio pair. Each tap swaps the backgrounds and sets
            // isAlipay, which the confirm branch reads later.
            case R.id.order_weixinh5:
                order_alipay.setBackgroundResource(R.mipmap.order_unselect);
                order_weixinh5.setBackgroundResource(R.mipmap.order_select);
                isAlipay = false;
                break;
            case R.id.order_alipayh5:
                order_alipay.setBackgroundResource(R.mipmap.order_select);
                order_weixinh5.setBackgroundResource(R.mipmap.order_unselect);
                isAlipay = true;
                break;
            case R.id.orderh5_confirm:
                DebugLog.logInfo("确认支付:isalipay:" + isAlipay);
                // Visitors get the login prompt and nothing is paid. This check runs before the
                // balance and every payment route.
                Boolean isVisitor = (Boolean) SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false);
                if (isVisitor) {
                    loginTipDialog.showPrompt();
                    return;
                }
                if (balanceEnough) {
                    dialogHelper.show();
                    String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
                    // Balance payment sends the stored username and the order number as query
                    // parameters. The reply is handled as MSG_BALANCE_PAY.
                    String balance_url = UrlConfig.apiAppUrl + "user.ashx?t=open&username=" + username + "&ordernumber=" + orderNumber;
                    DebugLog.logInfo("余额支付链接url:" + balance_url);
                    new HttpHelper(AppUtils.getAppContext(), messageHandler, balance_url, MSG_BALANCE_PAY).getRequest();
                    return;
                }
                loginTipDialog.dismissSafely();
                //若使用华为安全支付,不调用微信支付和公众号支付
                if (DebugLog.infoLevel == 1 && showPayWay) {
                    waitingPayResult = true;
                    requestHuaweiPay();
                    return;
                }
                // Alipay loads the H5 pay page in the embedded WebView. WebPayViewClient
                // intercepts its navigations and hands pay URLs to the Alipay SDK.
                if (isAlipay) {
                    waitingPayResult = true;
                    String alipay_url = "https://pay.shop.example/PayAli/mobilealipay.aspx?ordernumber=" + orderNumber;
                    DebugLog.logInfo("支付宝支付url:" + alipay_url);
                    order_webview.setVerticalScrollbarOverlay(true);
                    order_webview.setWebViewClient(new WebPayViewClient());
                    order_webview.loadUrl(alipay_url);
                } else {
                    // WeChat needs the app installed; without it, only a toast is shown.
                    boolean isInstallWX = wxApi.isWXAppInstalled();
                    if (isInstallWX) {
                        dialogHelper.showLoading("请稍等");
                        if (AppUtils.isWeixinShareEnabled()) {
                            // On this branch waitingPayResult stays false, so onResume does not
                            // start the delayed payment query afterwards.
                            huaweiPresenter.openWebPay(orderNumber, order_webview, this);
                        } else {
                            waitingPayResult = true;
                            // Fetches signed WeChat prepay parameters for this order and classId.
                            // The reply is handled as MSG_WEIXIN_PAY, which builds the PayReq.
                            String weixin_url = "https://pay.shop.example/zhuntiku/WeiXinGetPara.aspx?ordernumber=" + orderNumber + "&classID=" + classId;
                            DebugLog.logInfo("微信支付url:" + weixin_url);
                            new HttpHelper(AppUtils.getAppContext(), messageHandler, weixin_url, MSG_WEIXIN_PAY).getRequest();
                        }
                    } else {
                        toastHelper.showToast("请先安装微信...");
                    }
                }
                break;
            case R.id.imageview_title_back:
                exitToDetail();
                break;
            // Crowdfund payment runs in its own screen under request code 101. When that screen
            // returns 100, onActivityResult closes this one as well.
            case R.id.zhongchou_select_pay:
                intent = new Intent(AppUtils.getAppContext(), ZhongchouZhifuActivity.class);
                intent.putExtra("OrderNumber", orderNumber);
                startActivityForResult(intent, 101);
                break;
            case R.id.daifu_select_pay:
                startCrowdfundPay();
                break;
        }
    }

    public void hideCrowdfundAndProxyPay() {
        findViewById(R.id.show_userselect_zhongchou).setVisibility(View.GONE);
        findViewById(R.id.show_userselect_daifu).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return from WeChat or Huawei, the code waits 1500 ms, then posts code 100 to query
        // the order list with PayStatus 1. This gives the server time to record the payment.
        if (!isAlipay && waitingPayResult) {
            waitingPayResult=false;
            dialogHelper.showLoading("请稍等...");
            messageHandler.sendEmptyMessageDelayed(100, 1500);
        }
        // Alipay gives no callback here, so the user is asked through a dialog whether payment
        // succeeded.
        if (isAlipay && waitingPayResult) {
            waitingPayResult = false;
            showPayResultDialog();
        }
        // Login state is re-checked on every resume, so the prompt follows a login done in another
        // screen.
        Boolean isVisitor = (Boolean) SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false);
        if (isVisitor) {
            loginTipDialog.showPrompt();
        } else {
            loginTipDialog.dismissSafely();
        }
        // The balance is refreshed on every resume, so balanceEnough and the button label follow
        // the latest balance.
        loadUserInfo();
        if (eventObservable != null) {
            RxBus.getInstance().unregister(Constants.DialogOrderWeixinKey, eventObservable);
            AppUtils.unsubscribeQuietly(eventSubscription);
        }
        // Any event posted under DialogOrderWeixinKey closes the screen with isShow 2, meaning no
        // success toast.
        eventObservable = RxBus.getInstance().register(Constants.DialogOrderWeixinKey, Object.class);
        eventSubscription = eventObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        finishAfterPay(2);
                    }
                });
        // A static flag set to 1 elsewhere also closes the screen silently. Resetting it to 0
        // keeps it from firing again on the next resume.
        if (Constants.OrderType0 == 1) {
            finishAfterPay(2);
        }
        Constants.OrderType0 = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so messages are
     * handled on that thread's looper. Every case first dismisses the loading dialog.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted from onResume after the 1500 ms delay. It asks the server for the order
                // with PayStatus 1 and receives the reply as MSG_QUERY_PAY.
                case 100:
                    AppUtils.dismissDialog(dialogHelper);
                    String bankIdentity = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
                    String bank_url = UrlConfig.apiAppUrl + "order.ashx";
                    com.squareup.okhttp.FormEncodingBuilder bankParams = new com.squareup.okhttp.FormEncodingBuilder();
                    bankParams.add("t", "list");
                    bankParams.add("username", bankIdentity);
                    bankParams.add("ordernumber", orderNumber);
                    bankParams.add("PayStatus", "1");
                    bankParams.add("key", AppUtils.buildLoginToken());
                    new HttpHelper(AppUtils.getAppContext(), messageHandler, bank_url, MSG_QUERY_PAY).postJsonWithBody(bankParams.build());
                    break;
                case MSG_WEIXIN_PAY:
                    AppUtils.dismissDialog(dialogHelper);
                    String weixin_info = (String) msg.obj;
                    DebugLog.logInfo("OrderBuy微信:" + weixin_info);
                    try {
                        Gson gson = new Gson();
                        WeixinPayBean weixinPayInfo = gson.fromJson(weixin_info, WeixinPayBean.class);
                        // State 1 means the server returned valid prepay data. The fields are
                        // copied one by one into PayReq, and packageValue is the fixed Sign=WXPay
                        // value the WeChat SDK expects.
                        if (weixinPayInfo.State == 1) {
                            PayReq req = new PayReq();
                            req.appId = weixinPayInfo.Data.appid;
                            req.partnerId = weixinPayInfo.Data.partnerid;
                            req.prepayId = weixinPayInfo.Data.prepayid;
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = weixinPayInfo.Data.noncestr;
                            req.timeStamp = weixinPayInfo.Data.timestamp;
                            req.sign = weixinPayInfo.Data.sign;
                            if (wxApi != null) {
                                wxApi.sendReq(req);
                            }
                        } else {
                            toastHelper.showToast(weixinPayInfo.Message + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_QUERY_PAY:
                    AppUtils.dismissDialog(dialogHelper);
                    String query = (String) msg.obj;
                    DebugLog.logInfo("查询订单是否支付成功：" + query);
                    try {
                        Gson gson = new Gson();
                        IsPaySuccessBean weixinInfo = gson.fromJson(query, IsPaySuccessBean.class);
                        // Only State 1 goes on to queryPayStatus. Any other state leaves the
                        // screen open with no message.
                        if (weixinInfo.State == 1) {
                            queryPayStatus();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_USER_INFO:
                    AppUtils.dismissDialog(dialogHelper);
                    String user_info = (String) msg.obj;
                    DebugLog.logInfo("用户信息详细：" + user_info);
                    try {
                        Gson gson = new Gson();
                        UserAllInfoBean loadData = gson.fromJson(user_info, UserAllInfoBean.class);
                        if (loadData.State == 1) {
                            order_user_balance.setText(loadData.Data.TotalMoney + "元");
                            // Compares the order amount with the balance. For example, money "30"
                            // with a balance of 50 switches to balance payment. A balance of 20
                            // keeps the pay-way list, and the label mentions the 20 that will be
                            // deducted.
                            if (Double.parseDouble(money) <= loadData.Data.TotalMoney) {
                                payway_ll.setVisibility(View.GONE);
                                orderh5_confirm.setText("学币余额充足，使用学币支付");
                                balanceEnough = true;
                            } else {
                                balanceEnough = false;
                                payway_ll.setVisibility(View.VISIBLE);
                                orderh5_confirm.setText("确认支付（已抵扣" + loadData.Data.TotalMoney + "元学币）");
                                // In Huawei mode the label and the hidden list override the normal
                                // partial-balance layout.
                                if (DebugLog.infoLevel == 1 && showPayWay) {
                                    payway_ll.setVisibility(View.GONE);
                                    orderh5_confirm.setText("华为钱包安全支付");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_BALANCE_PAY:
                    AppUtils.dismissDialog(dialogHelper);
                    String balance_info = (String) msg.obj;
                    DebugLog.logInfo("余额支付返回信息:" + balance_info);
                    try {
                        Gson gson = new Gson();
                        AppointmentInfo WeixinInfo = gson.fromJson(balance_info, AppointmentInfo.class);
                        // A successful balance payment ends in the same queryPayStatus call as the
                        // other routes. Otherwise the server message is toasted.
                        if (WeixinInfo.State == 1) {
                            queryPayStatus();
                        } else {
                            toastHelper.showToast(WeixinInfo.Message + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_HUAWEI_PAY:
                    AppUtils.dismissDialog(dialogHelper);
                    String huaweipay = (String) msg.obj;
                    try {
                        Gson gson = new Gson();
                        HuaWeiPayBean payInfo = gson.fromJson(huaweipay, HuaWeiPayBean.class);
                        // ResultCode 0 hands the signed Huawei parameters to the presenter, which
                        // may call back startHuaweiResolution to open the pay screen.
                        if (payInfo.ResultCode == 0) {
                            huaweiPresenter.pay(payInfo.Data);
                        } else {
                            toastHelper.showToast(payInfo.Message + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Requests the teacher recommendation for the order. The callback showTeacherRecommend is what
     * ends the flow after a payment is confirmed.
     */
    private void queryPayStatus() {
        orderPresenter.loadOrderTuiJian(orderNumber);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown = false;
        // Back is consumed and routed through exitToDetail, so the caller always gets result 100
        // and, if requested, the details screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitToDetail();
            loginTipDialog.dismiss();
            isKeyDown = true;
        } else {
            isKeyDown = super.onKeyDown(keyCode, event);
        }
        return isKeyDown;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Turns off JavaScript and removes the interface name before releasing the presenters and
        // the WeChat API.
        order_webview.removeJavascriptInterface("android");
        order_webview.getSettings().setJavaScriptEnabled(false);
        if (huaweiPresenter != null) {
            huaweiPresenter.detachView();
        }
        if (orderPresenter != null) {
            orderPresenter.detachView();
        }
        if (wxApi != null) {
            wxApi.detach();
            wxApi = null;
        }
        // Drops the listener registered in the last onResume.
        RxBus.getInstance().unregister(Constants.DialogOrderWeixinKey, eventObservable);
        AppUtils.unsubscribeQuietly(eventSubscription);
    }

    /**
     * Posts a getdetail request with the login token. The reply, MSG_USER_INFO, sets balanceEnough
     * and the confirm label.
     */
    public void loadUserInfo() {
        String userIdentity = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        String Url = UrlConfig.apiAppUrl + "user.ashx";
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("t", "getdetail");
        params.add("username", userIdentity);
        params.add("key", AppUtils.buildLoginToken());
        new HttpHelper(AppUtils.getAppContext(), messageHandler, Url, MSG_USER_INFO).postJsonWithBody(params.build());
    }

    public void startCrowdfundPay() {
        dialogHelper.show();
        // Submits the order with type "2". Only an HTTP success whose body has ResultCode 0 goes
        // on to sharing with the returned project id. Errors are only logged.
        ApiRequests2.submitOrder(orderNumber, "2", null, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> ob) {
                        AppUtils.dismissDialog(dialogHelper);
                        if (ob.response().isSuccessful()) {
                            ZhongChouZHifuFaQiBean fabean = new Gson().fromJson(ob.response().body(), ZhongChouZHifuFaQiBean.class);
                            if (fabean.ResultCode == 0) {
                                shareOrderApp(fabean.Data.ProjectId);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        DebugLog.logInfo("发起众筹报错了：" + throwable.getMessage());
                    }
                });
    }

    /**
     * Shares an app link built from the subject id and app sign, with the project id as an extra
     * argument. Success and error both leave through exitToDetail, while cancel keeps the user on
     * this screen.
     */
    private void shareOrderApp(String ZhongchouID) {
        String desc = "我正在" + AppUtils.getString(com.lecloud.skin.R.string.app_name) + "学习课程，和我一起来听课吧！";
        String url = UrlConfig.zhuntikuUrl + "?subjectID=" + AppUtils.getSubjectId() + "&sign=" + AppUtils.getAppSign();
        AppUtils.shareByType(this, "给你分享个不错的应用", desc, url, new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                DebugLog.logInfo("分享成功");
                toastHelper.showToast("分享成功");
                exitToDetail();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                toastHelper.showToast("分享失败");
                exitToDetail();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                toastHelper.showToast("分享取消");
            }
        }, Constants.Mode27, new String[]{ZhongchouID});
    }

    public void exitToDetail() {
        // Result 100 tells the caller the screen closed. When turnToDetail is set, the order
        // details screen is opened for this order number.
        setResult(100);
        if (turnToDetail) {
            startActivity(new Intent(AppUtils.getAppContext(), MyDindanDetailsRcyActivity.class).putExtra("OrderNumber", orderNumber));
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to the share SDK so the share callbacks in shareOrderApp fire after returning
        // from the target app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == 100) {
            setResult(100);
            finish();
        }
        if (requestCode == REQUEST_HUAWEI_RESOLVE) {
            if (resultCode == RESULT_OK) {
                // data is read only when the result is RESULT_OK. The value defaults to 0 if the
                // extra is missing.
                int result = data.getIntExtra(EXTRA_RESULT, 0);
                huaweiPresenter.handleResolution(result);
            } else {
                DebugLog.logInfo("调用解决方案发生错误");
            }
        }
        // The pay screen was started by startHuaweiResolution with this code. A return code of 0
        // shows a success toast, 30000 is logged as a user cancel, and the screen stays open in
        // every case.
        if (requestCode == REQUEST_HUAWEI_PAY) {
            if (resultCode == RESULT_OK) {
                PayResultInfo payResultInfo = HuaweiPay.HuaweiPayApi.getPayResultInfoFromIntent(data);
                // 成功状态码为：payResultInfo.getReturnCode() == 0
                if (payResultInfo != null) {
                    if (payResultInfo.getReturnCode() == 0) {
                        showToast("支付成功..");
                    } else if (30000 == payResultInfo.getReturnCode()) {
                        DebugLog.logInfo("支付失败：用户取消" + payResultInfo.getErrMsg());
                    } else {
                        DebugLog.logInfo("支付失败：" + payResultInfo.getErrMsg());
                    }
                }
            } else {
                DebugLog.logInfo("resultCode为0, 用户未登录 CP可以处理用户不登录事件");
            }
        }

    }

    /**
     * 请求华为支付
     */
    public void requestHuaweiPay() {
        // Fetches signed Huawei pay parameters for this user, order and device id. The reply is
        // handled as MSG_HUAWEI_PAY.
        dialogHelper.show();
        String huaweipayUrl = "https://pay.shop.example/zhuntiku/GetHuaweiPayParameter.aspx?username=" + AppUtils.getUsername() + "&ordernumber=" + orderNumber + "&sysclassid=" + AppUtils.getUuid();
        new HttpHelper(AppUtils.getAppContext(), messageHandler, huaweipayUrl, MSG_HUAWEI_PAY).getRequest();
    }

    @Override
    public void showLoading() {
        dialogHelper.show();
    }

    @Override
    public void hideLoading() {
        AppUtils.dismissDialog(dialogHelper);
    }

    @Override
    public void showToast(String msg) {
        toastHelper.showToast("" + msg);
    }

    @Override
    public void handleCode(int code){

    }

    /**
     * Lets the Huawei SDK show its own fix-up flow. The outcome returns under
     * REQUEST_HUAWEI_RESOLVE.
     */
    @Override
    public void resolveHuaweiError(int statusCode) {
        HuaweiApiAvailability.getInstance().resolveError(this, statusCode, REQUEST_HUAWEI_RESOLVE);
    }

    /**
     * Starts the Huawei pay screen under REQUEST_HUAWEI_PAY so its result reaches the pay branch
     * of onActivityResult. A send failure is only logged.
     */
    @Override
    public void startHuaweiResolution(Status status) {
        try {
            status.startResolutionForResult(this, REQUEST_HUAWEI_PAY);
        } catch (IntentSender.SendIntentException exp) {
            DebugLog.logInfo("启动支付失败" + exp.getMessage());
        }
    }

    @Override
    public void showPayResultDialog() {
        View inflate = AppUtils.inflateView(R.layout.submit_dialog);
        submitDialog = new CustomDialog(this, R.style.customDialog, inflate);
        TextView tv_content = (TextView) inflate.findViewById(R.id.submit_dialog_content);
        TextView tv_cancel = (TextView) inflate.findViewById(R.id.submit_cancel);
        TextView tv_sure = (TextView) inflate.findViewById(R.id.submit_submit);
        inflate.findViewById(R.id.login_dialog_cancel).setVisibility(View.GONE);
        tv_content.setText("订单是否支付成功");
        tv_sure.setText("支付成功");
        tv_cancel.setText("支付失败");

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (submitDialog != null && submitDialog.isShowing()) {
                    submitDialog.dismiss();
                }
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queryPayStatus();
            }
        });
        submitDialog.show();
    }

    @Override
    public void setPayWayVisible(boolean showWeixin) {
        if (!showWeixin) {
            showPayWay=showWeixin;
            payway_ll.setVisibility(View.VISIBLE);
            orderh5_confirm.setText("确认支付");
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showTeacherRecommend(OrderTeachTuiJIanBean data) {
        // The QR dialog appears only when ResultCode is 0, IsShow is true and teacher info is
        // present. Every other case closes the screen with the success toast.
        if (data.ResultCode == 0) {
            if (data.Data.IsShow && data.Data.TeacherInfo != null) {
                new TeacherQrDialog(this, data.Data.TeacherInfo).showDialog();
            } else {
                finishAfterPay(1);
            }
        } else {
            finishAfterPay(1);
        }
    }

    /**
     * isShow 1 shows the success toast; other values close silently. With turnToDetail set, the
     * order list opens with type 3 instead of the details screen.
     */
    public void finishAfterPay(int isShow) {
        setResult(100);
        if (isShow == 1) {
            Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
        }
        if (turnToDetail) {
            Intent intent = new Intent(AppUtils.getAppContext(), MyDindanRecActivity.class);
            startActivity(intent.putExtra("type", 3));
        }
        finish();
    }

    private class WebPayViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String callback_url) {
            // Every URL returns true, so the WebView never loads on its own. Strings that do not
            // start with http are dropped, and the https check is already covered by http.
            if ((callback_url.startsWith("http") || callback_url.startsWith("https"))) {
                // 处理http和https开头的url
                final WebView webView = view;
                final PayTask payTask = new PayTask(OrderBuyActivity.this);
                // A non-empty result means the URL is an Alipay pay page. h5Pay runs on a new
                // thread, and the returned page is loaded back on the UI thread. Other http URLs
                // are loaded in the same view.
                String payInfo = payTask.fetchOrderInfoFromH5PayUrl(callback_url);
                if (!TextUtils.isEmpty(payInfo)) {
                    final String payUrl = payInfo;
                    System.out.println("paytask:::::" + callback_url);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("payTask:::" + payUrl);
                            final H5PayResultModel resultMap = payTask.h5Pay(payUrl, true);
                            if (!TextUtils.isEmpty(resultMap.getReturnUrl())) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        webView.loadUrl(resultMap.getReturnUrl());
                                    }
                                });
                            }
                        }
                    }).start();
                } else {
                    view.loadUrl(callback_url);
                }
            }
            return true;
        }
    }
}
