/*
 * Declares the contract between the test-paper screen and its presenter: the view side receives
 * display commands for questions, countdown, progress, results and dialogs, and the presenter side
 * handles submission, answer state, progress restore, navigation and marking.
 */
package cn.miteren.retrofit.testpaper;

import android.app.Activity;

import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.bean.GetLastDetail;
import cn.miteren.bean.GetPaperRuleQuestionsInfo;
import cn.miteren.bean.GetResultInfo;
import cn.miteren.bean.NewTestPaPerMapBean;
import cn.miteren.bean.NewTestPaperUserBean;
import cn.miteren.bean.Questions;
import cn.miteren.retrofit.base.BasePresenter;
import cn.miteren.retrofit.base.BaseView;

import java.util.List;
import java.util.Map;

/**
 * @description: 做题
 */
public interface NewTestPaperContract {
    /**
     * Implemented by the screen; getCurrentPosition is its only query, and every other member is a
     * command that changes what is shown.
     */
    interface NewTestPaperView extends BaseView {
        void showTitle(String title);
        void showQuestions(List<Questions> questionses);
        void showCurrentIndex(int index);
        void showCountdown(int limitTime);
        void setDayMode(boolean dayMode);
        void showPaperState(boolean isEnd,int allNums,int rightNums,int errorNums);
        void showResult(GetResultInfo resultInfo);
        void openMarkChapter(String questionId);
        int getCurrentPosition();
        void showAnswerSheet();
        void setAnswerSheetPosition(int currentTimePosition);
        void showSubmitDialog();
        void showAppealDialog();
        void updateProgress(int current, int count);
        void finishPaper();
        void showLoadFailed();
        void showRecoverProgress();
        void hideAnswerSheet();
        void refreshAnswerList();
        void onShowError(int code);
        /**
         * By default a finish code is handled exactly like an error code; implementations can
         * override it to do something else.
         */
        default void finishWithCode(int code) { onShowError(code); }
    }
    /**
     * Implemented by the presenter; bindActivity and initDialogs take an Activity, and
     * mapUserBeans and buildPaperMap return their results instead of pushing them to the view.
     */
    interface NewTestPaperPresenter extends BasePresenter {
        void submitTestPaper(String paperInfo);
        void submitExercise(int count);
        void setAnswerStatus(int currentTimePosition,int status);
        void initDialogs(Activity activity) ;
        Map<Integer, NewTestPaperUserBean> mapUserBeans(NewTestPaPerMapBean oldMapBeans, GetLastDetail getLastDetail);
        NewTestPaPerMapBean buildPaperMap(GetPaperRuleQuestionsInfo paperInfo,GetExeciseAllTest getExeciseAllTest);
        void saveAnswer(String UserId);
        void restoreProgress(GetLastDetail getLastDetail, int positionAnswerState, int answerTime);
        void showQuestionAnalysis(Activity activity, Questions questions);
        void jumpToQuestion(int questionID);
        void bindActivity(Activity activity);
        void setUserBean(int postion,NewTestPaperUserBean testPaperUserBean);
        void setShowAnswer(int position,boolean isShow);
        void markQuestion(String questionID, int position);
        void setCurrentItem(int position);
    }

}
