/*
 * Resumes an earlier exam with two chained requests. continueStudy fetches the last attempt's
 * detail for a question ID, and the view is shown that detail with its last question index.
 * getTestPaper then loads the paper for the detail's PaperID and the given subject. Both requests
 * store into one subscription field, so once the second request starts, detachView cancels it
 * rather than the first. attachView must come before continueLastExam, because every callback
 * reads the stored view on the Android main thread.
 */
package cn.miteren.retrofit.crowdfund;

import android.support.annotation.NonNull;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;

import cn.miteren.bean.GetLastDetail;
import cn.miteren.bean.GetPaperRuleQuestionsInfo;
import cn.miteren.retrofit.ApiRequests2;
import cn.miteren.retrofit.base.BasePresenter;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.retrofit.mvp.contract.RecordContract;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;

import com.google.gson.Gson;

import retrofit2.adapter.rxjava.Result;

public class ContinueExamPresenter implements BasePresenter {


    /**
     * continueLastExam sets this first. loadPaperRule then overwrites it from inside the first
     * request's success callback.
     */
    private Subscription subscription;

    @Override
    public void attachView(@NonNull BaseView baseView) {
        this.view = (RecordContract.ContinueExamView) baseView;
    }

    @Override
    public void detachView() {
        AppUtils.unsubscribeQuietly(subscription);
        this.view = null;
    }
    /**
     * Declared after the lifecycle methods but read by every callback. It is null after
     * detachView.
     */
    private RecordContract.ContinueExamView view;



    /**
     * subjectt is final so the anonymous success callback can pass it on to loadPaperRule.
     */
    public void continueLastExam(String questionID, final String subjectt) {
        // The first callback hides this loader, and loadPaperRule shows it again. On full success
        // the view therefore sees two show/hide pairs.
        view.showLoading();
        subscription = ApiRequests2.continueStudy(questionID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object result) {
                        handleResult((Result<String>) result);
                    }

                    public void handleResult(Result<String> result) {
                        view.hideLoading();
                        if (result.response().isSuccessful()) {
                            final GetLastDetail getLastDetail= new Gson().fromJson(result.response().body(),GetLastDetail.class);
                            DebugLog.logInfo("历史中继续上次接口返回："+result.response().body());
                            // The view gets the resume detail before the paper request is sent, so
                            // showLastExam always comes before showPaperRule.
                            view.showLastExam(getLastDetail,getLastDetail.Data.LastQuestionIndex);
                            // Because the chain starts here, the paper is requested only after a
                            // 2xx resume response. A non-2xx status ends the flow with the loader
                            // hidden and nothing shown.
                            loadPaperRule(getLastDetail.Data.PaperID,subjectt);
                        }
                    }

                }, new Action1() {
                    @Override
                    public void call(Object result) {
                        handleError((Throwable) result);
                    }

                    public void handleError(Throwable e) {
                        e.printStackTrace();
                        DebugLog.logInfo("历史继续答题错误了："+e.getMessage());
                        AppUtils.showNetError(view);
                    }
                });
    }

    /**
     * Public, so it can also be called on its own with a known rule ID and subject. It replaces
     * whatever request subscription held.
     */
    public void loadPaperRule(String ruleId,String subjectt) {
        view.showLoading();
        subscription = ApiRequests2.getTestPaper(ruleId,subjectt)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object result) {
                        handleResult((Result<String>) result);
                    }

                    public void handleResult(Result<String> result) {
                        view.hideLoading();
                        // A non-2xx answer only hides the loader.
                        if (result.response().isSuccessful()) {
                            GetPaperRuleQuestionsInfo getPaperRuleQuestionsInfo= new Gson().fromJson(result.response().body(),GetPaperRuleQuestionsInfo.class);
                            DebugLog.logInfo("历史中试卷接口返回："+result.response().body());
                            view.showPaperRule(getPaperRuleQuestionsInfo);
                        }
                    }

                }, new Action1() {
                    @Override
                    public void call(Object result) {
                        handleError((Throwable) result);
                    }

                    public void handleError(Throwable e) {
                        e.printStackTrace();
                        DebugLog.logInfo("历史继续获取试卷错误了："+e.getMessage());
                        // On this error path the view receives showNetError. hideLoading is not
                        // called, unlike on the success path.
                        AppUtils.showNetError(view);
                    }
                });
    }
}
