/*
 * Defines the password-login screen and presenter. showResult, showBindPage and thirdPartyLogin
 * are defaulted onto the screen's own methods.
 */
package cn.miteren.retrofit.login;

import cn.miteren.retrofit.base.BasePresenter;
import cn.miteren.retrofit.base.BaseView;

/**
 * 密码登录（PasswordLoginPresenter → Activity_Login）
 */
public interface PasswordLoginContract {

    interface LoginView extends BaseView {
        void finishWithResult(int code);

        void goRegisterWithThird();

        void setThirdInfo(String account, String sign, String unionId);

        /**
         * Overrides BaseView's no-op default, so result codes reach the screen.
         */
        default void showResult(int code) {
            finishWithResult(code);
        }

        default void showBindPage() {
            goRegisterWithThird();
        }

        default void thirdPartyLogin(String account, String sign, String unionId) {
            setThirdInfo(account, sign, unionId);
        }
    }

    interface Presenter extends BasePresenter {
        void loginWithPassword(String userName, String password, String title, String openId, String accessToken, String unionId);
    }
}
