/*
 * Defines the registration screen and presenter. The ResultCallback2 callbacks are defaulted onto
 * the screen's captcha, verification and error methods.
 */
package cn.miteren.retrofit.login;

import cn.miteren.bean.VerifyBean;
import cn.miteren.retrofit.base.BasePresenter;
import cn.miteren.retrofit.base.ResultCallbacks.ResultCallback2;

/**
 * 注册（LoginPresenter → Activity_Register）
 */
public interface LoginContract {

    interface RegisterView extends ResultCallback2 {
        void showProtocol(String html);

        void onNextStep(int state);

        void showCaptcha(String codeUrl, String validateKey);

        /** 不需要图形验证码时隐藏输入框 */
        void hideCaptcha();

        void onVerifyResult(VerifyBean bean);

        void onCaptchaError(String message);

        /**
         * Passes the login state on unchanged as the next step.
         */
        default void onLoginResult(int state) {
            onNextStep(state);
        }

        default void onCaptchaLoaded(String codeUrl, String validateKey) {
            showCaptcha(codeUrl, validateKey);
        }

        default void onCaptchaDisabled() {
            hideCaptcha();
        }

        default void onVerifySuccess(VerifyBean bean) {
            onVerifyResult(bean);
        }

        /**
         * Satisfies ResultCallback2, so a failed verification appears in onCaptchaError.
         */
        default void onVerifyFailed(String message) {
            onCaptchaError(message);
        }
    }

    interface Presenter extends BasePresenter {
        void loadVerifyCode();

        void sendSmsCode(String type, String... args);

        void loadRegisterProtocol();

        void login(String userName, String password, String type, boolean verifyCode, boolean isThird, String account, String sign);
    }
}
