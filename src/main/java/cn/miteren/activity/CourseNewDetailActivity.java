/*
 * Shows a course page in a WebView and lets that page drive native actions through a JavaScript
 * bridge named "android": sharing, video playback, comment entry, cart display, title changes and
 * re-login. onCreate reads the stored login token and course URL, then initWebView builds the
 * title bar, configures the WebView and loads the URL. Bridge methods are called by the WebView
 * off the main thread, so each one hops to the main thread through AppUtils.runOnMainThread before
 * touching views or starting activities. Results flow back into the page by loading javascript:
 * URLs: a changed login token on restart, a finished comment, and picked images delivered through
 * the pending file-chooser callbacks in onActivityResult.
 */
package cn.miteren.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.miteren.bean.AddWeiXinBean;
import cn.miteren.bean.CartBuyBean;
import cn.miteren.bean.CourseCommentBean;
import cn.miteren.bean.CourseJsInterBean;
import cn.miteren.bean.CourseNewShareBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.Constants;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.NavigationUtils;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.utils.WeixinAddDialog;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class CourseNewDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private WebView webView;
    /**
     * Course page address from the launching intent, after AppUtils.appendUrlParams; it is both
     * the first page loaded and the reference host for isCourseHost.
     */
    private String courseUrl;
    private ProgressBar progressBar;
    private TitleBar titleBar;
    private TextView cartCountView;
    private TextView errorView;
    /**
     * Pending upload callbacks from the WebView's file chooser hooks; the single-Uri one comes
     * from the openFileChooser overloads, the array one from onShowFileChooser, and
     * onActivityResult clears both after answering.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> fileCallbackArray;
    private final int fileChooserRequestCode = 1;
    private final int defaultRequestCode = 1;
    /**
     * Token seen at creation; onRestart compares the stored token against it to detect a login or
     * logout that happened in another screen.
     */
    private String loginToken;
    private ImageView cartIcon;

    private LoadingDialog loadingDialog;
    private CustomToast toastHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_new_detail);
        loadingDialog = new LoadingDialog(this);
        toastHelper = new CustomToast(this);
        loginToken = (String) SpUtils.get(AppUtils.getAppContext(), "loginToken", "");
        // Must run before initWebView, which loads courseUrl as its last step.
        initCourseUrl();
        initWebView();

        DebugLog.logInfo("onCreate需要重新请求数据");
    }

    /**
     * True only when url's host equals the course page's host, ignoring case, e.g. hosts
     * "Course.Host" and "course.host" match. A null url, an empty courseUrl, or a courseUrl
     * without a host gives false, and a url without a host never matches.
     */
    private boolean isCourseHost(String url) {
        if (url == null || TextUtils.isEmpty(courseUrl)) {
            return false;
        }
        String host = Uri.parse(courseUrl).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    private void initCourseUrl() {
        if (getIntent() != null) {
            courseUrl = getIntent().getStringExtra("courseUrl");
            courseUrl = AppUtils.appendUrlParams(courseUrl);
            DebugLog.logInfo("课程新版url:" + courseUrl);
        }
    }

    /**
     * When the stored token differs from the remembered one, the page is told through
     * wap.APPLoginCallBack(username, token, uuid) instead of being reloaded, and the new token is
     * remembered so the call is made once per change. Any exception here is only logged.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        DebugLog.logInfo("CourseNewDetailActivity onRestart");

        try {
            String userKey = (String) SpUtils.get(AppUtils.getAppContext(), "loginToken", "");
            if (!loginToken.equals(userKey)) {
                DebugLog.logInfo("需要重新请求数据");
                loginToken = userKey;
                webView.loadUrl("javascript:wap.APPLoginCallBack('" + AppUtils.getUsername()
                        + "','" + AppUtils.buildLoginToken() + "','" + AppUtils.getUuid() + "')");
            } else {
                DebugLog.logInfo("不不不需要重新请求数据");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start and end of the page statistic use the same label so the two calls pair up.
        StatService.onPageStart(this, "课程详情");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "课程详情");
    }

    /**
     * Builds the title bar and WebView; the cart icon and count start hidden and only appear when
     * the page calls ShowCarts with a nonzero value.
     */
    private void initWebView() {
        titleBar = new TitleBar(this);
        titleBar.setTitle("加载中");
        titleBar.getBackButton().setOnClickListener(this);

        cartIcon = titleBar.getRightImage();
        cartIcon.setImageResource(R.mipmap.titel_shop_noyuan);
        cartIcon.setOnClickListener(this);

        cartCountView = titleBar.getRightTopText();
        cartCountView.setVisibility(View.GONE);
        cartIcon.setVisibility(View.GONE);
        errorView = (TextView) findViewById(R.id.course_new_detail_error);

        webView = (WebView) findViewById(R.id.course_new_detail_webview);
        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.course_new_detail_progressbar);

        WebSettings webSettings = webView.getSettings();
        String logChannel = "";
        // When DebugLog.infoLevel is 1 the user agent gets a "/huawei" suffix; otherwise it is the
        // plain AppUtils.buildUserAgent string.
        if (DebugLog.infoLevel == 1) {
            logChannel = "/huawei";
        }
        String userAgent = AppUtils.buildUserAgent();
        webSettings.setUserAgentString(userAgent + logChannel);//自定义userAgent
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);//打开js
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setTextZoom(100);
        // With LOAD_NO_CACHE every load goes to the network, so the page never shows stale course
        // data.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不适用缓存
        webSettings.setDomStorageEnabled(true);//开启localstorage
        webView.setWebViewClient(new CourseWebViewClient());
        webView.setWebChromeClient(new CourseWebChromeClient());

        // Back walks the WebView history while it has entries; goBack runs only on ACTION_DOWN so
        // one press moves one page, yet both down and up are consumed. With no history the key is
        // not consumed and the activity handles back normally.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isBack = false;
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    isBack = true;
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        webView.goBack();
                    }
                }
                return isBack;
            }
        });
        // Page scripts reach the inner bridge class below as window.android; every method marked
        // @JavascriptInterface becomes callable.
        webView.addJavascriptInterface(new CourseNewJavaScriptInter(this), "android");
        webView.loadUrl(courseUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The bridge is removed before destroy, and the field is nulled so later callbacks see no
     * WebView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.clearCache(true);
            webView.removeJavascriptInterface("android");
            webView.destroy();
            webView = null;
        }
    }

    /**
     * The ids are those of the TitleBar's back button and right image; back finishes the screen,
     * the cart image opens the buy list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.imageView_title_right:
                startActivity(new Intent(AppUtils.getAppContext(), Activity_buy_list.class));
                break;

        }
    }


    /**
     * Bridge object; its methods act on the enclosing activity, and the stored context is not used
     * by them.
     */
    class CourseNewJavaScriptInter {
        private Context context;

        public CourseNewJavaScriptInter(Context context) {
            this.context = context;
        }

        /**
         * 分享课程
         */
        @JavascriptInterface
        public void ShareProducts(final String courseNewBean) {

            // ModuleType 0 shares through AppUtils.shareByType with mode Constants.Mode17.
            // ModuleType 1 maps each ChannelId through AppUtils.toSharePlatform in order, so ids
            // [a, b] become a two-element platform array, and shares only to those. Other types,
            // or a null or empty ChannelId, do nothing.
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.logInfo("调用js  ShareProducts（）:" + courseNewBean);
                    CourseNewShareBean shareBean = new Gson().fromJson(courseNewBean, CourseNewShareBean.class);
                    if (shareBean.ModuleType == 0) {
                        AppUtils.shareByType(CourseNewDetailActivity.this, shareBean.Title, shareBean.Content,
                                shareBean.Url, new UMShareListener() {
                                    @Override
                                    public void onResult(SHARE_MEDIA shareMedia) {
                                        DebugLog.logInfo("分享成功");
                                        toastHelper.showToast("分享成功");
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                                        toastHelper.showToast("分享失败");
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA shareMedia) {
                                        toastHelper.showToast("分享取消");
                                    }
                                }, Constants.Mode17,""
                        );
                    } else if (shareBean.ModuleType == 1) {
                        if (shareBean.ChannelId != null && shareBean.ChannelId.length > 0) {
                            SHARE_MEDIA[] mediaArray = new SHARE_MEDIA[shareBean.ChannelId.length];
                            for (int i = 0; i < shareBean.ChannelId.length; i++) {
                                SHARE_MEDIA media = AppUtils.toSharePlatform(shareBean.ChannelId[i]);
                                mediaArray[i] = media;
                            }
                            AppUtils.shareWithPlatforms(CourseNewDetailActivity.this, "" + shareBean.Title,
                                    "" + shareBean.Content, "" + shareBean.Url, new UMShareListener() {
                                        @Override
                                        public void onResult(SHARE_MEDIA shareMedia) {
                                            DebugLog.logInfo("分享成功");
                                            toastHelper.showToast("分享成功");
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                                            toastHelper.showToast("分享失败");
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA shareMedia) {
                                            toastHelper.showToast("分享取消");
                                        }
                                    }, mediaArray,shareBean.DataType
                            );
                        }
                    }

                }
            });
        }

        /**
         * 点击返回关闭页面
         */
        @JavascriptInterface
        public void backButtonClicked() {

            // Lets the page close this screen; finishing still happens on the main thread.
            DebugLog.logInfo(" js backButtonClicked");
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    closeActivity();
                }
            });
        }

        /**
         * js传递对象
         */
        @JavascriptInterface
        public void receiveObject(final String object) {

            // A nonempty Data.SubjectId is saved with Data.SysClassName as the current subject
            // before NavigationUtils.handleJsInterAction acts on the whole bean. Malformed JSON is
            // caught; the toast appears only with DebugLog.debugEnabled.
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.logInfo("receiveObject object:" + object);
                    try {
                        CourseJsInterBean jsInterBean = new Gson().fromJson(object, CourseJsInterBean.class);
                        if (jsInterBean.Data != null && !TextUtils.isEmpty(jsInterBean.Data.SubjectId)) {
                            SpUtils.put(AppUtils.getAppContext(), "subjectId", jsInterBean.Data.SubjectId);
                            SpUtils.put(AppUtils.getAppContext(), "subjectName", jsInterBean.Data.SysClassName);
                        }
                        NavigationUtils.handleJsInterAction(jsInterBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (DebugLog.debugEnabled) {
                            toastHelper.showToast("参数格式不对哦");
                        }
                    }
                }
            });

        }


        /*课程播放*/
        @JavascriptInterface
        public void CoursePlay(final String productsId, final String classhourId) {
            // The product id and class-hour id are passed unchanged as the "ProductsId" and "Id"
            // extras of RecordPlayActivity.
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(AppUtils.getAppContext(), RecordPlayActivity.class);
                    intent.putExtra("ProductsId", productsId);
                    intent.putExtra("Id", classhourId);
                    startActivity(intent);
                }
            });

        }

        /*更新购物车数量*/
        @JavascriptInterface
        public void UpdateCarts(final int count) {
            // Sets the badge text only; whether it is visible is decided by ShowCarts.
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.logInfo("UpdateCarts count:" + count);
                    cartCountView.setText("" + count);
                }
            });

        }

        @JavascriptInterface
        public void ChangeWebViewTitle(final String title) {
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.logInfo("ChangeWebViewTitle:" + title);
                    titleBar.setTitle("" + title);
                }
            });

        }

        /**
         * Any arguments from the page are ignored. After the login screen returns, onRestart
         * notices the new token and reports it to the page.
         */
        @JavascriptInterface
        public void ReLogin(Object... params) {
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.logInfo("课程详情页面 设置用户重新登录 ");
                    toastHelper.showToast("登录已过期，请重新登录...");
                    startActivity(new Intent(AppUtils.getAppContext(), DynamicLoginActivity.class));
                }
            });
        }

        /**
         * 显示购物车
         */
        @JavascriptInterface
        public void ShowCarts(final int visible) {
            // 0 hides both cart views; any other value shows them and fetches the count through
            // loadCartCount, whose reply lands in cartHandler.
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (visible == 0) {
                        //隐藏
                        cartCountView.setVisibility(View.GONE);
                        cartIcon.setVisibility(View.GONE);
                    } else {
                        //显示
                        cartCountView.setVisibility(View.VISIBLE);
                        cartIcon.setVisibility(View.VISIBLE);
                        loadCartCount();
                    }
                }
            });

        }

        /**
         * 点击跳转到评论页面
         */
        @JavascriptInterface
        public void Comment(final String comment) {

            // Score item names and ids are joined with a trailing comma each, e.g. items (Clarity,
            // 3) and (Pace, 5) give "Clarity,Pace," and "3,5,". Request code 9 ties the result
            // back to onActivityResult, which refreshes the page's comment list. Parse errors or a
            // missing item list are caught and only logged.
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.logInfo("点击跳转到评论页面");
                    try {

                        CourseCommentBean commentBean = new Gson().fromJson(comment, CourseCommentBean.class);
                        String starName = "";
                        String scoreItemID = "";
                        for (int i = 0; i < commentBean.CommentItems.size(); i++) {

                            starName = starName + commentBean.CommentItems.get(i).ScoreItemName + ",";
                            scoreItemID = scoreItemID + commentBean.CommentItems.get(i).ScoreItemID + ",";
                        }

                        Intent intent = new Intent(AppUtils.getAppContext(), MySelfEstimateActivity.class);
                        intent.putExtra("starName", starName);
                        intent.putExtra("classHourID", commentBean.FKID);
                        intent.putExtra("scoreItemID", scoreItemID);
                        intent.putExtra("type", commentBean.ModuleId);
                        startActivityForResult(intent, 9);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }
        @JavascriptInterface
        public void addteacherWexnumber(final String addteacherWexin) {

            // The parsed bean goes straight into WeixinAddDialog, whose countdown is started at
            // once.
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.logInfo("js调用  addteacherWexnumber（）:" + addteacherWexin);
                    AddWeiXinBean addWeiXinBean = new Gson().fromJson(addteacherWexin, AddWeiXinBean.class);
                    WeixinAddDialog weixinAddDialog = new WeixinAddDialog(CourseNewDetailActivity.this, addWeiXinBean);
                    weixinAddDialog.startCountdown();
                }
            });
        }
    }

    /**
     * Handles load errors and decides where clicked links open.
     */
    class CourseWebViewClient extends WebViewClient {

        /**
         * Deprecated overload: any error it receives replaces the WebView with the error text.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            DebugLog.logInfo("加载出错onReceivedError过时");
            webView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);

        }

        /**
         * Only main-frame failures swap in the error view; failing images or scripts leave the
         * page visible. The framework's default implementation forwards main-frame errors to the
         * deprecated overload, so the super call can also trigger the other override.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            DebugLog.logInfo("加载出错onReceivedError不过时");
            if (!request.isForMainFrame()) return;
            webView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);

        }

        /**
         * tel: links are checked first and go to whatever handles ACTION_VIEW; same-host links
         * stay in this WebView; anything else is handed to another app, with a missing handler
         * only logged. Returning true in all cases means the WebView never navigates by itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else if (isCourseHost(url)) {
                view.loadUrl(url);
            } else {
                // Links off the course page's host open outside, away from the "android" bridge.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }


        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);

        }
    }

    /**
     * Drives the progress bar and the file-chooser hooks used by upload fields in the page.
     */
    class CourseWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress can keep arriving while the screen is finishing; it is ignored then.
            if (progressBar == null || isFinishing()) return;
            progressBar.setProgress(newProgress);

            // At 100 the bar is hidden and the loading dialog dismissed; lower values only move
            // the bar.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                loadingDialog.dismiss();
            }
            DebugLog.logInfo("newProgress:" + newProgress);
        }

        /**
         * Older WebViews call these openFileChooser overloads. Each answers any still-pending
         * callback with null first, so an earlier upload request is not left waiting, then keeps
         * the new callback for onActivityResult.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
            }

            fileCallback = valueCallback;
            openImagePicker();
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
            }

            fileCallback = valueCallback;
            openImagePicker();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
            }

            fileCallback = valueCallback;
            openImagePicker();
        }

        /**
         * Returning true claims the request, so the stored callback must later receive a value;
         * onActivityResult always does this, with null when nothing was picked.
         */
        @Override
        @SuppressLint("NewApi")
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            if (fileCallbackArray != null) {
                fileCallbackArray.onReceiveValue(null);
            }

            DebugLog.logInfo("file chooser params：" + fileChooserParams.toString());
            fileCallbackArray = filePathCallback;
            openImagePicker();
            return true;
        }
    }

    /**
     * Opens a system chooser over GET_CONTENT for openable images; its result returns with
     * fileChooserRequestCode.
     */
    private void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "选择图片"), fileChooserRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded first, whatever the request code, so the share SDK can finish its own flows.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);//友盟分享回调
        // A Uri is taken only for RESULT_OK with data. The single-Uri callback receives that Uri
        // or null; the array callback receives a one-element array when a Uri exists and null
        // otherwise, e.g. a cancelled pick yields null. Both fields are cleared so the next
        // chooser starts fresh.
        if (fileChooserRequestCode == requestCode) {
            if (fileCallback == null && fileCallbackArray == null) return;
            Uri uri = null;
            if (intent != null && resultCode == Activity.RESULT_OK) {
                uri = intent.getData();
            }

            if (fileCallback != null) {
                fileCallback.onReceiveValue(uri);
            } else if (fileCallbackArray != null && uri != null) {
                fileCallbackArray.onReceiveValue(new Uri[]{uri});
            } else if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
            } else if (fileCallbackArray != null) {
                fileCallbackArray.onReceiveValue(null);
            }
            fileCallback = null;
            fileCallbackArray = null;

        } else if (requestCode == 9 && resultCode == 1) {
            webView.loadUrl("javascript:wap.refreshCommentList()");
        }
    }

    /**
     * 获取购物车数量
     */
    public void loadCartCount() {
        String launch_url = UrlConfig.apiAppUrl + "cart.ashx?t=gets&username=" + AppUtils.getUsername();
        new HttpHelper(AppUtils.getAppContext(), cartHandler, launch_url, 1).getRequest();
    }

    /**
     * Created with no looper argument, so it runs on the thread that builds the activity, the main
     * thread, and can touch views. For what 1 with State 1 and a non-null Data list, the badge
     * shows the list size, e.g. three entries show "3"; other replies and parse errors leave the
     * badge unchanged.
     */
    private Handler cartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String jsonString = (String) msg.obj;
                    try {
                        CartBuyBean cartBuyBean = new Gson().fromJson(jsonString, CartBuyBean.class);
                        if (cartBuyBean.State == 1) {
                            if (cartBuyBean.Data != null) {
                                cartCountView.setText("" + cartBuyBean.Data.size());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    /**
     * Called by the bridge's backButtonClicked on the main thread.
     */
    public void closeActivity() {
        finish();
    }



}
