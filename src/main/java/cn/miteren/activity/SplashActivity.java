/*
 * Shows a welcome image, fetches the app configuration and then decides which screen follows the
 * splash. initNetData either requests the config or, when SysApplication reports mainActivity as
 * present, only waits 600 ms. Both paths, and the error path, end in routeToNextScreen. That
 * method needs storage permission first: checkStoragePermission asks for it with request code 1,
 * and the answer returns through onRequestPermissionsResult, the rationale dialog, or onResume
 * after a trip to the app details page, each of which calls routeToNextScreen again. Logged-in
 * users who have not yet chosen an exam go through checkOldUserSelect, which finishes the splash
 * itself.
 */
package cn.miteren.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import cn.miteren.application.SysApplication;
import cn.miteren.bean.AppConfigBean;
import cn.miteren.bean.OldUserSelectBean;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.SpUtils;
import cn.miteren.zhuntiku.MainActivity;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.umeng.socialize.PlatformConfig;

import java.util.concurrent.TimeUnit;

import retrofit2.adapter.rxjava.Result;

public class SplashActivity extends BaseActivity{

    @BindView(R.id.splash_imageview)
    ImageView splash_imageview;
    private Unbinder unbinder;

    private Subscription subscription;
    private final int startState = 1;
    /**
     * Becomes 1 once checkOldUserSelect opens SelectExamAndZoneActivity, which stops it from also
     * opening MainActivity; it is never reset.
     */
    private int selectExamShown = 0;
    /**
     * Set when the app details page is opened for the storage permission, so routing runs again
     * once the user returns.
     */
    private boolean openedAppDetails = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splah;
    }

    @Override
    public void initListeners() {
        unbinder = ButterKnife.bind(this);

        // The image depends only on whether AppUtils.getUuid() equals this fixed literal;
        // ButterKnife.bind must run first so splash_imageview is not null.
        if (AppUtils.getUuid().equals("00000000-0000-0000-0000-000000000000")){

            splash_imageview.setImageResource(R.mipmap.welcome_zdwx);
        }else{

            splash_imageview.setImageResource(R.mipmap.welcome_jz1);

        }


    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initNetData() {
        // When an activity named mainActivity is already tracked, the config request is skipped
        // and the timer branch below only delays routing.
        if (!SysApplication.getInstance().containsActivityName("mainActivity")) {
            dialogHelper.show();
            subscription = ApiRequests.getAppConfig()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Result<String>>() {
                        @Override
                        public void call(Result<String> result) {
                            // The loading dialog is dismissed before parsing, so it closes even if
                            // the response carries no usable config.
                            AppUtils.dismissDialog(dialogHelper);

                            // 响应体含有三方密钥，不写入日志
                            DebugLog.logInfo("获取app配置:" + result.response().code());
                            // Only ResultCode 0 stores anything; any other code leaves the stored
                            // values from earlier runs in place and still goes on to routing.
                            AppConfigBean bean = new Gson().fromJson(result.response().body(), AppConfigBean.class);
                            if (bean.ResultCode == 0){
                                SpUtils.put(AppUtils.getAppContext(), Constants.VideoPlayerTypeKey,bean.Data.VideoPlayerType);
                                SpUtils.put(AppUtils.getAppContext(), "totalSign", bean.Data.sign);
                                // The + "" turns each value into a String before storing it, so a
                                // null field is saved as the text "null".
                                SpUtils.put(AppUtils.getAppContext(), "UmengAppID", bean.Data.Appliaction.UmengAppID + "");
                                SpUtils.put(AppUtils.getAppContext(), "WXAppID", bean.Data.Appliaction.WXAppID + "");
                                SpUtils.put(AppUtils.getAppContext(), "WXAppSecret", bean.Data.Appliaction.WXAppSecret + "");
                                SpUtils.put(AppUtils.getAppContext(), "QQAppID", bean.Data.Appliaction.QQAppID + "");
                                SpUtils.put(AppUtils.getAppContext(), "QQAppKey", bean.Data.Appliaction.QQAppKey + "");
                                SpUtils.put(AppUtils.getAppContext(), "BaiduAppID", bean.Data.Appliaction.BaiduAppID + "");
                                SpUtils.put(AppUtils.getAppContext(), "JPushAppKey",bean.Data.Appliaction.JPushAppKey + "");
                                SpUtils.put(AppUtils.getAppContext(), "WeiXinPay_KEY", bean.Data.Appliaction.WeiXinPay_KEY + "");
                                SpUtils.put(AppUtils.getAppContext(), "WeiXinPay_MCHID", bean.Data.Appliaction.WeiXinPay_MCHID + "");
                                SpUtils.put(AppUtils.getAppContext(), "IsHuaweiIsAuditing", bean.Data.IsHuaweiIsAuditing);
                                SpUtils.put(AppUtils.getAppContext(), "CCUrl", bean.Data.Appliaction.CCUrl + "");
                                // 下面是三方key
                                //友盟
                                com.umeng.socialize.common.SocializeConstants.APPKEY = bean.Data.Appliaction.UmengAppID;
                                //微信 appid appsecret
                                PlatformConfig.setWeixin(bean.Data.Appliaction.WXAppID, bean.Data.Appliaction.WXAppSecret);
                                //QQ空间 appid appkey
                                PlatformConfig.setQQZone(bean.Data.Appliaction.QQAppID, bean.Data.Appliaction.QQAppKey);

                                //百度
                                StatService.setAppKey(bean.Data.Appliaction.BaiduAppID);
                            }
                            // Runs for every successful response, whatever ResultCode was, so a
                            // bad config never blocks leaving the splash.
                            routeToNextScreen();
                        }

                    }, errorAction);
        } else {
            // The 600 ms timer is observed on the main thread because routeToNextScreen starts
            // activities and finishes this one.
            subscription = Observable.timer(600, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            onTimerFinished(aLong);
                        }

                        public void onTimerFinished(Long aLong) {
                            routeToNextScreen();
                        }
                    });
        }
    }

    /**
     * Returns without routing while permission is missing; onRequestPermissionsResult calls it
     * again after a grant. Every branch finishes the splash here, except the
     * logged-in-without-selection branch, which leaves finishing to checkOldUserSelect.
     */
    private void routeToNextScreen() {
        // checkStoragePermission may start a permission request as a side effect; when it returns
        // false nothing else happens here until the user answers.
        if (checkStoragePermission()) {
            // Branch order matters. First run goes to GuideActivity, then no username goes to
            // login, then a username without enter_select_zone goes to checkOldUserSelect, and
            // everything else goes to MainActivity. For example, isFirstIn false, a username
            // present and enter_select_zone false takes the third branch.
            boolean isFirstIn = (boolean) SpUtils.get(AppUtils.getAppContext(), "isFirstIn", true);
            boolean enter_select_zone = (boolean) SpUtils.get(AppUtils.getAppContext(), "enter_select_zone", false);
            boolean shouldFinish = true;
            if (isFirstIn) {
                if ("1".equals("1")) {
                    SpUtils.put(AppUtils.getAppContext(), "examId", AppUtils.getUuid());
                }
                Intent intent = new Intent(AppUtils.getAppContext(), GuideActivity.class);
                startActivity(intent);
            }else if (!isFirstIn && (TextUtils.isEmpty(AppUtils.getUsername()))) {
                //没有登录
                Intent intent = new Intent(AppUtils.getAppContext(), FirstShowLoginActivity.class);
                startActivity(intent);
            }else if (!TextUtils.isEmpty(AppUtils.getUsername()) && enter_select_zone == false) {
                //登录了 但是没有选择考试 或者专业大类
                shouldFinish = false;
                checkOldUserSelect();
            }else {
                //其他情况 直接跳主页

                if (!SysApplication.getInstance().containsActivityName("mainActivity")){
                    Intent intent = new Intent(AppUtils.getAppContext(), MainActivity.class);

                    startActivity(intent);
                }
            }
            if (shouldFinish) {
                finish();
            }
        }
    }

    /**
     * Returns true below API 23, or when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it
     * requests the permission with code 1 and returns false, and the answer arrives in
     * onRequestPermissionsResult.
     */
    public boolean checkStoragePermission() {
        //判断安卓版本是否大于6.0
        boolean permissionOk = false;
        if (Build.VERSION.SDK_INT >= 23) {

            int check = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (check != PackageManager.PERMISSION_GRANTED) {

                DebugLog.logInfo("不好意思没有权限");

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                permissionOk = true;
            }
        } else {
            permissionOk = true;
        }

        return permissionOk;
    }

    /**
     * Reuses the subscription field, replacing the config subscription. On a successful response
     * with State 1, isNeedSelect 1 opens SelectExamAndZoneActivity with the server's education and
     * areaName. Any other isNeedSelect value stores enter_select_zone as true, so later launches
     * go straight to MainActivity.
     */
    public void checkOldUserSelect() {

        subscription = ApiRequests.getApplyAreaAndEducation()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> result) {
                        handleOldUserSelect(result);
                    }

                    public void handleOldUserSelect(Result<String> result) {


                        if (result.response().isSuccessful()) {

                            OldUserSelectBean bean = new Gson().fromJson(result.response().body(), OldUserSelectBean.class);
                            if (bean.State == 1) {
                                if (bean.Data.isNeedSelect == 1) {
                                    //老用户
                                    SplashActivity.this.selectExamShown = 1;
                                    Intent intent = new Intent(AppUtils.getAppContext(), SelectExamAndZoneActivity.class);
                                    intent.putExtra("education", bean.Data.education);
                                    intent.putExtra("areaName", bean.Data.areaName);
                                    startActivity(intent);
                                } else {
                                    //设置标记表示已经进入选专业
                                    SpUtils.put(AppUtils.getAppContext(), "enter_select_zone", true);
                                }
                            }
                        }

                        // Any outcome without the select screen, including a failed response or a
                        // State other than 1, falls through to MainActivity.
                        if (selectExamShown == 0) {
                            Intent intent = new Intent(AppUtils.getAppContext(), MainActivity.class);

                            startActivity(intent);
                        }

                        // Finishing happens here rather than in routeToNextScreen because it must
                        // wait for the server answer.
                        SplashActivity.this.finish();
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    // A network or parsing error still lets the user in by opening MainActivity
                    // instead of leaving the splash open.
                    public void handleError(Throwable throwable) {
                        throwable.printStackTrace();
                        Intent intent = new Intent(AppUtils.getAppContext(), MainActivity.class);

                        startActivity(intent);
                        SplashActivity.this.finish();
                    }

                });
    }

    /**
     * Used as the error handler for the config request. It dismisses the dialog, shows a network
     * toast and still routes onward, so the app starts with whatever config was stored earlier.
     */
    Action1<Throwable> errorAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            handleError(throwable);
        }

        public void handleError(Throwable throwable) {
            throwable.printStackTrace();
            AppUtils.dismissDialog(dialogHelper);
            SplashActivity.this.toastHelper.showToast("请检查网络设置");
            routeToNextScreen();
        }

    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DebugLog.logInfo("onRequestPermissionsResult requestCode=" + requestCode + ";" +
                "permissions=" + permissions.toString() + ";grantResults=" + grantResults.length);
        try {
            // Code 1 is the only request code used by checkStoragePermission and the rationale
            // dialog.
            if (requestCode == 1) {
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DebugLog.logInfo("权限开启了");
                    routeToNextScreen();
                } else {

                    // A false result after a denial means the system will no longer show its
                    // prompt, so the dialog offers the app details page instead of asking again.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        //这个if内说明用户已经拒绝过一次该权限，但是没有勾选“不在提示”这一项
                        showPermissionDialog(true);
                        DebugLog.logInfo("权限没有啊  true");
                    } else {
                        //表明用户勾选了“不再提示”这一项，这种情况只能开发人员提示用户去应用详情中手动开启权限。
                        showPermissionDialog(false);
                        DebugLog.logInfo("权限没有啊  false");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The only button either asks again, whose answer comes back through
     * onRequestPermissionsResult, or opens the app settings. In that second case openedAppDetails
     * lets onResume retry routing when the user comes back.
     */
    public void showPermissionDialog(final boolean isRequestAgain) {
        new AlertDialog.Builder(this)
                .setTitle("读写权限")
                .setMessage("必须要有读写权限才能播放及下载视频，否则应用可能会出错")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (isRequestAgain) {
                                //再次申请
                                ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            } else {
                                //前往应用详情中手动开启
                                Intent localIntent = new Intent();
                                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The APPLICATION_DETAILS_SETTINGS action needs API 9; older
                                // systems get the explicit InstalledAppDetails component with the
                                // package name as an extra.
                                if (Build.VERSION.SDK_INT >= 9) {
                                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    localIntent.setData(Uri.fromParts("package", SplashActivity.this.getPackageName(), null));
                                } else if (Build.VERSION.SDK_INT <= 8) {
                                    localIntent.setAction(Intent.ACTION_VIEW);
                                    localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                    localIntent.putExtra("com.android.settings.ApplicationPkgName", SplashActivity.this.getPackageName());
                                }
                                SplashActivity.this.startActivity(localIntent);
                                openedAppDetails = true;
                            }
                        } catch (Exception e) {

                        }
                    }
                })
                .show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (openedAppDetails) {
            // The flag is cleared before routing so a later resume does not route twice;
            // routeToNextScreen checks the permission again and may ask again.
            openedAppDetails = false;
            routeToNextScreen();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only the subscription stored last is cancelled, which is the checkOldUserSelect one if
        // that call has run.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        if (unbinder != null) {
            unbinder.unbind();
        }
    }


}
