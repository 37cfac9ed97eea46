/*
 * Contract for the live-room ad: View2.showAd forwards to onStudyAdLoaded, showError takes an
 * error code, and Presenter adds nothing to BasePresenter.
 */
package cn.miteren.retrofit.presenter4;

import cn.miteren.bean.StudyADBean;
import cn.miteren.retrofit.base.BasePresenter;
import cn.miteren.retrofit.base.BaseView;

/**
 * 直播间广告（LiveAdPresenter → LivingActivity）
 */
public interface LiveAdContract {

    interface View2 extends BaseView {
        void onStudyAdLoaded(StudyADBean bean);

        void showError(int code);

        default void showAd(StudyADBean bean) {
            onStudyAdLoaded(bean);
        }
    }

    interface Presenter extends BasePresenter {
    }
}
