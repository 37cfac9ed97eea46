/*
 * Defines the dedicated-teacher view. showZhuanShuTeach forwards the bean to onTeachDataLoaded,
 * and codes go to onIntResult.
 */
package cn.miteren.retrofit.mvp.view.teach;

import cn.miteren.bean.MyZhuanShuTeachBean;
import cn.miteren.retrofit.base.BaseView;

/**
 * 专属老师（ZhuanShuTeachPresenter → ZhunShuTeachActivity）
 */
public interface ZhuanShuTeachView extends BaseView {
    void onTeachDataLoaded(MyZhuanShuTeachBean bean);

    void onIntResult(int code);

    default void showZhuanShuTeach(MyZhuanShuTeachBean bean) {
        onTeachDataLoaded(bean);
    }
}
