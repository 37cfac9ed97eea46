/*
 * Loads the app configuration and then the study-goal exam list for a StudyGoalView. loadAppConfig
 * requests getVersionInfo. When the parsed AppConfigBean has ResultCode 0, it writes the config
 * values through SpUtils and then calls loadExams, which requests getLearningTarget and shows the
 * parsed STExamsBean. Both requests store into one subscription field, so once the chain reaches
 * loadExams, detachView cancels the exam request. Each request has its own error action field.
 * attachView must come before either load.
 */
package cn.miteren.retrofit.crowdfund;

import android.support.annotation.NonNull;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;

import cn.miteren.bean.AppConfigBean;
import cn.miteren.bean.STExamsBean;
import cn.miteren.retrofit.ApiRequests2;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.retrofit.mvp.contract.studygoal.StudyGoalContract;
import cn.miteren.retrofit.mvp.view.studygoal.StudyGoalView;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.SpUtils;

import com.google.gson.Gson;

import java.util.List;

import retrofit2.adapter.rxjava.Result;

public class StudyGoalPresenter implements StudyGoalContract {

    private Subscription subscription;
    private StudyGoalView view;


    @Override
    public void attachView(@NonNull BaseView baseView) {
        this.view = (StudyGoalView) baseView;
    }

    @Override
    public void detachView() {
        AppUtils.unsubscribeQuietly(subscription);
        this.view = null;
    }

    @Override
    public void loadExams() {
        // No loader is shown for this request. When it is reached from loadAppConfig, the config
        // callback has already hidden its loader. This assignment replaces the config request's
        // subscription.
        subscription = ApiRequests2.getLearningTarget()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object result) {
                        handleResult((Result<String>) result);
                    }

                    public void handleResult(Result<String> result) {
                        // A non-2xx status is ignored without notifying the view.
                        if (result.response().isSuccessful()) {
                            STExamsBean stExamsBeen = new Gson().fromJson(result.response().body(), STExamsBean.class);
                            view.showExams(stExamsBeen);
                        }
                    }

                }, targetErrorAction);

    }


    /**
     * A single shared instance passed by loadExams. It reads view when it runs, not when it is
     * created. Unlike errorAction, it does not call hideLoading.
     */
    public Action1 targetErrorAction = new Action1() {
        @Override
        public void call(Object result) {
            handleError((Throwable) result);
        }

        public void handleError(Throwable e) {
            e.printStackTrace();
            DebugLog.logInfo("学习目标错误："+e.getMessage());
            AppUtils.showNetError(view);
        }
    };

    @Override
    public void loadAppConfig() {
        // The success callback hides this loader on any response, and errorAction hides it on
        // failure.
        view.showLoading();
        subscription = ApiRequests2.getVersionInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object result) {
                        handleResult((Result<String>) result);
                    }

                    public void handleResult(Result<String> result) {
                        view.hideLoading();
                        if (result.response().isSuccessful()) {
                            final AppConfigBean configBean= new Gson().fromJson(result.response().body(),AppConfigBean.class);
                                // Only ResultCode 0 counts as success. Any other code stores
                                // nothing and skips loadExams, leaving just the hidden loader.
                                if (configBean.ResultCode == 0){
                                    List<AppConfigBean.Data.AppApplication.Children> list=  configBean.Data.Appliaction.Children;
                                    // 保存服务端下发的应用配置，随后加载学习目标
                                    SpUtils.put(AppUtils.getAppContext(),"totalSign", configBean.Data.sign);
                                    // From here on, each key equals the name of the
                                    // Data.Appliaction field it stores. totalSign on the line
                                    // before is the only one named differently.
                                    SpUtils.put(AppUtils.getAppContext(),"UmengAppID", configBean.Data.Appliaction.UmengAppID);
                                    SpUtils.put(AppUtils.getAppContext(),"WXAppID", configBean.Data.Appliaction.WXAppID);
                                    SpUtils.put(AppUtils.getAppContext(),"WXAppSecret", configBean.Data.Appliaction.WXAppSecret);
                                    SpUtils.put(AppUtils.getAppContext(),"QQAppID", configBean.Data.Appliaction.QQAppID);
                                    SpUtils.put(AppUtils.getAppContext(),"QQAppKey", configBean.Data.Appliaction.QQAppKey);
                                    SpUtils.put(AppUtils.getAppContext(),"BaiduAppID", configBean.Data.Appliaction.BaiduAppID);
                                    SpUtils.put(AppUtils.getAppContext(),"JPushAppKey", configBean.Data.Appliaction.JPushAppKey);
                                    SpUtils.put(AppUtils.getAppContext(),"WeiXinPay_KEY", configBean.Data.Appliaction.WeiXinPay_KEY);
                                    SpUtils.put(AppUtils.getAppContext(),"WeiXinPay_MCHID", configBean.Data.Appliaction.WeiXinPay_MCHID);
                                    // Runs only after every put, so the exam request starts once
                                    // the config is stored. loadExams overwrites subscription with
                                    // that request.
                                    loadExams();
                                }
                        }
                    }

                }, errorAction);
    }
    /**
     * Config failures hide the loading indicator shown by loadAppConfig and report a network
     * error to the view.
     */
    public Action1 errorAction = new Action1() {
        @Override
        public void call(Object result) {
            handleError((Throwable) result);
        }

        public void handleError(Throwable e) {
            e.printStackTrace();
            view.hideLoading();
            AppUtils.showNetError(view);
        }
    };
}
