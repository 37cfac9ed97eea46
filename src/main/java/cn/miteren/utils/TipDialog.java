/*
 * Subclass of LoginPromptDialog that passes the activity and mode straight through and adds no
 * behavior.
 */
package cn.miteren.utils;

import android.app.Activity;

/**
 * 提示登录的对话框，同 LoginPromptDialog
 */
public class TipDialog extends LoginPromptDialog {

    public TipDialog(Activity activity, int mode) {
        super(activity, mode);
    }
}
