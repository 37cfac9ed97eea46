/*
 * Defines two views over exam history, one for resuming a paper and one for the record list. In
 * each, the show* defaults forward to abstract receivers.
 */
package cn.miteren.retrofit.mvp.contract;

import cn.miteren.bean.GetLastDetail;
import cn.miteren.bean.GetPaperRuleQuestionsInfo;
import cn.miteren.bean.UserHistoryExamRecordBean;
import cn.miteren.retrofit.base.BaseView;

/**
 * 做题记录：列表（HistoryRecordPresenter）和继续做题（ContinueExamPresenter）
 */
public interface RecordContract {

    /** UserHistoryExamRecordAdapter */
    interface ContinueExamView extends BaseView {
        void saveLastDetail(GetLastDetail lastDetail, int position);

        void onQuestionsLoaded(GetPaperRuleQuestionsInfo info);

        void onCodeReceived(int code);

        /**
         * Passes the position through unchanged together with the detail.
         */
        default void showLastExam(GetLastDetail lastDetail, int position) {
            saveLastDetail(lastDetail, position);
        }

        default void showPaperRule(GetPaperRuleQuestionsInfo info) {
            onQuestionsLoaded(info);
        }
    }

    /** UserHistoryExamRecordFragment */
    interface HistoryRecordView extends BaseView {
        void showRecords(UserHistoryExamRecordBean bean);

        void showLoadError();

        void onPageLoaded(int hasRealData);

        default void showHistoryRecord(UserHistoryExamRecordBean bean) {
            showRecords(bean);
        }

        /**
         * Empty here, so the history list never has to implement BaseView's showLoading.
         */
        default void showLoading() {
        }
    }
}
