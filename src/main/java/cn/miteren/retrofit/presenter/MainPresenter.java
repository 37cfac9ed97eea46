/*
 * Drives the main screen: it starts network requests through ApiRequests as RxJava observables,
 * parses each JSON body with Gson, stores selected values in SpUtils preferences and reports back
 * to the attached MainContract.MainView on the Android main thread. Loaders that touch the view
 * need attachView first, and the Rx request subscriptions are collected in one
 * CompositeSubscription that detachView cancels, along with disconnecting the Huawei client.
 * Failures go to one of two shared handlers: errorHandler also shows a network error on the view,
 * while logErrorHandler only prints. loadAppConfig caches the raw config so that a later network
 * failure can fall back to it. The update flow runs from checkUpdate through showUpdateDialog,
 * downloadApk and installApk, and the Huawei connection flow runs from initHuaweiClient to
 * onActivityResult.
 */
package cn.miteren.retrofit.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import cn.miteren.activity.MainGuanggaoActivity;
import cn.miteren.bean.AppConfigBean;
import cn.miteren.bean.AppUserStateResultBean;
import cn.miteren.bean.CourseJsInterBean;
import cn.miteren.bean.ExamConcernBean;
import cn.miteren.bean.LivingInfo;
import cn.miteren.bean.ShareBean;
import cn.miteren.bean.StudyADBean;
import cn.miteren.bean.TouristLoginBean;
import cn.miteren.bean.UpdateAppBean;
import cn.miteren.fragment.CourseFragment;
import cn.miteren.fragment.LiveTabFragment;
import cn.miteren.fragment.MyselfFragment;
import cn.miteren.fragment.StudyZhunFragment;
import cn.miteren.interf.OnUpdateItemClick;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.RequestHelper;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.NavigationUtils;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UnpaidOrderDialog;
import cn.miteren.view.CustomDialog;
import cn.miteren.view.UpdateAppDialog;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.huawei.hms.api.CheckUpdatelistener;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.lecloud.xutils.exception.HttpException;
import com.lecloud.xutils.http.HttpUtils;
import com.lecloud.xutils.http.ResponseInfo;
import com.lecloud.xutils.http.callback.RequestCallBack;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.common.SocializeConstants;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.adapter.rxjava.Result;

/**
 * Holds no Activity reference of its own; methods that need one take it as a parameter, while
 * initHuaweiClient and onActivityResult reach it through view.getActivity().
 */
public class MainPresenter implements MainContract.Presenter {

    /**
     * True while a three-minute timer from startRefreshTimer is waiting; it keeps repeated calls
     * from stacking several timers, and the timer callback clears it before rescheduling.
     */
    private boolean refreshPending = false;

    /**
     * Set by attachView and cleared by detachView; callbacks and errorHandler read this field when
     * they fire, so they use whatever view is attached at that moment.
     */
    private MainContract.MainView view;
    /**
     * Collects the Rx subscriptions started here so detachView can cancel them at once. In RxJava
     * 1 an unsubscribed CompositeSubscription also unsubscribes anything added later, so requests
     * started on this instance after detachView never deliver.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Created in initHuaweiClient and null until then, which is why detachView checks it before
     * disconnecting.
     */
    private HuaweiApiClient huaweiClient;

    /**
     * Request code handed to resolveError in the connection-failure listener and matched in
     * onActivityResult to pick out that result.
     */
    private static final int REQUEST_RESOLVE = 1000;

    /**
     * Key of the int extra that onActivityResult reads from the resolution result intent.
     */
    public static final String EXTRA_RESULT = "intent.extra.RESULT";

    @Override
    public void attachView(@NonNull BaseView view) {
        // The cast throws ClassCastException if the given view is not a MainContract.MainView.
        this.view = (MainContract.MainView) view;
    }

    @Override
    public void detachView() {
        // Cancelling first stops pending request callbacks from being delivered once the view
        // reference is cleared below.
        subscriptions.unsubscribe();
        if (huaweiClient != null) {
            huaweiClient.disconnect();
        }

        this.view = null;
    }

