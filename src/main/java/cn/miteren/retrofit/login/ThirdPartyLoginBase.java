/*
 * Base presenter for login screens; it runs third-party sign-in and the shared third-party login
 * request. Two sources feed it: the UMAuthListener from getAuthListener, and a three-step HMS flow
 * of connectHuaweiClient, signInHuawei and the host activity forwarding onActivityResult. Both
 * sources record the ThirdSign preference, call requestThirdPartyLogin with type 2 and the
 * platform ids, then call the subclass hook onThirdPartyLogin. A type-2 reply whose State isn't 1
 * calls onBindRequired. Subclasses must call super.attachView, because the callbacks read
 * loginView, and super.detachView, which disconnects the HMS client and cancels this class's
 * subscription.
 */
package cn.miteren.retrofit.login;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import cn.miteren.bean.Third3rdBean;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.RequestHelper;
import cn.miteren.retrofit.base.BasePresenter;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.SpUtils;

import com.google.gson.Gson;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.hwid.HuaweiId;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.hms.support.api.hwid.SignInResult;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.Map;

import retrofit2.adapter.rxjava.Result;

public abstract class ThirdPartyLoginBase implements BasePresenter {
    /**
     * Extra key read from the resolve-error result intent in onActivityResult.
     */
    public static final String EXTRA_RESULT = "intent.extra.RESULT";
    /**
     * REQUEST_CODE_RESOLVE, REQUEST_CODE_SIGN_IN and REQUEST_CODE_AUTHORIZE are passed to the
     * launched activities, and onActivityResult tells the three flows apart by them, so their
     * values must stay distinct.
     */
    private static final int REQUEST_CODE_RESOLVE = 1000;
    private final int REQUEST_CODE_SIGN_IN = 121;//华为第三方登录跳转码
    private final int REQUEST_CODE_AUTHORIZE = 122;//华为第三方登录跳转码
    /**
     * Used to build the HMS client and to launch the sign-in, authorization and resolution
     * screens; it is kept for the presenter's lifetime.
     */
    private Activity activity;
    private BaseView loginView;
    /**
     * Kept apart from the subclasses' subscription fields; only requestThirdPartyLogin writes it.
     */
    private Subscription subscription;
    private HuaweiApiClient huaweiApiClient;


    public ThirdPartyLoginBase(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void attachView(@NonNull BaseView view) {
        this.loginView = view;
    }

    /**
     * Returns the same listener instance on every call; the caller gives it to the platform
     * authorization request.
     */
    public UMAuthListener getAuthListener() {
        return umAuthListener;
    }

    /**
     * A field initializer, so the listener exists from construction, but onComplete still needs
     * attachView to have set loginView.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            DebugLog.logInfo("platform:" + platform + ";action:" + action);
            // A missing key yields null, and the null id is passed on unchanged.
            String openId = data.get("openid");
            String accessToken = data.get("access_token");
            String unionId = data.get("unionid");
            /**保存本次登录第三方类型
             * 微信 --> qqweixin
             * 其他 --> qqconn
             **/
            if (platform == SHARE_MEDIA.WEIXIN) {
                SpUtils.put(AppUtils.getAppContext(), "ThirdSign", "qqweixin");
            } else {
                SpUtils.put(AppUtils.getAppContext(), "ThirdSign", "qqconn");
            }
            // The login request starts before the subclass hook and the success message, and both
            // follow at once, whatever the server later returns.
            requestThirdPartyLogin(2, "", "", openId, accessToken, unionId);
            onThirdPartyLogin(openId, accessToken, unionId); //dynamicLoginPresenter 与 passwordLoginPresenter继承实现该接口
            loginView.showMessage(platform + "授权成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Errors and cancellations are only logged: the user sees nothing and no request is
            // sent.
            DebugLog.logInfo("授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            DebugLog.logInfo("授权取消");
        }
    };

    /**
     * 第三方登录
     *<p>
     * type:1密码登录，2其他登录
     */
    public void requestThirdPartyLogin(int type, String phone, String psw, String openId, String accessToken,
                                       String unionId) {
        // Cancels any third-party request still running, so only the latest reply reaches the
        // view.
        loginView.showLoading();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = ApiRequests.thirdPartyLogin(type, phone, psw, openId, accessToken, unionId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        handleResult(stringResult);
                    }

                    private void handleResult(Result<String> stringResult) {
                        loginView.hideLoading();
                        // A non-2xx status logs the error body and shows the network-check
                        // message; a 2xx body is parsed as Third3rdBean.
                        if (stringResult.response().isSuccessful()) {
                            Gson gson = new Gson();
                            Third3rdBean bean = gson.fromJson(stringResult.response().body(), Third3rdBean.class);
                            // On success the name and token come from the nested Data object, and
                            // the visitor flag comes from the top level.
                            if (bean.State == 1) {
                                loginView.showMessage("登录成功");
                                SpUtils.put(AppUtils.getAppContext(), "username", bean.Data.username);
                                SpUtils.put(AppUtils.getAppContext(), "loginToken", bean.Data.Token);
                                SpUtils.put(AppUtils.getAppContext(), "IsVisitor", bean.IsVisitor);
                                RequestHelper.initJPushTags();
                                loginView.showResult(1);
                            } else {
                                // The type decides what a failure does. Type 2 (platform sign-in)
                                // calls onBindRequired so the subclass can open the bind page.
                                // Type 1 (password binding) shows the server message.
                                if (type == 2) {
                                    //显示第三方绑定页面
                                    onBindRequired(); //dynamicLoginPresenter 与 passwordLoginPresenter继承实现该接口
                                } else {
                                    loginView.showMessage("" + bean.Message);
                                }
                            }
                        } else {
                            try {
                                // Reading the error body can throw IOException; it is only logged,
                                // and the message below is still shown.
                                DebugLog.logInfo("第三方登录or绑定返回:" + stringResult.response().errorBody()
                                        .string().toString());
                            } catch (IOException e) {
                                e.printStackTrace();
                                e.printStackTrace();
                            }
                            loginView.showMessage(AppUtils.getString(R.string.check_net));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) {
                        throwable.printStackTrace();
                        AppUtils.showNetError(loginView);
                    }
                });
    }

