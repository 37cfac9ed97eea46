/*
 * Shows a modal loading indicator over an activity, with an optional text message under a progress
 * bar. The message is kept in a field and written into the text view by the setters and most
 * showLoading overloads, so a message stored with storeMessage only appears on a later showLoading
 * or setMessage call. Every showLoading overload calls show() only while the owning activity
 * exists and is not finishing, and dismissSafely swallows any exception from dismiss().
 */
package cn.miteren.utils;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.miteren.shgyoutiku.R;

/**
 * 自定义dialog 显示progressbar 提示加载中
 */

public class LoadingDialog extends Dialog {
    private ProgressBar progressBar;
    private TextView msgText; //信息提示
    private Activity activity;
    private String message = null;

    /**
     * The content view is set here rather than in onCreate, so the progress bar and text view
     * exist at once and setMessage can be called before the dialog is first shown.
     */
    public LoadingDialog(Activity activity) {
        super(activity, R.style.customDialog);
        this.activity = activity;
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialogload);
        progressBar = (ProgressBar) findViewById(R.id.pro_load);
        progressBar.setVisibility(View.VISIBLE);
        msgText = (TextView) findViewById(R.id.tips_loading_msg);
        if (!TextUtils.isEmpty(message)) {
            msgText.setText(message);
        }
    }

    public void setMessage(int id) {
        setMessage(getContext().getResources().getString(id));
    }

    /**
     * 加载dialog 方法；设置文本
     *
     * @param message 文本提示
     */
    public void setMessage(String message) {
        this.message = message;
        msgText.setText(this.message);
    }

    /**
     * 获得文本
     *
     * @return 文本
     */
    public String getMessage() {
        return message;
    }

    /**
     * 存储文本
     *
     * @param msg 提示文本
     */
    public void storeMessage(String msg) {
        message = msg;
    }

    public void showLoading() {
        // Showing a dialog whose activity is already finishing can fail with a window token error,
        // so that case is skipped.
        if (activity != null && !activity.isFinishing()) {
            show();
        }
        if (msgText != null && !TextUtils.isEmpty(message)) {
            msgText.setText(message);
        }
        this.setCanceledOnTouchOutside(false);
    }

    public void showLoading(int id) {
        message = AppUtils.getAppContext().getResources().getString(id);
        storeMessage(message);
        if (activity != null && !activity.isFinishing()) {
            show();
        }
    }

    public void showLoading(String msg) {
        storeMessage(msg);
        if (msgText != null && !TextUtils.isEmpty(message)) {
            msgText.setText(message);
        }
        if (activity != null && !activity.isFinishing()) {
            show();
        }
    }

    public void showLoading(boolean cancelable) {
        // The flag is applied as given: true lets the back key cancel the dialog.
        this.setCancelable(cancelable);
        if (msgText != null && !TextUtils.isEmpty(message)) {
            msgText.setText(message);
        }
        if (activity != null && !activity.isFinishing()) {
            show();
        }
    }

    /**
     * Resolves the string from the dialog's own context, writes it to the text view, and sets
     * back-key cancellation before show() so the flag holds for this display.
     */
    public void showLoading(int rid, boolean cancelable) {
        this.message = getContext().getResources().getString(rid);
        storeMessage(message);
        if (msgText != null && !TextUtils.isEmpty(message)) {
            msgText.setText(message);
        }
        this.setCancelable(cancelable);
        if (activity != null && !activity.isFinishing()) {
            show();
        }
    }

    public void dismissSafely() {
        if (this != null) {
            // Any exception from dismiss() is swallowed, so callers can close the dialog without
            // checking its state first.
            try {
                dismiss();
            } catch (Exception e) {
            }
        }
    }
}
