/*
 * Connects the video-play view to the network and to the share and download helpers. attachView
 * must run before the other methods, because most of them call into the stored view, and
 * detachView clears it along with the pending requests. The network methods share one shape: show
 * loading, subscribe to an ApiRequests or RetrofitClient observable, parse the raw JSON body with
 * Gson into a bean, then hand the bean to a view callback or show a toast. In most handlers a
 * ResultCode of 0 marks success and any other code shows the bean's Message. Thrown errors go to
 * the shared errorHandler, except in reportWatchTime.
 */
package cn.miteren.retrofit.presenter4;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.ConCern;
import cn.miteren.bean.VideoPlayBean;
import cn.miteren.bean.VideoPlayingBean;
import cn.miteren.bean.VideoPointBean;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.RequestHelper;
import cn.miteren.retrofit.api.RetrofitClient;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.Logger;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;
import com.lecloud.sdk.download.control.DownloadCenter;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import retrofit2.adapter.rxjava.Result;

/**
 * Presenter for the video play screen. Every request delivers its result on the Android main
 * thread, and each one except the watch-time report is added to the subscription field.
 */
public class VideoPlayPresenter implements VideoPlayContract.PlayPresenter {
    /**
     * Holds every request started except the watch-time report; detachView cancels them all.
     */
    private CompositeSubscription subscription = new CompositeSubscription();
    /**
     * Set only by attachView and reset to null by detachView; the callbacks read this field when
     * they run, not when their request started.
     */
    private VideoPlayContract.PlayView view;

    @Override
    public void attachView(@NonNull BaseView v) {
        // The cast throws ClassCastException for any BaseView that is not a PlayView, so only the
        // play screen can attach.
        this.view = (VideoPlayContract.PlayView) v;
    }

    @Override
    public void detachView() {
        // Every request held in subscription is cancelled here.
        subscription.clear();

        // Nulling the view comes after the clear, so callbacks of the cleared requests no longer
        // deliver and cannot reach the null field.
        view = null;
    }

