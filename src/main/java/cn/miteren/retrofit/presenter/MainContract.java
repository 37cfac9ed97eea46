/*
 * Defines the main screen and its presenter. MainView adds no forwarding defaults, so an
 * implementer writes each of its own methods.
 */
package cn.miteren.retrofit.presenter;

import android.app.Activity;
import android.content.Context;

import cn.miteren.bean.AppConfigBean;
import cn.miteren.retrofit.base.BasePresenter;
import cn.miteren.retrofit.base.BaseView;

import java.util.List;

/**
 * 主界面（MainPresenter → zhuntiku.MainActivity）
 */
public interface MainContract {

    interface MainView extends BaseView {
        Activity getActivity();

        /**
         * Redeclared as abstract over BaseView's default, so BaseView.showMessage, which calls
         * showToast, reaches this implementation.
         */
        void showToast(String message);

        void showModules(List<AppConfigBean.Data.Modules> modules, boolean showCourse, boolean showCharge);

        /**
         * Unlike showModules, this takes no charge flag.
         */
        void showCachedModules(List<AppConfigBean.Data.Modules> modules, boolean showCourse);

        void showEmptyView();

        void onConfigLoadFailed();

        void onTouristLoginSuccess();

        void showExamConcern(String concernExamInfo, String examId);
    }

    interface Presenter extends BasePresenter {
        /**
         * Takes the activity and the data string as arguments instead of reading them from the
         * view.
         */
        void parseDeepLink(Activity activity, String dataString);

        void initThirdPartyConfig();

        void initDownloadPath(Context context);

        void loadLivingInfo(Activity activity, String activityId, String productId);

        void loadOrderCount(Activity activity);

        void loadAppConfig();

        void checkUpdate(Activity activity);

        void loadTouristLogin();

        void loadAd(int type, Context context, String adType);

        void loadShareConfig();
    }
}
