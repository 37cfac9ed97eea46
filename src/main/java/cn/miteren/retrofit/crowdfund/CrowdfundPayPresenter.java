/*
 * Presenter for the crowdfunding screen that runs two network calls, one fetching payment status
 * and one launching a crowdfund for an order, and hands the parsed results to the attached
 * CrowdfundView. attachView must be called before either request, because both use view
 * immediately. Each request stores its Rx subscription in the shared subscription field, replacing
 * the previous one, and detachView unsubscribes that latest one before dropping the view.
 * Responses are observed on the Android main thread, so the view callbacks run on the UI thread.
 */
package cn.miteren.retrofit.crowdfund;

import android.support.annotation.NonNull;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import cn.miteren.bean.ZhongChouZHifuBean;
import cn.miteren.bean.ZhongChouZHifuFaQiBean;
import cn.miteren.retrofit.ApiRequests2;
import cn.miteren.retrofit.base.BasePresenter;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.retrofit.mvp.view.crowdfund.CrowdfundView;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;

import com.google.gson.Gson;

import retrofit2.adapter.rxjava.Result;

/**
 * Presenter：众筹支付
 */

public class CrowdfundPayPresenter implements BasePresenter {

    public Subscription subscription;
    public CrowdfundView view;

    @Override
    public void attachView(@NonNull BaseView view) {
        // The cast throws ClassCastException if a BaseView that is not a CrowdfundView is passed.
        this.view = (CrowdfundView)view;
    }

    @Override
    public void detachView() {
        // Unsubscribing first keeps a still-pending response from the most recent request from
        // calling into the view after it is cleared.
        AppUtils.unsubscribeQuietly(subscription);
        view = null;
    }
     /*支付*/
    public void requestPayStatus(){
        view.showLoading();
        subscription =
                ApiRequests2.getAccountInfo()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Result<String>>() {
                            @Override
                            public void call(Result<String> stringResult) {
                                view.hideLoading();
                                // Only an HTTP success reaches the view, with the body string
                                // parsed by Gson into ZhongChouZHifuBean; any other status just
                                // hides the loading indicator and shows no message.
                                if (stringResult.response().isSuccessful()) {
                                    ZhongChouZHifuBean payBean =
                                       new Gson().fromJson(stringResult.response().body(), ZhongChouZHifuBean.class);
                                    view.showCrowdfundPay(payBean);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Network or stream errors land here instead: the user sees a
                                // generic check-network message and the subscription is released.
                                DebugLog.logInfo("众筹支付报错了：" + throwable.getMessage());
                                view.hideLoading();
                                view.showMessage("请检查网络");
                                AppUtils.unsubscribeQuietly(subscription);

                            }
                        });
    }
     /*发起众筹*/
    public void startCrowdfund(String orderNumber,String projectType,String explain,String expireTime,String userRealName){
        DebugLog. logInfo( "我是谁："+userRealName);

        view.showLoading();
        subscription =
                ApiRequests2.submitOrder(orderNumber,projectType,explain,expireTime,userRealName)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Result<String>>() {
                            @Override
                            public void call(Result<String> stringResult) {
                                view.hideLoading();
                                // Same flow as requestPayStatus, but the five arguments go
                                // unchanged to submitOrder and a successful body is parsed as
                                // ZhongChouZHifuFaQiBean for showCrowdfundLaunch.
                                if (stringResult.response().isSuccessful()) {
                                    ZhongChouZHifuFaQiBean launchBean=
                                        new Gson().fromJson(stringResult.response().body(), ZhongChouZHifuFaQiBean.class);
                                    view.showCrowdfundLaunch(launchBean);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                DebugLog.logInfo( "发起众筹报错了："+throwable.getMessage());
                                view.hideLoading();
                                view.showMessage("请检查网络");
                                AppUtils.unsubscribeQuietly(subscription);

                            }
                        });
    }



}
