/*
 * Defines the study-goal presenter: attach and detach, plus two load calls.
 */
package cn.miteren.retrofit.mvp.contract.studygoal;

import cn.miteren.retrofit.base.BasePresenter;

/**
 * 学习目标的 Presenter
 */
public interface StudyGoalContract extends BasePresenter {
    void loadExams();

    void loadAppConfig();
}
