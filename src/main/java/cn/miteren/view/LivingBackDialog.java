/*
 * A dialog pinned near the top of the screen that offers four ways out of a live session.
 * "Continue" only closes the dialog. "Exit" closes it and finishes the host activity. The other
 * two buttons forward to the host's openCustomerService or copyWeixinAndOpen methods. All views
 * and listeners are set up in the constructor, so setAddWeixinVisible can be called as soon as the
 * dialog exists.
 */
package cn.miteren.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.miteren.activity.LivingActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;

public class LivingBackDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private boolean addWeixinVisible;

    public LivingBackDialog(Activity activity) {
        super(activity, R.style.customDialog);
        this.activity = activity;

        // Gravity TOP makes lp.y an offset down from the top edge, so the window sits 110 dp
        // (converted to pixels) below it.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        lp.y = AppUtils.dpToPx(110.0);
        dialogWindow.setAttributes(lp);
        setContentView(R.layout.dialog_living_back);
        setCanceledOnTouchOutside(true);
        // The content view is set in the constructor rather than in onCreate, so findViewById
        // already resolves here.
        bindClickListeners();
    }

    private void bindClickListeners() {
        findViewById(R.id.living_continue).setOnClickListener(this);
        findViewById(R.id.living_exit).setOnClickListener(this);
        findViewById(R.id.living_consult_online).setOnClickListener(this);
        findViewById(R.id.lliving_addweixin_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.living_continue:
                dismiss();
                break;
            case R.id.living_exit:
                // With a null activity the click does nothing and the dialog stays open.
                if (activity != null) {
                    dismiss();
                    activity.finish();
                }
                break;
            case R.id.living_consult_online:
                // This button and the next act only when the host is a LivingActivity; with any
                // other Activity the click leaves the dialog open.
                if (activity instanceof LivingActivity) {
                    ((LivingActivity) activity).openCustomerService();
                    dismiss();
                }
                break;
            case R.id.lliving_addweixin_back:
                if (activity instanceof LivingActivity) {
                    ((LivingActivity) activity).copyWeixinAndOpen();
                    dismiss();
                }
                break;
        }
    }

    public void setAddWeixinVisible(boolean addWeixinVisible) {
        this.addWeixinVisible = addWeixinVisible;
        // GONE rather than INVISIBLE, so the hidden row takes no layout space.
        findViewById(R.id.lliving_addweixin_back).setVisibility(addWeixinVisible ? View.VISIBLE : View.GONE);
    }
}
