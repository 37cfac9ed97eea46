/*
 * Runs payment for an order in two ways: Huawei HMS in-app pay through a HuaweiApiClient, and a
 * web payment page in a WebView, reporting results to an attached HuaWeiView. attachView must come
 * first, because initClient, pay and handleResolution use the view's activity. initClient must run
 * before pay or handleResolution, since it is the only place apiClient is created. Connection
 * errors that HMS marks as user-resolvable go to view.resolveError; handleResolution then takes a
 * status code and reconnects only on success. loadPayMethods looks up the order to turn the Huawei
 * option on or off, and detachView disconnects the client, cancels that lookup and drops the view.
 */
package cn.miteren.retrofit.huaweipay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import cn.miteren.bean.HuaWeiPayBean;
import cn.miteren.bean.ShowUserPayMethodBean;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.HuaweiPay;
import com.huawei.hms.support.api.pay.PayResult;

import java.util.HashMap;
import java.util.Map;

import retrofit2.adapter.rxjava.Result;

/**
 * 华为支付
 */
public class HuaWeiPresenter implements HuaWeiContract.Presenter {
    /**
     * Set by attachView and cleared by detachView; only onConnectionSuspended checks it for null
     * before use.
     */
    private HuaWeiContract.HuaWeiView view;
    /**
     * Used by pay and handleResolution without a null check, so initClient must have run first.
     */
    private HuaweiApiClient apiClient;
    /**
     * Holds only the loadPayMethods request, so detachView can cancel it.
     */
    private Subscription subscription;

    @Override
    public void attachView(@NonNull BaseView baseView) {
        view = (HuaWeiContract.HuaWeiView) baseView;
    }

