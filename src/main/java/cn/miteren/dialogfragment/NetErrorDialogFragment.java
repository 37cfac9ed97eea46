/*
 * Shows a modal network-failure prompt with a retry button and a quit button, built on the shared
 * submit_dialog layout with its corner close icon hidden. The caller passes a listener through
 * newInstance. Each button tap calls retryGetData or backThisView on that listener when it is set,
 * then dismisses. The back key and outside taps are blocked, so the user closes the dialog through
 * the two buttons.
 */
package cn.miteren.dialogfragment;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.miteren.interf.OnLivingPreErrorListener;
import cn.miteren.shgyoutiku.R;

//网络错误的弹出框
public class NetErrorDialogFragment extends DialogFragment implements View.OnClickListener {

    private TextView errorText;
    private TextView retryButton;
    private TextView cancelButton;

    private View rootView;

    /**
     * Stays null unless newInstance or setListener supplied one, which is why both click branches
     * check it.
     */
    private OnLivingPreErrorListener listener;

    /**
     * The listener is kept only in a field, not in arguments. After the system recreates the
     * fragment it is null and the buttons only close the dialog.
     */
    public static NetErrorDialogFragment newInstance(OnLivingPreErrorListener listener){
        NetErrorDialogFragment netErrorDialogFragment = new NetErrorDialogFragment();
        netErrorDialogFragment.setListener(listener);
        return netErrorDialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        /*得到当前dialog*/
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ColorDrawable(0) is a fully transparent colour, so only the inflated layout's own
        // background is visible around the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, both press and release, so it cannot close
                // the dialog; every other key returns false and gets default handling.
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    return true;
                }
                return false;
            }
        });

        // Passing a null parent means the layout root's own layout params are not resolved against
        // a container.
        rootView = inflater.inflate(R.layout.submit_dialog,null);
        errorText = (TextView) rootView.findViewById(R.id.submit_dialog_content);
        // The shared layout also has a close icon; hiding it leaves retry and quit as the only
        // controls.
        rootView.findViewById(R.id.login_dialog_cancel).setVisibility(View.GONE);
        cancelButton = (TextView) rootView.findViewById(R.id.submit_cancel);
        retryButton = (TextView) rootView.findViewById(R.id.submit_submit);

        // These texts replace the shared layout's defaults, so the same layout can serve other
        // dialogs.
        errorText.setText("网络大哥加载失败了，要不要再试一次~");
        retryButton.setText("重新加载");
        cancelButton.setText("我要退出");

        retryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_submit:
                // The dialog closes after the listener has been told. With no listener the tap
                // only closes it.
                if(listener != null){
                    listener.retryGetData();
                }
                dismiss();
                break;
            // Same order as retry: the listener is told first, then the dialog closes.
            case R.id.submit_cancel:
                if(listener != null){
                    listener.backThisView();
                }
                dismiss();
                break;
        }
    }

    public void setListener(OnLivingPreErrorListener listener) {
        this.listener = listener;
    }
}
