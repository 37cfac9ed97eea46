/*
 * Defines the study page and its presenter. View2's defaults map presenter calls onto bindSubject,
 * setFindTabVisible and getTitleRightView.
 */
package cn.miteren.retrofit.presenter2;

import android.content.Context;
import android.view.View;

import cn.miteren.bean.ClassHoursList;
import cn.miteren.bean.NewSubjectGetBean;
import cn.miteren.bean.StudyADBean;
import cn.miteren.retrofit.base.BasePresenter;
import cn.miteren.retrofit.base.BaseView;

import java.util.List;

/**
 * 学习页（ClassHoursPresenter → StudyZhunFragment）
 */
public interface StudyContract {

    interface View2 extends BaseView {
        void bindSubject(NewSubjectGetBean bean);

        void refreshSubjectId();

        void setFindTabVisible(boolean visible);

        /**
         * desc and rank arrive together with the show flag; the interface sets no rule for them
         * when show is false.
         */
        void showUpgrade(boolean show, String desc, int rank);

        void showAd(boolean show, String url, StudyADBean bean);

        /** 弹窗的锚点 */
        View getTitleRightView();

        default void showSubjects(NewSubjectGetBean bean) {
            bindSubject(bean);
        }

        default void setShowLive(boolean show) {
            setFindTabVisible(show);
        }

        /**
         * Passes through whatever getTitleRightView returns, including null.
         */
        default View getAnchorView() {
            return getTitleRightView();
        }
    }

    interface Presenter extends BasePresenter {
        void loadNewSubject();

        /**
         * Unlike ChapterContract's switchChapter, this takes no refresh flag.
         */
        void onFilterChanged(String examId, int chapterId, boolean showSwitchTip);

        void loadStudyUpgrade();

        void loadStudyAd();

        void loadShowLive();

        void loadShareScore();

        void loadStudyChapters();

        void openChapterDetail(Context context, boolean isChapterDetail, String id);

        void openDownloadPage(Context context, List<ClassHoursList> classHoursLists, int previousYear);

        /**
         * object is untyped at this level, and the implementing presenter decides how it reads it.
         */
        void openClassHour(boolean isChapterDetail, Object object, Context context, int previousYear);
    }
}
