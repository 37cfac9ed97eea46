/*
 * Shows text as a short toast using the application context, so callers need no Activity at hand.
 */
package cn.miteren.retrofit.testpaper;

import android.widget.Toast;

import cn.miteren.utils.AppUtils;

/**
 * 做题页的提示
 */
public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(AppUtils.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }
}
