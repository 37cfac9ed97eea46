/*
 * Fetches the details of one notice by ID from getNoticeDetail and shows them on a NoticeView as a
 * TongZhiDetailsNewBean parsed with Gson. loadNotice shows a loader and subscribes with callbacks
 * on the Android main thread. A 2xx response hides the loader and shows the notice. A failure is
 * printed, logged and reported via showNetError. attachView must come before loadNotice, and
 * detachView cancels the request and drops the view.
 */
package cn.miteren.retrofit.crowdfund;

import android.support.annotation.NonNull;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;

import cn.miteren.bean.TongZhiDetailsNewBean;
import cn.miteren.retrofit.ApiRequests2;
import cn.miteren.retrofit.base.BasePresenter;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.retrofit.mvp.view.notice.NoticeView;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;

import com.google.gson.Gson;

import retrofit2.adapter.rxjava.Result;

public class NoticePresenter implements BasePresenter {
    private NoticeView view;
    /**
     * Holds only the latest notice request. Loading another notice replaces it, and detachView
     * cancels that one.
     */
    private Subscription subscription;

    @Override
    public void attachView(@NonNull BaseView baseView) {
        this.view = (NoticeView) baseView;
    }

    @Override
    public void detachView() {
        AppUtils.unsubscribeQuietly(subscription);
        this.view = null;
    }
    /**
     * noticeId is forwarded to getNoticeDetail unchanged. Nothing here checks it.
     */
    public void loadNotice(String noticeId){
        view.showLoading();
        subscription = ApiRequests2.getNoticeDetail(noticeId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object result) {
                        handleResult((Result<String>) result);
                    }

                    public void handleResult(Result<String> result) {
                        view.hideLoading();
                        // Other statuses only hide the loader, and the view gets no notice.
                        if (result.response().isSuccessful()) {
                            TongZhiDetailsNewBean tongZhiDetailsNewBean = new Gson().fromJson(result.response().body(), TongZhiDetailsNewBean.class);
                            view.showNotice(tongZhiDetailsNewBean);
                        }
                    }

                }, new Action1() {
                    @Override
                    public void call(Object result) {
                        handleError((Throwable) result);
                    }

                    public void handleError(Throwable e) {
                        e.printStackTrace();
                        DebugLog.logInfo("通知错误："+e.getMessage());
                        // The error path leaves the loader as it is and only calls showNetError.
                        AppUtils.showNetError(view);
                    }
                });
    }
}
