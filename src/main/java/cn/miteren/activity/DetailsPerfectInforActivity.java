/*
 * Lets a visitor bind a phone number by SMS code, then marks the user as logged in and closes the
 * purchase overlay. The user first requests a code: the server's answer decides whether the
 * password area is revealed and whether the later "visitorreg" request carries a password.
 * HttpHelper posts each response to the handler under the message code it was built with
 * (MSG_VERIFY_CODE or MSG_REGISTER). Countdown ticks from the shared CountDownTimerService arrive
 * as MSG_COUNTDOWN. The fields mobile, verifyCode and loginState carry state from the button
 * handlers into register().
 */
package cn.miteren.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.application.SysApplication;
import cn.miteren.bean.AppointmentInfo;
import cn.miteren.service.CountDownListener;
import cn.miteren.service.CountDownTimerService;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.BuyFlowState;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;

/**
 * 详情界面--完善资料
 */

public class DetailsPerfectInforActivity extends Activity implements View.OnClickListener {
    /**
     * Static, so the value from the latest onCreate is what the handler calls startExitAnimation
     * on after a successful bind.
     */
    public static BuyFlowState productInfo;
    public LinearLayout contentLayout;
    public LinearLayout backLayout;
    public EditText newPasswordEdit;
    private EditText phoneEdit, verifyCodeEdit;
    private TextView getCodeText;
    private Button registerButton;
    private Button registerBtn;
    private LoadingDialog loadingDialog;
    private CustomToast toast;
    /**
     * password starts as "" while mobile and verifyCode stay null until onTick or the get-code
     * click reads the inputs.
     */
    private String password = "", mobile, verifyCode;
    //验证码倒计时
    private CountDownTimerService countDownTimer;
    /**
     * Set to 1 when the server answers a code request with State 1 or 2; only logged elsewhere.
     */
    private int timerStatus = 0;//0:未发送验证码;1:已发送验证码,没有关闭
    /**
     * Each request constructs its HttpHelper with one of these codes, so the handler tells
     * responses apart by msg.what.
     */
    private static final int MSG_VERIFY_CODE = 2;//获取验证码
    private static final int MSG_REGISTER = 4;//游客注册

