/*
 * Prepares an Activity's window for drawing system bar backgrounds and can also register the
 * Activity with the application's page list.
 */
package cn.miteren.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import cn.miteren.application.SysApplication;
import cn.miteren.shgyoutiku.R;

/**
 * Activity 的统一初始化（setContentView 之前调用）：让窗口绘制状态栏背景；主题见 getThemeId
 */
public class ActivityUtils {

    public static int getThemeId() {
        return R.style.AppTheme;
    }

    public static void init(Activity activity) {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from API 21, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    /**
     * 初始化并加入 SysApplication 的页面栈
     */
    public static void addActivity(Activity activity) {
        init(activity);
        SysApplication.getInstance().addActivity(activity);
    }
}
