/*
 * Fetches data from ApiRequests2.getUserShowWchat for a given from value, parses the JSON body
 * into an AddWeiXinBean and passes it to the attached AddWeiXinView. attachView must run before
 * loadAddWeiXin, because the callbacks read the stored view. detachView cancels the stored
 * subscription and clears the view. observeOn makes both callbacks run on the Android main thread.
 */
package cn.miteren.retrofit.crowdfund;

import android.support.annotation.NonNull;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;

import cn.miteren.bean.AddWeiXinBean;
import cn.miteren.retrofit.ApiRequests2;
import cn.miteren.retrofit.base.BasePresenter;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.retrofit.crowdfund.contract.AddWeiXinContract.AddWeiXinView;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import retrofit2.adapter.rxjava.Result;

public class AddWeiXinPresenter implements BasePresenter{
    private AddWeiXinView view;
    /**
     * Holds only the most recent request. Each loadAddWeiXin call replaces it, so detachView
     * cancels the newest one.
     */
    private Subscription subscription;

    @Override
    public void attachView(@NonNull BaseView baseView) {
        this.view = (AddWeiXinView) baseView;
    }

    @Override
    public void detachView() {
        AppUtils.unsubscribeQuietly(subscription);
        this.view = null;
    }
    public void loadAddWeiXin(int from){
        // throttleFirst passes the first emission and drops any that arrive within the next 500
        // ms. The from value is forwarded unchanged.
        subscription = ApiRequests2.getUserShowWchat(from)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object result) {
                        handleResult((Result<String>) result);
                    }

                    public void handleResult(Result<String> result) {
                        // Only responses with status 200–299 are parsed. Any other status is
                        // dropped with no call to the view, and no loading indicator is shown or
                        // hidden in this presenter.
                        if (result.response().isSuccessful()) {
                            AddWeiXinBean addWeiXinBean = new Gson().fromJson(result.response().body(), AddWeiXinBean.class);
                            view.showAddWeiXin(addWeiXinBean);
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object result) {
                        handleError((Throwable) result);
                    }
                    public void handleError(Throwable e) {
                        e.printStackTrace();
                        DebugLog.logInfo("添加微信按钮信息错误："+e.getMessage());
                        // Request failures end here. They are printed, logged and reported to the
                        // view through showNetError.
                        AppUtils.showNetError(view);
                    }
                });
    }
}
