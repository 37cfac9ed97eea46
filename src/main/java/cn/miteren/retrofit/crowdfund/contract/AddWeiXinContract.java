/*
 * Spreads the presenter's WeChat result and messages over several differently named receivers, all
 * no-ops by default.
 */
package cn.miteren.retrofit.crowdfund.contract;

import cn.miteren.bean.AddWeiXinBean;
import cn.miteren.retrofit.base.BaseView;

/**
 * 加老师微信（AddWeiXinPresenter）。四个界面实现它，各用自己的名字接收，
 * 每个界面只重写其中一个，showAddWeiXin 等转给它。
 */
public interface AddWeiXinContract {

    interface AddWeiXinView extends BaseView {

        /**
         * Calls all four receivers in this order, so a screen that overrides more than one gets
         * the same bean once per override.
         */
        default void showAddWeiXin(AddWeiXinBean bean) {
            onAddWeiXinLoaded(bean);
            showWeiXinInfo(bean);
            onWeixinBeanLoaded(bean);
            onWeiXinLoaded(bean);
        }

        /**
         * Overrides BaseView.showMessage, so messages go to these three hooks and no longer reach
         * showToast.
         */
        default void showMessage(String message) {
            onShowMessage(message);
            onRequestFailed(message);
            onError(message);
        }

        default void onError(String message) {
        }

        default void onAddWeiXinLoaded(AddWeiXinBean bean) {
        }

        default void showWeiXinInfo(AddWeiXinBean bean) {
        }

        default void onWeixinBeanLoaded(AddWeiXinBean bean) {
        }

        default void onWeiXinLoaded(AddWeiXinBean bean) {
        }

        default void onShowMessage(String message) {
        }

        default void onRequestFailed(String message) {
        }

        default void onRequestProgress(int progress) {
        }

        default void onPageLoad(int total) {
        }

        default void onShowError(int code) {
        }

        default void showError(int code) {
        }
    }
}
