/*
 * Checks activation codes and exchange codes through ApiRequests and moves each result to the
 * Android main thread. The response body is parsed with Gson and handed to the attached view.
 * attachView must run before either fetch method, because both use the view at once.
 */
package cn.miteren.retrofit.presenter3;

import android.support.annotation.NonNull;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import cn.miteren.bean.BKProductsList;
import cn.miteren.bean.ClassCodeBean;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.base.BasePresenter;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Logger;

import com.google.gson.Gson;

/**
 * Presenter for the activation view. The subscription field holds every request started, so
 * detaching cancels all of them.
 */
public class ActivationPresenter implements BasePresenter {
    /**
     * Set by attachView and cleared by detachView; every callback reads it.
     */
    private OrderContract.ActivationView view;
    /**
     * clear() unsubscribes the members but leaves the composite usable, so requests added after a
     * later attachView still run.
     */
    private CompositeSubscription subscription = new CompositeSubscription();

    @Override
    public void attachView(@NonNull BaseView view) {
        // The cast throws ClassCastException for any view that is not an
        // OrderContract.ActivationView.
        this.view = (OrderContract.ActivationView) view;
    }

    @Override
    public void detachView() {
        // The requests are cancelled before the view is cleared, so a late response is not
        // delivered to a detached view.
        subscription.clear();
        this.view = null;
    }

    /**
     * 检查激活码
     */
    public void fetchActivationCode(String activationCode) {
        view.showLoading();
        // Each call adds another subscription; earlier ones stay in the composite until detachView
        // clears it.
        subscription.add(ApiRequests.verifyValidateCode(activationCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<retrofit2.adapter.rxjava.Result<String>>() {
                    @Override
                    public void call(retrofit2.adapter.rxjava.Result<String> stringResult) {
                        view.hideLoading();
                        // Only a successful HTTP status is parsed; any other status just hides the
                        // loading indicator and the view gets no bean.
                        if (stringResult.response().isSuccessful()) {
                            Gson gson = new Gson();
                            ClassCodeBean classCodeBean = gson.fromJson(stringResult.response().body(), ClassCodeBean.class);
                            view.showClassCode(classCodeBean);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The message is logged and a network-error notice is shown through the
                        // view.
                        Logger.logInfo("激活码：" + throwable.getMessage());
                        AppUtils.showNetError(view);
                    }
                }));
    }

    /**
     * 扩展码兑换
     */
    public void fetchProducts(String exchangeCode) {
        view.showLoading();
        subscription.add(ApiRequests.checkExchangeCode(exchangeCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<retrofit2.adapter.rxjava.Result<String>>() {
                    @Override
                    public void call(retrofit2.adapter.rxjava.Result<String> stringResult) {
                        view.hideLoading();
                        // As in fetchActivationCode, a non-successful status only hides the
                        // loading indicator.
                        if (stringResult.response().isSuccessful()) {
                            Gson gson = new Gson();
                            BKProductsList products = gson.fromJson(stringResult.response().body(), BKProductsList.class);
                            view.showProducts(products);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.logInfo("激活码：" + throwable.getMessage());
                        AppUtils.showNetError(view);
                    }
                }));
    }
}
