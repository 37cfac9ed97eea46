/*
 * Shows either a web home page for the pre-exam material or goes straight to the protocol check,
 * depending on the "type" extra. When type is empty or "0", the page is loaded from the wap URL
 * with the stored examId, and a JavaScript bridge named "android" is exposed to it. The page's
 * enter() call then runs loadProtocol; for any other type, loadProtocol runs at once. The request
 * answer comes back through handler, which opens either YaTiProtocolActivity or
 * ShengJiSeverActivity. The shared loadingDialog is shown before any load and dismissed either
 * when page progress reaches 100 or when the answer arrives.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.miteren.bean.YaTiProtocolBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.baidu.mobstat.StatService;
import com.squareup.okhttp.FormEncodingBuilder;
import com.google.gson.Gson;

public class YaTiBookFirstActivity extends AppCompatActivity {

    private WebView webView;
    private String protocolType;
    private LoadingDialog loadingDialog;
    /**
     * Message code that is handed to HttpHelper and matched in handler, so both sides must use
     * this value; it stays a compile-time constant so the switch can use it as a case label.
     */
    private final int protocolMsgWhat = 1;
    private CustomToast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ya_ti_book_first);

        // A null or "0" value selects the web home page; any other value skips the page and
        // requests the protocol directly.
        protocolType = getIntent().getStringExtra("type");

        loadingDialog = new LoadingDialog(this);
        toast = new CustomToast(this);
        // The dialog stays up until the page reports progress 100 or handler receives the protocol
        // answer, whichever path applies.
        loadingDialog.showLoading();
        webView = (WebView) findViewById(R.id.yami_first_wv);

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                DebugLog.logInfo("进度" + "newProgress:" + newProgress);
                if (100 == newProgress) {
                    // The dismissal is posted to the main thread because the dialog is a UI
                    // object.
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.dismissDialog(loadingDialog);
                        }
                    });
                }
            }
        };
        webView.setWebChromeClient(webChromeClient);
        if (TextUtils.isEmpty(protocolType) || protocolType.equals("0")) {//不传值、传0：加载考前押密首页
            // The examId defaults to "" when it was never stored, which gives a URL ending in
            // "Id=".
            String examId = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
            DebugLog.logInfo("加载的地址:" + UrlConfig.wapUrl + "Confidentiality/Index?Id=" + examId);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setTextZoom(100);
            // The page calls the bridge as android.finish() and android.enter(); Android runs
            // these @JavascriptInterface methods on a background thread, so each one posts its
            // work to the main thread.
            webView.addJavascriptInterface(new YaTiBookJavaScipt(), "android");
            webView.getSettings().setSupportZoom(false);//禁用放大缩小
            webView.getSettings().setBuiltInZoomControls(false);
            webView.loadUrl(UrlConfig.wapUrl + "Confidentiality/Index?Id=" + examId);
            // Returning true consumes the long press, so the WebView's default long-press handling
            // never runs.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            webView.setWebViewClient(new WebViewClient() {
                //通过 WebView 加载的页面里有超链接时，系统默认会调用系统的浏览器来访问超链接。
                // 此处做监听，重写这个方法后，会拦截超链接访问的页面。即就是在内置的浏览器中加载超链接。
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // Links clicked in the page are loaded into this same WebView; returning true
                    // tells the WebView that the URL has been handled here.
                    webView.loadUrl(url);
                    return true;
                }
            });
        } else {
            // The dialog shown above stays visible until handler processes the answer.
            loadProtocol();
        }
    }

    //js接口
    class YaTiBookJavaScipt {
        //点击返回
        @JavascriptInterface
        public void finish() {
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    closeActivity();
                }
            });
        }

        //进入押密
        @JavascriptInterface
        public void enter() {
            DebugLog.logInfo("进入押密");
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    loadProtocol();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "考前押密首页");
    }

    @Override
    protected void onPause() {
        StatService.onPageEnd(this, "考前押密首页");
        super.onPause();
    }

    /**
     * 处理考前押密协议的请求结果
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case protocolMsgWhat:
                    AppUtils.dismissDialog(loadingDialog);
                    String protocolStr = (String) msg.obj;
                    DebugLog.logInfo("考前押密协议:" + protocolStr);
                    try {
                        YaTiProtocolBean yaTiProtocolBean = new Gson().fromJson(protocolStr, YaTiProtocolBean.class);
                        // ResultCode 0 means success; any other code shows the server's Message. A
                        // parse failure or a missing Data object throws and ends in the generic
                        // failure toast below.
                        if (yaTiProtocolBean.ResultCode == 0) {
                            if (yaTiProtocolBean.Data.IsShowProtocol) {
                                YaTiProtocolActivity.startProtocol(YaTiBookFirstActivity.this, protocolType, yaTiProtocolBean.Data.ProtocolTitle, yaTiProtocolBean.Data.ProtocolContent);
                                // With an empty or "0" type, this activity stays underneath the
                                // protocol screen so the home page is shown again afterwards;
                                // otherwise it is closed.
                                if (!TextUtils.isEmpty(protocolType) && !protocolType.equals("0")) {
                                    YaTiBookFirstActivity.this.finish();
                                }
                            } else {
                                // No protocol is needed, so the next screen opens directly with
                                // type 1, the original type as "newtype" and protocol 1, and this
                                // screen closes.
                                Intent intent = new Intent(AppUtils.getAppContext(), ShengJiSeverActivity.class);
                                intent.putExtra("type", 1);
                                intent.putExtra("newtype", protocolType);
                                intent.putExtra("protocol", 1);
                                YaTiBookFirstActivity.this.startActivity(intent);
                                YaTiBookFirstActivity.this.finish();
                            }
                        } else {
                            toast.showToast("" + yaTiProtocolBean.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast("数据加载失败，请稍后重试");
                    }
                    break;
            }
        }
    };

    //请求考前押密协议
    public void loadProtocol() {
        loadingDialog.showLoading();
        String examId = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
        String url = UrlConfig.apiMvcUrl + "Confidentiality/Index";
        FormEncodingBuilder par = new FormEncodingBuilder();
        par.add("ExamID", examId);
        par.add("username", AppUtils.getUsername());
        par.add("SysClassId", AppUtils.getUuid());
        if (!TextUtils.isEmpty(protocolType)) {
            par.add("type", protocolType);
        }
        par.add("key", AppUtils.buildLoginToken());
        new HttpHelper(AppUtils.getAppContext(), handler, url, protocolMsgWhat).postJsonWithBody(par.build());
    }


    public void closeActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The blank page is loaded before destroy so the current page is unloaded first.
        webView.loadUrl("about:blank");
        webView.destroy();
    }
}
