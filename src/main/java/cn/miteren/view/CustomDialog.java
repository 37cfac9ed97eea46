/*
 * Dialog built with the given theme whose content is the supplied view, set once in the
 * constructor.
 */
package cn.miteren.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 以给定样式显示一个自定义布局的对话框
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme, View layout) {
        super(context, theme);
        setContentView(layout);
    }
}