    @Override
    public void loadPlayingInfo(String classHoursId, String subjectId, final int playIndex) {
        view.showLoading();
        subscription.add(ApiRequests.getClassHoursSubject(classHoursId, subjectId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        // Hidden first so the indicator goes away whether the reply is a success,
                        // a server error or an HTTP failure.
                        view.hideLoading();
                        // isSuccessful means an HTTP status in 200–299; anything else is reported
                        // as a network problem without reading the body.
                        if (stringResult.response().isSuccessful()) {
                            Gson gson = new Gson();
                            VideoPlayingBean beans = gson.fromJson(stringResult.response().body(), VideoPlayingBean.class);
                            // The server signals success with ResultCode 0 inside a 2xx body; a
                            // non-zero code still arrives as HTTP success.
                            if (beans.ResultCode == 0) {
                                // playIndex is passed back untouched (final so the inner class can
                                // capture it), so the view receives the same index it asked with.
                                view.onPlayingInfoLoaded(beans, playIndex);
                            } else {
                                // Concatenating with an empty string turns a null Message into the
                                // text "null" rather than passing null to showToast.
                                view.showToast(""+beans.Message);
                            }
                        } else {
                            view.showToast(AppUtils.getString(R.string.check_net));
                        }
                    }
                }, errorHandler));
    }

    @Override
    public void reportWatchTime(String classhoursId, long time) {
        // Fire-and-forget: the subscription is neither kept nor cleared by detachView, and its
        // callbacks only log, so they never touch view, which may already be null.
        ApiRequests.reportStudyTime(classhoursId, time)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> result) {
                        // A failed status is dropped silently; only a 2xx body is logged.
                        if (result.response().isSuccessful()) {
                            Logger.logInfo("提交时间:" + result.response().body());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 加载视频信息
     */
    @Override
    public void loadVideoInfo(String chapterId) {
        view.showLoading();
        // An empty or null chapterId skips the request and shows the interrupted-download toast
        // instead.
        if (!TextUtils.isEmpty(chapterId)) {
            view.showLoading();
            // 课时的播放与下载信息（letv.ashx，VideoPlayBean），不是章节课树
            Map<String, String> params = ApiRequests.getCommonParams();
            // classHoursId is put into the map from getCommonParams, overwriting any entry it
            // already had under that key.
            params.put("classHoursId", chapterId);
            // This call goes straight to the Retrofit service, so subscribeOn(Schedulers.io()) is
            // what moves the request onto the IO pool before results come back to the main thread.
            subscription.add(RetrofitClient.getServiceA().postLetvInfo(params).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Result<String>>() {
                        @Override
                        public void call(Result<String> response) {
                            view.hideLoading();
                            if (response.response().isSuccessful()) {
                                Gson gson = new Gson();
                                // Unlike the other handlers there is no ResultCode check here; the
                                // whole parsed bean goes to the view.
                                VideoPlayBean beans = gson.fromJson(response.response().body(), VideoPlayBean.class);
                                view.onVideoInfoLoaded(beans);
                            } else {
                                view.showToast(AppUtils.getString(R.string.check_net));
                            }
                        }
                    }, errorHandler));

        } else {
            view.hideLoading();
            view.showToast("下载中断，请稍后重试");
        }
    }

    /**
     * 分享视频
     */
    @Override
    public void shareVideo(Activity activity, String title, String videoId) {
        // The share link is built by plain concatenation: for videoId 42 it reads
        // zhuntikuUrl?subjectID=42&sign= followed by the app sign.
        AppUtils.shareByType(activity,
                "给你分享个不错的视频课:" + title,
                "我正在" + AppUtils.getString(com.lecloud.skin.R.string.app_name) + "学习" + title + "课程，和我一起来听课吧！",
                UrlConfig.zhuntikuUrl + "?subjectID=" + videoId + "&sign=" + AppUtils.getAppSign(),
                new UMShareListener() {
                    // The three listener callbacks each log and toast one outcome and touch
                    // nothing else.
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        Logger.logInfo("分享成功");
                        view.showToast("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable throwable) {
                        Logger.logInfo("分享失败");
                        view.showToast("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        Logger.logInfo("分享取消");
                        view.showToast("分享取消");
                    }
                }, Constants.Mode13, null, title);
    }

    /**
     * 共享解锁
     */
    @Override
    public void loadData() {
        //共享解锁，加载数据
        Subscription unlock = RequestHelper.shareUnlockChapter(view, 0, 2);
        // The helper may return null, and only a real subscription is kept for detachView to
        // clear.
        if (unlock != null)
            subscription.add(unlock);
    }

    /**
     * 下载视频
     */
    @Override
    public void downloadVideo3(String videoUnique, String videoId) {
        Logger.logInfo("uu:"+videoUnique+";vu:"+videoId);
        // Any exception from the download center is caught here, so a failed start shows a toast
        // rather than reaching the caller.
        try {
            DownloadCenter.getInstances(AppUtils.getAppContext()).downloadVideo("", videoUnique, videoId);
            // Reached only if downloadVideo returned without throwing; the toast reports the
            // start, not the completion.
            view.showToast("视频开始下载...");
        } catch (Exception e) {
            e.printStackTrace();
            view.showToast("下载中断，请稍后重试");
        }
    }

    /**
     * 切换关注状态
     *
     * @param isFollowed true取消关注，false添加关注
     */
    @Override
    public void toggleConcern(boolean isFollowed, String classHourId, String title) {
        view.showLoading();
        // true calls cancelConcern and, on ResultCode 0, sets the state to false. false calls
        // addConcern and goes through handleConcernResult.
        if (isFollowed) {
            subscription.add(ApiRequests.cancelConcern(classHourId, title)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Result<String>>() {
                        @Override
                        public void call(Result<String> stringResult) {
                            view.hideLoading();
                            if (stringResult.response().isSuccessful()) {
                                Gson gson = new Gson();
                                AppointmentInfo appointmentInfo = gson.fromJson(stringResult.response().body(), AppointmentInfo.class);
                                // Only ResultCode 0 changes the state; on any other code the view
                                // keeps its current state and shows Message.
                                if (appointmentInfo.ResultCode == 0) {
                                    view.updateConcernState(false);
                                    view.showToast("取消关注成功");
                                } else {
                                    view.showToast(""+appointmentInfo.Message);
                                }
                            } else {
                                view.showToast("请检查网络设置");
                            }
                        }
                    }, errorHandler));
        } else {
            subscription.add(ApiRequests.addConcern(classHourId, title)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Result<String>>() {
                        @Override
                        public void call(Result<String> stringResult) {
                            // The add branch delegates to handleConcernResult, while the cancel
                            // branch above handles its response inline.
                            handleConcernResult(stringResult);
                        }
                    }, errorHandler));
        }
    }

    @Override
    public void queryConcernState(String classHourId, String title) {
        view.showLoading();
        subscription.add(ApiRequests.getConcern(classHourId, title)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                               @Override
                               public void call(Result<String> result) {
                                   view.hideLoading();
                                   Gson gson = new Gson();
                                   ConCern concern = gson.fromJson(result.response().body(), ConCern.class);
                                   // ResultCode 0 is read as already followed and any other code
                                   // as not followed, so this path shows no error toast.
                                   view.updateConcernState(concern.ResultCode == 0);
                               }
                           }
                        , errorHandler));
    }

    public void loadVideoPoints(final String videoId) {
        if (!TextUtils.isEmpty(videoId)) {
            subscription.add(ApiRequests.getTimeNodes(videoId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Result<String>>() {
                        @Override
                        public void call(Result<String> result) {
                            Gson gson = new Gson();
                            VideoPointBean pointBean = gson.fromJson(result.response().body(), VideoPointBean.class);
                            // The view is called only when the server reports success and at least
                            // one time node came back; ResultCode 0 with an empty list is ignored.
                            if (pointBean.ResultCode == 0 && pointBean.Data != null && pointBean.Data.size() > 0) {
                                // videoId is handed back with the points so the view gets the id
                                // the nodes were requested for.
                                view.onVideoPointsLoaded(videoId, pointBean.Data);
                            }
                        }
                    }, errorHandler));

        }
    }

    /**
     * As an instance field initialised at construction, it exists before any method can subscribe
     * with it; it reads view when an error occurs, so it sees the view current at that moment.
     */
    private Action1<Throwable> errorHandler = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            throwable.printStackTrace();
            AppUtils.showNetError(view);
        }
    };

    /**
     * 处理添加关注的返回结果
     */
    private void handleConcernResult(Result<String> o) {
        // The success toast is shown only when ResultCode == 0, which the concern state also
        // reflects.
        view.hideLoading();
        if (o.response().isSuccessful()) {
            Gson gson = new Gson();
            AppointmentInfo appointmentInfo = gson.fromJson(o.response().body(), AppointmentInfo.class);
            // Unlike the cancel branch, the state is set on every parsed reply: a non-zero code
            // marks the item as not followed.
            view.updateConcernState(appointmentInfo.ResultCode == 0);
            view.showToast(appointmentInfo.ResultCode == 0 ? "关注成功" : ""+appointmentInfo.Message);
        } else {
            view.showToast(AppUtils.getString(R.string.check_net));
        }
    }
}
