/*
 * SMS-code login screen that hands all network and third-party work to DynamicLoginPresenter and
 * receives the results through the LoginView callbacks. The presenter starts by loading a captcha,
 * and may show or hide the picture-code row through showCaptcha/hideCaptcha. The get-code click
 * passes the current captchaCode with the phone and picture code to the presenter. onVerifyResult
 * records whether the number is registered, which decides whether a password is required, and
 * starts the shared 60-second countdown. WeChat, QQ and Huawei sign-in go through UMShareAPI or
 * the presenter, and the third-party credentials the presenter reports are forwarded when
 * switching to registration.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.miteren.bean.VerifyBean;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.retrofit.login.DynamicLoginContract;
import cn.miteren.retrofit.login.DynamicLoginPresenter;
import cn.miteren.service.CountDownListener;
import cn.miteren.service.CountDownTimerService;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.SpUtils;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 动态登录界面
 */
public class DynamicLoginActivity extends BaseActivity implements DynamicLoginContract.LoginView {

    //验证码倒计时
    private CountDownTimerService countDownTimer;
    /**
     * Kept as a field so onResume can attach the same instance again and onDestroy can detach it.
     */
    private LoginTimerListener countDownListener;

    @BindView(R.id.dynamic_et_phonenum)
    EditText dynamicEtPhonenum;
    @BindView(R.id.dynamic_et_verifycode)
    EditText dynamicEtVerifycode;
    @BindView(R.id.dynamic_tv_getcode)
    TextView dynamicTvGetcode;
    @BindView(R.id.login_tv_qq)
    TextView dymamicTvQq;
    @BindView(R.id.login_tv_wechat)
    TextView dynamicTvWechat;
    @BindView(R.id.dynamic_picture_imageview)
    ImageView dynamicPictureImageview;
    @BindView(R.id.dynamic_picture_verifycode)
    EditText dynamicPictureVerifycode;
    @BindView(R.id.dynamic_picture_validate_ll)
    LinearLayout dynamicPictureValidateLl;
    @BindView(R.id.dynamic_et_password)
    EditText dynamicEtPassword;
    @BindView(R.id.dynamic_rootview_ll)
    LinearLayout dynamicRootviewLl;


    private UMShareAPI shareApi;
    /**
     * Filled by setThirdPartyInfo and passed on as Intent extras by goToRegister.
     */
    private String unionId, thAccount, thToken;


    /**
     * False until a code response arrives. While false, the login click requires a password,
     * because an unregistered number needs one to sign up.
     */
    private boolean isRegister = false;
    @BindView(R.id.login_tv_huawei)
    TextView loginTvHuaWei;
    /**
     * Set by showCaptcha and used both when refreshing the image and after a failed code request.
     * captchaCode is the text that goes with the current image.
     */
    private String captchaUrl;
    private String captchaCode;

    public DynamicLoginPresenter presenter;

    @Override
    protected void initViews() {
    }

    @Override
    protected void initNetData() {
        loadData();
    }

