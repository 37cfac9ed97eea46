/*
 * Runs the password login screen, which turns into a bind screen when started with type 10.
 * initViews reads the intent extras first, then initView binds views, creates and attaches a
 * PasswordLoginPresenter, applies bind mode, tints the icons and fills in the stored username.
 * Password submits, OAuth through UMShareAPI and Huawei sign-in are all handed to the presenter.
 * The presenter reports back through the LoginView methods setThirdInfo, goRegisterWithThird and
 * finishWithResult. The third-party values it supplies are passed along on later login and
 * register calls, and the matching SpUtils keys are cleared in onDestroy.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.retrofit.login.PasswordLoginContract;
import cn.miteren.retrofit.login.PasswordLoginPresenter;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.SpUtils;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 密码登录页
 */
public class Activity_Login extends BaseActivity implements PasswordLoginContract.LoginView {
    @BindView(R.id.get_back_pass)
    TextView getBackPass;
    @BindView(R.id.login_et_usernum)
    EditText loginEtUsernum;
    @BindView(R.id.login_et_userpwd)
    EditText loginEtUserpwd;
    @BindView(R.id.login_btn_login)
    Button loginBtnLogin;
    @BindView(R.id.login_tv_register)
    TextView loginTvRegister;
    @BindView(R.id.login_tv_third)
    TextView loginTvThird;
    @BindView(R.id.login_tv_wechat)
    TextView loginTvWechat;
    @BindView(R.id.login_tv_qq)
    TextView loginTvQq;
    @BindView(R.id.login_tv_huawei)
    TextView loginTvHuaWei;



    private PasswordLoginPresenter presenter;
    private TitleBar titleBar;
    /**
     * Set from the "type" extra, defaulting to 0. The value 10 switches the screen into bind mode
     * in applyBindMode and also keeps the Huawei entry hidden.
     */
    private int loginType;//跳转到登录页的类型
    private int dynamicType;// 来源类型
    /**
     * thAccount starts null until bind mode reads the "thAccount" extra or setThirdInfo runs,
     * while thSign starts as an empty string.
     */
    private String thAccount, thSign = "";
    /**
     * Stays null until the presenter calls setThirdInfo, and goRegisterWithThird skips the
     * "unionid" extra while it is empty.
     */
    private String unionId;
    private UMShareAPI shareApi;

    @Override
    protected void initIntentData() {
        loginType = getIntent().getIntExtra("type",0);//是登录页还是绑定手机页
        dynamicType = getIntent().getIntExtra("dynamic",0);// 来源类型
    }

