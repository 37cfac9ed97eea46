/*
 * Requests getDistributeMaster for an order number and shows the parsed OrderTeachTuiJIanBean on
 * an OrderPayView. The call logs the order number, shows a loader and subscribes with callbacks on
 * the Android main thread. A 2xx response hides the loader and passes the bean on. attachView must
 * run before loading, and detachView cancels the stored request and clears the view.
 */
package cn.miteren.retrofit.crowdfund;

import android.support.annotation.NonNull;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;

import cn.miteren.bean.OrderTeachTuiJIanBean;
import cn.miteren.retrofit.ApiRequests2;
import cn.miteren.retrofit.base.BasePresenter;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.retrofit.crowdfund.contract.OrderTuiJianContract.OrderPayView;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;

import com.google.gson.Gson;

import retrofit2.adapter.rxjava.Result;

public class OrderTuiJianPresenter implements BasePresenter {
    private OrderPayView view;
    /**
     * Replaced on every loadOrderTuiJian call, so detachView cancels the newest one.
     */
    private Subscription subscription;

    @Override
    public void attachView(@NonNull BaseView baseView) {
        this.view = (OrderPayView) baseView;
    }

    @Override
    public void detachView() {
        AppUtils.unsubscribeQuietly(subscription);
        this.view = null;
    }

    public void loadOrderTuiJian(String orderNo){
        // The order number is logged before any view call, so it is recorded even if the request
        // fails.
        DebugLog.logInfo("支付成功订单号："+orderNo);
        view.showLoading();
        subscription = ApiRequests2.getDistributeMaster(orderNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object result) {
                        handleResult((Result<String>) result);
                    }

                    public void handleResult(Result<String> result) {
                        view.hideLoading();
                        // A non-2xx status hides the loader and shows nothing.
                        if (result.response().isSuccessful()) {
                            OrderTeachTuiJIanBean orderTeachTuiJIanBean = new Gson().fromJson(result.response().body(), OrderTeachTuiJIanBean.class);
                            view.showOrderTuiJian(orderTeachTuiJIanBean);
                        }
                    }

                }, new Action1() {
                    @Override
                    public void call(Object result) {
                        handleError((Throwable) result);
                    }

                    public void handleError(Throwable e) {
                        e.printStackTrace();
                        // Here showNetError runs before the message is logged. The loader is not
                        // hidden on this path.
                        AppUtils.showNetError(view);
                        DebugLog.logInfo("下单成功错误了："+e.getMessage());
                    }
                });
    }

}
