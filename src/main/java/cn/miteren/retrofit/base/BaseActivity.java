/*
 * Base for screens that share one creation sequence, status-bar tinting and runtime-permission
 * handling. onCreate registers the activity with the application-wide list, lets subclasses run
 * code before the layout, inflates the layout the subclass names, creates the loading dialog and
 * toast helpers, then calls initViews, initListeners and initNetData in that order; onDestroy
 * unregisters it. Permission requests go through requestPermissionsIfNeeded, which stores the
 * request code so onRequestPermissionsResult can route the outcome to onPermissionGranted or
 * onPermissionDenied, both of which subclasses can override.
 */
package cn.miteren.retrofit.base;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import cn.miteren.application.SysApplication;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：activity基类
 */

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Code of the latest requestPermissionsIfNeeded call; results that carry any other code are
     * passed to the superclass only.
     */
    private int requestCode;
    public LoadingDialog dialogHelper;
    public CustomToast toastHelper;

    //////////////////////////////以下为生命周期函数/////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        ActivityUtils.init(this);
        // Runs before setContentView, so subclasses can set window features, which must be
        // requested before the content view exists.
        onBeforeSetContent();
        setContentView(getLayoutId());
        // The helpers are created after the layout and before initViews, so every subclass init
        // hook can already use dialogHelper and toastHelper.
        dialogHelper = new LoadingDialog(this);
        toastHelper = new CustomToast(this);
        // Views are set up first, listeners second and network data last, so listeners attach to
        // views that exist and loaded data has views to fill.
        initViews();
        initListeners();
        initNetData();
    }

    /**
     * 在setContentView之前调用
     */
    protected void onBeforeSetContent() {

    }

    /**
     * 读取Intent传入的数据，子类在initViews中调用
     */
    protected void initIntentData() {
    }

    /**
     * 初始化界面，子类在initViews中调用
     */
    public void initView() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate so the application-wide list drops this instance.
        SysApplication.getInstance().removeActivity(this);
    }

    //////////////////////////////以下为供外部调用的方法/////////////////////////////////////////
    public void restartActivity() {
        // Relaunches with the same intent, so the same extras reach the new instance;
        // overridePendingTransition(0, 0) around finish and the no-animation flag suppress the
        // exit and enter transitions.
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    ////////////////////////////// 供子类调用的方法////////////////////////////////////////
    // 以下是状态栏的设置代码
    protected void setTranslucentStatus(boolean paramBoolean) {
        // 在版本4.4及以上时
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The translucent status flag exists only from API 19, so on older versions this
            // method does nothing.
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (paramBoolean)
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            else
                attributes.flags &= (0xFBFFFFFF);
            window.setAttributes(attributes);
        }
    }

    @TargetApi(19)
    public void setStatusBarColor(int paramInt) {
        // The status bar is made translucent before the tint is applied.
        setTranslucentStatus(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper systemBarTintManager = new StatusBarHelper(this);
            systemBarTintManager.setTintEnabled(true);
            systemBarTintManager.setTintColor(paramInt);
        }
    }

    ////////////////////////////// 供子类继承的方法////////////////////////////////////////

    /**
     * 初始化View，一般是findViewById得到View对象，View对象初始化
     */
    protected abstract void initViews();

    /**
     * 网络上数据的初始化
     */
    protected abstract void initNetData();

    /**
     * 事件监听类，对View对象设置事件监听
     */
    public abstract void initListeners();

    /**
     * 得到当前界面的布局文件id(Activity界面)
     */
    public abstract int getLayoutId();

    //动态获取权限
    public boolean hasPermissions(String[] permissions) {
        // Runtime permissions start at API 23; below that they are granted at install, so true is
        // returned. An empty array also yields true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    public void requestPermissionsIfNeeded(String[] permissions, int requestCode) {
        // When every permission is already held, the granted callback fires at once with the same
        // code; otherwise only the missing ones are requested and the answer arrives in
        // onRequestPermissionsResult.
        this.requestCode = requestCode;
        if (hasPermissions(permissions)) {
            onPermissionGranted(this.requestCode);
        } else {
            List<String> deniedPermissions = getDeniedPermissions(permissions);
            // The array is sized to the list so toArray fills it rather than allocating another.
            String[] strings = new String[deniedPermissions.size()];
            ActivityCompat.requestPermissions(this, deniedPermissions.toArray(strings),this.requestCode);
        }
    }

    public void onPermissionGranted(int requestCode) {
        DebugLog.logInfo("获取权限成功=" + requestCode);
    }

    /**
     * 权限获取失败时回调，子类可重写此方法
     * @param requestCode
     */
    public void onPermissionDenied(int requestCode) {
        DebugLog.logInfo("获取权限失败=" + requestCode);
    }

    //获取权限集中被拒绝的权限
    private List<String> getDeniedPermissions(String[] permissions){
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            // A permission is listed when it is not granted or when the system would show a
            // rationale for it.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
            || ActivityCompat.shouldShowRequestPermissionRationale(this,permission)) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result counts as granted only if every entry in grantResults is granted; a single
        // refusal reports denial.
        if (requestCode == this.requestCode) {
            if(hasAllGranted(grantResults)){
                onPermissionGranted(this.requestCode);
            }else {
                onPermissionDenied(this.requestCode);
            }
        }
    }

    //显示提示对话框
    private void showPermissionDialog() {
        // Cancel only closes the dialog; OK sends the user to this app's system settings page.
        new AlertDialog.Builder(this)
                .setTitle("提示信息")
                .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                }).show();
    }
    //打开 APP 的详情设置
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: scheme with this app's package name makes the settings screen open on this
        // app's details.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    // 全部权限均已获取
    private boolean hasAllGranted(int[] grantResults) {
        // An empty result array counts as not granted, so a request that returns no results
        // reports denial.
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