    /**
     * Reads a navigation request out of an incoming link. Without a selected exam id the activity
     * is simply finished; otherwise the URL-decoded string is searched for a param={...} JSON
     * object, which is parsed into CourseJsInterBean and handed to NavigationUtils. Any exception,
     * including a decoding or JSON error, is printed and swallowed.
     */
    @Override
    public void parseDeepLink(Activity mActivity, String dataString) {
        try {
            DebugLog.logInfo(" onCreate dataString:" + dataString);
            if (TextUtils.isEmpty(AppUtils.getExamId())) {
                mActivity.finish();
            } else {
                if (!TextUtils.isEmpty(dataString) && !TextUtils.isEmpty(AppUtils.getExamId())) {

                    String deepLink = URLDecoder.decode(dataString, "utf-8");

                    // The pattern wants param={, at least one character, a }, an optional & and a
                    // closing }; .+ is greedy, so the match runs to the last such ending. A
                    // decoded link ending in param={"a":1,"b":{"c":2}} matches from param= through
                    // the final two braces.
                    Pattern pattern = Pattern.compile("param=\\{.+[}]&?[}]");
                    Matcher matcher = pattern.matcher(deepLink);
                    if (matcher.find()) {
                        DebugLog.logInfo("dataString param:" + matcher.group());
                        Gson gson = new Gson();
                        // Removing param= leaves only the JSON object for Gson to parse.
                        CourseJsInterBean courseJsInterBean = gson.fromJson(matcher.group().replace("param=", ""), CourseJsInterBean.class);
                        NavigationUtils.handleJsInterAction(courseJsInterBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initThirdPartyConfig() {

        if ("1".equals("2")) {

            SocializeConstants.APPKEY = (String) SpUtils.get(AppUtils.getAppContext(), "UmengAppID", "");
            PlatformConfig.setWeixin((String) SpUtils.get(AppUtils.getAppContext(), "WXAppID", ""), (String) SpUtils.get(AppUtils.getAppContext(), "WXAppSecret", ""));
            PlatformConfig.setQQZone((String) SpUtils.get(AppUtils.getAppContext(), "QQAppID", ""), (String) SpUtils.get(AppUtils.getAppContext(), "QQAppKey", ""));
            StatService.setAppKey((String) SpUtils.get(AppUtils.getAppContext(), "BaiduAppID", ""));
        }
    }

    /**
     * On the first run, stores a default download directory under key s_downloadpath, built from
     * AppUtils.getStoragePath plus /zhuntiku/play. AppUtils.setDownloadPath is called only when a
     * path was already stored, so that call is skipped on the run that creates the default.
     */
    @Override
    public void initDownloadPath(Context context) {
        String downloadPath = (String) SpUtils.get(AppUtils.getAppContext(), "s_downloadpath", "");
        if (TextUtils.isEmpty(downloadPath)) {
            downloadPath = AppUtils.getStoragePath(context, false) + "/zhuntiku/play";
            SpUtils.put(AppUtils.getAppContext(), "s_downloadpath", downloadPath);
        } else {
            AppUtils.setDownloadPath();
        }
    }

    /**
     * Fetches live details for activityId and productId while a loading indicator shows. On State
     * 1 it opens the live screen through NavigationUtils; otherwise it shows the server Message.
     * An empty activityId returns before the indicator appears, and network errors go to
     * errorHandler.
     */
    @Override
    public void loadLivingInfo(final Activity activity, String activityId, String productId) {
        if (TextUtils.isEmpty(activityId)) {
            return;

        }
        view.showLoading();
        subscriptions.add(ApiRequests.getLiveDetailWithProduct(activityId, productId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        view.hideLoading();
                        DebugLog.logInfo("MainActivity请求直播:" + stringResult.response().body());
                        Gson gson = new Gson();
                        LivingInfo info = gson.fromJson(stringResult.response().body(), LivingInfo.class);

                        if (info.State == 1) {

                            // Only the first VideoInfo entry is read, and only for logging, so the
                            // list must hold at least one item whenever State is 1.
                            DebugLog.logInfo("PPLiveAdapter activityId:" + info.Data.VideoInfo.get(0).Activityid);
                            NavigationUtils.openLiving(info, activity);
                        } else {
                            view.showToast("" + info.Message);
                        }
                    }

                }, errorHandler));
    }

    /**
     * Needs a stored username, otherwise does nothing. On ResultCode 0 the unpaid order count is
     * saved under MySelfDindan, and when it is above zero an UnpaidOrderDialog with that count is
     * shown; failures are only printed.
     */
    @Override
    public void loadOrderCount(final Activity activity) {
        if (TextUtils.isEmpty(AppUtils.getUsername())) {
            return;
        }
        subscriptions.add(ApiRequests.getUserState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        DebugLog.logInfo("我的订单消息信息：" + stringResult.response().body());

                        Gson gson = new Gson();
                        AppUserStateResultBean info = gson.fromJson(stringResult.response().body(), AppUserStateResultBean.class);
                        if (info.ResultCode == 0) {
                            SpUtils.put(AppUtils.getAppContext(), "MySelfDindan", info.Data.Order.Count);

                            if (info.Data.Order.Count > 0) {
                                new UnpaidOrderDialog(activity, info.Data.Order.Count).showDialog();
                            }
                        }

                    }
                }, logErrorHandler));
    }

    /**
     * Loads the exam app configuration and feeds its module list to the view, with three outcomes.
     * Success caches the raw body and selected fields, then calls showModules. A nonzero
     * ResultCode shows the empty view and the server message and leaves the cache untouched. A
     * network error falls back to the last cached body, if there is one.
     */
    @Override
    public void loadAppConfig() {
        this.view.showLoading();
        subscriptions.add(ApiRequests.getExamAppConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {

                        view.hideLoading();

                        DebugLog.logInfo("获取app配置:" + stringResult.response().body());

                        Gson gson = new Gson();
                        AppConfigBean info = gson.fromJson(stringResult.response().body(), AppConfigBean.class);
                        if (info.ResultCode == 0) {

                            // The whole JSON body is stored, not the parsed bean, so the error
                            // path below can parse it again into the same AppConfigBean type.
                            SpUtils.put(AppUtils.getAppContext(), Constants.AppConfigName, stringResult.response().body()); //保存app配置获取接口

                            SpUtils.put(AppUtils.getAppContext(), "sign", info.Data.sign); //保存sign
                            SpUtils.put(AppUtils.getAppContext(), "examName", "" + info.Data.Appliaction.Name);

                            SpUtils.put(AppUtils.getAppContext(), Constants.VideoPlayerTypeKey, info.Data.VideoPlayerType);
                            SpUtils.put(AppUtils.getAppContext(), "CCUrl", "" + info.Data.Appliaction.CCUrl);

                            view.showModules(info.Data.Modules, info.Data.ShowCourse, info.Data.ShowCharge);
                        } else {
                            view.showEmptyView();
                            view.onConfigLoadFailed();
                            view.showToast("数据获取失败，" + info.Message);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        view.showToast(AppUtils.getString(R.string.check_net));
                        view.onConfigLoadFailed();
                        // Reads the body saved by an earlier successful call; an empty string
                        // means no config has been cached yet, and the empty view is shown
                        // instead.
                        String result = (String) SpUtils.get(AppUtils.getAppContext(), Constants.AppConfigName, "");
                        if (!TextUtils.isEmpty(result)) {
                            Gson gson = new Gson();
                            AppConfigBean info = gson.fromJson(result, AppConfigBean.class); //使用缓存的配置
                            // The cached path passes no ShowCharge flag, unlike the showModules
                            // call on success.
                            view.showCachedModules(info.Data.Modules, info.Data.ShowCourse);
                        } else {
                            view.showEmptyView();
                        }
                    }
                }));
    }

