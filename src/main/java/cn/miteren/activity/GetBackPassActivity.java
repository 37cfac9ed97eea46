/*
 * Screen that either recovers a password (mode "0") or binds a phone number (mode missing or
 * anything else), passing user input to a PhoneBindPresenter and updating the UI from its view
 * callbacks. initViews reads the intent extra first, then binds views, attaches the presenter and
 * sets up a 60-second countdown whose ticks are posted to the main thread to redraw the get-code
 * button. A code request sends the mode, the picture-captcha token, the phone and the captcha
 * text, and a submit sends status, phone, new password, code and mode. In bind mode the confirm
 * button stays grey and unclickable, and the password section stays hidden, until the presenter
 * reports an SMS was sent.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.miteren.bean.VerifyBean;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.retrofit.login.PhoneBindContract;
import cn.miteren.retrofit.login.PhoneBindPresenter;
import cn.miteren.service.CountDownListener;
import cn.miteren.service.CountDownTimerService;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;

import com.bumptech.glide.Glide;

/**
 * 功能：找回密码
 */
public class GetBackPassActivity extends BaseActivity implements PhoneBindContract.GetBackPassView {

    @BindView(R.id.getback_et_phonenum)
    EditText getbackEtPhonenum;
    @BindView(R.id.getback_phone_iv)
    ImageView getbackPhoneIv;
    @BindView(R.id.getback_et_verifycode)
    EditText getbackEtVerifycode;
    @BindView(R.id.getback_tv_getcode)
    TextView getbackTvGetcode;
    @BindView(R.id.getback_newpass_et)
    EditText getbackNewpassEt;
    @BindView(R.id.getback_confirm)
    TextView getbackConfirm;
    @BindView(R.id.getback_login)
    TextView getbackLogin;
    @BindView(R.id.back_pass_ll)
    LinearLayout backPassLl;
    @BindView(R.id.getback_rll)
    RelativeLayout getbackRll;
    private TitleBar titleBar;
    //页面类型："0" 为密码找回，其他为绑定手机
    private String mode;
    /**
     * Created in initView and set back to null in onDestroy, which is why updateGetCodeButton
     * checks it for null.
     */
    private CountDownTimerService countDownTimer;
    private PhoneBindPresenter presenter;
    private String verifyCode;
    private String newPassword;
    private String phone;
    @BindView(R.id.improve_message)
    TextView improveMessage;
    /**
     * Stays 0 unless onCodeSent stores the type reported by the presenter; it is passed unchanged
     * to submitPhoneBind.
     */
    private int status = 0;
    //图片验证码
    @BindView(R.id.getback_picture_verifycode)
    EditText getbackPictureVerifycode;
    @BindView(R.id.getback_picture_imageview)
    ImageView getbackPictureImageview;
    @BindView(R.id.getback_picture_validate_ll)
    LinearLayout getbackPictureValidateLl;
    /**
     * Base captcha image URL from showCaptcha; every load appends "&" plus a random number so each
     * request URL differs and Glide fetches a new image instead of reusing a cached one.
     */
    private String captchaUrl;
    /**
     * Null until showCaptcha runs and emptied by hideCaptcha; sent with every code request
     * either way.
     */
    private String validateToken;

    @Override
    public void hideLoading() {
        if (dialogHelper != null) {
            dialogHelper.dismiss();
        }
    }

    @Override
    public void showLoading() {
        AppUtils.showDialog(dialogHelper);
    }

    @Override
    public void showToast(String context) {
        // Concatenating with "" turns a null message into the text "null" instead of passing null
        // on.
        toastHelper.showToast(""+context);
    }

    /**
     * 结果处理
     */
    @Override
    public void handleResult(int code) {
        //需要完善资料
        if (code == 110) {
            startActivity(new Intent(AppUtils.getAppContext(), UserFillDegreeActivity.class));
        } else {
            //直接退出关闭页面
            setResult(code);
            finish();
        }
    }

    @Override
    public void showCaptcha(String captchaUrl, String captchaToken) {
        getbackPictureValidateLl.setVisibility(View.VISIBLE);
        this.captchaUrl = captchaUrl;
        this.validateToken = captchaToken;
        refreshCaptcha();
    }

    @Override
    public void hideCaptcha() {
        getbackPictureValidateLl.setVisibility(View.GONE);
        // Cleared to an empty string rather than null, so later code requests send "" as the
        // token.
        validateToken = "";
    }

    private void refreshCaptcha() {
        Glide.with(AppUtils.getAppContext()).load(captchaUrl +"&"+ Math.random()).into(getbackPictureImageview);
    }

    @Override
    public void onVerifySuccess(VerifyBean verifyBean) {
    }

    @Override
    public void onSendError(String message) {

    }

    @Override
    public void onSmsSent() {
        showToast("短信已发送，请注意查收");
        showSmsSent();
        if (TextUtils.isEmpty(mode) || !mode.equals("0")) {
            showNewPassForm();
        }
    }

    @Override
    public void onCodeSent(int type) {
        this.status = type;
        showToast("短信已发送，输入验证码登录");
        showSmsSent();
        getbackConfirm.setBackgroundColor(AppUtils.getColor(R.color.colorAccount));
        getbackConfirm.setClickable(true);
        improveMessage.setVisibility(View.GONE);
        getbackLogin.setText("已有账号请登录");
    }

    /**
     * Starts the countdown and redraws at once, so the button changes to the countdown text
     * without waiting for the first tick.
     */
    public void showSmsSent() {
        getbackPhoneIv.setVisibility(View.VISIBLE);
        getbackPhoneIv.setImageResource(R.mipmap.improve_true);
        countDownTimer.start();
        updateGetCodeButton();
    }

