/*
 * Lets a user top up an in-app balance (学币) by picking one of six preset amounts or typing one,
 * then paying through WeChat or Alipay. Each pay request takes the amount and stored username and
 * follows one of three routes. It either fetches WeChat app-pay parameters over HTTP and passes
 * them to the WeChat SDK, loads a WeChat H5 pay page in the activity's WebView, or loads an Alipay
 * web page whose pay links the Alipay SDK intercepts. HTTP replies return to one Handler keyed by
 * message type, which also fills the balance label after each onResume reload. The moneyNum and
 * isAlipay fields carry the user's choices from the click handlers into startPay.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.miteren.application.SysApplication;
import cn.miteren.bean.UserAllInfoBean;
import cn.miteren.bean.WeixinPayBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LoginPromptDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.CustomDialog;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.http.client.RequestParams;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

//学币充值界面
public class XuebiRechargerActivity extends Activity implements View.OnClickListener {

    /**
     * Six preset tiles; onClick maps them in order to the amounts 6, 30, 50, 108, 308 and 518,
     * highlighting the chosen one and resetting the rest.
     */
    private TextView price6View, price30View, price50View, price108View,
            price308View, price518View;
    private RadioGroup payTypeGroup;
    private RadioButton weixinRadio, alipayRadio;
    private EditText moneyInput;
    private TextView payButton,serviceButton;
    private TextView balanceText;
    /**
     * Amount sent as the money query value, kept as text; starts at "6" to match the tile
     * highlighted in onCreate, and startPay replaces it with the typed text whenever the input box
     * is non-empty.
     */
    private String moneyNum;
    /**
     * Chooses the route in startPay; it stays false until the Alipay radio is clicked, so the pay
     * button alone goes through WeChat.
     */
    private boolean isAlipay = false;
    private LoadingDialog loadingDialog;
    private Handler handler;
    private CustomToast toaster;
    private IWXAPI wxApi;
    /**
     * Message codes passed to HttpHelper and matched in the Handler so each reply reaches the
     * right parser.
     */
    private final int weixinOrderType = 1;
    private final int userInfoType = 3;
    /**
     * Hosts the Alipay and WeChat H5 pay pages; its client and JavaScript bridge are set per route
     * in startPay and payByWeChatH5.
     */
    private WebView webView;
    /**
     * Shown instead of paying when the stored IsVisitor flag is true.
     */
    private LoginPromptDialog visitorGuard;
    /**
     * Kept in a field so the dialog's own failure button can dismiss it.
     */
    private CustomDialog resultDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        setContentView(R.layout.activity_recharger);
        SysApplication.getInstance().addActivity(this);
        loadingDialog = new LoadingDialog(this);
        toaster = new CustomToast(this);
        price6View = (TextView) findViewById(R.id.rb_yuan1);
        price30View = (TextView) findViewById(R.id.rb_yuan2);
        price50View = (TextView) findViewById(R.id.rb_yuan3);
        price108View = (TextView) findViewById(R.id.rb_yuan4);
        price308View = (TextView) findViewById(R.id.rb_yuan5);
        price518View = (TextView) findViewById(R.id.rb_yuan6);
        payTypeGroup = (RadioGroup) findViewById(R.id.rg_zhifu);
        weixinRadio = (RadioButton) findViewById(R.id.xuebi_weixin);
        alipayRadio = (RadioButton) findViewById(R.id.xuebi_alipay);
        balanceText = (TextView) findViewById(R.id.user_balance);
        // Payment radios get their background and icon tinted with the theme colour.
        alipayRadio.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.xuebi_false), R.attr.colorTheme));
        alipayRadio.setCompoundDrawables(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.alipay_false), R.attr.colorTheme), null, null, null);
        weixinRadio.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.xuebi_false), R.attr.colorTheme));
        weixinRadio.setCompoundDrawables(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.weixin_false), R.attr.colorTheme), null, null, null);
        //初始化WebView
        webView = (WebView) findViewById(R.id.recharge_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        // 设置此属性，页面可以打开窗口 js:window.open() 可以生效
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Raises the page's minimum font size 8 points above the WebView default.
        webSettings.setMinimumFontSize(webSettings.getMinimumFontSize() + 8);
        webSettings.setAllowFileAccess(false);// 禁止访问文件数据
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        initTitleBar();
        price6View.setOnClickListener(this);
        price30View.setOnClickListener(this);
        price50View.setOnClickListener(this);
        price108View.setOnClickListener(this);
        price308View.setOnClickListener(this);
        price518View.setOnClickListener(this);
        // Highlights the 6 tile at start so the screen agrees with the default moneyNum set below.
        price6View.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.order_select2), R.attr.colorTheme));
        price6View
                .setText(Html
                        .fromHtml("<font color=#ff6700>6元</font>学币"));
        price30View
                .setText(Html
                        .fromHtml("<font color=#ff6700>30元</font>学币"));
        price50View
                .setText(Html
                        .fromHtml("<font color=#ff6700>50元</font>学币"));
        price108View
                .setText(Html
                        .fromHtml("<font color=#ff6700>108元</font>学币"));
        price308View
                .setText(Html
                        .fromHtml("<font color=#ff6700>308元</font>学币"));
        price518View
                .setText(Html
                        .fromHtml("<font color=#ff6700>518元</font>学币"));
        moneyInput = (EditText) findViewById(R.id.ed_money);
        payButton = (TextView) findViewById(R.id.ok_zhifu);
        payButton.setOnClickListener(this);
        moneyNum = "6";
        serviceButton= (TextView) findViewById(R.id.tv_recha_kefu);
        serviceButton.setOnClickListener(this);
        visitorGuard = new LoginPromptDialog(this, 2);
        loadingDialog = new LoadingDialog(this);
        initTitleBar();
        visitorGuard = new LoginPromptDialog(this, 2);
        // The WeChat app id comes from preferences under WXAppID, falling back to an empty string,
        // and is registered before any PayReq is sent through wxApi.
        String weixianAppId = (String) SpUtils.get(
                AppUtils.getAppContext(), "WXAppID", "");
        wxApi = WXAPIFactory.createWXAPI(this, weixianAppId, false);
        wxApi.registerApp(weixianAppId);
        //handle
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case weixinOrderType:
                        // The loading dialog is closed before parsing, so it also goes away when
                        // the reply fails to parse.
                        AppUtils.dismissDialog(loadingDialog);
                        String orderResult = (String) msg.obj;
                        DebugLog.logInfo("OrderBuy微信:" + orderResult);
                        try {
                            Gson gson = new Gson();
                            WeixinPayBean weixinPayBean = gson.fromJson(
                                    orderResult, WeixinPayBean.class);
                            // State 1 means the server issued a prepay order; its Data fields are
                            // copied into a WeChat PayReq and sendReq hands it to the WeChat app.
                            if (weixinPayBean.State == 1) {
                                PayReq req = new PayReq();
                                req.appId = weixinPayBean.Data.appid;
                                req.partnerId = weixinPayBean.Data.partnerid;
                                req.prepayId = weixinPayBean.Data.prepayid;
                                // Fixed package value the WeChat SDK expects for app payments; it
                                // is not read from the server reply.
                                req.packageValue = "Sign=WXPay";
                                req.nonceStr = weixinPayBean.Data.noncestr;
                                req.timeStamp = weixinPayBean.Data.timestamp;
                                req.sign = weixinPayBean.Data.sign;
                                if (wxApi != null) {
                                    wxApi.sendReq(req);
                                }

                            } else {
                                toaster.showToast("" + weixinPayBean.Message);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case userInfoType:
                        String result = (String) msg.obj;
                        DebugLog.logInfo("用户信息详细：" + result);
                        try {
                            Gson gson = new Gson();
                            UserAllInfoBean userAllInfoBean = gson.fromJson(result, UserAllInfoBean.class);
                            // Only a State 1 reply updates the label, with TotalMoney; any other
                            // state leaves the previous balance text unchanged.
                            if (userAllInfoBean.State == 1) {
                                DebugLog.logInfo("CardMoney:" + userAllInfoBean.Data.CardMoney + ";" + "FS_Money:" + userAllInfoBean.Data.FS_Money);
                                balanceText.setText("余        额：" + userAllInfoBean.Data.TotalMoney);
                            } else {
                                return;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        moneyInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Keeps at most two decimal places: for "12.345", the dot is at index 2 and
                // 6-1-2=3>2, so the text is cut to index 5, giving "12.34". Setting the text calls
                // this watcher again, but the shorter text no longer matches, so the repetition
                // stops.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        moneyInput.setText(s);
                        moneyInput.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." and the cursor is placed after it.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    moneyInput.setText(s);
                    moneyInput.setSelection(2);
                }
                // A leading zero may only be followed by a dot: typing "05" resets the box to "0"
                // with the cursor after it.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        moneyInput.setText(s.subSequence(0, 1));
                        moneyInput.setSelection(1);
                    }
                } else if (s.toString().startsWith("0")
                        && s.toString().trim().length() < 1) {
                    moneyNum = "0";
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        alipayRadio.setOnClickListener(this);
        weixinRadio.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A loading dialog left open when the user was handed off to the WeChat app or a pay page
        // is closed on return.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Reloads the balance on every resume, so it reflects any payment made while the activity
        // was in the background.
        loadUserInfo();

    }

    private void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("学币充值");
        // The back button routes to onClick, where the imageview_title_back case finishes the
        // activity.
        titleBar.getBackButton().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_yuan1:
                price6View.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.order_select2), R.attr.colorTheme));
                price30View.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
                price50View.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
                price108View.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
                price308View.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
                price518View.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
                // Clearing the input box matters: startPay prefers any typed amount over moneyNum,
                // so leftover text would override the tile just chosen.
                moneyNum = "6";
                moneyInput.setText("");
                break;
            case R.id.rb_yuan2:
                price6View.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
                price30View.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.order_select2), R.attr.colorTheme));
                price50View.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
                price108View.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
                price308View.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
                price518View.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
                moneyNum = "30";
                moneyInput.setText("");
                break;
            case R.id.rb_yuan3:
                price6View.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
                price30View.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
                price50View.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.order_select2), R.attr.colorTheme));
                price108View.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
                price308View.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
                price518View.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
                moneyNum = "50";
                moneyInput.setText("");
                break;
            case R.id.rb_yuan4:
                price6View.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
                price30View.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
                price50View.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
                price108View.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.order_select2), R.attr.colorTheme));
                price308View.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
                price518View.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
                moneyNum = "108";
                moneyInput.setText("");
                break;
            case R.id.rb_yuan5:
                price6View.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
                price30View.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
                price50View.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
                price108View.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
                price308View.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.order_select2), R.attr.colorTheme));
                price518View.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
                moneyNum = "308";
                moneyInput.setText("");
                break;
            case R.id.rb_yuan6:
                price6View.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
                price30View.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
                price50View.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
                price108View.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
                price308View.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
                price518View.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.order_select2), R.attr.colorTheme));
                moneyNum = "518";
                moneyInput.setText("");
                break;
            // Choosing a payment method starts the payment at once rather than only recording the
            // choice.
            case R.id.xuebi_weixin:
                isAlipay = false;
                startPay();
                break;
            case R.id.xuebi_alipay:
                isAlipay = true;
                startPay();
                break;
            case R.id.ok_zhifu:
                startPay();
                break;
            // Signed-in users (non-empty username preference) open the customer-service page from
            // the CCUrl preference in the in-app web view; others are sent to login.
            case R.id.tv_recha_kefu://客服

                if (!TextUtils.isEmpty((String) SpUtils.get(AppUtils.getAppContext(), "username", ""))) {
                    Intent intent=new Intent(AppUtils.getAppContext(),Activity_WebView.class);
                    String url = (String) SpUtils.get(
                            AppUtils.getAppContext(), "CCUrl",
                            "");
                    intent.putExtra("title", "联系客服");
                    intent.putExtra("url", url);
                    startActivity(intent);
                }else{
                    startActivity(new Intent(AppUtils.getAppContext(), Activity_Login.class));
                }
                break;
            case R.id.imageview_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * start pay.
     */
    private void startPay() {
        // Visitor accounts are stopped here with the login prompt before any amount is read or any
        // request is made.
        boolean visitor = (Boolean) SpUtils.get(
                AppUtils.getAppContext(), "IsVisitor", Boolean.valueOf(false));
        if (visitor) {
            visitorGuard.showPrompt();
            return;
        }
        visitorGuard.dismissSafely();
        // A typed amount wins over the preset; it is used as text exactly as entered, after the
        // input watcher's two-decimal and leading-zero trimming.
        if (!moneyInput.getText().toString().isEmpty()) {
            moneyNum = moneyInput.getText().toString();
            DebugLog.logInfo("moneyNum不为空：" + moneyNum);
        } else {
            DebugLog.logInfo("moneyNum：" + moneyNum);
        }
        String userName = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        String alipayUrl;
        String weixinUrl;
        if (isAlipay) {
            loadingDialog.showLoading("请稍等...");
            //alipay.
            alipayUrl = "http://pay.shop.example/PayAli/mobilealipay.aspx?username=" + userName + "&" + "money=" + moneyNum;
            DebugLog.logInfo("支付宝支付url:" + alipayUrl);
            webView.setVerticalScrollbarOverlay(true);
            webView.setWebViewClient(new MyWebViewClient());
            webView.loadUrl(alipayUrl);
        } else {
            // start weixin pay.
            if (wxApi.isWXAppInstalled()) {
                loadingDialog.showLoading("请稍等");
                AppUtils.getString(R.string.user_weixin_appid);
                // With this setting on, the payment goes through the H5 page; otherwise the
                // app-pay parameters are fetched by GET and arrive at the Handler under
                // weixinOrderType.
                if (AppUtils.isWeixinShareEnabled()) {
                    payByWeChatH5();
                } else {
                    // The query carries username, money and a classid taken from
                    // AppUtils.getUuid(); for a 30 tile and user "u" it begins
                    // username=u&money=30.
                    weixinUrl = "http://pay.shop.example/tiku/WeiXinGetPara.aspx?username=" + userName + "&" + "money=" + moneyNum + "&" + "classid=" + AppUtils.getUuid();
                    DebugLog.logInfo("微信支付url:" + weixinUrl);
                    HttpHelper mHttpHelper = new HttpHelper(AppUtils.getAppContext(),
                            handler, weixinUrl, weixinOrderType);
                    mHttpHelper.getRequest();
                }
            } else {
                toaster.showToast("请先安装微信...");
            }
            //end weixin pay
        }
    }

    private void payByWeChatH5() {
        // PayFor=0 is sent with the username and amount to the configured wap pay address.
        String url = UrlConfig.wapPayUrl + "?username=" + AppUtils.getUsername() + "&money="+moneyNum+"&PayFor=0";
        DebugLog.logInfo("微信h5支付：：url：：" + url);
        // start pay.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("ytt", "链接url:" + url);
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else {
                    Map<String, String> header = new HashMap<String, String>();
                    // Other links are reloaded with a Referer header set to the wap pay address
                    // rather than loaded unchanged.
                    header.put("Referer", UrlConfig.wapPayUrl);
                    view.loadUrl(url, header);
                }
                return true;
            }

        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(AppUtils.buildUserAgent());
        // Exposes URLJavascriptInterface to page scripts under the name "android", so the page can
        // call android.showPayStatusDialog() and the other annotated methods.
        webView.addJavascriptInterface(new URLJavascriptInterface(), "android");
        webView.loadUrl(url);
    }

    class URLJavascriptInterface {
        @JavascriptInterface
        public void showMessage(String message) {
            DebugLog.logInfo("微信h5支付显示的信息:" + message);
        }

        @JavascriptInterface
        public void showPayStatusDialog() {
            DebugLog.logInfo("微信h5支付弹框");
            // The dialog builds views, so it has to be posted to the main thread rather than built
            // on the bridge thread.
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showResultDialog();
                }
            });
        }

        @JavascriptInterface
        public void dealPay(int over) {
            DebugLog.logInfo("微信h5支付的状态:" + over);
        }
    }

    /**
     * Asks the user whether the top-up went through: "充值成功" closes the activity, while "充值失败" only
     * closes the dialog and leaves the user on the recharge screen.
     */
    public void showResultDialog() {
        View view = AppUtils.inflateView(R.layout.submit_dialog);
        resultDialog = new CustomDialog(this, R.style.customDialog, view);
        TextView contentView = (TextView) view.findViewById(R.id.submit_dialog_content);
        TextView cancelView = (TextView) view.findViewById(R.id.submit_cancel);
        TextView submitView = (TextView) view.findViewById(R.id.submit_submit);
        View forgetView = view.findViewById(R.id.login_dialog_cancel);
        // The shared dialog layout has an extra button that does not apply here, so it is hidden.
        forgetView.setVisibility(View.GONE);
        contentView.setText("学币是否充值成功");
        submitView.setText("充值成功");
        cancelView.setText("充值失败");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultDialog != null && resultDialog.isShowing()) {
                    resultDialog.dismiss();
                }
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        resultDialog.show();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Only http and https links are examined; any other scheme falls through to return
            // true and is not loaded.
            if (url.startsWith("http") || url.startsWith("https")) {
                final PayTask task = new PayTask(XuebiRechargerActivity.this);
                // The Alipay SDK pulls order details out of the pay page URL; an empty result
                // means the link is an ordinary page and is loaded in the WebView as usual.
                final String ex = task.fetchOrderInfoFromH5PayUrl(url);
                if (!TextUtils.isEmpty(ex)) {
                    DebugLog.logInfo("paytask:::::" + url);
                    // h5Pay is a blocking call into the Alipay SDK, so it runs on a new thread
                    // instead of the UI thread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            DebugLog.logInfo("payTask:::" + ex);
                            final H5PayResultModel result2 = task.h5Pay(ex, true);
                            // Only a non-empty return URL from the payment is loaded, and it is
                            // posted back to the UI thread because the WebView must only be used
                            // there.
                            if (!TextUtils.isEmpty(result2.getReturnUrl())) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        view.loadUrl(result2.getReturnUrl());
                                    }
                                });
                            }
                        }
                    }).start();
                } else {
                    view.loadUrl(url);
                }

            }
            return true;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The page bridge is removed and JavaScript turned off so the WebView can no longer call
        // into this destroyed activity.
        webView.removeJavascriptInterface("android");
        webView.getSettings().setJavaScriptEnabled(false);
        if (wxApi != null) {
            wxApi = null;
        }
        //Avoid leaking handler's Activity type of memory leaked problem
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Load user's all info.
     */
    public void loadUserInfo() {
        // POSTs t=getdetail, the stored username and a signed key from AppUtils.buildSignToken()
        // to user.ashx; the reply comes back as a userInfoType message and sets the balance label.
        String userName = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        String userUrl = UrlConfig.apiAppUrl + "user.ashx";
        RequestParams params = new RequestParams();
        params.put("t", "getdetail");
        params.put("username", userName);
        params.put("key", AppUtils.buildSignToken());
        HttpHelper mHttpHelper = new HttpHelper(AppUtils.getAppContext(), handler, userUrl, userInfoType);
        mHttpHelper.postJsonWithBody(params.build());
    }
}
