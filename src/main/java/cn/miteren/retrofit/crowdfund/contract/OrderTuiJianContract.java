/*
 * Defines the post-payment recommendation view, which must supply showTeacherRecommend and
 * handleCode.
 */
package cn.miteren.retrofit.crowdfund.contract;

import cn.miteren.bean.OrderTeachTuiJIanBean;
import cn.miteren.retrofit.base.BaseView;

/**
 * 支付后推荐老师（OrderTuiJianPresenter → OrderBuyActivity）
 */
public interface OrderTuiJianContract {

    interface OrderPayView extends BaseView {
        void showTeacherRecommend(OrderTeachTuiJIanBean bean);

        void handleCode(int code);

        /**
         * Forwards the bean unchanged to the abstract receiver.
         */
        default void showOrderTuiJian(OrderTeachTuiJIanBean bean) {
            showTeacherRecommend(bean);
        }
    }
}
