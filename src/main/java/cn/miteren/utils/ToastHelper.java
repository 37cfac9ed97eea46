/*
 * Subclass of CustomToast that passes the activity straight through and adds no behavior.
 */
package cn.miteren.utils;

import android.app.Activity;

/**
 * 同 CustomToast
 */
public class ToastHelper extends CustomToast {

    public ToastHelper(Activity activity) {
        super(activity);
    }
}
