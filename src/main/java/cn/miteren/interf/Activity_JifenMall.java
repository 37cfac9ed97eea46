/*
 * Shows the points mall page in a WebView, loaded from the MVC root's JF/Mall path with the same
 * username, device id and login token query as the points page. Links to the MVC host stay in the
 * WebView, and others go to an outside app. The page can change the title through the "android"
 * bridge's settitle. Back steps through the page history before closing, and leaving clears the
 * cache and session cookies.
 */
package cn.miteren.interf;

import android.app.Activity;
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
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

public class Activity_JifenMall extends Activity implements  View.OnClickListener{
    private WebView jifenMall;
    private ProgressBar jifenmall_progress;
    private TitleBar titleBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifenmall);
        titleBar=new TitleBar(this);
        titleBar.getBackButton().setOnClickListener(this);
        titleBar.setTitle("积分商城");
        jifenMall = (WebView) findViewById(R.id.jifenmall_webview);
         jifenmall_progress = (ProgressBar) findViewById(R.id.jifenmall_progress);
        WebSettings ws=jifenMall.getSettings();
        jifenmall_progress.setMax(100);
        jifenMall.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                jifenmall_progress.setProgress(newProgress);
                DebugLog.logInfo("Loading... newProgress:"+newProgress);
                // The bar is hidden once progress reaches 100 and is never shown again for later
                // navigations.
                if(newProgress==100) {
                    jifenmall_progress.setVisibility(View.GONE);
                }
            }

        });
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // An empty username is sent when none is stored in SharedPreferences.
        String url=UrlConfig.apiMvcRootUrl+"JF/Mall?" + "username=" + SpUtils.get(this, "username", "")
                + "&sysclassid=" + AppUtils.getUuid()
                + "&key=" + AppUtils.buildLoginToken();
        DebugLog.logInfo("商城：" + url);
        jifenMall.loadUrl(url);
        jifenMall.setWebViewClient(new webViewClient());
        jifenMall.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back goes through the page history while there is any. Only ACTION_DOWN
                // navigates, but both key events are consumed. With no history, returning false
                // lets the activity close.
                if (keyCode == KeyEvent.KEYCODE_BACK && jifenMall.canGoBack()) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        jifenMall.goBack();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        jifenMall.addJavascriptInterface(new MyJsObject(), "android");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (jifenMall != null) {
            jifenMall.clearCache(true);
        }
        // The cookie store is shared by the whole process, so session cookies of every WebView in
        // the app are removed.
        CookieManager.getInstance().removeSessionCookie();
    }
    private class webViewClient extends WebViewClient {
        /**
         * Unlike the points page, this returns true after loading the URL itself, so the WebView
         * does not also continue the original navigation.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!isMvcPage(url)) {
                openExternally(url);
                return true;
            }
            view.loadUrl(url);
            return true;// 返回true
        }
    }

    /**
     * Same host test as the points page: http or https with a host equal, ignoring case, to the
     * MVC root's host. A null URL or a null root gives false.
     */
    private static boolean isMvcPage(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(String.valueOf(UrlConfig.apiMvcRootUrl));
        String scheme = target.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && target.getHost() != null
                && target.getHost().equalsIgnoreCase(base.getHost());
    }

    /**
     * If no app can handle the link, startActivity throws, and the error is only logged.
     */
    private void openExternally(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            DebugLog.logInfo("无法打开:" + url);
        }
    }
    /**
     * Only settitle is exposed to this page. It posts to the main thread because bridge calls
     * arrive off the UI thread, and a null name becomes the text "null".
     */
    public class MyJsObject{
        @JavascriptInterface
        public void settitle(final String name) {
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.logInfo(name+",,我是后台追加的");
                    titleBar.setTitle(name+"");
                }
            });
        }
    }
}