    @Override
    public void initListeners() {
        // Views must be bound before the presenter and the code below touch any @BindView field.
        ButterKnife.bind(this);
        presenter = new DynamicLoginPresenter(this);
        presenter.attachView(this);
        shareApi = UMShareAPI.get(this);
        countDownListener = new LoginTimerListener();
        // Same 60000 ms (60 s) length as the bind screen. The listener is attached in onResume,
        // not here.
        countDownTimer = CountDownTimerService.getInstance(60000L);


        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("动态登录");
        titleBar.getRightText().setText("密码登录");
        titleBar.getRightText().setTextColor(Color.parseColor("#ffffff"));
        titleBar.getBackButton().setImageResource(R.mipmap.nav_back);

        dynamicTvWechat.setCompoundDrawables(null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.u_login_wechat), R.attr.colorTheme), null, null);
        dymamicTvQq.setCompoundDrawables(null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.u_login_qq), R.attr.colorTheme), null, null);
        loginTvHuaWei.setCompoundDrawables(null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.u_login_huawei), R.attr.colorTheme), null, null);
        //华为登录
        if (DebugLog.infoLevel == 1) {
            // The Huawei button and client connection are enabled only when DebugLog.infoLevel
            // equals 1.
            loginTvHuaWei.setVisibility(View.VISIBLE);
            presenter.connectHuaweiClient();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dynamic_login;
    }

    public void loadData() {
        presenter.loadCaptcha();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attached on every resume rather than once, so this screen receives the ticks again each
        // time it returns to the foreground.
        countDownTimer.setCountDownListener(countDownListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        if (intent != null) {
            // Another screen can close this one by relaunching it with isClose=true.
            boolean isClose = intent.getBooleanExtra("isClose", false);
            if (isClose) {
                finish();
            }
        }
    }

    @OnClick({R.id.imageview_title_back, R.id.textview_title_right, R.id.login_tv_wechat, R.id.login_tv_qq, R.id.dynamic_btn_reg, R.id.dynamic_tv_getcode, R.id.dynamic_picture_imageview, R.id.login_tv_huawei})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageview_title_back://返回
                // Result code 1 is the same value onActivityResult treats as "finish this screen
                // as well".
                finishWithResult(1);
                break;
            case R.id.textview_title_right://密码登录
                Intent intent = new Intent(AppUtils.getAppContext(), Activity_Login.class);
                // dynamic=1 tells the password login screen it was opened from here. goToRegister
                // sends the same flag.
                intent.putExtra("dynamic", 1);
                startActivity(intent);
                break;
            case R.id.dynamic_tv_getcode://获取短信验证码
                String mobile = dynamicEtPhonenum.getText().toString();
                String pictureCode = dynamicPictureVerifycode.getText().toString().trim();
                // captchaCode is null until showCaptcha runs and empty after hideCaptcha.
                presenter.sendVerifyCode(captchaCode, new String[]{mobile, pictureCode});
                break;
            case R.id.login_tv_huawei://华为登录
                presenter.signInHuawei();
                break;
            case R.id.login_tv_wechat://微信登录
                SHARE_MEDIA lineriser = SHARE_MEDIA.WEIXIN;
                shareApi.doOauthVerify(this, lineriser, presenter.getAuthListener());
                break;
            case R.id.login_tv_qq://QQ登录
                SHARE_MEDIA lineria = SHARE_MEDIA.QQ;
                shareApi.doOauthVerify(this, lineria, presenter.getAuthListener());
                break;

            case R.id.dynamic_picture_imageview://刷新图片验证码
                refreshCaptcha();
                break;

            case R.id.dynamic_btn_reg://动态登录--登录

                mobile = dynamicEtPhonenum.getText().toString().trim();
                String verifyCode = dynamicEtVerifycode.getText().toString().trim();
                String pwd = dynamicEtPassword.getText().toString().trim();//密码

                if (TextUtils.isEmpty(mobile)) {
                    toastHelper.showToast("手机号不能为空!");
                    return;
                }
                if (!AppUtils.isPhoneNumber(mobile)) {
                    toastHelper.showToast("无效的手机号!");
                    return;
                }
                if (TextUtils.isEmpty(verifyCode)) {
                    toastHelper.showToast("验证码不能为空");
                    return;
                }

                // A password is demanded only for numbers the server reported as not registered.
                // It is sent to the presenter either way.
                if (!isRegister && TextUtils.isEmpty(pwd)) {
                    toastHelper.showToast("密码不能为空");
                    return;
                }

                DebugLog.logInfo("动态登录" + "动态登录");
                presenter.loginWithDynamicCode(mobile, verifyCode, pwd);
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading() {
        if (dialogHelper != null) {
            dialogHelper.show();
        }
    }

    @Override
    public void hideLoading() {
        AppUtils.dismissDialog(dialogHelper);
    }

    @Override
    public void showToast(String msg) {
        toastHelper.showToast("" + msg);
    }

    @Override
    public void finishWithResult(int restCode) {

        setResult(restCode);
        finish();
    }

    @Override
    public void showCaptcha(String url, String text) {
        dynamicPictureValidateLl.setVisibility(View.VISIBLE);
        captchaUrl = url;
        refreshCaptcha();
        captchaCode = text;
    }

    @Override
    public void hideCaptcha() {

        dynamicPictureValidateLl.setVisibility(View.GONE);
        captchaCode = "";
    }

    @Override
    public void onVerifyResult(VerifyBean info) {

        // The flag and the visible password area come only from the server's answer. The countdown
        // starts for both registered and unregistered numbers.
        isRegister = info.IsRegister;
        if (info.IsRegister) {
            showToast("输入验证码登录");
        } else {
            showToast("输入验证码并注册");
            dynamicRootviewLl.setVisibility(View.VISIBLE);
        }
        countDownTimer.start();
        updateCountDownView();
    }

    @Override
    public void onVerifyFailed(String msg) {
        showToast("" + msg);
        if (!TextUtils.isEmpty(captchaUrl)) {
            // The random suffix makes each URL different, so Glide fetches a new image instead of
            // reusing its cached one. For example, "…?id=1" becomes "…?id=1&0.7341". The URL is
            // assumed to already contain a query string.
            com.bumptech.glide.Glide.with(AppUtils.getAppContext()).load(captchaUrl + "&" + (Math.random())).into(dynamicPictureImageview);
        }
    }

    /**
     * Covers only the counting state; the tick listener restores the idle label when the timer
     * stops.
     */
    private void updateCountDownView() {
        dynamicTvGetcode.setText(countDownTimer.getRemainingMillis() / 1000 + "s");
        dynamicTvGetcode.setClickable(false);
        dynamicTvGetcode.setBackgroundColor(Color.parseColor("#eeeeee"));
    }

    @Override
    public void goToRegister() {
        Intent intent = new Intent(AppUtils.getAppContext(), Activity_Register.class);
        if (!TextUtils.isEmpty(unionId)) {
            intent.putExtra("unionid", unionId);//微信用于绑定的
        }
        intent.putExtra("ThirdSign", (String) SpUtils.get(AppUtils.getAppContext(), "ThirdSign", ""));
        intent.putExtra("ThAccount", thAccount);
        intent.putExtra("ThToken", thToken);
        intent.putExtra("dynamic", 1);
        startActivity(intent);
    }

    @Override
    public void setThirdPartyInfo(String thAccount, String thToken, String unionId) {

        this.thAccount = thAccount;
        this.thToken = thToken;
        this.unionId = unionId;
    }

    //验证码倒计时监听
    private class LoginTimerListener implements CountDownListener {
        @Override
        public void onTick() {

            // Ticks are moved to the main thread before touching views, and are ignored once the
            // activity is finishing.
            AppUtils.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    if (!isFinishing()) {
                        if (countDownTimer != null && countDownTimer.getState() == 1) {
                            updateCountDownView();
                        } else {
                            dynamicTvGetcode.setText("获取验证码");
                            dynamicTvGetcode.setClickable(true);
                            dynamicTvGetcode.setBackgroundColor(AppUtils.getColor(R.color.colorAccount));
                        }
                    }
                }
            });
        }
    }


    private void refreshCaptcha() {
        // Same cache-busting suffix as in onVerifyFailed. Each tap on the image loads a new
        // captcha from captchaUrl.
        com.bumptech.glide.Glide.with(AppUtils.getAppContext()).load(captchaUrl + "&" + (Math.random())).into(dynamicPictureImageview);
    }

    //回调数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logInfo("requestCode:" + requestCode + "';resultCode:" + resultCode);
        // UMShareAPI sees every result first, so WeChat and QQ authorisation can complete.
        shareApi.onActivityResult(requestCode, resultCode, data);
        // Result 1 from requests 211, 100 or 10 closes this screen with result 1 as well. Any
        // other result code goes to the presenter, and result 1 with other request codes is
        // dropped.
        if (resultCode == 1) {
            if (requestCode == 211 || requestCode == 100 || requestCode == 10) {
                finishWithResult(1);
            }
        } else {
            presenter.onActivityResult(requestCode, resultCode, data);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the presenter and clearing the timer listener stop late callbacks from
        // reaching this destroyed screen. The third-party sign-in values saved in preferences are
        // cleared as well.
        presenter.detachView();
        if (countDownTimer != null) {
            countDownTimer.setCountDownListener(null);
            countDownListener = null;
            countDownTimer = null;
        }
        if (shareApi != null) {
            shareApi = null;
        }
        SpUtils.put(AppUtils.getAppContext(), "th_Sign", "");
        SpUtils.put(AppUtils.getAppContext(), "th_AccessToken", "");
        SpUtils.put(AppUtils.getAppContext(), "ThirdSign", "");
    }
}
