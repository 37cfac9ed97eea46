/*
 * Loads one page of the user's exam history from getHistory and shows it through a
 * HistoryRecordView. loadHistoryRecord shows a loader and subscribes with callbacks on the Android
 * main thread. It parses a 2xx body with Gson into a UserHistoryExamRecordBean and passes that to
 * showHistoryRecord. Failures are printed, logged and reported via showNetError. The view set by
 * attachView must exist before loading, and detachView both cancels the stored request and clears
 * that view.
 */
package cn.miteren.retrofit.crowdfund;

import android.support.annotation.NonNull;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;

import cn.miteren.bean.UserHistoryExamRecordBean;
import cn.miteren.retrofit.ApiRequests2;
import cn.miteren.retrofit.base.BasePresenter;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.retrofit.mvp.contract.RecordContract;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;

import com.google.gson.Gson;

import retrofit2.adapter.rxjava.Result;

public class HistoryRecordPresenter implements BasePresenter {


    /**
     * Only the latest page request is held. Loading another page replaces it, and detachView
     * cancels that one.
     */
    private Subscription subscription;


    @Override
    public void attachView(@NonNull BaseView baseView) {
        this.view = (RecordContract.HistoryRecordView) baseView;
    }

    @Override
    public void detachView() {
        AppUtils.unsubscribeQuietly(subscription);
        this.view = null;
    }

    /**
     * Declared after the lifecycle methods, but every callback reads it. It is null after
     * detachView.
     */
    private RecordContract.HistoryRecordView view;

    /**
     * All three arguments are passed to getHistory unchanged. subjectId is not parsed or checked
     * here.
     */
    public void loadHistoryRecord(String subjectId,int pageIndex,int pageSize) {
        view.showLoading();
        subscription = ApiRequests2.getHistory(subjectId,pageIndex,pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object result) {
                        handleResult((Result<String>) result);
                    }

                    public void handleResult(Result<String> result) {
                        view.hideLoading();
                        // A non-2xx status, for example 500, hides the loader and shows nothing.
                        if (result.response().isSuccessful()) {
                             UserHistoryExamRecordBean userHistoryExamRecordBean= new Gson().fromJson(result.response().body(), UserHistoryExamRecordBean.class);
                            view.showHistoryRecord(userHistoryExamRecordBean);
                        }
                    }

                }, new Action1() {
                    @Override
                    public void call(Object result) {
                        handleError((Throwable) result);
                    }

                    public void handleError(Throwable e) {
                        e.printStackTrace();
                        DebugLog.logInfo("历史错误了："+e.getMessage());
                        // The error path does not call hideLoading. The view only receives
                        // showNetError.
                        AppUtils.showNetError(view);
                    }
                });
    }
}
