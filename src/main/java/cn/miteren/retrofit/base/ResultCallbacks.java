/*
 * ResultCallback2 adds captcha and verification results on top of BaseView, so implementers also
 * get its loading and message methods.
 */
package cn.miteren.retrofit.base;

import cn.miteren.bean.VerifyBean;

/**
 * RequestHelper 的回调
 */
public interface ResultCallbacks {

    /**
     * 图形验证码和短信验证码的结果
     */
    interface ResultCallback2 extends BaseView {
        void onCaptchaLoaded(String codeUrl, String validateKey);

        void onCaptchaDisabled();

        void onVerifySuccess(VerifyBean bean);

        void onVerifyFailed(String message);
    }
}
