/*
 * Spreads two crowdfund results over several receiver names. Every receiver and showLoading has a
 * no-op default, so an implementer has to write nothing beyond what it uses.
 */
package cn.miteren.retrofit.mvp.view.crowdfund;

import cn.miteren.bean.ZhongChouZHifuBean;
import cn.miteren.bean.ZhongChouZHifuFaQiBean;
import cn.miteren.retrofit.base.BaseView;

/**
 * 众筹 / 找人代付（CrowdfundPayPresenter）。实现它的订单界面和适配器各用自己的名字接收结果，
 * 每个实现类只重写其中一个，showCrowdfundLaunch / showCrowdfundPay 转给它。
 */
public interface CrowdfundView extends BaseView {

    /** 发起众筹后的分享数据 */
    default void showCrowdfundLaunch(ZhongChouZHifuFaQiBean bean) {
        // Calls all four receivers in this order, so an implementer that overrides two handles the
        // bean twice.
        onProxyPayCreated(bean);
        onZhongChouShareStart(bean);
        onShareDataLoaded(bean);
        onShareForProxyPay(bean);
    }

    /** 众筹信息 */
    default void showCrowdfundPay(ZhongChouZHifuBean bean) {
        // onZhongChouLoaded and onZhongchouLoaded differ only in letter case, are separate
        // methods, and both are called.
        onZhongChouLoaded(bean);
        onZhongChouInfo(bean);
        onZhongchouLoaded(bean);
        onZhongChouPayResult(bean);
    }

    default void showLoading() {
    }

    default void onProxyPayCreated(ZhongChouZHifuFaQiBean bean) {
    }

    default void onZhongChouShareStart(ZhongChouZHifuFaQiBean bean) {
    }

    default void onShareDataLoaded(ZhongChouZHifuFaQiBean bean) {
    }

    default void onShareForProxyPay(ZhongChouZHifuFaQiBean bean) {
    }

    default void onZhongChouLoaded(ZhongChouZHifuBean bean) {
    }

    default void onZhongChouInfo(ZhongChouZHifuBean bean) {
    }

    default void onZhongchouLoaded(ZhongChouZHifuBean bean) {
    }

    default void onZhongChouPayResult(ZhongChouZHifuBean bean) {
    }

    default void onCodeReceived(int code) {
    }

    default void onFlagChanged(int flag) {
    }

    default void onIntResult(int code) {
    }

    default void onStatusChanged(int status) {
    }
}
