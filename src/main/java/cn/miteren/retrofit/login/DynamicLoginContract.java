/*
 * Connects the code-login presenter to its screen. The ResultCallback2 callbacks, showResult and
 * the third-party hooks are defaulted onto the screen's own abstract methods.
 */
package cn.miteren.retrofit.login;

import cn.miteren.bean.VerifyBean;
import cn.miteren.retrofit.base.BasePresenter;
import cn.miteren.retrofit.base.ResultCallbacks.ResultCallback2;

/**
 * 验证码登录（DynamicLoginPresenter → DynamicLoginActivity）
 */
public interface DynamicLoginContract {

    interface LoginView extends ResultCallback2 {
        void finishWithResult(int code);

        void showCaptcha(String codeUrl, String validateKey);

        /** 不需要图形验证码时隐藏输入框 */
        void hideCaptcha();

        void onVerifyResult(VerifyBean bean);

        void onVerifyFailed(String message);

        void goToRegister();

        void setThirdPartyInfo(String account, String token, String unionId);

        /**
         * Overrides BaseView's empty default, so each result code reaches finishWithResult.
         */
        default void showResult(int code) {
            finishWithResult(code);
        }

        default void showBindPage() {
            goToRegister();
        }

        /**
         * Passes the three values through in the same order.
         */
        default void thirdPartyLogin(String account, String token, String unionId) {
            setThirdPartyInfo(account, token, unionId);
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
    }

    interface Presenter extends BasePresenter {
        void loadCaptcha();

        /**
         * The interface fixes no number of args; the implementing presenter defines what it reads.
         */
        void sendVerifyCode(String type, String... args);

        void loginWithDynamicCode(String phone, String verifyCode, String password);
    }
}
