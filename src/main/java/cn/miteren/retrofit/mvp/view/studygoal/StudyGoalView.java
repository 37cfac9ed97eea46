/*
 * Defines the study-goal view, which receives the exams and an int state through onEmptyAction.
 */
package cn.miteren.retrofit.mvp.view.studygoal;

import cn.miteren.bean.STExamsBean;
import cn.miteren.retrofit.base.BaseView;

/**
 * 学习目标（StudyGoalPresenter → StudyTargetActivity）
 */
public interface StudyGoalView extends BaseView {
    void showExams(STExamsBean bean);

    void onEmptyAction(int state);
}