    /**
     * Reports device info and reads the reply as an UpdateAppBean. An update dialog appears only
     * when ResultCode is 0 and a download Address is present; errors are only printed, so no
     * dialog appears on failure.
     */
    @Override
    public void checkUpdate(final Activity activity) {

        subscriptions.add(ApiRequests.reportDeviceInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        Gson gson = new Gson();

                        //获得版本信息
                        UpdateAppBean info = gson.fromJson(stringResult.response().body(), UpdateAppBean.class);
                        if (info.ResultCode == 0 && !TextUtils.isEmpty(info.Data.Address)) {
                            showUpdateDialog(activity, info.Data);
                        }
                    }
                }, logErrorHandler));
    }

    /**
     * Wires the dialog's two actions: finishing the activity, or downloading the APK from the
     * given address through downloadApk.
     */
    public void showUpdateDialog(final Activity activity, UpdateAppBean.Data data) {
        UpdateAppDialog dialog = new UpdateAppDialog(activity, data);
        dialog.setUpdateListener(new OnUpdateItemClick() {
            @Override
            public void finishThisApp() {
                activity.finish();
            }

            @Override
            public void downloadAPK(String address) {
                downloadApk(activity, address);
            }
        });
        dialog.show();
    }

    /**
     * 下载apk
     */
    private void downloadApk(final Activity activity, final String address) {
        // Downloads only when external storage is mounted; otherwise it just shows a toast through
        // the view.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            final HttpUtils httpUtils = new HttpUtils();
            // The file goes in the external storage root, named after AppUtils.getUuid with an
            // .apk suffix.
            final String path = Environment.getExternalStorageDirectory() + "/" + AppUtils.getUuid() + ".apk";

            View customInflate = AppUtils.inflateView(R.layout.main_download);
            final ProgressBar pb = (ProgressBar) customInflate.findViewById(R.id.main_dialog_pb);
            final TextView tv = (TextView) customInflate.findViewById(R.id.main_dialog_tv);
            final CustomDialog dialog = new CustomDialog(activity, R.style.customDialog, customInflate);
            dialog.show();
            // The user cannot dismiss the progress dialog; success leads to installApk, which
            // finishes the activity, and failure finishes it directly.
            dialog.setCancelable(false);
            httpUtils.download(address, path, new RequestCallBack<File>() {

                @Override
                public void onSuccess(ResponseInfo<File> arg0) {

                    installApk(activity, arg0.result);
                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    arg0.printStackTrace();
                    System.out.println(arg1);
                    Toast.makeText(AppUtils.getAppContext(), "下载失败", Toast.LENGTH_SHORT).show();
                    activity.finish();
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    // The percentage is computed in long before the cast: a total of 2,000,000
                    // with current at 500,000 gives 25. The bar's max and progress are both
                    // divided by 100, giving 20,000 and 5,000, which keeps the same ratio as the
                    // text.
                    int progress = (int) (current * 100 / total);
                    pb.setMax((int) total / 100);
                    pb.setProgress((int) current / 100);
                    tv.setText("下载进度:" + progress + "%");
                }
            });
        } else {
            view.showToast("SD卡不可用");
        }
    }


    /**
     * Opens the system package installer with a file Uri and the APK MIME type, then finishes the
     * calling activity straight away.
     */
    protected void installApk(Activity activity, File result) {
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.fromFile(result),
                "application/vnd.android.package-archive");
        activity.startActivityForResult(intent, 0);
        activity.finish();
    }

    /**
     * Runs only while no username is stored. A successful visitor login saves username, IsVisitor
     * and loginToken, calls RequestHelper.initJPushTags and notifies the view. A rejected login
     * retries itself after three seconds, repeating until one succeeds or a username appears;
     * network errors go to errorHandler and are not retried.
     */
    @Override
    public void loadTouristLogin() {
        if (TextUtils.isEmpty(AppUtils.getUsername())) {
            subscriptions.add(ApiRequests.visitorLogin()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Result<String>>() {
                        @Override
                        public void call(Result<String> stringResult) {
                            Gson gson = new Gson();
                            TouristLoginBean info = gson.fromJson(stringResult.response().body(), TouristLoginBean.class);

                            if (info.State == 1) {
                                SpUtils.put(AppUtils.getAppContext(), "username", info.Data.Username);
                                SpUtils.put(AppUtils.getAppContext(), "IsVisitor", info.Data.IsVisitor);
                                SpUtils.put(AppUtils.getAppContext(), "loginToken", info.Token);

                                RequestHelper.initJPushTags();

                                view.onTouristLoginSuccess();
                            } else if (TextUtils.isEmpty(AppUtils.getUsername())) {
                                //如果游客登陆未成功，3秒后重新登陆一次。
                                Observable.timer(3, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        loadTouristLogin();
                                    }
                                });
                            }
                        }
                    }, errorHandler));
        }
    }


    /**
     * Fetches the ad for AdType and, when State is 1 and Data is present, opens
     * MainGuanggaoActivity as a study ad (type 0) or a course ad (type 1); any other type shows
     * nothing. The screen is skipped when the stored flag string already contains the ad flag
     * joined to the exam id: with flag 7 and exam id 12 the key is 712, and a mainFlag value
     * containing 712 suppresses the study ad.
     */
    @Override
    public void loadAd(final int type, final Context activity, String AdType) {

        subscriptions.add(ApiRequests.getAdByType(AdType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {

                        DebugLog.logInfo("学习和课程广告位:" + stringResult.response().body());
                        StudyADBean ad = new Gson().fromJson(stringResult.response().body(), StudyADBean.class);

                        if (ad.State == 1 && ad.Data != null) {
                            if (type == 0) {
                                String studyADFlag = (String) SpUtils.get(AppUtils.getAppContext(), "mainFlag", "");
                                DebugLog.logInfo("首界面flag:" + studyADFlag);
                                DebugLog.logInfo("首界面flagType:study");
                                DebugLog.logInfo("首界面flag当前考试Id:" + ad.flag + AppUtils.getExamId());
                                if (!studyADFlag.contains(ad.flag + AppUtils.getExamId())) {

                                    Intent intent = new Intent(AppUtils.getAppContext(), MainGuanggaoActivity.class);
                                    intent.putExtra("flagType", "study");
                                    intent.putExtra("studyADBean", ad);
                                    // The activity is started from the Context passed in, with the
                                    // parsed ad bean carried as the studyADBean extra.
                                    activity.startActivity(intent);
                                }
                            } else if (type == 1) {
                                String kechengFlag = (String) SpUtils.get(AppUtils.getAppContext(), "kechengFlag", "");
                                DebugLog.logInfo("课程flag:" + kechengFlag);
                                DebugLog.logInfo("课程flagType:course");
                                DebugLog.logInfo("课程flag当前考试Id:" + ad.flag + AppUtils.getExamId());
                                if (!kechengFlag.contains(ad.flag + AppUtils.getExamId())) {

                                    Intent intent = new Intent(AppUtils.getAppContext(), MainGuanggaoActivity.class);
                                    intent.putExtra("flagType", "course");
                                    intent.putExtra("studyADBean", ad);
                                    activity.startActivity(intent);
                                }
                            }
                        }
                    }
                }, logErrorHandler));
    }

    /**
     * Passes the share entries to NavigationUtils only when ResultCode is 0 and the list is
     * non-empty; otherwise NavigationUtils is not called and its share data stays as it was.
     */
    @Override
    public void loadShareConfig() {
        subscriptions.add(ApiRequests.getShareConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        DebugLog.logInfo("获取分享配置:" + stringResult.response().body());
                        ShareBean bean = new Gson().fromJson(stringResult.response().body(), ShareBean.class);

                        if (bean.ResultCode == 0 && bean.Data != null && bean.Data.size() > 0) {
                            NavigationUtils.setShareDataList(bean.Data);
                        }
                    }
                }, logErrorHandler));
    }

    /**
     * Calls initJPushTags on every call, then schedules itself again after three minutes unless a
     * timer is already pending. The repeat continues until detachView unsubscribes the timer; a
     * second call during the wait still re-initialises the tags but starts no extra timer.
     */
    public void startRefreshTimer() {
        RequestHelper.initJPushTags(); //每隔3分钟, 初始化标签
        if (!refreshPending) {
            refreshPending = true;
            subscriptions.add(Observable.timer(3, TimeUnit.MINUTES)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            // The flag is cleared before the recursive call so that call is
                            // allowed to schedule the next timer.
                            refreshPending = false;
                            startRefreshTimer();
                        }
                    }, logErrorHandler));
        }
    }

    /**
     * Builds new fragment instances on every call, in fixed order: study, course, live, myself, so
     * index 0 is always the study fragment.
     */
    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new StudyZhunFragment());
        fragments.add(new CourseFragment());
        fragments.add(new LiveTabFragment());
        fragments.add(new MyselfFragment());
        return fragments;
    }

    /**
     * Checks the exam concern status; when ResultCode is 0 and Status is 0 the view is asked to
     * show the prompt with the ConcernExamInfo text and the exam id. Errors are only printed.
     */
    public void loadExamConcern() {

        subscriptions.add(ApiRequests.checkIsConcernExam()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        DebugLog.logInfo("stringResult body:" + stringResult.response().body());

                        ExamConcernBean examSubjectsBean = new Gson().fromJson(stringResult.response().body(), ExamConcernBean.class);

                        if (examSubjectsBean.ResultCode == 0 && examSubjectsBean.Data.Status == 0) {
                            view.showExamConcern("" + examSubjectsBean.Data.ConcernExamInfo, examSubjectsBean.Data.ExamId);
                        }
                    }
                }, logErrorHandler));
    }

    /**
     * Uses the stored subjectGroupId, falling back to the current exam id when none is stored, and
     * sends it with the value 1 to concernExam; the reply is only logged.
     */
    public void concernSubjectGroupExam() {

        String subjectGroupId = (String) SpUtils.get(AppUtils.getAppContext(), "subjectGroupId", "");
        if (TextUtils.isEmpty(subjectGroupId)) {
            subjectGroupId = AppUtils.getExamId();
        }

        subscriptions.add(ApiRequests.concernExam(1, subjectGroupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        DebugLog.logInfo("stringResult body:" + stringResult.response().body());

                    }
                }, logErrorHandler));
    }


    /**
     * Builds the Huawei API client and connects it through the view's activity rather than the
     * activity argument, so a view must be attached. Once connected, it asks the client to check
     * for updates with a listener that ignores the result. A failed connection is passed to
     * HuaweiApiAvailability.resolveError, whose outcome comes back to onActivityResult under
     * REQUEST_RESOLVE.
     */
    public void initHuaweiClient(final Activity activity) {
        huaweiClient = new HuaweiApiClient.Builder(activity)
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected() {
                        DebugLog.logInfo("华为服服务器连接成功............");
                        huaweiClient.checkUpdate(view.getActivity(), new CheckUpdatelistener() {
                            @Override
                            public void onResult(int result) {
                            }
                        });

                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        DebugLog.logInfo("华为服务器连接断开............");
                    }
                })
                .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        DebugLog.logInfo("华为服务器连接Failed............" + connectionResult.getErrorCode());
                        HuaweiApiAvailability.getInstance().resolveError(activity, connectionResult.getErrorCode(), REQUEST_RESOLVE);
                    }
                })
                .build();

        huaweiClient.connect(view.getActivity());

    }

    /**
     * Handles only results for REQUEST_RESOLVE, reading the int under EXTRA_RESULT, which defaults
     * to 0 when absent. On SUCCESS the client reconnects unless it is already connecting or
     * connected, so a second connect is not started; every other outcome is only logged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_RESOLVE) {
            if (resultCode == Activity.RESULT_OK) {
                int result = data.getIntExtra(EXTRA_RESULT, 0);
                if (result == ConnectionResult.SUCCESS) {
                    DebugLog.logInfo("错误成功解决");
                    if (!huaweiClient.isConnecting() && !huaweiClient.isConnected()) {
                        huaweiClient.connect(view.getActivity());
                    }
                } else if (result == 13) {
                    DebugLog.logInfo("解决错误过程被用户取消");
                } else if (result == 8) {
                    DebugLog.logInfo("发生内部错误，重试可以解决");
                } else {
                    DebugLog.logInfo("未知返回码");
                }
            } else {
                DebugLog.logInfo("调用解决方案发生错误");
            }
        }
    }

    /**
     * Fetches an order's detail but only logs the Result's toString; nothing is parsed or shown to
     * the user.
     */
    public void loadOrderDetail(String orderId) {
        subscriptions.add(ApiRequests.getOrderDetail(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {

                        DebugLog.logInfo("返回的数据:"+stringResult.toString());
                    }
                }, logErrorHandler));
    }


    /**
     * Used by requests whose failure the user should see: it prints the stack trace and shows a
     * network error through the view that is attached when it fires.
     */
    private Action1<Throwable> errorHandler = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            throwable.printStackTrace();
            AppUtils.showNetError(view);
        }
    };

    /**
     * Used where a failure stays hidden from the user: it only prints the stack trace.
     */
    private Action1<Throwable> logErrorHandler = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            throwable.printStackTrace();
        }
    };
}
