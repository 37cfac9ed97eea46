/*
 * Loads the order list through ApiRequests2.getOrderList and passes the parsed MyOrderZikaoBean to
 * the attached order view. On any failure the view gets null instead. Only one request is live at
 * a time: each fetch cancels the previous one, and detachView cancels the current one.
 */
package cn.miteren.retrofit.presenter3;

import android.support.annotation.NonNull;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import cn.miteren.bean.MyOrderZikaoBean;
import cn.miteren.retrofit.ApiRequests2;
import cn.miteren.retrofit.base.BasePresenter;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Logger;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

public class MyOrderPresenter implements BasePresenter {
    private OrderContract.OrderView view;
    private Subscription subscription;

    @Override
    public void attachView(@NonNull BaseView view) {
        this.view = (OrderContract.OrderView) view;
    }

    @Override
    public void detachView() {
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        this.view = null;
    }

    /**
     * 我的订单接口
     */
    public void fetchMyOrders(String sysClassId, String orderStatus, String orderType, String fundStatus) {
        view.showLoading();
        // Cancelling first keeps an older, slower response from replacing the newest list.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        subscription = ApiRequests2.getOrderList(sysClassId, orderStatus, orderType, fundStatus)
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<retrofit2.adapter.rxjava.Result<String>>() {
                    @Override
                    public void call(retrofit2.adapter.rxjava.Result<String> stringResult) {
                        view.hideLoading();
                        // A Retrofit Result holds either a response or an error, and response() is
                        // null for a transport error, so that case and a non-2xx status both take
                        // the else branch.
                        if (stringResult.response() != null && stringResult.response().isSuccessful()) {
                            Logger.logInfo("我的订单数据：" + stringResult.response().body());
                            Gson gson = new Gson();
                            MyOrderZikaoBean bean = gson.fromJson(stringResult.response().body(), MyOrderZikaoBean.class);
                            view.showOrders(bean);
                        } else {
                            AppUtils.showNetError(view);
                            // The view must accept null, which it receives on every failure path.
                            view.showOrders(null);
                        }
                    }
                }, new Action1<Throwable>() {
                    // RxJava's subscriber wrapper also routes exceptions thrown in the success
                    // action here, such as a Gson parse failure.
                    @Override
                    public void call(Throwable throwable) {
                        Logger.logInfo("我的订单数据：" + throwable.getMessage());
                        AppUtils.showNetError(view);
                        view.showOrders(null);
                    }
                });
    }
}
