/*
 * Fetches the course list from getMyCourseList and shows it on a MyCourseView as a SubjectLuboBean
 * parsed by Gson. attachView stores the view. loadMyCourse shows a loader and subscribes with
 * callbacks on the Android main thread. detachView cancels the request and drops the view.
 */
package cn.miteren.retrofit.crowdfund;

import android.support.annotation.NonNull;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;

import cn.miteren.bean.SubjectLuboBean;
import cn.miteren.retrofit.ApiRequests2;
import cn.miteren.retrofit.base.BasePresenter;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.retrofit.mvp.contract.MyCourseContract.MyCourseView;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;

import com.google.gson.Gson;

import retrofit2.adapter.rxjava.Result;

public class MyCoursePresenter implements BasePresenter {


    private Subscription subscription;
    /**
     * Public field. The callbacks read it when they run, so it must be non-null at that moment.
     */
    public MyCourseView view;


    @Override
    public void attachView(@NonNull BaseView baseView) {
        this.view = (MyCourseView) baseView;
    }

    @Override
    public void detachView() {
        AppUtils.unsubscribeQuietly(subscription);
        this.view = null;
    }




    /**
     * Each call replaces subscription, so detachView cancels only the newest course request.
     */
    public void loadMyCourse() {
        view.showLoading();
        subscription = ApiRequests2.getMyCourseList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object result) {
                        handleResult((Result<String>) result);
                    }

                    public void handleResult(Result<String> result) {
                        view.hideLoading();
                        // Only 2xx responses are parsed. Any other status just hides the loader.
                        if (result.response().isSuccessful()) {
                            SubjectLuboBean subjectLuboBean = new Gson().fromJson(result.response().body(), SubjectLuboBean.class);
                            view.showMyCourse(subjectLuboBean);
                        }
                    }

                }, new Action1() {
                    @Override
                    public void call(Object result) {
                        handleError((Throwable) result);
                    }

                    public void handleError(Throwable e) {
                        e.printStackTrace();
                        DebugLog.logInfo("我的课程错误："+e.getMessage());
                        // Failures are printed, logged and reported through showNetError without
                        // hiding the loader.
                        AppUtils.showNetError(view);
                    }
                });
    }
}
