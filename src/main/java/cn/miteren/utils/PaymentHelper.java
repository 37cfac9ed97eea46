/*
 * Runs one product purchase, and the constructor starts it immediately. It may first post a
 * protocol-signing check, then creates an order through one of two endpoints chosen by
 * productType. The balance and price in the order reply choose the payment: account balance,
 * Alipay through an H5 page in the given WebView, or WeChat through the SDK or the presenter's web
 * pay. Every network reply comes back as a Message on the shared handler, keyed by the MSG_
 * constants. The successful paths animate dialogLayout closed and then finish the activity.
 */
package cn.miteren.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.miteren.activity.UserSignProtocolActivity;
import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.BuyProductsBean;
import cn.miteren.bean.BuyProductsInfo;
import cn.miteren.bean.EstimateOrderBean;
import cn.miteren.bean.FrequencyPurchaseBean;
import cn.miteren.bean.GetProductsBean;
import cn.miteren.bean.UserSignProtocolSubmitBean;
import cn.miteren.bean.UserSignResultBean;
import cn.miteren.bean.WeixinPayBean;
import cn.miteren.retrofit.huaweipay.HuaWeiContract;
import cn.miteren.retrofit.huaweipay.HuaWeiPresenter;
import cn.miteren.shgyoutiku.R;
import cn.miteren.view.CustomDialog;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.google.gson.Gson;
import com.huawei.hms.support.api.client.Status;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PaymentHelper implements HuaWeiContract.HuaWeiView {

    /**
     * These are the message codes the handler switches on, and each HttpHelper request is tagged
     * with one. MSG_SIGN_PROTOCOL is also the request code for the signing screen, so the
     * activity's onActivityResult sees 7.
     */
    private final int MSG_WEIXIN_PAY = 1;
    private final int MSG_WEIXIN_OPEN = 2;
    private final int MSG_BUY_PRODUCTS = 3;
    private final int MSG_ESTIMATE_BUY = 4;
    private final int MSG_BALANCE_PAY = 5;
    private final int MSG_SIGN_PROTOCOL = 7;

    private IWXAPI wxApi;
    private String classId;
    /**
     * hasMoney and needMoney are overwritten from each order reply just before payByOrder compares
     * them. They stay null until the first order reply arrives.
     */
    private Double hasMoney;
    private Double needMoney;
    private WebView webView;
    private Activity activity;
    private CustomToast toast;
    /**
     * true selects Alipay and false selects WeChat. The setting only matters when the balance does
     * not cover the price.
     */
    private boolean useAlipay;
    private int buyMonthCount;
    private int productType;
    private String yhNumber;
    private String postcode;
    private String address;
    private String consignee;
    private String mobile;
    private String productId;
    private HuaWeiPresenter presenter;
    private CustomDialog submitDialog;
    private LoadingDialog loadingDialog;
    private GetProductsBean productsBean;
    /**
     * Only the exact string "true" attaches yhNumber, and only to orders from
     * pushProductWithAddress. pushProduct never sends a coupon.
     */
    private String couponFlag;
    private RelativeLayout dialogLayout;
    private String liveActivityId;//高频报名的直播活动Id

    /**
     * Every field read by startPayment and the order requests must be passed in here, because the
     * flow starts before the constructor returns. handler and protocolSigned are already set,
     * because field initialisers run before the constructor body.
     */
    public PaymentHelper(Activity activity, WebView webView, boolean useAlipay, int productType, String productId
            , GetProductsBean productsBean, String address, String consignee, String mobile, String postcode,
                         String yhNumber, String couponFlag, RelativeLayout dialogLayout, int buyMonthCount,String liveActivityId) {
        this.activity = activity;
        this.webView = webView;
        this.useAlipay = useAlipay;
        this.productType = productType;
        this.productId = productId;
        this.productsBean = productsBean;

        this.address = address;
        this.consignee = consignee;
        this.mobile = mobile;
        this.postcode = postcode;
        this.yhNumber = yhNumber;
        this.couponFlag = couponFlag;
        this.buyMonthCount = buyMonthCount;
        this.dialogLayout = dialogLayout;
        this.liveActivityId = liveActivityId;

        loadingDialog = new LoadingDialog(activity);
        toast = new CustomToast(activity);
        // Attaching makes the presenter's callbacks land in the HuaWeiView methods below, such as
        // showLoading, showError and showPayResultDialog.
        presenter = new HuaWeiPresenter();
        presenter.attachView(this);

        // With flavor fixed at "2", classId is read from the stored "examId" preference, or is
        // empty if that preference is absent. It is sent only as classID in the WeChat parameter
        // request.
        String flavor = "2";
        if ("1".equals(flavor)) {
            classId = AppConstants.DEFAULT_EXAM_ID;
        } else {
            classId = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
        }
        //注册微信
        String mAppIdStr = (String) SpUtils.get(AppUtils.getAppContext(), "WXAppID", "");
        // Registered with the stored WXAppID. The same instance checks that WeChat is installed,
        // sends the PayReq and opens the WeChat app.
        wxApi = WXAPIFactory.createWXAPI(activity, mAppIdStr, false);
        wxApi.registerApp(mAppIdStr);

        // This call comes last so that loadingDialog, toast, presenter, classId and wxApi all
        // exist before the first request goes out.
        startPayment();
    }

    /**
     * 开始支付
     */
    private void startPayment() {
        // When requestSignProtocol has sent a query, ordering waits for the MSG_SIGN_PROTOCOL
        // reply, which either opens the signing screen or calls startPayment again.
        if (!requestSignProtocol()) {
            loadingDialog.showLoading(R.string.msg_load_ing);
            if (useAlipay) {
                // Types 15, 11 and 14 order through pushProduct, whose reply is MSG_ESTIMATE_BUY.
                // Types 1, 8, 6 and 7 order through pushProductWithAddress, whose reply is
                // MSG_BUY_PRODUCTS. Any other type sends no order, and the WeChat branch uses the
                // same routing.
                if ((productType == 15 || productType == 11) || productType == 14) {
                    pushProduct(productType, productId);
                } else if (productType == 1 || productType == 8 || productType == 6 || productType == 7) {
                    pushProductWithAddress(productId, productsBean.Data.IsHasReal);
                }
            } else {
                // WeChat's installation is checked before any order is created, so no order exists
                // when WeChat is missing. The Alipay branch has no such check.
                if (wxApi.isWXAppInstalled()) {
                    if ((productType == 15 || productType == 11) || productType == 14) {
                        pushProduct(productType, productId);
                    } else if (productType == 1 || productType == 8 || productType == 6 || productType == 7) {
                        pushProductWithAddress(productId, productsBean.Data.IsHasReal);
                    }
                } else {
                    AppUtils.dismissDialog(loadingDialog);
                    toast.showToast("请安装微信");
                }
            }
        }
    }

    /**
     * Kept after the query so that the exact same request body can be handed to the signing screen
     * as the "submitBean" extra.
     */
    private UserSignProtocolSubmitBean signSubmitBean;

    /**
     * 需要检查协议签署时发起查询请求
     *
     * @return 已发起请求为true，否则为false
     */
    private boolean requestSignProtocol() {
        // protocolSigned starts true, so the first startPayment always sends this query. The reply
        // then overwrites the flag.
        if (protocolSigned) {
            loadingDialog.showLoading();
            String url = UrlConfig.apiMvcUrl + "Protocol/GetProductsProtocol";
            signSubmitBean = new UserSignProtocolSubmitBean();
            // The body's shape depends on the product type: ProductsType plus Id for 15, 11 and
            // 14, or a one-element ProductsId array for 1, 8, 6 and 7. Other types post an empty
            // bean.
            if ((productType == 15 || productType == 11) || productType == 14) {
                signSubmitBean.ProductsType = productType;
                signSubmitBean.Id = productId;
                DebugLog.logInfo("高频数据签署协议:" + new Gson().toJson(signSubmitBean));
            } else if (productType == 1 || productType == 8 || productType == 6 || productType == 7) {
                signSubmitBean.ProductsId = new String[]{productId};
                DebugLog.logInfo("商品签署协议:" + new Gson().toJson(signSubmitBean));
            }
            new HttpHelper(AppUtils.getAppContext(), handler, url, new Gson().toJson(signSubmitBean), MSG_SIGN_PROTOCOL).postJson();
            return true;
        }
        return false;
    }

    private void payByOrder(String ordernumber) {
        // Uses a strict less-than on the unboxed values. For example, hasMoney 30.0 with needMoney
        // 50.0 goes to Alipay or WeChat, while 50.0 with 50.0 pays from the balance.
        if (hasMoney < needMoney) {
            if (useAlipay) {
                //支付宝支付
                String url = "https://pay.eduservice.example/PayAli/mobilealipay.aspx?ordernumber=" + ordernumber;
                DebugLog.logInfo("支付宝支付url:" + url);
                webView.setVerticalScrollbarOverlay(true);
                // PayWebViewClient intercepts the page's navigations so that the Alipay SDK can
                // take over the order page.
                webView.setWebViewClient(new PayWebViewClient());
                webView.loadUrl(url);
                // Clears any queued MSG_WEIXIN_OPEN so that a delayed open from an earlier WeChat
                // attempt cannot run after this Alipay hand-off.
                handler.removeMessages(MSG_WEIXIN_OPEN);
                // Same close sequence as the other success paths: a 200 ms close animation on
                // dialogLayout, then finish() when it ends.
                Animation anim = AnimationUtils.loadAnimation(activity, R.anim.detailsbuy_close);
                anim.setDuration(200);
                dialogLayout.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        activity.finish();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                //微信支付
                loadingDialog.showLoading("请稍等");
                // When isWeixinShareEnabled is true, the presenter opens a web payment in the
                // WebView and reports back through the HuaWeiView callbacks. Otherwise the signed
                // parameters for SDK payment are fetched and handled as MSG_WEIXIN_PAY.
                if (AppUtils.isWeixinShareEnabled()) {
                    presenter.openWebPay(ordernumber, webView, activity);
                } else {
                    String url = "https://pay.eduservice.example/tiku/WeiXinGetPara.aspx?ordernumber=" + ordernumber
                            + "&classID=" + classId;
                    DebugLog.logInfo("微信支付url:" + url);
                    new HttpHelper(AppUtils.getAppContext(), handler, url, MSG_WEIXIN_PAY).getRequest();
                }


            }
        } else {
            //用学币支付
            String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
            // Balance payment is a GET carrying the stored username and the order number, and its
            // reply is handled as MSG_BALANCE_PAY.
            String urlStr = UrlConfig.apiAppUrl + "user.ashx?t=open&username=" + username
                    + "&ordernumber=" + ordernumber;
            DebugLog.logInfo("余额支付链接url:" + urlStr);

            new HttpHelper(AppUtils.getAppContext(), handler, urlStr, MSG_BALANCE_PAY).getRequest();
        }
    }

    private boolean protocolSigned = true;

    /**
     * Passing false makes startPayment skip the protocol query and create the order directly.
     * Passing true sends the query again.
     */
    public void setProtocolSigned(boolean protocolSigned) {
        this.protocolSigned = protocolSigned;
        startPayment();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so the
     * helper must be created on a thread with a Looper. Every reply below then runs on that
     * thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_SIGN_PROTOCOL:
                    AppUtils.dismissDialog(loadingDialog);
                    String signResult = (String) msg.obj;
                    DebugLog.logInfo("签署协议:" + signResult);
                    try {
                        UserSignResultBean signResultBean = new Gson().fromJson(signResult, UserSignResultBean.class);
                        // ResultCode 0 marks success for the signing, estimate and product
                        // replies. The WeChat and balance replies use State 1 instead.
                        if (signResultBean.ResultCode == AppConstants.DEFAULT_ZERO) {
                            // IsSignProtocol true means a protocol still has to be signed, so the
                            // signing screen opens and the flag stays true. false is stored, so
                            // the repeated startPayment skips the query and orders.
                            protocolSigned = signResultBean.Data.IsSignProtocol;
                            if (signResultBean.Data.IsSignProtocol) {
                                Intent intent = new Intent(AppUtils.getAppContext(),
                                        UserSignProtocolActivity.class);
                                intent.putExtra("UserSignResultBean", signResultBean);
                                intent.putExtra("submitBean", signSubmitBean);
                                // Payment does not resume on its own after this screen; it resumes
                                // only when setProtocolSigned is called.
                                activity.startActivityForResult(intent, MSG_SIGN_PROTOCOL);
                            } else {
                                startPayment();
                            }
                        } else {
                            toast.showToast("下单失败，请稍后再试~");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast("下单失败，请稍后再试~");
                    }
                    break;
                case MSG_ESTIMATE_BUY:
                    AppUtils.dismissDialog(loadingDialog);
                    String obj = (String) msg.obj;
                    DebugLog.logInfo("EstimateBuyActivity obj高频数据:" + obj);
                    try {
                        // Any parse failure, or a null Data that makes a field read throw, lands
                        // in the catch and shows the network toast.
                        EstimateOrderBean order = new Gson().fromJson(obj, EstimateOrderBean.class);
                        if (order.ResultCode == AppConstants.DEFAULT_ZERO) {
                            hasMoney = order.Data.Hasmoney;
                            needMoney = order.Data.NeedMoney;
                            // Both order endpoints end here. The reply's balance and price are
                            // stored first, because payByOrder reads them.
                            payByOrder(order.Data.OrderNumber);
                        } else {
                            toast.showToast(order.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast("请检查网络");
                    }
                    break;
                case MSG_BUY_PRODUCTS:// 推送商品
                    AppUtils.dismissDialog(loadingDialog);
                    String products = (String) msg.obj;
                    DebugLog.logInfo("推送商品订单返回：" + products);
                    try {
                        BuyProductsBean order = new Gson().fromJson(products, BuyProductsBean.class);
                        if (order.ResultCode == AppConstants.DEFAULT_ZERO) {
                            hasMoney = order.Data.Hasmoney;
                            needMoney = order.Data.NeedMoney;
                            // Same hand-off as the estimate reply, for the BuyProducts endpoint.
                            payByOrder(order.Data.OrderNumber);
                        } else {
                            toast.showToast(order.Message);
                        }
                    } catch (Exception e) {
                        toast.showToast("请检查网络");
                    }
                    break;
                case MSG_WEIXIN_PAY:// 微信支付参数
                    AppUtils.dismissDialog(loadingDialog);
                    String str = (String) msg.obj;
                    DebugLog.logInfo("OrderBuy微信:" + str);
                    try {
                        Gson gson = new Gson();
                        WeixinPayBean wxpay = gson.fromJson(str, WeixinPayBean.class);
                        // Only State 1 starts a payment. Any other state leaves the user with
                        // no message.
                        if (wxpay.State == 1) {
                            // The PayReq is built from the server-signed fields. packageValue is
                            // the fixed "Sign=WXPay" that WeChat SDK app payment expects.
                            PayReq req = new PayReq();
                            req.appId = wxpay.Data.appid;
                            req.partnerId = wxpay.Data.partnerid;
                            req.prepayId = wxpay.Data.prepayid;
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = wxpay.Data.noncestr;
                            req.timeStamp = wxpay.Data.timestamp;
                            req.sign = wxpay.Data.sign;
                            if (wxApi != null) {
                                wxApi.sendReq(req);
                                // MSG_WEIXIN_OPEN is queued for 20000 ms after the request. The
                                // Alipay path removes this message if it is still pending.
                                handler.sendEmptyMessageDelayed(MSG_WEIXIN_OPEN, 20000);//延时20秒打开微信APP
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast("请检查网络");
                    }
                    break;
                case MSG_WEIXIN_OPEN: //打开微信APP
                    AppUtils.dismissDialog(loadingDialog);
                    // The screen closes only when openWXApp returns true; otherwise the user gets
                    // a toast and the screen stays open.
                    boolean wxOpened = wxApi.openWXApp();
                    DebugLog.logInfo("msgApi.openWXApp():" + wxOpened);
                    if (wxOpened) {
                        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.detailsbuy_close);
                        anim.setDuration(200);
                        dialogLayout.startAnimation(anim);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                activity.finish();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    } else {
                        toast.showToast("请检查是否安装微信/是否已经支付成功");
                    }
                    break;
                case MSG_BALANCE_PAY: {
                    String balancePay = (String) msg.obj;
                    DebugLog.logInfo("余额支付返回信息:" + balancePay);
                    try {
                        AppointmentInfo paybean = new Gson().fromJson(balancePay, AppointmentInfo.class);
                        // State 1 means the balance payment succeeded. The user sees a long Toast,
                        // then the same 200 ms close and finish as the other success paths.
                        if (paybean.State == 1) {// 成功
                            Toast.makeText(activity, "使用学币支付成功", Toast.LENGTH_LONG).show();
                            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.detailsbuy_close);
                            anim.setDuration(200);
                            dialogLayout.startAnimation(anim);
                            anim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    activity.finish();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        } else {
                            toast.showToast("" + paybean.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast("请检查网络");
                    }
                }
                break;
            }
        }
    };

    /**
     * The three methods from here come from the presenter and map onto the shared loading dialog
     * and toast.
     */
    @Override
    public void showLoading() {
        loadingDialog.showLoading();
    }

    @Override
    public void hideLoading() {
        AppUtils.dismissDialog(loadingDialog);
    }

    @Override
    public void showError(String error) {
        toast.showToast("" + error);
    }

    @Override
    public void onPayStatus(int payStatus) {

    }

    @Override
    public void onPayCode(int payStatus) {

    }

    @Override
    public void onHuaWeiStatus(Status huaWeiStatus) {

    }

    @Override
    public void showPayResultDialog() {
        // The presenter calls this after a web WeChat payment to ask the user about the outcome.
        // "支付成功" finishes the activity, while "支付失败" only closes this dialog and leaves the screen
        // open.
        AppUtils.dismissDialog(loadingDialog);
        View view = AppUtils.inflateView(R.layout.submit_dialog);
        submitDialog = new CustomDialog(activity, R.style.customDialog, view);

        TextView tv_content = (TextView) view.findViewById(R.id.submit_dialog_content);
        TextView tv_cancel = (TextView) view.findViewById(R.id.submit_cancel);
        TextView tv_submit = (TextView) view.findViewById(R.id.submit_submit);
        // The layout's extra close control is hidden, so the two buttons are the only choices in
        // the dialog.
        view.findViewById(R.id.login_dialog_cancel).setVisibility(View.GONE);

        tv_content.setText("订单是否支付成功");
        tv_submit.setText("支付成功");
        tv_cancel.setText("支付失败");
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitDialog != null && submitDialog.isShowing()) {
                    submitDialog.dismiss();
                }
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        submitDialog.show();
    }

    @Override
    public void onPayToggle(boolean isPayWeiXin) {

    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * 商品支付
     *
     * @param productsId 产品Id
     * @param isHaveAddr 对实体产品：是否需要填写地址
     */
    public void pushProductWithAddress(String productsId, Boolean isHaveAddr) {
        // Posts a BuyProductsInfo to Course/BuyProducts with OrderFromType 1, the stored username
        // and sign, the device uuid and liveActivityId. The reply is handled as MSG_BUY_PRODUCTS.
        loadingDialog.show();
        String productUrl = UrlConfig.apiMvcUrl + "Course/BuyProducts";
        BuyProductsInfo bean = new BuyProductsInfo();
        bean.ProductsId = productsId;
        bean.OrderFromType = 1;
        bean.username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        bean.AppSign = (String) SpUtils.get(AppUtils.getAppContext(), "sign", "");
        bean.AppSysClassID = AppUtils.getUuid();
        bean.LiveActivityId = liveActivityId;
        // isHaveAddr comes from productsBean.Data.IsHasReal and is unboxed here. The address block
        // is attached only when it is true.
        if (isHaveAddr) {
            BuyProductsInfo.UserAddress address = new BuyProductsInfo.UserAddress();
            address.Address = this.address;
            address.Consignee = consignee;
            address.Mobile = mobile;
            address.Postcode = postcode;
            bean.UserAddress = address;
        }
        if (couponFlag.equals("true")) {
            bean.YhNumber = yhNumber;
        }
        DebugLog.logInfo("推送商品有地址：:" + new Gson().toJson(bean));
        new HttpHelper(activity, handler, productUrl, new Gson().toJson(bean), MSG_BUY_PRODUCTS).postJson();
    }

    /**
     * 高频数据商品支付
     *
     * @param productType 商品类型
     * @param productId   产品Id
     */
    public void pushProduct(int productType, String productId) {
        // Posts to TestPaper/BuyDeal with the fields wrapped in a Data object, including
        // buyMonthCount, and no address or coupon. The reply is handled as MSG_ESTIMATE_BUY.
        loadingDialog.show();
        String url = UrlConfig.tikuApiV2Url + "TestPaper/BuyDeal";
        FrequencyPurchaseBean params = new FrequencyPurchaseBean();
        FrequencyPurchaseBean.FrequencyPurchaseBeanData data = new FrequencyPurchaseBean.FrequencyPurchaseBeanData();
        data.username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        data.ProductsType = productType;
        data.LiveActivityId = liveActivityId;
        data.Id = productId;
        data.BuyMonthCount = buyMonthCount;
        data.AppSign = (String) SpUtils.get(AppUtils.getAppContext(), "sign", "");
        data.AppSysClassID = AppUtils.getUuid();
        params.Data = data;
        DebugLog.logInfo("推送商品:" + new Gson().toJson(params));
        DebugLog.logInfo("推送商品地址:" + url);
        new HttpHelper(AppUtils.getAppContext(), handler, url
                , new Gson().toJson(params), MSG_ESTIMATE_BUY).postJson();
    }

    /**
     * 获取支付宝的url
     */
    private class PayWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // Returns true for every URL, so the WebView never navigates on its own. http(s) URLs
            // are either handed to Alipay or loaded explicitly, and any other scheme is dropped.
            if (url.startsWith("http") || url.startsWith("https")) {
                final PayTask payTask = new PayTask(activity);
                // A non-empty result means the URL is an Alipay order page. An empty result means
                // it is an ordinary page and is loaded normally.
                final String payUrl = payTask.fetchOrderInfoFromH5PayUrl(url);
                if (!TextUtils.isEmpty(payUrl)) {
                    System.out.println("paytask:::::" + url);

                    // h5Pay blocks until the payment ends, so it runs on a new thread. The return
                    // URL is loaded back on the UI thread, because the WebView must be touched
                    // from there.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("payTask:::" + payUrl);
                            final H5PayResultModel result = payTask.h5Pay(payUrl, true);
                            if (!TextUtils.isEmpty(result.getReturnUrl())) {
                                activity.runOnUiThread(new Runnable() {
                                                           @Override
                                                           public void run() {
                                                               view.loadUrl(result.getReturnUrl());
                                                           }
                                                       }
                                );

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
}
