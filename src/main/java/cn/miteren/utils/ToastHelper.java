package cn.miteren.utils;

import android.app.Activity;

/**
 * 同 CustomToast，另有 show(String)
 */
public class ToastHelper extends CustomToast {

    public ToastHelper(Activity activity) {
        super(activity);
    }

    public void show(String text) {
        showToast(text);
    }
}
