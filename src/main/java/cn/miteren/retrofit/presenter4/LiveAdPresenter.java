/*
 * Serves a live-lesson screen through a LiveAdContract.View2. loadStudyAd fetches advertisement
 * data for a fixed id and shows it, submitTime reports study time, and shareLive shares the lesson
 * link. Only the ad request is kept in the subscription field, which detachView releases through
 * AppUtils.unsubscribeQuietly before clearing the view. The study-time request is not kept, and
 * all request callbacks run on the Android main thread.
 */
package cn.miteren.retrofit.presenter4;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import cn.miteren.bean.StudyADBean;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.DebugLog;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import retrofit2.adapter.rxjava.Result;

/**
 * 直播广告
 */
public class LiveAdPresenter implements LiveAdContract.Presenter {

    private LiveAdContract.View2 view;

    @Override
    public void attachView(@NonNull BaseView view) {
        this.view = (LiveAdContract.View2) view;
    }

    @Override
    public void detachView() {
        AppUtils.unsubscribeQuietly(subscription);
        view = null;
    }

    /**
     * Holds only the latest ad request; each loadStudyAd call replaces it.
     */
    private Subscription subscription;

    /**
     * Prints the trace only and touches no view.
     */
    private Action1<Throwable> errorAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            throwable.printStackTrace();
        }
    };

    /**
     * 广告
     */
    public void loadStudyAd() {
        subscription = ApiRequests.getAdvertisement("20161103100444923").observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> result) {
                        handleAdResult(result);
                    }

                    private void handleAdResult(Result<String> result) {
                        // An error Result carries no response, so it goes to errorAction before
                        // the body is read.
                        if (result.isError()) {
                            errorAction.call(result.error());
                            return;
                        }
                        StudyADBean studyADBean = new Gson().fromJson(result.response().body(), StudyADBean.class);
                        // The ad is shown only when State is 1, Data has at least one item and the
                        // first item has a non-empty img; otherwise nothing happens.
                        if (studyADBean != null && studyADBean.State == 1) {
                            if (studyADBean.Data != null && !studyADBean.Data.isEmpty() && !TextUtils.isEmpty(studyADBean.Data.get(0).img)) {
                                view.showAd(studyADBean);
                            }
                        }
                    }
                }, errorAction);
    }

    public void submitTime(final Bundle args, String classHoursId, long studyTime) {
        // args is only checked for null; a null Bundle skips the report.
        if (args != null) {
            ApiRequests.reportStudyTime(classHoursId, studyTime).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Result<String>>() {
                        @Override
                        public void call(Result<String> result) {
                            handleSubmitResult(result);
                        }

                        private void handleSubmitResult(Result<String> result) {
                            // response() is null for a Result that holds an error, so it is
                            // checked before isSuccessful.
                            if (result.response() != null && result.response().isSuccessful()) {
                                DebugLog.logInfo("提交时间:" + result.response().body());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    public void shareLive(Activity activity, String classHoursName, String subject, String id) {
        // The link carries the id from AppUtils.getExamId and the class-hours id as query values;
        // Mode20 and the ids are forwarded to AppUtils.shareByType.
        AppUtils.shareByType(activity, "给你分享个不错的直播课:" + classHoursName, subject + "正在示例学堂直播" + classHoursName + "，快来听课吧！"
                , "http://wap.learning-site.example/Live/Index/?sysClassId=" + AppUtils.getExamId() + "&ClassHoursId=" + id, new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // The null check keeps a share result that arrives after detachView from
                        // touching a cleared view.
                        if (view != null) {
                            view.showMessage("分享成功");
                        }
                    }

                    // Share errors show nothing.
                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        if (view != null) {
                            view.showMessage("分享取消");
                        }
                    }
                }, Constants.Mode20, id, classHoursName, subject);
    }
}
