package cn.miteren.interf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.miteren.titlebar.TitleBar;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.SpUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 积分公众号页面
 */
public class Activity_Jifengongzhonghao extends Activity implements View.OnClickListener {

    private TitleBar titleBar;
    private WebView jifenGongzhong;
    private ProgressBar jifenGongzhong_progress;
    private String url;
    private ClipboardManager myClipboard;
    private ClipData myClip;
    private CustomToast myToast;
    /**
     * Created in onCreate and read by shouldOverrideUrlLoading; onDestroy sets it to null.
     */
    private IWXAPI msgApi;

    @SuppressWarnings("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifengongzhong);
        // Read once and passed unchanged to loadUrl below.
        url = getIntent().getStringExtra("url");
        DebugLog.logInfo("公众号url::" + url);
        titleBar = new TitleBar(this);
        titleBar.getBackButton().setOnClickListener(this);
        titleBar.setTitle("关注微信送积分");
        jifenGongzhong = (WebView) findViewById(R.id.jifengongzhong_webview);
        jifenGongzhong_progress = (ProgressBar) findViewById(R.id.jifengongzhong_progress);
        WebSettings webSettings = jifenGongzhong.getSettings();
        // The progress callback reports 0 to 100, so with a max of 100 each value can be set
        // directly.
        jifenGongzhong_progress.setMax(100);
        jifenGongzhong.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                jifenGongzhong_progress.setProgress(newProgress);
                DebugLog.logInfo("Loading... newProgress:" + newProgress);
                // Once a load reaches 100 the bar is removed from the layout, and nothing here
                // makes it visible again for later navigations.
                if (newProgress == 100) {
                    jifenGongzhong_progress.setVisibility(View.GONE);
                }
            }
        });
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        jifenGongzhong.loadUrl(url);
        jifenGongzhong.setWebViewClient(new webViewClient());
        jifenGongzhong.setVerticalScrollBarEnabled(false);
        jifenGongzhong.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Back presses step back through the page history while there is one. Both down
                // and up events are consumed, so the activity only sees back once the history is
                // empty, and goBack runs once per press, on ACTION_DOWN.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && jifenGongzhong.canGoBack()) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        jifenGongzhong.goBack();
                    }
                    return true;
                }
                return false;
            }
        });

        // Page scripts reach MyJsObject as window.android, and only its @JavascriptInterface
        // method settitle is callable.
        jifenGongzhong.addJavascriptInterface(new MyJsObject(), "android");

        myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);//剪贴板

        // The app id is read from preferences under "WXAppID" and defaults to an empty string when
        // unset; the same id both creates and registers the handle.
        String appId = (String) SpUtils.get(AppUtils.getAppContext(), "WXAppID", "");
        msgApi = WXAPIFactory.createWXAPI(Activity_Jifengongzhonghao.this, appId, false);
        msgApi.registerApp(appId);
        myToast = new CustomToast(Activity_Jifengongzhonghao.this);
    }

    // webview监听事件
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            try {
                if ((url.startsWith("weixin://"))) {
                    if (msgApi.isWXAppInstalled()) {
                        // A fixed label and plain-text value go on the clipboard before the link
                        // is handed over.
                        myClip = ClipData.newPlainText("text", "zhuntiku");//第一个参数为标签 第二个参数为复制文本
                        myClipboard.setPrimaryClip(myClip);
                        DebugLog.logInfo("赋值：" + myClipboard.getPrimaryClip().toString());
                        Intent intent = new Intent();
                        // Whatever activity handles a VIEW intent for this URI receives the link.
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        Activity_Jifengongzhonghao.this.startActivity(intent);
                    } else {
                        myToast.showToast("请安装微信");
                    }
                    return true;
                }
            } catch (Exception e) {

            }

            // Reached for every other scheme and whenever something in the try throws, so the
            // default WebView handling decides.
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the title bar back button is registered with this listener, and it closes the
            // page.
            case R.id.imageview_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (msgApi != null) {
            msgApi = null;
        }
        if (jifenGongzhong != null) {
            jifenGongzhong.clearCache(true);
        }
        // Removes the session cookies set by the loaded pages.
        CookieManager.getInstance().removeSessionCookie();
    }

    /**
     * Bridge methods are called on a WebView background thread, so settitle posts the title change
     * to the main thread. Appending "" turns a null name into the text "null".
     */
    public class MyJsObject {
        @JavascriptInterface
        public void settitle(final String name) {
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.logInfo(name + ",,我是后台追加的");
                    titleBar.setTitle(name + "");
                }
            });
        }
    }

}
