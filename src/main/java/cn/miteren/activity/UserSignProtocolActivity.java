/*
 * Collects a real name and ID number, optionally shows a protocol, and posts the signature to the
 * server. start opens the screen for a result through an activity or, if that is null, a fragment,
 * passing a UserSignResultBean that fills the protocol and form and a UserSignProtocolSubmitBean
 * that is completed and sent. typePage chooses both whether the protocol is shown and which
 * endpoint receives the post. The reply arrives on the handler, which finishes with result 100
 * when the server reports ResultCode 0.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.UserSignProtocolSubmitBean;
import cn.miteren.bean.UserSignResultBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;

/**
 * 作用：用户签署协议
 */

public class UserSignProtocolActivity extends AppCompatActivity implements View.OnClickListener {

    private final int requestCode = 1;
    private TextView confirmButton, protocolText,protocolStar;
    private WebView protocolWebView;
    private EditText realNameEdit, identityEdit;
    private UserSignResultBean signResultBean;
    private UserSignProtocolSubmitBean submitBean;

    //1:隐藏协议内容
    private int typePage;
    private LoadingDialog loadingDialog;
    private CustomToast toaster;


    /**
     * Request code 1 is used for either caller; when both activity and fragment are null nothing
     * is started.
     */
    public static void start(Activity activity, Fragment fragment, UserSignResultBean typeBean, UserSignProtocolSubmitBean allBean, int typePage) {
        Intent intent = new Intent(AppUtils.getAppContext(), UserSignProtocolActivity.class);
        intent.putExtra("UserSignResultBean", typeBean);
        intent.putExtra("submitBean", allBean);
        intent.putExtra("typePage", typePage);
        if (activity != null) {
            activity.startActivityForResult(intent, 1);
        } else if (fragment != null) {
            fragment.startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sign_protocol);
        toaster = new CustomToast(this);
        loadingDialog = new LoadingDialog(this);
        initViews();
        initData();
    }

    private void initViews() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("签署协议");
        titleBar.getBackButton().setOnClickListener(this);

        realNameEdit = (EditText) findViewById(R.id.sign_protocol_username);
        identityEdit = (EditText) findViewById(R.id.sign_protocol_identif);
        confirmButton = (TextView) findViewById(R.id.sign_protocol_confirm);

        protocolWebView = (WebView) findViewById(R.id.sign_protocol_webview);
        protocolText = (TextView) findViewById(R.id.user_sign_protocol_text);
        protocolStar = (TextView) findViewById(R.id.user_sign_protocol_xingxing);
        confirmButton.setOnClickListener(this);
        // Returning true consumes long presses on the protocol view, so its default long-press
        // handling does not run.
        protocolWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

    }


    /**
     * The UserSignResultBean extra and its Data must be present for every typePage, since the
     * prefill code after the branch reads them even when the protocol is hidden.
     */
    private void initData() {
        signResultBean = (UserSignResultBean) getIntent().getSerializableExtra("UserSignResultBean");
        submitBean = (UserSignProtocolSubmitBean) getIntent().getSerializableExtra("submitBean");
        typePage = getIntent().getIntExtra("typePage", 0);
        // Only typePage 1 hides the protocol; any other value, such as 2, still renders it.
        if (typePage == 1){
            protocolText.setVisibility(View.GONE);
            protocolStar.setVisibility(View.GONE);
            protocolWebView.setVisibility(View.GONE);
        }else {
            protocolText.setText(signResultBean.Data.ProtocolInfo + "");
            // ProtocolTitle is loaded as HTML with JavaScript on, and a link tapped inside it
            // opens in Activity_WebView with that URL instead of in this view.
            protocolWebView.loadDataWithBaseURL(null, signResultBean.Data.ProtocolTitle + "", "text/html", "UTF-8", null);
            WebSettings settings = protocolWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            protocolWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent intent = new Intent(AppUtils.getAppContext(), Activity_WebView.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "用户协议");
                    startActivity(intent);
                    return true;
                }
            });
        }

        if (!TextUtils.isEmpty(signResultBean.Data.RealName)) {
            realNameEdit.setText(signResultBean.Data.RealName);
        }

        if (!TextUtils.isEmpty(signResultBean.Data.UserSign)) {
            identityEdit.setText(signResultBean.Data.UserSign);
        }

        // Puts the cursor after any prefilled text, or at 0 when the server gave no value.
        realNameEdit.setSelection(signResultBean.Data.RealName == null ? 0 : signResultBean.Data.RealName.length());
        identityEdit.setSelection(signResultBean.Data.UserSign == null ? 0 : signResultBean.Data.UserSign.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_protocol_confirm:
                submitSign();
                break;
            // The title bar's back button, wired in initViews, only closes the screen if its view
            // id is imageview_title_back.
            case R.id.imageview_title_back:
                finish();
                break;
        }
    }


    //提交签名
    private void submitSign() {
        // Checks run in order and stop at the first failure: empty name, empty ID number, then an
        // ID that AppUtils.isIdCard rejects; all use trimmed text.
        if (TextUtils.isEmpty(realNameEdit.getText().toString().trim())) {
            toaster.showToast("请填写真实姓名...");
        } else if (TextUtils.isEmpty(identityEdit.getText().toString().trim())) {
            toaster.showToast("请输入身份证号...");
        } else if (!AppUtils.isIdCard(identityEdit.getText().toString().trim())) {
            toaster.showToast("请输入正确身份证号...");
        } else {
            loadingDialog.showLoading();
            String catefemoryUrl = "";
            // typePage 0 posts to SignProtocol; every other value posts to SignUserProtocol, where
            // a null or empty submitBean.Id sets IsSignAll. Example: typePage 2 shows the protocol
            // yet posts to SignUserProtocol.
            if (typePage == 0) {
                catefemoryUrl = UrlConfig.apiMvcUrl + "Protocol/SignProtocol";
            } else {
                catefemoryUrl = UrlConfig.apiMvcUrl + "Protocol/SignUserProtocol";
                if (TextUtils.isEmpty(submitBean.Id)) {
                    submitBean.IsSignAll = true;
                }
            }
            submitBean.RealName = realNameEdit.getText().toString().trim();
            submitBean.UserSign = identityEdit.getText().toString().trim();
            DebugLog.logInfo("签署协议提交的json:" + new Gson().toJson(submitBean));
            // The handler below acts only on messages whose what is 1 and casts their obj to
            // String.
            new HttpHelper(AppUtils.getAppContext(), handler, catefemoryUrl, new Gson().toJson(submitBean), 1).postJson();
        }
    }

    /**
     * Built with no Looper argument, so it handles messages on the main thread that constructs the
     * activity, where touching views and finishing are allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AppUtils.dismissDialog(loadingDialog);
                    String userInfo = (String) msg.obj;
                    DebugLog.logInfo("用户点击提交签署协议:" + userInfo);
                    try {
                        // A parse failure is caught, printed and reported with a toast; the dialog
                        // is already dismissed. Only ResultCode 0 returns 100 and closes the screen.
                        AppointmentInfo sign = new Gson().fromJson(userInfo, AppointmentInfo.class);
                        // The server's Message is shown for every parsed reply, success or not.
                        toaster.showToast(sign.Message + "");
                        if (sign.ResultCode == 0) {
                            setResult(100);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toaster.showToast("提交失败，请重试...");
                    }
                    break;
            }
        }
    };
}
