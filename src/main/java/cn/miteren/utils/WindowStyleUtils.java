/*
 * Static entry point that applies the window setup by delegating to ActivityUtils.init for the
 * given activity.
 */
package cn.miteren.utils;

import android.app.Activity;

/**
 * 窗口样式，同 ActivityUtils.init
 */
public class WindowStyleUtils {

    public static void apply(Activity activity) {
        ActivityUtils.init(activity);
    }
}
