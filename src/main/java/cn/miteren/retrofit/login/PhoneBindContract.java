/*
 * Defines the password-recovery and phone-binding screen and presenter, and maps captcha and
 * sending results onto the screen's own methods.
 */
package cn.miteren.retrofit.login;

import cn.miteren.bean.VerifyBean;
import cn.miteren.retrofit.base.BasePresenter;
import cn.miteren.retrofit.base.ResultCallbacks.ResultCallback2;

/**
 * 找回密码 / 绑定手机（PhoneBindPresenter → GetBackPassActivity）
 */
public interface PhoneBindContract {

    interface GetBackPassView extends ResultCallback2 {
        void handleResult(int code);

        void showCaptcha(String codeUrl, String validateKey);

        /** 不需要图形验证码时隐藏输入框 */
        void hideCaptcha();

        void onCaptchaError(String message);

        void onSendError(String message);

        /** 短信已发送 */
        void onSmsSent();

        /** 已注册用户的验证码已发送（State 2） */
        void onCodeSent(int state);

        default void showResult(int code) {
            handleResult(code);
        }

        /**
         * Only this no-argument form reaches onSmsSent. The VerifyBean overload below, which
         * ResultCallback2 requires, does nothing.
         */
        default void onVerifySuccess() {
            onSmsSent();
        }

        default void showAppointmentStatus(int state) {
            onCodeSent(state);
        }

        /**
         * Calls onSendError first, then showMessage, which with BaseView's default ends in
         * showToast.
         */
        default void showError(String message) {
            onSendError(message);
            showMessage(message);
        }

        default void onCaptchaLoaded(String codeUrl, String validateKey) {
            showCaptcha(codeUrl, validateKey);
        }

        default void onCaptchaDisabled() {
            hideCaptcha();
        }

        default void onVerifySuccess(VerifyBean bean) {
        }

        default void onVerifyFailed(String message) {
            onCaptchaError(message);
        }
    }

    interface Presenter extends BasePresenter {
        void loadCaptcha();

        /**
         * Here validateKey is a separate parameter ahead of the varargs, unlike the code-login
         * presenter's sendVerifyCode.
         */
        void sendVerifyCode(String type, String validateKey, String... args);

        void submitPhoneBind(int type, String phone, String password, String verifyCode, String realType);
    }
}
