/*
 * Loads the wallet account summary (getAccountInfo into a WalletUserBean for showWalletUser) and
 * pages of account records (getListPage into an AccountRecordBean for showAccountRecord) for a
 * WalletView. Both loads parse 2xx bodies with Gson and run their callbacks on the Android main
 * thread. They share a single subscription field, so detachView cancels only whichever request
 * began last. attachView must come before either load, and detachView also clears the view.
 */
package cn.miteren.retrofit.crowdfund;

import android.support.annotation.NonNull;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;

import cn.miteren.bean.AccountRecordBean;
import cn.miteren.bean.WalletUserBean;
import cn.miteren.retrofit.ApiRequests2;
import cn.miteren.retrofit.base.BasePresenter;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.retrofit.mvp.view.wallet.WalletView;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;

import com.google.gson.Gson;

import retrofit2.adapter.rxjava.Result;

public class WalletPresenter implements BasePresenter {
    private WalletView view;
    private Subscription subscription;
    @Override
    public void attachView(@NonNull BaseView baseView) {
        this.view = (WalletView) baseView;
    }

    @Override
    public void detachView() {
        AppUtils.unsubscribeQuietly(subscription);
        this.view = null;
    }
    /**
     * No loader is shown or hidden for the summary load.
     */
    public void loadWalletUser(){
        subscription = ApiRequests2.getAccountInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object result) {
                        handleResult((Result<String>) result);
                    }

                    public void handleResult(Result<String> result) {
                        // A non-2xx status is dropped without notifying the view.
                        if (result.response().isSuccessful()) {
                            WalletUserBean walletUserBean = new Gson().fromJson(result.response().body(), WalletUserBean.class);
                            view.showWalletUser(walletUserBean);
                        }
                    }

                }, new Action1() {
                    @Override
                    public void call(Object result) {
                        handleError((Throwable) result);
                    }

                    // Summary failures are only printed and logged. The view is not told, so no
                    // network-error message appears.
                    public void handleError(Throwable e) {
                        e.printStackTrace();
                        DebugLog.logInfo("用户钱包："+e.getMessage());
                    }
                });
    }

    /**
     * page is a String forwarded unchanged to getListPage. It is not parsed or checked here.
     */
    public void loadAccountRecord(String page){
        view.showLoading();
        subscription = ApiRequests2.getListPage(page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object result) {
                        handleResult((Result<String>) result);
                    }

                    public void handleResult(Result<String> result) {
                        // The loader is hidden on any response, before the status check.
                        view.hideLoading();
                        if (result.response().isSuccessful()) {
                            AccountRecordBean accountRecordBean = new Gson().fromJson(result.response().body(), AccountRecordBean.class);
                            view.showAccountRecord(accountRecordBean);
                        }
                    }

                }, new Action1() {
                    @Override
                    public void call(Object result) {
                        handleError((Throwable) result);
                    }

                    public void handleError(Throwable e) {
                        e.printStackTrace();
                        DebugLog.logInfo("用户钱包："+e.getMessage());
                        // Record failures, unlike summary failures, are reported via showNetError.
                        // The loader is left as it is.
                        AppUtils.showNetError(view);
                    }
                });
    }
}
