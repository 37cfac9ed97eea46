/*
 * Sends a chosen address and order options through ApiRequests.saveAddress. On a successful
 * response it parses the body into a CartMessBean and passes it to the attached cart view.
 * attachView must come first, and detachView cancels the request held in the field.
 */
package cn.miteren.retrofit.presenter3;

import android.support.annotation.NonNull;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import cn.miteren.bean.CartMessBean;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.base.BasePresenter;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Logger;

import com.google.gson.Gson;

public class CartPresenter implements BasePresenter {


    private OrderContract.CartView view;
    /**
     * Holds only the latest request: saveAddress overwrites it without cancelling the previous
     * one, so detachView can cancel only the most recent call.
     */
    private Subscription subscription;

    @Override
    public void attachView(@NonNull BaseView view) {
        // The cast throws ClassCastException for any view that is not an OrderContract.CartView.
        this.view = (OrderContract.CartView) view;

    }

    @Override
    public void detachView() {
        // The null check covers a detach before any save has started.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        this.view = null;
    }

    /**
     * 保存地址
     */
    public void saveAddress(String productID, String addressId, String use_exercise, String RecycleMess, String use_coupon) {
        view.showLoading();
        subscription = ApiRequests.saveAddress(productID, addressId, use_exercise, RecycleMess, use_coupon)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<retrofit2.adapter.rxjava.Result<String>>() {
                    @Override
                    public void call(retrofit2.adapter.rxjava.Result<String> stringResult) {
                        view.hideLoading();
                        // A non-successful status hides the loading indicator and shows nothing.
                        if (stringResult.response().isSuccessful()) {
                            Logger.logInfo("保存地址：" + stringResult.response().body());
                            Gson gson = new Gson();
                            CartMessBean bean = gson.fromJson(stringResult.response().body(), CartMessBean.class);
                            view.showCartMess(bean);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.logInfo("激活码：" + throwable.getMessage());
                        AppUtils.showNetError(view);
                    }
                });
    }
}
