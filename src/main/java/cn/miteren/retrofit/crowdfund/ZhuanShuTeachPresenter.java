/*
 * Fetches the data returned by getUserTeacher and shows it on a ZhuanShuTeachView as a
 * MyZhuanShuTeachBean parsed by Gson. loadZhuanShuTeach shows a loader and subscribes with
 * callbacks on the Android main thread. A 2xx response hides the loader and passes the bean on,
 * and a failure is reported through showNetError. attachView must come first, and detachView
 * cancels the request and clears the view.
 */
package cn.miteren.retrofit.crowdfund;

import android.support.annotation.NonNull;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;

import cn.miteren.bean.MyZhuanShuTeachBean;
import cn.miteren.retrofit.ApiRequests2;
import cn.miteren.retrofit.base.BasePresenter;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.retrofit.mvp.view.teach.ZhuanShuTeachView;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;

import com.google.gson.Gson;

import retrofit2.adapter.rxjava.Result;

public class ZhuanShuTeachPresenter implements BasePresenter {

    /**
     * Holds the latest request for detachView to cancel. Each load replaces it.
     */
    private Subscription subscription;
    private ZhuanShuTeachView view;


    @Override
    public void attachView(@NonNull BaseView baseView) {
        this.view = (ZhuanShuTeachView) baseView;
    }

    @Override
    public void detachView() {
        AppUtils.unsubscribeQuietly(subscription);
        this.view = null;
    }


    public void loadZhuanShuTeach() {
        view.showLoading();
        subscription = ApiRequests2.getUserTeacher()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object result) {
                        handleResult((Result<String>) result);
                    }

                    public void handleResult(Result<String> result) {
                        view.hideLoading();
                        // Other statuses only hide the loader.
                        if (result.response().isSuccessful()) {
                            MyZhuanShuTeachBean myZhuanShuTeachBean = new Gson().fromJson(result.response().body(), MyZhuanShuTeachBean.class);
                            view.showZhuanShuTeach(myZhuanShuTeachBean);
                        }
                    }

                }, new Action1() {
                    @Override
                    public void call(Object result) {
                        handleError((Throwable) result);
                    }

                    public void handleError(Throwable e) {
                        e.printStackTrace();
                        // The error is reported before it is logged, and hideLoading is not called
                        // on this path.
                        AppUtils.showNetError(view);
                        DebugLog.logInfo("专属老师错误了："+e.getMessage());
                    }
                });
    }
}
