/*
 * Colors one activity's status bar, but only after setTintEnabled(true) and only on Lollipop or
 * later; otherwise setTintColor does nothing.
 */
package cn.miteren.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 状态栏着色
 */
public class StatusBarHelper {

    private final Activity activity;
    private boolean tintEnabled;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public void setTintEnabled(boolean enabled) {
        tintEnabled = enabled;
    }

    public void setTintColor(int color) {
        if (tintEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar color takes effect only when the window draws system bar backgrounds
            // and is not translucent, so both flags are set before the color.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