    /**
     * Builds a client with just the pay API and starts connecting against the view's activity;
     * calling this again replaces apiClient with a new client.
     */
    public void initClient(Context mContext){
        apiClient = new HuaweiApiClient.Builder(mContext)
                .addApi(HuaweiPay.PAY_API)
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected() {
                        DebugLog.logInfo("华为服服务器连接成功............");
                    }
                    @Override
                    public void onConnectionSuspended(int cause) {
                        // Reconnects at once on suspension, but only while a view is attached,
                        // because connect needs its activity.
                        DebugLog.logInfo("华为服务器连接断开............");
                        if(view!= null){
                            apiClient.connect(view.getActivity());
                        }
                    }
                })
                .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        DebugLog.logInfo("华为服服务器连接失败...错误码:::" + result.getErrorCode());
                        // Only errors HMS reports as user-resolvable reach the view; any other
                        // error is only logged.
                        if(HuaweiApiAvailability.getInstance().isUserResolvableError(result.getErrorCode())) {
                            // Copied into a final local so the Runnable can read it after this
                            // callback returns.
                            final int errorCode = result.getErrorCode();
                            // resolveError is posted to the main thread instead of being called on
                            // the callback's thread.
                            AppUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.resolveError(errorCode);
                                }
                            });
                        }
                    }
                }).build();
        apiClient.connect(view.getActivity());
    }

    /**
     * Only 0 leads to action, a reconnect that is skipped while the client is already connecting
     * or connected, so no second connect is started. Every other code is only logged; the log text
     * treats 13 as a user cancel and 8 as an internal error that a retry may fix.
     */
    public void handleResolution(int statusCode){
        if(statusCode==0){
            DebugLog.logInfo("错误成功解决");
            if(!apiClient.isConnecting() && !apiClient.isConnected()){
                apiClient.connect(view.getActivity());
            }
        }else if(statusCode==13){
            DebugLog.logInfo("解决错误过程被用户取消");
        }else if(statusCode==8){
            DebugLog.logInfo("发生内部错误，重试可以解决");
        }else {
            DebugLog.logInfo("未知返回码");
        }
    }

    public void pay(HuaWeiPayBean.HuaWeiPayData data) {
        // When not connected, the payment is not sent and only a reconnect starts, so the caller
        // has to call pay again once connected.
        if(!apiClient.isConnected()){
            DebugLog.logInfo("支付失败，原因：HuaweiApiClient未连接");
            apiClient.connect(view.getActivity());
        }else {
            // The result arrives asynchronously in PayResultCallback.
            PendingResult<PayResult> payResult = HuaweiPay.HuaweiPayApi.pay(apiClient, buildPayReq(data));
            payResult.setResultCallback(new PayResultCallback());
        }
    }

    /**
     * Only status code 0 reaches the view, as success; any other code is logged and the view gets
     * no failure callback.
     */
    private class PayResultCallback implements ResultCallback<PayResult>{
        @Override
        public void onResult(PayResult payResult) {
            Status status = payResult.getStatus();
            if (status.getStatusCode()==0) {
                view.onPaySuccess(status);
            }else {
                DebugLog.logInfo("支付失败，原因 :" + status.getStatusCode());
            }
        }
    }

    /**
     * A non-2xx response or a nonzero ResultCode leaves the Huawei pay setting unchanged, and
     * errors are printed and hide the loading indicator.
     */
    public void loadPayMethods(String orderNumber){
    	view.showLoading();
        subscription = ApiRequests.getOrderByNumber(orderNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> result) {
                        handleResult(result);
                    }

                    public void handleResult(Result<String> result){
                        view.hideLoading();
                        // A failed HTTP response skips parsing; a successful body is parsed as
                        // JSON into ShowUserPayMethodBean.
                        if(result.response().isSuccessful()){
                            Gson mGson = new Gson();
                            ShowUserPayMethodBean showUserPayMethodBean =  mGson.fromJson(result.response().body(), ShowUserPayMethodBean.class);
                            if(showUserPayMethodBean.ResultCode== 0){
                                view.setHuaWeiPayEnabled(showUserPayMethodBean.IsEnableHuweiPay);
                            }
                        }
                    }

                },new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        view.hideLoading();
                    }
                });
    }

    /**
     * Copies server-supplied fields one to one. Only sdkChannel is converted: it is parsed from a
     * string, so "3" becomes 3, while a null or non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    private PayReq buildPayReq(HuaWeiPayBean.HuaWeiPayData data) {
        PayReq payReq = new PayReq();
        payReq.productName = data.productName;
        payReq.productDesc = data.productDesc;
        payReq.merchantId = data.merchantId;
        payReq.applicationID = data.applicationID;
        payReq.amount=data.amount;
        payReq.requestId = data.requestId;
        payReq.sdkChannel = Integer.parseInt(data.sdkChannel);
        payReq.sign = data.sign;
        payReq.merchantName = data.merchantName;
        payReq.serviceCatalog = data.serviceCatalog;
        payReq.extReserved = data.extReserved;
        return payReq;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void openWebPay(String orderNumber, WebView webview, final Context mContext) {
        // Values are appended as they are, so order "A1" gives
        // wapPayUrl?username=<username>&OrderNumber=A1&PayFor=1.
        String url = UrlConfig.wapPayUrl + "?username=" + AppUtils.getUsername() + "&OrderNumber=" + orderNumber+"&PayFor=1";
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, String url) {
                Log.i("PayLog", "链接url:" + url);
                // Links with this scheme are passed to the system through ACTION_VIEW so an
                // installed app can open them, since a WebView cannot load that scheme.
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    mContext.startActivity(intent);
                }
                else {
                    // Every other link stays in this WebView and carries wapPayUrl as its Referer
                    // header.
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", UrlConfig.wapPayUrl);
                    webView.loadUrl(url, extraHeaders);
                }
                // Returning true tells the WebView the navigation was handled here in both
                // branches.
                return true;
            }
        });
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString(AppUtils.buildUserAgent());
        // Page scripts reach the methods below through a JavaScript object named "android"; only
        // the @JavascriptInterface methods are exposed.
        webview.addJavascriptInterface(new URLJavascriptInterface(), "android");
        webview.loadUrl(url);
    }

    /**
     * WebView calls these methods on a background thread, not the main thread, which is why
     * showPayStatusDialog posts its view call to the main thread.
     */
    class URLJavascriptInterface {
        @JavascriptInterface
        public void showMessage(String message) {
            DebugLog.logInfo("微信h5支付显示的信息:"+message);
        }

        @JavascriptInterface
        public void showPayStatusDialog() {
            DebugLog.logInfo("微信h5支付弹框");
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.showPayStatusDialog();
                }
            });
        }

        @JavascriptInterface
        public void dealPay(int payResultState) {
            // The state value is only logged and not passed to the view.
            DebugLog.logInfo("微信h5支付的状态:"+payResultState);
        }
    }


    @Override
    public void detachView() {
        if(apiClient!= null){
            apiClient.disconnect();
        }
        if(subscription!= null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        view = null;
    }
}
