/*
 * Runs the phone-number sign-up screen, where the user asks for an SMS code, sometimes after
 * solving a picture captcha, and then either logs in or registers. User actions go to
 * LoginPresenter, and the presenter answers through the RegisterView callbacks. Those callbacks
 * show or hide the captcha row, show the protocol HTML, start a 60-second resend countdown and
 * decide where to go next. Intent extras read in initViews choose between the plain flow and the
 * third-party-account flow. The presenter and timer are created in initListeners, and every later
 * callback depends on them.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.miteren.bean.VerifyBean;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.retrofit.login.LoginContract;
import cn.miteren.retrofit.login.LoginPresenter;
import cn.miteren.service.CountDownListener;
import cn.miteren.service.CountDownTimerService;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.SpUtils;

import com.bumptech.glide.Glide;

public class Activity_Register extends BaseActivity implements LoginContract.RegisterView {

    private String phone;

    private String verifyCode;


    /**
     * Becomes true only when both the ThirdSign and ThAccount extras are non-empty; it is passed
     * on to presenter.login with those two values.
     */
    private boolean hasThirdAccount = false;
    private String type;
    /**
     * Read from the "dynamic" extra and defaults to 0; when it is 1, each way this screen finishes
     * successfully first reopens DynamicLoginActivity with isClose set.
     */
    private int dynamicFlag;
    /**
     * Copied from the verify result, so login is told whether the number already has an account;
     * it stays false until a code request succeeds.
     */
    private boolean isRegister = false;

    @BindView(R.id.register_et_phonenum)
    EditText registerEtPhonenum;// 账号

    @BindView(R.id.register_et_password)
    EditText registerEtPassword;// 密码

    @BindView(R.id.register_et_verifycode)
    EditText registerEtVerifycode;// 获取短信验证码

    @BindView(R.id.register_tv_getcode)
    TextView tv_getcode;// 获取验证码文本

    @BindView(R.id.register_picture_verifycode)
    EditText registerPictureVerifycode; //图片验证码

    @BindView(R.id.register_picture_imageview)
    ImageView registerPictureImageview;

    @BindView(R.id.register_protocol)
    WebView register_protocol;

    @BindView(R.id.register_picture_validate_ll)
    LinearLayout registerPictureValidateLl;

    private LoginPresenter presenter;
    private CountDownTickHandler countDownListener;
    private CountDownTimerService countDownTimer;
    private TitleBar titleBar;

    @BindView(R.id.turnto_login)
    TextView turntoLogin;

    private String thAccount;
    private String thirdSign;

    @BindView(R.id.registerpassword_rootview_ll)
    LinearLayout registerpasswordRootviewLl;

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

    /**
     * State 110 opens UserFillDegreeActivity with request code 999 and leaves this screen open
     * until that returns. Any other state finishes here at once with result 1.
     */
    @Override
    public void onNextStep(int state) {
        if (state==110) {
            startActivityForResult(new Intent(AppUtils.getAppContext(), UserFillDegreeActivity.class),999);
        }else {
            if (dynamicFlag == 1) {
                Intent intent = new Intent(AppUtils.getAppContext(), DynamicLoginActivity.class);
                intent.putExtra("isClose", true);
                startActivity(intent);
            }
            setResult(1);
            finish();
        }
    }

    /**
     * Only request 999, started from onNextStep, is handled; whatever result it brings, this
     * screen ends with the same result 1 as the direct path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==999){
            if (dynamicFlag == 1) {
                Intent intent = new Intent(AppUtils.getAppContext(), DynamicLoginActivity.class);
                intent.putExtra("isClose", true);
                startActivity(intent);
            }
            setResult(1);
            finish();
        }
    }

    @Override
    public void showCaptcha(String captchaUrl, String srcKey) {
        // Showing the row and storing srcKey as captchaCode means the next sendSmsCode call
        // carries both the key and the typed answer.
        registerPictureValidateLl.setVisibility(View.VISIBLE);
        this.captchaUrl = captchaUrl;
        captchaCode = srcKey;

        loadCaptchaImage();
    }

    @Override
    public void hideCaptcha() {
        registerPictureValidateLl.setVisibility(View.GONE);
        // Clearing the key makes later SMS requests go out with an empty captcha key instead of a
        // stale one.
        captchaCode = "";
    }

    /**
     * 获取图片验证码
     */
    private String captchaUrl;

    /**
     * The random number is added as an extra query parameter, so each load has a new URL and Glide
     * fetches a fresh image instead of reusing its cached one; captchaUrl must already have a
     * query string for the "&" to form a valid URL.
     */
    public void loadCaptchaImage() {
        Glide.with(AppUtils.getAppContext()).load(captchaUrl + "&" + Math.random()).into(registerPictureImageview);
    }

    private String captchaCode;


    /**
     * Only State 1 changes the screen. When the number has no account, the hidden password row
     * appears so submitRegister can send a password. In both cases the countdown starts, and the
     * button shows the remaining seconds right away instead of waiting for the first tick.
     */
    @Override
    public void onVerifyResult(VerifyBean bean) {
        if(bean.State==1){
            isRegister=bean.IsRegister;
            if(bean.IsRegister){
                showToast("输入验证码登录");
            }else{
                showToast("输入验证码并注册");
                registerpasswordRootviewLl.setVisibility(View.VISIBLE);
            }

             countDownTimer.start();
            updateCountDownText();
        }
    }

    @Override
    public void onCaptchaError(String errorMsg) {
        // The reload is skipped when no captcha URL has arrived yet, so a failure before
        // showCaptcha only shows the message.
        showToast(""+errorMsg);
        // 出错后重新获取图片验证码
        if (!TextUtils.isEmpty(captchaUrl)) {
            Glide.with(AppUtils.getAppContext()).load(captchaUrl + "&" + Math.random()).into(registerPictureImageview);
        }
    }

    /**
     * Timer ticks may arrive off the main thread, so each one is moved onto it before touching
     * views. Nothing is done once the activity is finishing. While getState() returns 1 the
     * seconds are redrawn; any other state restores the button's text, colour and clickability so
     * a new code can be requested.
     */
    private class CountDownTickHandler implements CountDownListener {

        @Override
        public void onTick() {
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        if (countDownTimer.getState() == 1) {
                            updateCountDownText();
                        } else {
                            tv_getcode.setText("获取验证码");
                            tv_getcode.setClickable(true);
                            tv_getcode.setBackgroundColor(AppUtils.getColor(R.color.colorAccount));
                        }
                    }
                }
            });
        }
    }

    /**
     * Integer division drops the fraction: 45300 ms remaining shows "45s". The button is also made
     * unclickable, which blocks repeat requests during the countdown.
     */
    private void updateCountDownText() {
        tv_getcode.setText((countDownTimer.getRemainingMillis() / 1000L) + "s");
        tv_getcode.setClickable(false);
        tv_getcode.setBackgroundColor(Color.parseColor("#eeeeee"));
    }

    @Override
    public void showProtocol(String regProtocol) {
        // The HTML is loaded with a null base URL, so relative links have nothing to resolve
        // against.
        register_protocol.setVisibility(View.VISIBLE);
        register_protocol.loadDataWithBaseURL(null, regProtocol, "text/html", "UTF-8", null);
        register_protocol.getSettings().setJavaScriptEnabled(true);
        // Every link the user follows in the protocol opens in Activity_WebView, and returning
        // true keeps this small view from navigating away from the text.
        register_protocol.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(AppUtils.getAppContext(), Activity_WebView.class);
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            }
        });

        // Consuming long presses stops the WebView's own long-press handling, such as text
        // selection, on the protocol.
        register_protocol.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    @OnClick({R.id.register_picture_imageview, R.id.register_tv_getcode, R.id.register_btn_reg,
            R.id.turnto_login,R.id.bind_user_account,R.id.imageview_title_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_picture_imageview:
                // Tapping the picture reloads the captcha with a new random suffix, the same way
                // loadCaptchaImage does.
                Glide.with(AppUtils.getAppContext()).load(captchaUrl + "&" + Math.random()).into(registerPictureImageview);
                break;
            case R.id.register_tv_getcode: //获取验证码
                phone = registerEtPhonenum.getText().toString();
                // The phone number is sent untrimmed, but the captcha answer is trimmed;
                // captchaCode is empty when no captcha is showing.
                presenter.sendSmsCode(captchaCode,phone,registerPictureVerifycode.getText().toString().trim());
                break;
            case R.id.register_btn_reg: //登录注册
                submitRegister();
                break;
            case R.id.turnto_login: //去登录
                // With type "firstIn", a login screen is assumed to be beneath this one, so
                // finishing returns to it. Otherwise a new Activity_Login is opened and this
                // screen stays.
                if(!TextUtils.isEmpty(type)&&type.equals("firstIn")){
                    finish();
                }else{
                    startActivity(new Intent(AppUtils.getAppContext(), Activity_Login.class));
                }
                break;
            case R.id.bind_user_account:
                DebugLog.logInfo("绑定已有账号");
                // Type 10 together with the third-party sign and account ask Activity_Login to
                // link to an existing account. The sign is also saved in SpUtils under "ThirdSign"
                // before this screen closes.
                Intent intent=new Intent(AppUtils.getAppContext(), Activity_Login.class);
                intent.putExtra("type",10);
                intent.putExtra("thirdSign",thirdSign);
                intent.putExtra("thAccount",thAccount);
                intent.putExtra("dynamic", dynamicFlag);

                SpUtils.put(AppUtils.getAppContext(), "ThirdSign", thirdSign);
                startActivity(intent);
                finish();
                break;
            case R.id.imageview_title_back:
                // RESULT_CANCELED lets the caller tell going back apart from success, which always
                // sets result 1.
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * All three fields are read untrimmed at the moment of submit. The password is sent even when
     * its row is hidden, in which case it is whatever the field holds, normally empty.
     */
    public void submitRegister() {
        phone = registerEtPhonenum.getText().toString();
        verifyCode = registerEtVerifycode.getText().toString();
        String pwd = registerEtPassword.getText().toString();
        presenter.login(phone,verifyCode,pwd,isRegister,hasThirdAccount,thAccount,thirdSign);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the presenter comes first, so late network replies do not call back into this
        // destroyed view.
        presenter.detachView();
        if (countDownTimer != null) {
            // Removing the listener drops the timer's reference to the inner handler, which holds
            // this activity.
            countDownTimer.setCountDownListener(null);
            countDownListener = null;
            countDownTimer = null;
        }

    }

    @Override
    protected void initViews() {
        // The extras are read here and later decide which link is hidden and whether login
        // includes third-party data.
        type = getIntent().getStringExtra("type");
        dynamicFlag = getIntent().getIntExtra("dynamic", 0);
        thirdSign = getIntent().getStringExtra("ThirdSign");
        thAccount = getIntent().getStringExtra("ThAccount");
        if (!TextUtils.isEmpty(thirdSign) && !TextUtils.isEmpty(thAccount)) {
            hasThirdAccount = true;
        }
    }

    @Override
    protected void initNetData() {
        // Both requests go through the presenter created in initListeners, so that method must
        // already have run.
        presenter.loadRegisterProtocol();
        presenter.loadVerifyCode();
    }

    @BindView(R.id.bind_user_account)
    TextView bindUserAccount;

    @Override
    public void initListeners() {
        // The @BindView fields stay null until this bind, so no view may be touched earlier in
        // this method.
        ButterKnife.bind(this);
        presenter = new LoginPresenter();
        presenter.attachView(this);

        countDownListener = new CountDownTickHandler();
        // 60000 ms gives the 60-second wait between SMS code requests.
        countDownTimer = CountDownTimerService.newInstance(60000L);
        countDownTimer.setCountDownListener(countDownListener);

        titleBar = new TitleBar(this);
        titleBar.setTitle("注册");
        titleBar.getBackButton().setImageResource(R.mipmap.nav_back);

        bindUserAccount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        bindUserAccount.getPaint().setAntiAlias(true);

        tv_getcode.setText("获取验证码");

        // A non-empty type hides the bind-account link; without one, the go-to-login link is
        // hidden instead, so at most one of them shows.
        if(!TextUtils.isEmpty(type)){
            bindUserAccount.setVisibility(View.GONE);
        }else{
            turntoLogin.setVisibility(View.GONE);
        }

        // Enter submits only on ACTION_DOWN, so one key press does not submit twice. Returning
        // false lets the EditText still handle the key.
        registerEtVerifycode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    submitRegister();
                }
                return false;
            }
        });

    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }
}
