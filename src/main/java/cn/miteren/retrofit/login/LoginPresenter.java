/*
 * Presenter for the login screen: it validates input, starts RxJava requests through RequestHelper
 * and ApiRequests, and reports results to the attached view. attachView must run before any
 * request, since every method uses view; detachView cancels the pending request and drops the
 * view. Responses are observed on the Android main thread, parsed with Gson, and turned into
 * toasts, the protocol page or a login result code.
 */
package cn.miteren.retrofit.login;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import cn.miteren.bean.DynamicLoginBean;
import cn.miteren.bean.RegisterProtocolBean;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.RequestHelper;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.SpUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import retrofit2.adapter.rxjava.Result;

public class LoginPresenter implements LoginContract.Presenter {


    private LoginContract.RegisterView view;
    /**
     * Holds only the most recent request; each call replaces it, so detachView cancels that one
     * alone.
     */
    private Subscription subscription;

    @Override
    public void attachView(@NonNull BaseView view) {
        // The cast means the view passed in must implement LoginContract.RegisterView, or a
        // ClassCastException is thrown here.
        this.view = (LoginContract.RegisterView) view;
    }

    @Override
    public void detachView() {
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        view = null;
    }



    @Override
    public void loadVerifyCode() {
        subscription = RequestHelper.loadPictureValidate(view);
    }

    @Override
    public void sendSmsCode(String cType, String... args) {
        // args[0] is the phone number and args[1] the picture code, which is required only when
        // cType is non-empty; args must hold at least one element, and two when cType is set.
        if (!TextUtils.isEmpty(cType)) {
            if (TextUtils.isEmpty(args[1])) {
                view.showToast("请输入图片验证码");
                return;
            }
        }
        if (TextUtils.isEmpty(args[0])) {
            view.showToast("手机号不能为空");
            return;
        }
        if (!AppUtils.isPhoneNumber(args[0])) {
            view.showToast("无效的手机号!");
            return;
        }
        subscription = RequestHelper.checkVerifyCode(view, cType, args);
    }

    @Override
    public void loadRegisterProtocol() {
        subscription = ApiRequests.getProtocolHtml()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> response) {
                        // The protocol shows only on an HTTP success whose ResultCode is 0 and
                        // whose HTML is non-empty; every other outcome is silent and errors are
                        // only printed.
                        if (response.response().isSuccessful()) {
                            RegisterProtocolBean dataBean = new Gson().fromJson(response.response().body(), RegisterProtocolBean.class);
                            if (dataBean.ResultCode == 0) {
                                if (!TextUtils.isEmpty(dataBean.Data.HTML))
                                    view.showProtocol(dataBean.Data.HTML);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void login(String userName, String password, String cType, boolean verifyCode, boolean isThird, String account, String sign) {
        // userName must be a non-empty valid phone number and password non-empty; when verifyCode
        // is false, cType must also be non-empty.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            view.showToast("手机号或验证码不能为空!");
            return;
        }
        if (!AppUtils.isPhoneNumber(userName)) {
            view.showToast("无效的手机号!");
            return;
        }
        if (!verifyCode) {
            if (TextUtils.isEmpty(cType)) {
                view.showToast("密码不能为空");
                return;
            }
        }
        // The form sends password under the code key and cType under the password key; the
        // third-party account and sign are added only when isThird is true.
        Map<String, String> map = new HashMap<>();
        map.put("t", "mobilelogin");
        map.put("SysClassId", AppUtils.getUuid());
        map.put("sign", AppUtils.getAppSign());
        map.put("mobile", userName);
        map.put("code", password);
        map.put("password", cType);
        map.put("from", "zhuntiku_android");
        if (isThird) {
            map.put("ThAccount", account);
            map.put("ThirdSign", sign);
        }
        // The loading indicator stays up until the result callback, whose first step hides it
        // whatever the outcome.
        view.showLoading();
        subscription = ApiRequests.submitMap(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> response) {
                        view.hideLoading();
                        if (response.response().isSuccessful()) {
                            DynamicLoginBean bean = new Gson().fromJson(response.response().body(), DynamicLoginBean.class);
                            // State 1 means success: the visitor flag, username and token are
                            // saved to preferences, then the view gets 110 when IsFirst is 1,
                            // otherwise 1; any other state shows the server message.
                            if (bean.State == 1) {
                                SpUtils.put(AppUtils.getAppContext(), "IsVisitor", bean.IsVisitor);
                                SpUtils.put(AppUtils.getAppContext(), "username", bean.username);
                                SpUtils.put(AppUtils.getAppContext(), "loginToken", bean.Token);
                                view.showToast("登录成功");
                                if (bean.IsFirst == 1) {
                                    view.onLoginResult(110);
                                } else {
                                    view.onLoginResult(1);
                                }
                            } else {
                                view.showToast("" + bean.Message);
                            }
                        } else {
                            // A non-successful HTTP response shows the check-network string.
                            view.showToast(AppUtils.getString(R.string.check_net));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A thrown error, such as a failed connection, is printed and handed to
                        // the shared network-error display for this view.
                        throwable.printStackTrace();
                        AppUtils.showNetError(view);
                    }
                });
    }



}
