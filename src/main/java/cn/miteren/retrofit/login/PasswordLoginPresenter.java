/*
 * Handles account-and-password login and the password-confirmed binding of a third-party account.
 * loginWithPassword checks the two fields, then sends a plain login when the screen title contains
 * the login word. For any other title it passes the credentials and the third-party ids to the
 * base class's requestThirdPartyLogin with type 1. A successful plain login saves user name, token
 * and visitor flag in shared preferences and reports result 1. attachView must come before the
 * other calls; detachView cancels the plain-login subscription, and the base class cancels its
 * own.
 */
package cn.miteren.retrofit.login;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import cn.miteren.bean.LoginDataBean;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.RequestHelper;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.SpUtils;

import com.google.gson.Gson;

import retrofit2.adapter.rxjava.Result;

public class PasswordLoginPresenter extends ThirdPartyLoginBase implements PasswordLoginContract.Presenter {
    private PasswordLoginContract.LoginView loginView;
    /**
     * Tracks only requests started by requestPasswordLogin; third-party requests live in the base
     * class's own subscription field.
     */
    private Subscription loginSubscription;

    public PasswordLoginPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void attachView(@NonNull BaseView view) {
        super.attachView(view);
        // The cast throws ClassCastException unless the view implements
        // PasswordLoginContract.LoginView.
        loginView = (PasswordLoginContract.LoginView) view;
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
        if (loginSubscription != null && !loginSubscription.isUnsubscribed()) {
            loginSubscription.unsubscribe();
        }
        loginView = null;
    }
    /**
     * 账号密码登录
     */
    @Override
    public void loginWithPassword(String userName, String pwd, String title,
                                  String openId,
                                  String accessToken,
                                  String unionId) {
        // When validation fails, no request is sent and no loading is shown; validateCredentials
        // has already shown the reason.
        if (validateCredentials(userName, pwd)) {
            loginView.showLoading();
            // The title text picks the route. A title containing the login word sends a plain
            // login. Any other title sends a type-1 third-party request carrying openId,
            // accessToken and unionId along with the credentials.
            if (title.contains("登录")) {
                requestPasswordLogin(userName, pwd);
            } else {
                // Type 1 marks a password-backed request, so on a State other than 1 the base
                // class shows the server message instead of calling onBindRequired.
                requestThirdPartyLogin(1, userName, pwd, openId, accessToken, unionId);
            }
        }
    }

    /**
     * 验证账号密码登录输入参数合法性
     */
    private boolean validateCredentials(String userName, String pwd) {
        // The checks run in order, so an empty name hides any password problem; true comes back
        // only when both fields are non-empty.
        boolean flag = false;
        if (TextUtils.isEmpty(userName)) {
            loginView.showMessage("用户名不能为空!");
        } else if (TextUtils.isEmpty(pwd)) {
            loginView.showMessage("密码不能为空!");
        } else {
            flag = true;
        }
        return flag;
    }

    private void requestPasswordLogin(String userName, String pwd) {
        loginView.showLoading();
        loginSubscription = ApiRequests.login(userName, pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        handleResult(stringResult);
                    }

                    private void handleResult(Result<String> stringResult) {
                        loginView.hideLoading();
                        // A non-2xx status shows the network-check message. A 2xx body is parsed
                        // as LoginDataBean, and only State 1 counts as success.
                        if (stringResult.response().isSuccessful()) {
                            Gson gson = new Gson();
                            LoginDataBean loginBean = gson.fromJson(stringResult.response().body(), LoginDataBean.class);
                            if (loginBean.State == 1) {
                                // Here the user name comes from the Data field, while the other
                                // paths read a username field; the preference keys are the same.
                                SpUtils.put(AppUtils.getAppContext(),"username",loginBean.Data);
                                SpUtils.put(AppUtils.getAppContext(),"loginToken",loginBean.Token);
                                SpUtils.put(AppUtils.getAppContext(),"IsVisitor",loginBean.IsVisitor);
                                loginView.showMessage("登录成功");
                                RequestHelper.initJPushTags();
                                loginView.showResult(1);
                            } else {
                                // For any State other than 1, the server's Message is shown
                                // unchanged.
                                loginView.showMessage(loginBean.Message);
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
                        // A thrown error prints the trace and also tells the user to check the
                        // network; loading stays visible because only the result handler hides it.
                        loginView.showMessage(AppUtils.getString(R.string.check_net));
                    }
                });
    }
}