    @Override
    public void detachView() {
        // The HMS client exists only if connectHuaweiClient has run. loginView is cleared last,
        // and onConnectionSuspended checks it to decide whether to reconnect.
        if (huaweiApiClient != null) {
            huaweiApiClient.disconnect();
        }
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        loginView = null;
    }

    /**
     * 第一步：连接华为服务
     */
    public void connectHuaweiClient() {
        // Must run before signInHuawei, which reads huaweiApiClient without a null check.
        HuaweiIdSignInOptions options = new HuaweiIdSignInOptions.Builder(HuaweiIdSignInOptions.DEFAULT_SIGN_IN).build();
        huaweiApiClient = new HuaweiApiClient.Builder(activity)
                .addApi(HuaweiId.SIGN_IN_API, options)
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected() {
                        // 已连接到HMS Core服务
                        DebugLog.logInfo("华为服服务器连接成功............");
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        // HMS Core服务连接断开
                        DebugLog.logInfo("华为服务器连接断开............");
                        // Reconnects only while a view is attached, so a suspension after
                        // detachView does not bring the client back.
                        if (loginView != null) {
                            huaweiApiClient.connect(activity);
                        }
                    }
                })
                .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        // 连接失败的处理
                        DebugLog.logInfo("华为服服务器连接失败...错误码:::" + result.getErrorCode());
                        // Passes the error code to HMS to show a resolution screen; its outcome
                        // returns through onActivityResult with REQUEST_CODE_RESOLVE.
                        HuaweiApiAvailability.getInstance().resolveError(activity, result.getErrorCode(), REQUEST_CODE_RESOLVE);
                    }
                })
                .build();
        huaweiApiClient.connect(activity);
    }

    /**
     * 第二步：登录帐号
     */
    public void signInHuawei() {
        // If the client is not yet connected, this starts a connection and returns. Nothing
        // retries later, so signInHuawei has to be called again.
        if (!huaweiApiClient.isConnected()) {
            DebugLog.logInfo("登录帐号失败，原因：HuaweiApiClient未连接");
            huaweiApiClient.connect(activity);
            return;
        }
        // The sign-in result arrives later in SignInResultCallback.
        HuaweiId.HuaweiIdApi.signIn(activity, huaweiApiClient).setResultCallback(new SignInResultCallback());
    }

    /**
     * Success goes straight to onHuaweiSignInSuccess. Each of the two handled status codes
     * launches the intent carried in the result under its own request code, so onActivityResult
     * knows which step to resume. Any other failure, or a null intent, ends with no message.
     */
    private class SignInResultCallback implements ResultCallback {

        @Override
        public void onResult(Object result) {
            handleSignInResult((SignInResult) result);
        }

        public void handleSignInResult(SignInResult result) {
            if (result.isSuccess()) {
                // Huawei帐号已登录
                SignInHuaweiId ac = result.getSignInHuaweiId();
                onHuaweiSignInSuccess(ac);
            } else {
                //需要使用 getStatus().getStatusCode() 来区分不同的 失败原因
                if (result.getStatus().getStatusCode() == 2001) {
                    // 用户登录帐号
                    DebugLog.logInfo("帐号未登录");
                    Intent intent = result.getData();
                    if (intent != null) {
                        activity.startActivityForResult(intent, REQUEST_CODE_SIGN_IN);
                        return;
                    }
                } else if (result.getStatus().getStatusCode() == 2002) {
                    //用户未授权
                    DebugLog.logInfo("帐号已登录，需要用户授权");
                    Intent intent = result.getData();
                    if (intent != null) {
                        activity.startActivityForResult(intent, REQUEST_CODE_AUTHORIZE);
                        return;
                    }
                }
            }
        }
    }

    /**
     * 第三步：登录后回调处理事件
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the three request codes are handled and any other code has no effect, so the
        // activity can forward every result here.
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            if (resultCode == -1) {   // Activity.RESULT_OK
                DebugLog.logInfo("用户登录 成功");
                // After the user signs in, sign-in runs again and the flow restarts from its
                // status check.
                signInHuawei();
            } else {
                DebugLog.logInfo("用户登录失败或者未登录");
            }
        } else if (requestCode == REQUEST_CODE_AUTHORIZE) {
            if (resultCode == -1) {  // Activity.RESULT_OK
                DebugLog.logInfo("用户已经授权");
                // The authorization result is read from the returned intent rather than by signing
                // in again.
                SignInResult result = HuaweiId.HuaweiIdApi.getSignInResultFromIntent(data);
                if (result.isSuccess()) {
                    DebugLog.logInfo("用户授权成功，直接返回帐号信息");
                    SignInHuaweiId signInHuaweiId = result.getSignInHuaweiId();
                    onHuaweiSignInSuccess(signInHuaweiId);
                } else {
                    loginView.showMessage("授权失败 失败原因:" + result.getStatus().toString());
                    DebugLog.logInfo("授权失败 失败原因:" + result.getStatus().toString());
                }
            } else {
                DebugLog.logInfo("用户未授权");
                loginView.showMessage("您未授权,第三方登录取消...");
            }
        } else if (requestCode == REQUEST_CODE_RESOLVE) {
            if (resultCode == -1) {
                // The default is 0, so a missing extra is treated like the value 0.
                int result2 = data.getIntExtra(EXTRA_RESULT, 0);
                if (result2 == 0) {
                    // 错误成功解决的处理
                    DebugLog.logInfo("错误成功解决");
                    // Connects only if no connection is up or in progress, which avoids a second
                    // connect call.
                    if (huaweiApiClient.isConnecting() || huaweiApiClient.isConnected()) {
                        return;
                    } else {
                        huaweiApiClient.connect(activity);
                    }
                } else if (result2 == 13) {
                    DebugLog.logInfo("解决错误过程被用户取消");
                } else if (result2 == 8) {
                    DebugLog.logInfo("发生内部错误，重试可以解决");
                    // 这里可以为重试设置次数限制进行处理
                } else {
                    // Unknown result code
                    DebugLog.logInfo("未知返回码");
                }
            } else {
                DebugLog.logInfo("调用解决方案发生错误");
            }
            return;
        }
    }

    private void onHuaweiSignInSuccess(SignInHuaweiId signInHuaweiId) {
        DebugLog.logInfo("登录成功");
        loginView.showMessage("华为授权成功,请稍等...");
        // ThirdSign records the provider used, just as the auth listener does for its platforms.
        SpUtils.put(AppUtils.getAppContext(), "ThirdSign", "huaweiconn");
        // The Uid goes in the unionId slot, and type 2 sends a failed login to onBindRequired.
        requestThirdPartyLogin(2, "", "", signInHuaweiId.getOpenId(), signInHuaweiId.getAccessToken(), signInHuaweiId.getUid());
        onThirdPartyLogin(signInHuaweiId.getOpenId(), signInHuaweiId.getAccessToken(), signInHuaweiId.getUid());
    }

    /**
     * Called right after each platform sign-in starts the login request; subclasses forward the
     * ids to their view.
     */
    public abstract void onThirdPartyLogin(String openId, String accessToken, String unionId);

    /**
     * Called when a type-2 third-party login returns a State other than 1.
     */
    public abstract void onBindRequired();
}