    private static final int MSG_COUNTDOWN = 5;
    private LinearLayout rootLayout;//主体
    private int productsType;//产品类型
    /**
     * Stays 0 until a code response reports State 2 (existing account); from then on register()
     * sends no password. It is never reset on this screen.
     */
    private int loginState = 0;//获取验证码接口返回的状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_details_perfectinfor);
        contentLayout = (LinearLayout) findViewById(R.id.perfectinfor_ll);
        backLayout = (LinearLayout) findViewById(R.id.back_perfectinfor_ll);
        backLayout.setVisibility(View.GONE);
        newPasswordEdit = (EditText) findViewById(R.id.perfectinfor_newpass_et);
        rootLayout = (LinearLayout) findViewById(R.id.perfectinfor_main_rl);
        rootLayout.setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        toast = new CustomToast(this);
        initViews();
        // 60000 ms gives a 60-second countdown. The listener is replaced on every create, and
        // updateCountDownView runs right away so a countdown still running shows its remaining
        // seconds instead of the idle label.
        countDownTimer = CountDownTimerService.getInstance(60000L);
        countDownTimer.setCountDownListener(new CodeTimerListener());
        updateCountDownView();
        // Assumes the starting Intent always carries extras; a missing bundle fails here with a
        // NullPointerException.
        productInfo = (BuyFlowState) getIntent().getExtras().getSerializable("DetailsPerfectInforActivity");
        productsType = getIntent().getExtras().getInt("ProductsType");
        // Types 15, 11 and 14 get payStatus 0 with loginStatus 1, and types 1, 8, 6 and 7 get the
        // reverse. Any other type leaves the static flags as they were.
        if (productsType == 15 || productsType == 11 || productsType == 14) {
            BuyFlowState.Status.payStatus = 0;
            BuyFlowState.Status.loginStatus = 1;
        } else if (productsType == 1 || productsType == 8 || productsType == 6 || productsType == 7) {
            BuyFlowState.Status.loginStatus = 0;
            BuyFlowState.Status.payStatus = 1;
        }
    }

    //初始化
    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.perfectinfor_et_phonenum);
        verifyCodeEdit = (EditText) findViewById(R.id.perfectinfor_et_verifycode);
        getCodeText = (TextView) findViewById(R.id.perfectinfor_tv_getcode);
        registerButton = (Button) findViewById(R.id.perfectinfor_btn_reg);
        registerBtn = (Button) findViewById(R.id.perfectinfor_btn_reg);
        getCodeText.setText("获取验证码");
        getCodeText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        // Enter on the code field submits the same way as the finish button. Returning false lets
        // the key event continue to the field's default handling.
        verifyCodeEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onTick();
                }
                return false;
            }
        });
    }

    /**
     * State 0 is idle and state 1 is counting; other states leave the view unchanged. Remaining
     * time is shown in whole seconds by integer division, so 42,500 ms becomes "42s".
     */
    private void updateCountDownView() {
        switch (countDownTimer.getState()) {
            case 0://未在倒计时
                getCodeText.setText("获取验证码");
                getCodeText.setClickable(true);
                getCodeText.setBackgroundColor(AppUtils.getColor(R.color.colorAccount));
                break;
            case 1://倒计时中
                getCodeText.setText(countDownTimer.getRemainingMillis() / 1000 + "s");
                getCodeText.setClickable(false);
                getCodeText.setBackgroundColor(Color.parseColor("#eeeeee"));
                break;
            default:
                break;

        }
    }

    //验证码倒计时监听
    private class CodeTimerListener implements CountDownListener {

        @Override
        public void onTick() {
            // Ticks are forwarded through the handler so that the view updates run on the thread
            // that created the handler, here the activity's main thread.
            handler.sendEmptyMessage(MSG_COUNTDOWN);
        }
    }

    //主线程消息处理
    private Handler handler = new Handler() {

        // Dispatches on msg.what. For the two network replies, msg.obj is the raw response body as
        // a String.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_VERIFY_CODE:
                    loadingDialog.dismissSafely();
                    String verifyStr = (String) msg.obj;
                    DebugLog.logInfo("verify:" + verifyStr);
                    try {
                        Gson gson = new Gson();
                        AppointmentInfo apiInfo = gson.fromJson(verifyStr, AppointmentInfo.class);
                        // State 1 means a new number: the hidden back layout is revealed. State 2
                        // means an existing account: loginState is recorded. Any other state only
                        // dismisses the dialog, and a parse failure is printed without a toast.
                        if (apiInfo.State == 1) {
                            toast.showToast("短信已发送，请注意查收");
                            timerStatus = 1;
                            countDownTimer.start();
                            // The label is set at once rather than on the first tick, so the
                            // button shows e.g. "60s" and becomes unclickable as soon as the
                            // request succeeds.
                            getCodeText.setText(countDownTimer.getRemainingMillis() / 1000 + "s");
                            getCodeText.setClickable(false);
                            getCodeText.setBackgroundColor(Color.parseColor("#eeeeee"));
                            backLayout.setVisibility(View.VISIBLE);
                        } else if (apiInfo.State == 2) {
                            loginState = apiInfo.State;
                            toast.showToast("短信已发送，输入验证码登录");
                            timerStatus = 1;
                            countDownTimer.start();
                            getCodeText.setText(countDownTimer.getRemainingMillis() / 1000 + "s");
                            getCodeText.setClickable(false);
                            getCodeText.setBackgroundColor(Color.parseColor("#eeeeee"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_REGISTER:
                    // The dialog is closed before parsing, so it also closes when the body cannot
                    // be parsed. Any exception, including a null parse result, shows the
                    // check-network message.
                    String result = (String) msg.obj;
                    AppUtils.dismissDialog(loadingDialog);
                    DebugLog.logInfo("游客绑定手机号：" + result);
                    try {
                        Gson gson = new Gson();
                        AppointmentInfo info = gson.fromJson(result, AppointmentInfo.class);
                        // The token is saved only when non-empty. The flags are set before
                        // startExitAnimation so the callback sees them. Product types outside both
                        // groups get no callback.
                        if (info.State == 1) {
                            toast.showToast(info.Message + "");
                            if (!TextUtils.isEmpty(info.Token)) {
                                SpUtils.put(AppUtils.getAppContext(), "loginToken", info.Token);
                            }
                            BuyFlowState.Status.loginStatus = 1;
                            BuyFlowState.Status.payStatus = 1;
                            BuyFlowState.Status.playStatus = 0;
                            if (productsType == 15 || productsType == 11 || productsType == 14) {
                                productInfo.startExitAnimation(0, 0.0f, -90.0f);
                            } else if (productsType == 1 || productsType == 8 || productsType == 6 || productsType == 7) {
                                productInfo.startExitAnimation(-1, 0.0f, -90.0f);
                            }
                            // The visitor flag is cleared on every successful bind, while the
                            // stored username is replaced only when the server returns non-empty
                            // Data.
                            SpUtils.put(AppUtils.getAppContext(), "IsVisitor", false);
                            if (!TextUtils.isEmpty(info.Data)) {
                                SpUtils.put(AppUtils.getAppContext(), "username", info.Data);
                            }
                        } else {
                            toast.showToast(info.Message + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast(AppUtils.getString(R.string.check_net));

                    }
                    break;

                // The seconds label is refreshed on each tick. When the timer reports state 0, the
                // button returns to its clickable "get code" look.
                case MSG_COUNTDOWN:
                    getCodeText.setText(countDownTimer.getRemainingMillis() / 1000 + "s");
                    if (countDownTimer.getState() == 0) {
                        DebugLog.logInfo("倒计时准备");
                        getCodeText.setText("获取验证码");
                        getCodeText.setClickable(true);
                        getCodeText.setBackgroundColor(AppUtils.getColor(R.color.colorAccount));
                    }
                    break;
            }

        }
    };

    /**
     * 校验手机号和验证码后提交注册
     */
    public void onTick() {
        // All three inputs are read into fields for register(). Only the phone and the code are
        // validated; the password may be empty.
        mobile = phoneEdit.getText().toString();
        verifyCode = verifyCodeEdit.getText().toString();
        password = newPasswordEdit.getText().toString();
        if (mobile.isEmpty() || verifyCode.isEmpty()) {
            toast.showToast("手机号或验证码不能为空!");
            return;
        }
        if (!AppUtils.isPhoneNumber(mobile)) {
            toast.showToast("无效的手机号!");
            return;
        }
        register();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Tapping the surrounding area plays the close animation for 200 ms, and the activity
            // finishes only when that animation ends.
            case R.id.perfectinfor_main_rl://主体区域
                Animation animation22 = AnimationUtils.loadAnimation(this, R.anim.detailsbuy_close);//动画
                animation22.setDuration(200);//设置动画持续时间
                contentLayout.startAnimation(animation22);
                animation22.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        finish();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                break;
            // Only the phone number is checked. A second request during a countdown is blocked
            // because the label is made unclickable while counting.
            case R.id.perfectinfor_tv_getcode://获取短信验证码
                mobile = phoneEdit.getText().toString();
                if (mobile.isEmpty()) {
                    toast.showToast("手机号不能为空!");
                    return;
                }
                if (!AppUtils.isPhoneNumber(mobile)) {
                    toast.showToast("无效的手机号!");
                    return;
                }
                DebugLog.logInfo("timerStatus:" + timerStatus);
                requestVerifyCode();
                break;
            case R.id.perfectinfor_btn_reg://完成按钮--完善信息
                onTick();
                break;
            default:
                break;
        }
    }


    //调用游客绑定手机号
    private void register() {

        // Both values come from preferences and default to "" when absent.
        String userName = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        String examId = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
        loadingDialog.showLoading(R.string.msg_load_ing);
        String url = UrlConfig.apiAppUrl + "user.ashx";
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        // Both branches send t=visitorreg with the same fields, except that the existing-account
        // branch (loginState 2) omits the password.
        if (loginState == 2) {//游客登录
            params.add("t", "visitorreg");
            params.add("mobile", mobile);
            params.add("code", verifyCode);
            params.add("username", userName);
            params.add("examid", examId);
            params.add("sysclassid", AppUtils.getUuid());
            params.add("key", AppUtils.buildLoginToken());
        } else {
            params.add("t", "visitorreg");
            params.add("mobile", mobile);
            params.add("code", verifyCode);
            params.add("sysclassid", AppUtils.getUuid());
            params.add("password", password);
            params.add("username", userName);
            params.add("examid", examId);
            params.add("key", AppUtils.buildLoginToken());

        }

        // The response comes back through the handler as MSG_REGISTER, which parses it and updates
        // the flags.
        HttpHelper helper = new HttpHelper(this, handler, url, MSG_REGISTER);
        helper.postJsonWithBody(params.build());
    }


    //请求验证码
    private void requestVerifyCode() {
        loadingDialog.showLoading(R.string.msg_load_ing);
        String url = UrlConfig.apiAppUrl + "user.ashx";
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("t", "getcode");
        params.add("mobile", mobile);
        // type=bind marks this as a code request for binding a number. The State in the reply
        // decides which register() branch is used later.
        params.add("type", "bind");
        params.add("key", AppUtils.buildLoginToken());
        HttpHelper helper = new HttpHelper(this, handler, url, MSG_VERIFY_CODE);
        helper.postJsonWithBody(params.build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from the application-wide activity list kept by SysApplication.
        SysApplication.getInstance().removeActivity(this);
    }
}
