/*
 * Shows an app update prompt with the new version number and an HTML description taken from
 * UpdateAppBean.Data. Outside taps and the back key cannot close it, so it closes only through its
 * buttons. The download button passes the download address to the listener, the close button asks
 * the listener to finish the app, and the dismiss icon simply closes the dialog. setUpdateListener
 * must be called before the user taps, or the download and close buttons do nothing.
 */
package cn.miteren.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miteren.bean.UpdateAppBean;
import cn.miteren.interf.OnUpdateItemClick;
import cn.miteren.shgyoutiku.R;

public class UpdateAppDialog extends Dialog implements View.OnClickListener{

    private TextView            tipsView,closeButton,downloadButton;
    private TextView       tipsContentView;
    private ImageView     dismissButton;
    private UpdateAppBean.Data updateInfo;

    private OnUpdateItemClick updateListener;

    public UpdateAppDialog(@NonNull Context context, UpdateAppBean.Data bean) {
        super(context, R.style.customDialog);
        updateInfo = bean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_app_layout);

        setCanceledOnTouchOutside(false);

        tipsView            = (TextView) findViewById(R.id.update_tips);
        tipsContentView     = (TextView) findViewById(R.id.update_tips_content);
        downloadButton      = (TextView) findViewById(R.id.update_textview_button);
        closeButton         = (TextView) findViewById(R.id.update_textview_close);
        dismissButton       = (ImageView) findViewById(R.id.update_button_dismiss);

        closeButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        updateViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Swallows the back key so the dialog cannot be closed without one of its buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }

    private void updateViews() {
        // UpdateStatus 0 shows the dismiss icon and hides close; any other value shows only close,
        // which finishes the app, so that user can close the dialog only by exiting the app or
        // downloading.
        if (updateInfo.UpdateStatus == 0) {
            //  选择升级
            closeButton.setVisibility(View.GONE);
            dismissButton.setVisibility(View.VISIBLE);
        } else {
            //  强制升级
            closeButton.setVisibility(View.VISIBLE);
            dismissButton.setVisibility(View.GONE);
        }
        tipsView.setText("是否升级到" + updateInfo.VersionNo + "版本？");
        // Concatenating with "" means a null Description renders as the text "null".
        tipsContentView.setText(Html.fromHtml("" + updateInfo.Description));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_textview_button:
                // The dialog closes after the download starts only when a listener is set.
                if (updateListener != null) {
                    updateListener.downloadAPK(updateInfo.Address);
                    dismiss();
                }
                break;
            case R.id.update_textview_close:
                if (updateListener != null) {
                    // The dialog itself stays open; closing the app is left to the listener.
                    updateListener.finishThisApp();
                }
                break;
            case R.id.update_button_dismiss:
                dismiss();
                break;
        }
    }

    public void setUpdateListener(OnUpdateItemClick updateListener) {
        this.updateListener = updateListener;
    }
}
