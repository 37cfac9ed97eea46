/*
 * Asks the user to allow contact access, in a dialog whose text includes the app name. The dismiss
 * button just closes it. The confirm button first calls the registered ConfirmListener, if there
 * is one, and then closes. The listener is read only at click time, so setListener can be called
 * before or after the dialog is shown.
 */
package cn.miteren.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import cn.miteren.shgyoutiku.R;

/**
 * 类描述：权限确认dialog
 */
public class PermissionContractDialog extends Dialog {
    private TextView contentText;
    /**
     * Optional, and while it is null confirm behaves like dismiss.
     */
    private ConfirmListener listener;
    public PermissionContractDialog(@NonNull Activity context) {
        super(context, R.style.customDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delectmessage_dialog);
        contentText = (TextView) findViewById(R.id.dialog_contract_content);
        contentText.setText("请允许 " + AppUtils.getString(com.lecloud.skin.R.string.app_name)
                + " 访问您的通讯录信息同步到平台，将您与好友分配到高效的班级，更快的提高成绩，并顺利通过考试。");
       findViewById(R.id.dialog_contract_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.dialog_contract_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so its code executes while the dialog is still
                // showing.
                if (listener != null)listener.onConfirm();
                dismiss();
            }
        });

    }
    public void showDialog() {
        show();
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * Exceptions thrown by dismiss are swallowed, so callers can close the dialog without checking
     * its state.
     */
    public void dismissSafely() {
        if (this == null) {
            return;
        }
        try {
            dismiss();
        } catch (Exception e) {
        }
    }

    public void setListener(ConfirmListener l) {
        this.listener = l;
    }

    public interface ConfirmListener{
        void onConfirm();
    }
}
