/*
 * Shows one handout as server-supplied HTML in a WebView. The user can mark it as grasped, open
 * the video screen for the same id, and toggle a landscape full-screen view. onCreate reads the id
 * and title from the intent and the username and subject id from SpUtils, then initViews wires the
 * views and calls loadHandout. The GET reply from loadHandout reaches the handler as message 1,
 * and a grasp tap sends a second GET answered as message 2. Full-screen state is read back from
 * the requested orientation: landscape means full screen, and the back key or the floating back
 * image restores portrait.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.application.SysApplication;
import cn.miteren.bean.HandouBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Acts as its own click listener, so every clickable view registered in initViews is routed to the
 * single onClick switch keyed by view id.
 */
public class HandOutActivity extends AppCompatActivity implements
        OnClickListener {
    private TitleBar titleBar;
    private LoadingDialog loadingDialog;
    private TextView noContentView;
    private TextView graspView;
    private TextView lookVideoView;
    private WebView webView;
    private CustomToast toastHelper;
    private RelativeLayout webContainer;
    private ImageView backView;
    private ProgressBar progressBar;
    /**
     * Taken from the intent extra id; it is sent as ClassHoursId in both requests and passed on to
     * the video screen.
     */
    private String handoutId;
    private String username;
    private String subjectId;
    private String title;
    /**
     * Both message codes are final fields with constant initializers, which makes them constant
     * expressions usable as case labels in the handler's switch.
     */
    private final int loadMessageWhat = 1;
    private final int graspMessageWhat = 2;
    /**
     * Set only from the IsGrasp flag in the load reply; while true, a grasp tap shows a toast
     * instead of sending the update request.
     */
    private boolean isGrasped = false;

    /**
     * Receives HttpHelper replies, with msg.obj cast to the JSON string, and updates the views.
     * Each branch dismisses the loading dialog first, so the dialog closes even when parsing
     * fails.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case loadMessageWhat:
                    AppUtils.dismissDialog(loadingDialog);
                    String json = (String) msg.obj;
                    // Any failure here, such as malformed JSON or a null Data object, is caught
                    // and printed, and the screen keeps its current state.
                    try {
                        Gson gson = new Gson();
                        HandouBean handouBean = gson.fromJson(json,
                                HandouBean.class);
                        // A non-zero ResultCode leaves both the content area and the grasp label
                        // unchanged.
                        if (handouBean.ResultCode == 0) {
                            DebugLog.logInfo("bean.Data.JiangYiHtml:"
                                    + handouBean.Data.JiangYiHtml);
                            // An empty or null HTML string shows the no-content text, and the
                            // WebView is not loaded.
                            if (TextUtils.isEmpty(handouBean.Data.JiangYiHtml)) {
                                noContentView
                                        .setVisibility(View.VISIBLE);
                            } else {
                                noContentView
                                        .setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                                // initViews sets the progress bar's maximum to 100, so newProgress
                                // maps directly onto it and the bar hides once loading reports
                                // 100.
                                webView.setWebChromeClient(new WebChromeClient() {
                                    @Override
                                    public void onProgressChanged(WebView view,
                                                                  int newProgress) {
                                        progressBar.setProgress(newProgress);
                                        if (newProgress == 100) {
                                            // 网页加载完成
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    }
                                });
                                // With a null base URL the page is treated as about:blank, so
                                // relative links in the HTML have no real address to resolve
                                // against; the body is loaded as UTF-8 HTML.
                                webView.loadDataWithBaseURL(null, handouBean.Data.JiangYiHtml,
                                        "text/html", "UTF-8", null);
                                webView.getSettings().setBuiltInZoomControls(
                                        true); // 启用内置缩放
                            }

                            if (handouBean.Data.IsGrasp) {
                                isGrasped = true;
                                // The grasp label is dimmed to a fixed color to show that the
                                // handout is already grasped.
                                graspView.setTextColor(Color.parseColor("#999999"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Reply to the grasp update: the reply body is not read, and any reply dims the
                // label.
                case graspMessageWhat:
                    AppUtils.dismissDialog(loadingDialog);
                    try {
                        graspView.setTextColor(Color.parseColor("#999999"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }

        ;
    };
    /**
     * Controls whether the floating back image shows in landscape, and a tap on the WebView flips
     * it. It starts true, matching the image being shown when full screen is entered.
     */
    private boolean isFullscreen = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(HandOutActivity.this);
        setContentView(R.layout.activity_hand_out);
        SysApplication.getInstance().addActivity(this);

        loadingDialog = new LoadingDialog(this);
        toastHelper = new CustomToast(this);

        Intent intent = getIntent();
        handoutId = intent.getStringExtra("id");
        title = intent.getStringExtra("title");
        // Missing preferences default to empty strings, which loadHandout still encodes and sends.
        username = (String) SpUtils.get(HandOutActivity.this, "username", "");
        subjectId = (String) SpUtils.get(HandOutActivity.this, "subjectId", "");

        initViews();
        // initViews has already issued the load request; the handler dismisses this dialog when it
        // processes the reply.
        loadingDialog.showLoading(R.string.msg_load_ing);
    }

    /**
     * Binds the views and listeners before starting the handout load, so every view the handler
     * touches is assigned before the request goes out.
     */
    private void initViews() {
        titleBar = new TitleBar(HandOutActivity.this);
        // Concatenating with an empty string makes a missing title show as the text null instead
        // of failing.
        titleBar.setTitle(title + "");
        titleBar.getBackButton().setOnClickListener(this);
        titleBar.getRightText().setText("全屏");
        titleBar.getRightText().setTextColor(AppUtils.getColor(android.R.color.white));
        titleBar.getRightText().setOnClickListener(this);
        noContentView = (TextView) findViewById(R.id.handout_istv);

        graspView = (TextView) findViewById(R.id.handout_grasp);
        graspView.setOnClickListener(this);
        lookVideoView = (TextView) findViewById(R.id.handout_look_video);
        lookVideoView.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.activity_handout_webview);
        webContainer = (RelativeLayout) findViewById(R.id.activity_handout_relativelayout);
        WebSettings webSetting = webView.getSettings();
        // Zoom buttons stay hidden; pinch zoom is switched on later by setBuiltInZoomControls in
        // the load reply.
        webSetting.setDisplayZoomControls(false); // 隐藏webview缩放按钮
        webView.setOnClickListener(this);

        backView = (ImageView) findViewById(R.id.back_handout);
        backView.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.handout_progress);
        progressBar.setMax(100);
        loadHandout();
    }

    /**
     * Sends a GET whose reply reaches the handler as loadMessageWhat. The key value from
     * AppUtils.buildLoginToken is appended without encoding.
     */
    public void loadHandout() {
        // The user, subject and handout values are URL encoded before being appended.
        String url = UrlConfig.apiMvcRootUrl + "ZhangJieKeService/GetGrasp?username=" + encodeQueryValue(username) + "&subjectId=" + encodeQueryValue(subjectId) + "&ClassHoursId=" + encodeQueryValue(handoutId) + "&key=" + AppUtils.buildLoginToken();
        new HttpHelper(this, handler, url, loadMessageWhat).getRequest();

    }

    /**
     * String.valueOf turns a null into the text null before encoding. Spaces become plus signs and
     * reserved characters are percent-escaped, so a b&c becomes a+b%26c. The catch returns the
     * unencoded text; UTF-8 is a charset every Java platform must support.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    @Override
    public void onClick(View v) {
        // The back and right-text cases match the ids of the TitleBar views registered in
        // initViews.
        switch (v.getId()) {
            case R.id.imageview_title_back:
                // 后退
                finish();
                break;
            case R.id.handout_grasp:
                // 是否掌握
                if (isGrasped) {
                    toastHelper.showToast("已掌握");
                } else {
                    loadingDialog.showLoading("请稍等....");
                    // This URL starts from wapUrl, carries the raw values and no key, and is sent
                    // with the application context; its reply arrives as graspMessageWhat.
                    String url = UrlConfig.wapUrl + "ZhangJieKeService/UpdateGrasp?username=" + username + "&subjectId=" + subjectId + "&ClassHoursId=" + handoutId;
                    new HttpHelper(AppUtils.getAppContext(), handler, url, graspMessageWhat).getRequest();
                }
                break;
            case R.id.handout_look_video:
                // 查看视频
                Intent intent = new Intent(AppUtils.getAppContext(), ZhangJieDetailActivity.class);
                intent.putExtra("id", handoutId);
                startActivity(intent);
                break;
            case R.id.textview_title_right:
                // Full screen is entered only from a non-landscape request. It hides the title and
                // bottom bars, sets the window full-screen flag, forces landscape and shows the
                // floating back image.
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    findViewById(R.id.handout_titlebar).setVisibility(View.GONE);
                    findViewById(R.id.handout_below_ll)
                            .setVisibility(View.GONE);
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    backView.setVisibility(View.VISIBLE);

                }
                break;
            case R.id.activity_handout_webview:
                // Taps on the WebView matter only in landscape, where they toggle the floating
                // back image.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    isFullscreen = !isFullscreen;
                    if (isFullscreen) {
                        backView.setVisibility(View.VISIBLE);
                    } else {
                        backView.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.back_handout:
                // Leaves full screen: portrait is requested and the bars reappear. The full-screen
                // flag is cleared both through the window attributes and through clearFlags.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
                    findViewById(R.id.handout_titlebar).setVisibility(View.VISIBLE);
                    findViewById(R.id.handout_below_ll)
                            .setVisibility(View.VISIBLE);
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    //解除全屏设置
                    final WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    getWindow().setAttributes(attrs);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    backView.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape the back key leaves full screen with the same steps as the floating back
        // image, instead of closing the screen. In both cases the key is consumed by returning
        // true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
                findViewById(R.id.handout_titlebar).setVisibility(View.VISIBLE);
                findViewById(R.id.handout_below_ll)
                        .setVisibility(View.VISIBLE);
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                //解除全屏设置
                final WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                backView.setVisibility(View.GONE);
            } else {
                finish();
            }
            return true;
        }
        // Keys other than back go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The WebView is detached from its container before it is torn down. All teardown runs inside
     * one try, so an exception there cannot skip super.onDestroy.
     */
    protected void onDestroy() {
        SysApplication.getInstance().removeActivity(this);
        try {
            if (webContainer != null)
                webContainer.removeView(webView);
            webView.loadUrl("about:blank");
            webView.destroy();
            webView.destroyDrawingCache();
            webView.stopLoading();// 停止加载网页
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }
}
