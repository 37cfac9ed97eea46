/*
 * Runs two independent requests for a FollowExamView. loadMyFollowExam fetches the followed exams
 * for showFollowExam, and saveFollowExam sends a set of exam IDs and passes the server's answer to
 * showSaveFollowExam. Each request shows a loader before sending, parses a 2xx body with Gson and
 * runs its callbacks on the Android main thread. attachView must come first, because all four
 * callbacks read the stored view. detachView releases both requests and then clears the view.
 */
package cn.miteren.retrofit.crowdfund;

import android.support.annotation.NonNull;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;

import cn.miteren.bean.MyFollowExamBean;
import cn.miteren.bean.MyFollowExamSaveBean;
import cn.miteren.retrofit.ApiRequests2;
import cn.miteren.retrofit.base.BasePresenter;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.retrofit.followexam.contract.FollowExamContract.FollowExamView;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;

import com.google.gson.Gson;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import retrofit2.adapter.rxjava.Result;

/**
 * Loads the followed exams (getConcernSysClass) and saves a new set of followed exams (concernExams) for
 * a FollowExamView.
 */
public class MyFollowExamPresenter implements BasePresenter {
    /**
     * Each kind of request keeps its own field, so detachView cancels both the latest load and
     * the latest save.
     */
    private Subscription subscription;
    /**
     * Written only by loadMyFollowExam, so starting a save never replaces the pending load.
     */
    private Subscription loadSubscription;
    /**
     * Read by every callback at the time it runs. It is null after detachView.
     */
    private FollowExamView view;
    @Override
    public void attachView(@NonNull BaseView baseView) {
        this.view= (FollowExamView) baseView;
    }

    @Override
    public void detachView() {
        AppUtils.unsubscribeQuietly(subscription);
        AppUtils.unsubscribeQuietly(loadSubscription);
        this.view = null;
    }

    public void loadMyFollowExam(){
        // The success callback hides this loader. The error callback does not.
        view.showLoading();
        loadSubscription = ApiRequests2.getConcernSysClass()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object result) {
                        handleResult((Result<String>) result);
                    }

                    public void handleResult(Result<String> result) {
                        view.hideLoading();
                        // A status outside 200–299 hides the loader and shows nothing.
                        if (result.response().isSuccessful()) {
                            MyFollowExamBean myFollowExamBean = new Gson().fromJson(result.response().body(), MyFollowExamBean.class);
                            view.showFollowExam(myFollowExamBean);
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object result) {
                        handleError((Throwable) result);
                    }

                    public void handleError(Throwable e) {
                        DebugLog.logInfo("添加关注："+e.getMessage());
                        e.printStackTrace();
                        AppUtils.showNetError(view);
                    }
                });
    }

    /**
     * examIdSet is passed to concernExams as it is. Nothing here checks it for being empty or
     * null.
     */
    public void saveFollowExam(Set<String> examIdSet){
        view.showLoading();
        subscription = ApiRequests2.concernExams(examIdSet)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object result) {
                        handleResult((Result<String>) result);
                    }

                    public void handleResult(Result<String> result) {
                        view.hideLoading();
                        // As with the load, only 2xx answers reach showSaveFollowExam.
                        if (result.response().isSuccessful()) {
                            MyFollowExamSaveBean myFollowExamSaveBean = new Gson().fromJson(result.response().body(), MyFollowExamSaveBean.class);
                            view.showSaveFollowExam(myFollowExamSaveBean);
                        }
                    }

                }, new Action1() {
                    @Override
                    public void call(Object result) {
                        handleError((Throwable) result);
                    }

                    public void handleError(Throwable e) {
                        // Save failures are logged, printed and reported with showNetError.
                        // hideLoading is not called.
                        DebugLog.logInfo("保存关注："+e.getMessage());
                        e.printStackTrace();
                        AppUtils.showNetError(view);
                    }
                });
    }


}
