/*
 * Handles the phone screen used both to reset a password and to turn a visitor into a registered
 * account by binding a phone. sendVerifyCode checks the phone and the optional picture captcha,
 * then verifyAppointment requests an SMS code and maps the reply's State to onVerifySuccess,
 * showAppointmentStatus or showError. submitPhoneBind checks the form and, for realType "0" or
 * "1", calls the password-reset or the visitor-register request. It has no base class and no
 * third-party flow. attachView must come first, and the one subscription field holds the latest
 * request, which detachView cancels.
 */
package cn.miteren.retrofit.login;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import cn.miteren.bean.AppointmentInfo;
import cn.miteren.shgyoutiku.R;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.RequestHelper;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.SpUtils;

import com.google.gson.Gson;

import retrofit2.adapter.rxjava.Result;

public class PhoneBindPresenter implements PhoneBindContract.Presenter {
    private PhoneBindContract.GetBackPassView loginView;
    private Subscription subscription;


    @Override
    public void attachView(@NonNull BaseView view) {
        // The cast throws ClassCastException unless the view implements
        // PhoneBindContract.GetBackPassView, which every later callback uses.
        loginView = (PhoneBindContract.GetBackPassView) view;
    }

    @Override
    public void detachView() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        loginView = null;
    }

    @Override
    public void loadCaptcha() {
        // RequestHelper starts the picture-captcha request; its subscription overwrites whatever
        // the field held.
        subscription = RequestHelper.loadPictureValidate(loginView);
    }

    /**
     * 发送验证码之前，验证手机号
     */
    @Override
    public void sendVerifyCode(String type, String picValidateFlag,
                               String... parms) {
        // parms[0] is the phone number and parms[1] the captcha answer; parms[1] is read only when
        // picValidateFlag is non-empty.
        if (TextUtils.isEmpty(parms[0])) {
            loginView.showMessage("手机号不能为空！");
            return;
        } else if (!AppUtils.isPhoneNumber(parms[0])) {
            loginView.showMessage("无效的手机号!");
            return;
        } else if (!TextUtils.isEmpty(picValidateFlag)
                && TextUtils.isEmpty(parms[1])) {
            loginView.showMessage("请输入图片验证码");
            return;
        } else {
            // Only this branch starts a request; every failing check shows a message and returns.
            verifyAppointment(type, picValidateFlag, parms);
        }
    }


    /**
     * 绑定手机号
     */
    @Override
    public void submitPhoneBind(int type, String phone, String password, String verifyCode, String realType) {
        // Type 2 skips the password check; for any other type the password is checked before the
        // phone. Example: type 1 with an empty password and an empty phone shows the password
        // message, not the phone one.
        if (type != 2 && TextUtils.isEmpty(password)) {
            loginView.showMessage("密码不能为空");
            return;
        } else if (TextUtils.isEmpty(phone)) {
            loginView.showMessage("手机号码不能为空");
            return;
        } else if (!AppUtils.isPhoneNumber(phone)) {
            loginView.showMessage("无效的手机号!");
            return;
        } else if (TextUtils.isEmpty(verifyCode)) {
            loginView.showMessage("验证码不能为空");
            return;
        }

        // Only "0" and "1" start a request; a null, empty or other realType returns with no
        // message and no loading shown.
        if (!TextUtils.isEmpty(realType) && realType.equals("0")) {
            // The argument order changes here: the reset helper takes phone, code, then password.
            bindPhoneWithPassword(phone, verifyCode, password);
        } else if (!TextUtils.isEmpty(realType) && realType.equals("1")) {
            bindPhoneWithCode(type, phone, verifyCode, password);
        }
    }

    private void bindPhoneWithPassword(String phone, String verifyCode, String password) {
        loginView.showLoading();
        subscription = ApiRequests.resetPassword(phone, verifyCode, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        handleResult(stringResult);
                    }

                    private void handleResult(Result<String> stringResult) {
                        loginView.hideLoading();
                        // A null response, when the call failed before any HTTP reply, and a
                        // non-2xx status both show the network-check message.
                        if (stringResult.response() != null && stringResult.response().isSuccessful()) {
                            Gson gson = new Gson();
                            AppointmentInfo data = gson.fromJson(stringResult.response().body(), AppointmentInfo.class);
                            // Success adds a prompt to log in and sends result 0. Nothing is
                            // stored locally, so the user has to log in afterwards.
                            if (data.State == 1) {
                                loginView.showMessage(data.Message + " 请登录");
                                loginView.showResult(0);
                            } else {
                                loginView.showMessage("" + data.Message);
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
                        // Thrown errors go to AppUtils.showNetError with the view, not to a fixed
                        // message.
                        AppUtils.showNetError(loginView);
                    }
                });
    }

    private void bindPhoneWithCode(int type, String phone, String verifyCode, String password) {
        loginView.showLoading();
        // The bind type is sent along as well, so the server gets the same type that decided
        // whether a password was required.
        subscription = ApiRequests.visitorRegister(type, phone, verifyCode, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        handleResult(stringResult);
                    }

                    private void handleResult(Result<String> stringResult) {
                        loginView.hideLoading();
                        if (stringResult.response() != null && stringResult.response().isSuccessful()) {
                            Gson gson = new Gson();
                            AppointmentInfo data = gson.fromJson(stringResult.response().body(), AppointmentInfo.class);
                            if (data.State == 1) {
                                // Success clears the visitor flag. The user name is stored only
                                // when Data is non-empty, so an empty Data keeps the name saved
                                // earlier.
                                SpUtils.put(AppUtils.getAppContext(), "IsVisitor", false);

                                if (!TextUtils.isEmpty(data.Data)) {
                                    SpUtils.put(AppUtils.getAppContext(), "username", data.Data);
                                }
                                // The token is stored whether or not Data held a name, and push
                                // tags are initialized after it.
                                SpUtils.put(AppUtils.getAppContext(), "loginToken", data.Token);
                                RequestHelper.initJPushTags();
                                // When IsFirst is 1 the view receives 110 and then 0 in turn;
                                // otherwise it receives only 0.
                                if (data.IsFirst == 1) {
                                    loginView.showResult(110);
                                }
                                loginView.showResult(0);
                            }
                            // The server message is shown for every 2xx reply, success or not,
                            // after any result codes.
                            loginView.showMessage("" + data.Message);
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
                        AppUtils.showNetError(loginView);
                    }
                });
    }


    private void verifyAppointment(final String type, final String pictValidatFlag, final String... params) {
        // Loading is hidden in the result handler; a thrown error leaves the hiding to
        // showNetError or to nothing.
        loginView.showLoading();
        subscription = ApiRequests.getVerifyCode(type, pictValidatFlag, params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        handleResult(stringResult);
                    }

                    private void handleResult(Result<String> stringResult) {
                        loginView.hideLoading();
                        if (stringResult.response() != null && stringResult.response().isSuccessful()) {
                            Gson gson = new Gson();
                            AppointmentInfo data = gson.fromJson(stringResult.response().body(), AppointmentInfo.class);
                            // State 1 lets the screen proceed, State 2 is passed on as the value 2
                            // to showAppointmentStatus, and any other State goes to showError
                            // rather than showMessage.
                            if (data.State == 1) {
                                loginView.onVerifySuccess();
                            } else if (data.State == 2) {
                                loginView.showAppointmentStatus(data.State);
                            } else {
                                loginView.showError("" + data.Message);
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
                        AppUtils.showNetError(loginView);
                    }
                });
    }
}
