/*
 * Defines the my-course view. showMyCourse forwards the bean to showLuboList, and status codes go
 * to onStatusChanged.
 */
package cn.miteren.retrofit.mvp.contract;

import cn.miteren.bean.SubjectLuboBean;
import cn.miteren.retrofit.base.BaseView;

/**
 * 我的课程（MyCoursePresenter → MyCourseAddLuboActivity）
 */
public interface MyCourseContract {

    interface MyCourseView extends BaseView {
        void showLuboList(SubjectLuboBean bean);

        void onStatusChanged(int status);

        default void showMyCourse(SubjectLuboBean bean) {
            showLuboList(bean);
        }
    }
}
