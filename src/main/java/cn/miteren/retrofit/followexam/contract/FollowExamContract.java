/*
 * Defines the follow-exam view. Loaded and saved results arrive through the show* defaults and
 * land on the abstract receivers.
 */
package cn.miteren.retrofit.followexam.contract;

import cn.miteren.bean.MyFollowExamBean;
import cn.miteren.bean.MyFollowExamSaveBean;
import cn.miteren.retrofit.base.BaseView;

/**
 * 关注考试（MyFollowExamPresenter → FollowExamActivity）
 */
public interface FollowExamContract {

    interface FollowExamView extends BaseView {
        void onFollowExamLoaded(MyFollowExamBean bean);

        void onFollowExamSaved(MyFollowExamSaveBean bean);

        void showError(String message);

        void onResultCode(int code);

        default void showFollowExam(MyFollowExamBean bean) {
            onFollowExamLoaded(bean);
        }

        default void showSaveFollowExam(MyFollowExamSaveBean bean) {
            onFollowExamSaved(bean);
        }

        /**
         * Sends messages to showError instead of BaseView's default showToast.
         */
        default void showMessage(String message) {
            showError(message);
        }
    }
}