    public void showNewPassForm() {
        backPassLl.setVisibility(View.VISIBLE);
        getbackConfirm.setBackgroundColor(AppUtils.getColor(R.color.colorAccount));
        getbackConfirm.setClickable(true);
        improveMessage.setVisibility(View.GONE);
        getbackLogin.setText("已有账号请登录");
    }

    @Override
    public void onCaptchaError( String message) {
        // Reloads the image only when a captcha URL has already arrived, so a new attempt uses a
        // fresh picture.
        if (!TextUtils.isEmpty(captchaUrl))
            Glide.with(AppUtils.getAppContext()).load(captchaUrl+"&"+Math.random()).into(getbackPictureImageview);
        toastHelper.showToast(""+message);
    }

    /**
     * 更新我要获取验证码显示
     */
    private void updateGetCodeButton() {

        if (isFinishing() || countDownTimer == null) {
            return;
        }

        // Only states 0 (idle) and 1 (counting) change the button; any other state leaves it as it
        // was.
        switch (countDownTimer.getState()) {
            case 0:
                getbackTvGetcode.setText("获取验证码");
                getbackTvGetcode.setClickable(true);
                getbackTvGetcode.setBackgroundColor(AppUtils.getColor(R.color.colorAccount));
                break;
            case 1:
                // Integer division drops the fraction, e.g. 45300 ms remaining shows as "45s".
                getbackTvGetcode.setText(countDownTimer.getRemainingMillis() / 1000L + "s");
                getbackTvGetcode.setClickable(false);
                getbackTvGetcode.setBackgroundColor(Color.parseColor("#eeeeee"));
                break;
        }
    }

    /**
     * 倒计时回调，刷新获取验证码按钮
     */
    private class CountdownListener implements CountDownListener {
        @Override
        public void onTick() {
            // Ticks may arrive off the main thread, and views must only be touched on it.
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    updateGetCodeButton();  // 切到主线程更新
                }
            });
        }
    }

    @OnClick({R.id.imageview_title_back, R.id.getback_getback, R.id.getback_tv_getcode,
            R.id.getback_confirm, R.id.getback_login,R.id.getback_picture_imageview})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.getback_picture_imageview://刷新验证码
                refreshCaptcha();
                break;
            case R.id.getback_getback://密码找回
                // Switching to recovery mode at runtime hides the bind-only layout and clears all
                // four inputs, but leaves any running countdown alone; updateGetCodeButton just
                // redraws its current state.
                mode = "0";
                titleBar.setTitle("密码找回");
                getbackRll.setVisibility(View.GONE);
                improveMessage.setVisibility(View.GONE);
                getbackPhoneIv.setVisibility(View.GONE);
                backPassLl.setVisibility(View.VISIBLE);
                getbackEtPhonenum.setText("");
                getbackEtVerifycode.setText("");
                getbackNewpassEt.setText("");
                getbackPictureVerifycode.setText("");
                updateGetCodeButton();
                getbackConfirm.setBackgroundColor(AppUtils.getColor(R.color.colorAccount));
                getbackConfirm.setClickable(true);
                break;
            case R.id.getback_login://跳转到登陆
                startActivity(new Intent(AppUtils.getAppContext(), Activity_Login.class));
                finish();
                break;
            case R.id.getback_confirm://提交
                // Values are only trimmed; empty or invalid input is left for the presenter to
                // check.
                phone = getbackEtPhonenum.getText().toString().trim();
                verifyCode = getbackEtVerifycode.getText().toString().trim();
                newPassword = getbackNewpassEt.getText().toString().trim();
                presenter.submitPhoneBind(status, phone, newPassword, verifyCode, mode);
                break;
            case R.id.getback_tv_getcode://获取验证码
                phone = getbackEtPhonenum.getText().toString().trim();
                // validateToken is null before any captcha arrived and "" after hideCaptcha.
                presenter.sendVerifyCode(mode, validateToken, phone, getbackPictureVerifycode.getText().toString().trim());
                break;
            case R.id.imageview_title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is detached before the reference is dropped, so ticks that still fire after
        // destruction no longer reach this activity's views.
        presenter.detachView();

        if (countDownTimer != null) {
            countDownTimer.setCountDownListener(null);
            countDownTimer = null;
        }
    }

    @Override
    protected void initIntentData() {
        // A missing "type" extra leaves mode null, which initView treats as bind mode.
        mode = getIntent().getStringExtra("type");
    }

    @Override
    protected void initNetData() {
        presenter.loadCaptcha();
    }


    @Override
    protected void initViews() {
        // Must run before initView, because initView chooses the layout from mode.
        initIntentData();
        initView();
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        presenter = new PhoneBindPresenter();
        presenter.attachView(this);
        // 60000 ms gives a 60-second wait between code requests.
        countDownTimer = CountDownTimerService.newInstance(60000L);
        countDownTimer.setCountDownListener(new CountdownListener());
        titleBar = new TitleBar(this);
        titleBar.getBackButton().setImageResource(R.mipmap.nav_back);
        // Bind mode hides the password section and disables confirm; recovery mode hides the
        // bind-only layout instead.
        if (TextUtils.isEmpty(mode) || !mode.equals("0")) {
            titleBar.setTitle("绑定手机");
            backPassLl.setVisibility(View.GONE);
            getbackConfirm.setBackgroundColor(AppUtils.getColor(android.R.color.darker_gray));
            getbackConfirm.setClickable(false);
        } else {
            titleBar.setTitle("密码找回");
            getbackRll.setVisibility(View.GONE);
        }
        updateGetCodeButton();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_get_back_pass;
    }
}
