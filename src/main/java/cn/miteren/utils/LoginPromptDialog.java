/*
 * Prompts the user to log in, with buttons that open the login screen or the password screen, and
 * an optional close icon. The login button and prompt text show only when the stored "ThAccount"
 * preference is empty. The views are built in onCreate, which Dialog runs on the first show(), and
 * showPrompt re-reads the preference on each display, so an account saved in between hides the
 * prompt. The constructor's mode decides the close icon: 1 shows it, any other value hides it.
 */
package cn.miteren.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miteren.activity.DynamicLoginActivity;
import cn.miteren.activity.GetBackPassActivity;
import cn.miteren.shgyoutiku.R;

/**
 * 自定义dialog 提示登录
 */

public class LoginPromptDialog extends Dialog implements View.OnClickListener {
    private Button loginButton;
    private TextView promptText;
    /**
     * Starts true so onCreate keeps the views visible unless a showPrompt call found an account;
     * onCreate then checks the preference again anyway.
     */
    private boolean promptVisible = true;
    private ImageView closeImage;
    Context context;
    int mode = 0;//1显示关闭按钮

    public LoginPromptDialog(Activity activity, int mode) {
        super(activity, R.style.customDialog);
        context = activity;
        this.mode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialogload_prompt);

        findViewById(R.id.btn_perfect).setOnClickListener(this);
        promptText = (TextView) findViewById(R.id.dialog_prompt_tishi);
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        closeImage = (ImageView) findViewById(R.id.img_delectprompt);
        closeImage.setOnClickListener(this);
        // Tints the close icon with the theme color attribute so it matches the current theme.
        closeImage.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.prompt_delect),R.attr.colorTheme));
        if (!promptVisible) {
            loginButton.setVisibility(View.GONE);
            promptText.setVisibility(View.INVISIBLE);
        }
        if (mode == 1) {
            closeImage.setVisibility(View.VISIBLE);
        } else {
            closeImage.setVisibility(View.GONE);
        }
        //登录的账号信息
        String thAccount = (String) SpUtils.get(context, "ThAccount", "");
        DebugLog.logInfo("ThAccount:" + thAccount);
        if (TextUtils.isEmpty(thAccount)) {
            loginButton.setVisibility(View.VISIBLE);
            promptText.setVisibility(View.VISIBLE);
        } else {
            loginButton.setVisibility(View.GONE);
            // The text is made INVISIBLE rather than GONE, so it keeps its space in the layout
            // while the button collapses.
            promptText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示当前的dialog
     */
    public void showPrompt() {
        // Before the first show() the views do not exist yet, so the visibility calls throw and
        // are swallowed here; onCreate then applies the same preference check once show() builds
        // the views.
        try {
            //登录的账号信息
            final String thAccount = (String) SpUtils.get(context, "ThAccount", "");
            promptVisible = TextUtils.isEmpty(thAccount);
            DebugLog.logInfo("ThAccount:" + thAccount + ";isShow:" + promptVisible);
            if (promptVisible || loginButton == null) {
                loginButton.setVisibility(View.VISIBLE);
                promptText.setVisibility(View.VISIBLE);
            } else {
                loginButton.setVisibility(View.GONE);
                promptText.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
        show();
        setCanceledOnTouchOutside(true);
    }

    public ImageView getCloseImage() {
        return closeImage;
    }

    public void dismissSafely() {
        if (this != null) {
            try {
                dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                Intent intent = new Intent(context, DynamicLoginActivity.class);
                context.startActivity(intent);
                dismissSafely();
                break;
            case R.id.btn_perfect:
                // Passes the string extra "type" with value "1"; each button dismisses the dialog
                // after starting its screen.
                Intent intent1 = new Intent(AppUtils.getAppContext(), GetBackPassActivity.class);
                intent1.putExtra("type", "1");
                context.startActivity(intent1);
                dismissSafely();
                break;
            case R.id.img_delectprompt:
                dismissSafely();
                break;
        }
    }
}
