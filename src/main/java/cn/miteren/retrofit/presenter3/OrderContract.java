/*
 * Groups three order views, for activation code, shipping address and order list, each mapping
 * presenter results onto its own methods.
 */
package cn.miteren.retrofit.presenter3;

import cn.miteren.bean.BKProductsList;
import cn.miteren.bean.CartMessBean;
import cn.miteren.bean.ClassCodeBean;
import cn.miteren.bean.MyOrderZikaoBean;
import cn.miteren.retrofit.base.BaseView;

/**
 * 订单相关：激活码、收货地址、我的订单
 */
public interface OrderContract {

    /** 激活码（ActivationPresenter → ClassCodeActivity） */
    interface ActivationView extends BaseView {
        void onClassCodeResult(ClassCodeBean bean);

        void onProductsResult(BKProductsList list);

        /**
         * Errors arrive as int codes, not messages.
         */
        void showError(int code);

        default void showClassCode(ClassCodeBean bean) {
            onClassCodeResult(bean);
        }

        default void showProducts(BKProductsList list) {
            onProductsResult(list);
        }
    }

    /** 收货地址（CartPresenter → CodeAddressActivity） */
    interface CartView extends BaseView {
        void onSubmitResult(CartMessBean bean);

        /**
         * As in ActivationView, errors arrive as int codes.
         */
        void showError(int code);

        default void showCartMess(CartMessBean bean) {
            onSubmitResult(bean);
        }
    }

    /**
     * 我的订单（MyOrderPresenter）。几个订单页实现它，各用自己的名字接收，
     * 每页只重写其中一个，showOrders 等转给它。
     */
    interface OrderView extends BaseView {
        /**
         * OrderView has only default methods, so an order page needs to implement just BaseView's
         * showLoading.
         */
        default void showOrders(MyOrderZikaoBean bean) {
            onOrdersLoaded(bean);
        }

        default void onOrdersLoaded(MyOrderZikaoBean bean) {
        }

        default void onCodeError(int code) {
        }

        default void onResultCode(int code) {
        }

        default void onFlagChanged(int flag) {
        }
    }
}
