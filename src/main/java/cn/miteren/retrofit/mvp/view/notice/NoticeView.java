/*
 * Defines the notice-detail view. showNotice forwards to showDetail, and failures arrive as an int
 * code on onError.
 */
package cn.miteren.retrofit.mvp.view.notice;

import cn.miteren.bean.TongZhiDetailsNewBean;
import cn.miteren.retrofit.base.BaseView;

/**
 * 通知详情（NoticePresenter → TongZhiDetails_Activity）
 */
public interface NoticeView extends BaseView {
    void showDetail(TongZhiDetailsNewBean bean);

    void onError(int code);

    default void showNotice(TongZhiDetailsNewBean bean) {
        showDetail(bean);
    }
}
