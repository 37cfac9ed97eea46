/*
 * Maps each HuaWeiPresenter call onto a pair of differently named hooks, which are no-ops unless
 * overridden. Apart from showLoading, an implementer must write only getActivity and
 * showPayResultDialog.
 */
package cn.miteren.retrofit.huaweipay;

import android.app.Activity;

import cn.miteren.retrofit.base.BasePresenter;
import cn.miteren.retrofit.base.BaseView;

import com.huawei.hms.support.api.client.Status;

/**
 * 华为支付（HuaWeiPresenter）。OrderBuyActivity 和 PaymentHelper 实现 HuaWeiView，
 * 各用自己的名字接收，下面的默认方法转给它们。
 */
public interface HuaWeiContract {

    interface HuaWeiView extends BaseView {
        Activity getActivity();

        void showPayResultDialog();

        default void showPayStatusDialog() {
            showPayResultDialog();
        }

        /**
         * Passes the status to both hooks, the resolution hook first.
         */
        default void onPaySuccess(Status status) {
            startHuaweiResolution(status);
            onHuaWeiStatus(status);
        }

        default void resolveError(int code) {
            resolveHuaweiError(code);
            onPayCode(code);
        }

        /**
         * One flag drives both the visibility hook and the toggle hook.
         */
        default void setHuaWeiPayEnabled(boolean enabled) {
            setPayWayVisible(enabled);
            onPayToggle(enabled);
        }

        /**
         * Overrides BaseView's version so that a message reaches both showToast and showError.
         */
        default void showMessage(String message) {
            showToast(message);
            showError(message);
        }

        default void startHuaweiResolution(Status status) {
        }

        default void onHuaWeiStatus(Status status) {
        }

        default void resolveHuaweiError(int code) {
        }

        default void onPayCode(int code) {
        }

        default void onPayStatus(int code) {
        }

        default void setPayWayVisible(boolean visible) {
        }

        default void onPayToggle(boolean visible) {
        }

        default void showError(String message) {
        }
    }

    interface Presenter extends BasePresenter {
    }
}
