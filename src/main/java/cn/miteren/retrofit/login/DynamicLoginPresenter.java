/*
 * Drives the phone-number-and-code login screen. It checks input before asking for an SMS code,
 * sends the login request, and on success stores the session values in shared preferences and
 * reports result 1 to the view. attachView must run before any other call, because every method
 * uses the loginView it sets; detachView cancels the latest request and clears that reference.
 * Third-party sign-in comes from the base class, which calls onThirdPartyLogin and onBindRequired,
 * and both of these just forward to this view.
 */
package cn.miteren.retrofit.login;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import cn.miteren.bean.DynamicLoginBean;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.RequestHelper;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.SpUtils;

import com.google.gson.Gson;

import retrofit2.adapter.rxjava.Result;

public class DynamicLoginPresenter extends ThirdPartyLoginBase implements DynamicLoginContract.Presenter {
    /**
     * Holds the subscription of whichever captcha, code or login request started last; detachView
     * unsubscribes only this one.
     */
    private Subscription requestSubscription;
    private DynamicLoginContract.LoginView loginView;

    public DynamicLoginPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void attachView(@NonNull BaseView view) {
        super.attachView(view);
        // The cast throws ClassCastException unless the view implements
        // DynamicLoginContract.LoginView; the base class keeps its own BaseView reference for the
        // third-party flow.
        loginView = (DynamicLoginContract.LoginView) view;
    }

    @Override
    public void onThirdPartyLogin(String openId, String accessToken, String unionId) {
        loginView.thirdPartyLogin(openId, accessToken, unionId);
    }

    @Override
    public void onBindRequired() {
        loginView.showBindPage();
    }

    @Override
    public void detachView() {
        super.detachView();
        if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
            requestSubscription.unsubscribe();
        }
        loginView = null;
    }

    @Override
    public void loadCaptcha() {
        // RequestHelper starts the picture-captcha request against the view, and the returned
        // subscription replaces any earlier one in the field.
        requestSubscription = RequestHelper.loadPictureValidate(loginView);
    }

    /**
     * 发送验证码之前，验证手机号
     */
    @Override
    public void sendVerifyCode(String type, String... parms) {
        // parms[0] is the phone number and parms[1] the picture-captcha answer, so callers must
        // pass at least parms[0].
        if (TextUtils.isEmpty(parms[0])) {
            loginView.showMessage("手机号不能为空!");
            return;
        } else if (!AppUtils.isPhoneNumber(parms[0])) {
            loginView.showMessage("无效的手机号!");
            return;
        } else if (!TextUtils.isEmpty(type) && TextUtils.isEmpty(parms[1])) {
            loginView.showMessage("请输入图片验证码");
            return;
        }
        // Reached only when every check passes; each failing check shows its message and returns
        // without sending a request.
        requestSubscription = RequestHelper.checkVerifyCode(loginView, type, parms);
    }

    @Override
    public void loginWithDynamicCode(String phone, String verifyCode, String password) {
        // Loading is hidden only in the result handler; the error handler just prints the stack
        // trace.
        loginView.showLoading();
        // observeOn moves both callbacks to the main thread because they update the view.
        requestSubscription = ApiRequests.mobileLogin(phone, verifyCode, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        handleResult(stringResult);
                    }

                    private void handleResult(Result<String> stringResult) {
                        loginView.hideLoading();
                        // A transport error (no response) or a non-2xx status shows the generic
                        // network message. Only State == 1 in the body counts as success.
                        if (!stringResult.isError() && stringResult.response().isSuccessful()) {
                            Gson gson = new Gson();
                            DynamicLoginBean bean = gson.fromJson(stringResult.response().body(), DynamicLoginBean.class);
                            if (bean != null && bean.State == 1) {
                                // Stores the visitor flag, user name and token under the same keys
                                // the password and third-party paths write, so later code reads
                                // one session shape whichever way the user logged in.
                                SpUtils.put(AppUtils.getAppContext(), "IsVisitor", bean.IsVisitor);
                                SpUtils.put(AppUtils.getAppContext(), "username", bean.username);
                                SpUtils.put(AppUtils.getAppContext(), "loginToken", bean.Token);
                                loginView.showMessage("登录成功");
                                // initJPushTags runs only after the name and token are stored, and
                                // result 1 then tells the view that login finished.
                                RequestHelper.initJPushTags();
                                loginView.showResult(1);
                            } else {
                                // Prefixing "" turns a null Message into the text "null" instead
                                // of passing null to showMessage.
                                loginView.showMessage("" + bean.Message);
                            }
                        } else {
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
                    }
                });
    }
}