    @Override
    protected void initNetData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }


    @Override
    protected void initViews() {
        // initIntentData must run before initView, because applyBindMode and the Huawei check both
        // read loginType.
        initIntentData();
        initView();
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        // The presenter must exist and be attached before any click or key can reach doLogin, and
        // onDestroy detaches it.
        presenter = new PasswordLoginPresenter(this);
        presenter.attachView(this);
        shareApi = UMShareAPI.get(this);
        titleBar = new TitleBar(this);
        titleBar.setTitle("\u5bc6\u7801\u767b\u5f55");
        titleBar.getBackButton().setImageResource(R.mipmap.nav_back);
        titleBar.getRightText().setText("\u52a8\u6001\u767b\u5f55");
        titleBar.getRightText().setTextColor(Color.parseColor("#ffffff"));

        // This runs after the title bar is built because bind mode changes its title and hides its
        // right text.
        applyBindMode();

        loginBtnLogin.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.login_login), R.attr.colorPagerText));
        Drawable drawableWechat = AppUtils.getDrawable(R.mipmap.u_login_wechat);
        loginTvWechat.setCompoundDrawables(null, AppUtils.tintDrawable(drawableWechat, R.attr.colorTheme), null, null);
        Drawable drawableQq = AppUtils.getDrawable(R.mipmap.u_login_qq);
        loginTvQq.setCompoundDrawables(null, AppUtils.tintDrawable(drawableQq, R.attr.colorTheme), null, null);
        Drawable drawableHuaWei = AppUtils.getDrawable(R.mipmap.u_login_huawei);
        loginTvHuaWei.setCompoundDrawables(null, AppUtils.tintDrawable(drawableHuaWei, R.attr.colorTheme), null, null);
        // 账号自动填充
        String userName = (String) SpUtils.get(AppUtils.getAppContext(), "username","");
        // The name is filled in only when both the stored username and the exam id are non-empty;
        // a stored "abc" with no exam id leaves the field blank. setSelection puts the cursor
        // after the last character.
        if (!TextUtils.isEmpty(userName)&&!TextUtils.isEmpty(AppUtils.getExamId())) {
            loginEtUsernum.setText(userName);
            loginEtUsernum.setSelection(userName.length());
        }
        //键盘监听
        loginEtUserpwd.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN half of Enter submits, so one key press causes one login
                // call rather than two. Returning false lets the key continue to normal handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    doLogin();
                }
                return false;
            }
        });


        // The Huawei entry is shown and its client connected only when DebugLog.infoLevel is 1
        // and the screen is not in bind mode.
        if (DebugLog.infoLevel == 1 && loginType != 10) {
            loginTvHuaWei.setVisibility(View.VISIBLE);
            presenter.connectHuaweiClient();
        }
    }


    /**
     * Does nothing unless loginType is 10. It is called from initView, from onNewIntent and when
     * the register page returns result 2, and each call re-reads thAccount from the current
     * intent.
     */
    public void applyBindMode() {
        if (loginType == 10) {
            titleBar.setTitle("\u7ed1\u5b9a\u767b\u5f55");
            loginBtnLogin.setText("\u7acb\u5373\u7ed1\u5b9a");
            loginTvRegister.setVisibility(View.GONE);
            loginTvThird.setVisibility(View.GONE);
            loginTvQq.setVisibility(View.GONE);
            loginTvWechat.setVisibility(View.GONE);
            loginTvHuaWei.setVisibility(View.GONE);
            thAccount = getIntent().getStringExtra("thAccount");
            titleBar.getRightText().setVisibility(View.GONE);
        }
    }

    private void doLogin() {
        // Sends the trimmed account and password, the button's current label (which bind mode
        // changes), and the three third-party values, any of which may be null.
        presenter.loginWithPassword(loginEtUsernum.getText().toString().trim(),loginEtUserpwd.getText().toString().trim(),loginBtnLogin.getText().toString(),thAccount,thSign,unionId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result first goes to UMShareAPI so an OAuth flow started with doOauthVerify can
        // finish. Request codes 211 and 666 are handled here, and all other codes go to the
        // presenter.
        shareApi.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 211) {//跳转注册页
            if (resultCode == 1)//登录完成直接finish
                finishWithResult(1);
            // Result 2 changes the screen only if loginType is already 10, since applyBindMode
            // checks it.
            if (resultCode == 2)
                applyBindMode();
        } else if (requestCode == 666) {
            if (resultCode == 1)//登录完成直接finish
                finishWithResult(1);
        } else {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // setIntent must come first, so that applyBindMode reads thAccount from the new
            // intent instead of the one that started the activity.
            setIntent(intent);
            // A new type other than 10 leaves the current views unchanged, because applyBindMode
            // acts only on 10.
            loginType=intent.getIntExtra("type",0);
            applyBindMode();
        }
    }

    /**
     * One handler serves the page's own views and the title bar's back image and right text.
     */
    @OnClick({R.id.login_tv_wechat, R.id.login_tv_qq, R.id.imageview_title_back, R.id.textview_title_right, R.id.login_btn_login, R.id.get_back_pass, R.id.login_tv_register,R.id.login_tv_huawei})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn_login://立即登录
                doLogin();

                break;
            case R.id.login_tv_wechat://微信登录
                SHARE_MEDIA medias = SHARE_MEDIA.WEIXIN;
                shareApi.doOauthVerify(this, medias, presenter.getAuthListener());
                break;
            case R.id.login_tv_huawei://华为登录
                presenter.signInHuawei();
                break;
            case R.id.login_tv_qq://qq登录
                SHARE_MEDIA media = SHARE_MEDIA.QQ;
                shareApi.doOauthVerify(this, media, presenter.getAuthListener());
                break;
            case R.id.get_back_pass://跳转找回密码页
                Intent intent1 = new Intent(AppUtils.getAppContext(), GetBackPassActivity.class);
                intent1.putExtra("type", "0");
                startActivity(intent1);
                break;
            case R.id.login_tv_register:// 跳转注册页
                Intent intent2 = new Intent(Activity_Login.this, Activity_Register.class);
                intent2.putExtra("type", "login");
                // Request code 211 routes the register page's result back into onActivityResult,
                // where 1 finishes this page and 2 re-applies bind mode.
                startActivityForResult(intent2, 211);

                break;
            case R.id.imageview_title_back:
                // Going back reports result 0, so the dynamic-login close branch in
                // finishWithResult is skipped.
                finishWithResult(0);
                break;
            case R.id.textview_title_right:
                startActivity(new Intent(AppUtils.getAppContext(), DynamicLoginActivity.class));
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        //登录页销毁  清理本地保存的三方信息
        SpUtils.put(AppUtils.getAppContext(), "th_Sign", "");
        SpUtils.put(AppUtils.getAppContext(), "th_AccessToken", "");
        SpUtils.put(AppUtils.getAppContext(), "ThirdSign", "");
    }


    @Override
    public void showLoading() {
        // Both loading methods check dialogHelper for null, and hideLoading dismisses it only
        // while it is showing.
        if (dialogHelper!=null)
            dialogHelper.showLoading();
    }

    @Override
    public void hideLoading() {
        if (dialogHelper != null
                && dialogHelper.isShowing())
            dialogHelper.dismiss();
    }

    @Override
    public void showToast(String msg){
        toastHelper.showToast(msg);
    }

    @Override
    public void finishWithResult(int result) {
        // The result is set before finish so the calling screen receives it.
        setResult(result);
        if (result == 1 && dynamicType == 1) {// 如果是从动态登录页跳转过来的,登录成功后结束密码登录页面同时也关闭动态登录页面
            Intent intent = new Intent(AppUtils.getAppContext(), DynamicLoginActivity.class);
            intent.putExtra("isClose", true);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void goRegisterWithThird() {
            // The sign sent here comes from the stored "ThirdSign" key, not the thSign field. The
            // request uses code 211 so the register result follows the same path as a manual
            // registration.
            Intent intent = new Intent(AppUtils.getAppContext(), Activity_Register.class);
            if (!TextUtils.isEmpty(unionId))
                intent.putExtra("unionid", unionId);
            intent.putExtra("ThirdSign", (String) SpUtils.get(AppUtils.getAppContext(), "ThirdSign", ""));
            intent.putExtra("ThAccount", thAccount);
            startActivityForResult(intent, 211);

    }

    @Override
    public void setThirdInfo(String thAccount, String thSign,String unionId) {
        // These values feed the next doLogin and goRegisterWithThird calls and replace whatever
        // bind mode read from the intent.
        this.thAccount =thAccount;
        this.thSign = thSign;
        this.unionId = unionId;
    }
}
