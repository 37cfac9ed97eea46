/*
 * Defines the chapter screen and presenter, defaulting the presenter-side names onto the screen's
 * own methods.
 */
package cn.miteren.retrofit.presenter2;

import android.view.View;

import cn.miteren.bean.StudyChapterBean;
import cn.miteren.retrofit.base.BasePresenter;
import cn.miteren.retrofit.base.BaseView;

/**
 * 章节课（ChapterPresenter → ZhangjieNewFragment）
 */
public interface ChapterContract {

    interface ChapterView extends BaseView {
        /**
         * Abstract here, over BaseView's default that calls showToast. Because showToast forwards
         * back to this method, both names end in the implementation without looping.
         */
        void showMessage(String message);

        void onSubjectChanged();

        void setFindTabVisible(boolean visible);

        void showChapters(StudyChapterBean bean);

        /** 弹窗的锚点 */
        View getStudyView();

        void refreshChapters();

        void onResultCode(int code);

        default void showToast(String message) {
            showMessage(message);
        }

        default void setShowLive(boolean show) {
            setFindTabVisible(show);
        }

        /**
         * Returns the anchor as it is, so a null from getStudyView passes through.
         */
        default View getPopupAnchor() {
            return getStudyView();
        }

        default void onTurnToNewVersion() {
            refreshChapters();
        }
    }

    interface Presenter extends BasePresenter {
        void switchChapter(String examId, int chapterId, boolean showSwitchTip, boolean refresh);

        void loadShowLive();
    }
}
