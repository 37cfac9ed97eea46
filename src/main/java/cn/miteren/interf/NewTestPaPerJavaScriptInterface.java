/*
 * Bridge object for page scripts in a WebView. resize only logs the reported height, while
 * openImage forwards image taps to the app through RxBus.
 */
package cn.miteren.interf;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.miteren.bean.NewTestRxBusBean;
import cn.miteren.utils.RxBus;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;

public class NewTestPaPerJavaScriptInterface {

    private final WebView webView;

    public NewTestPaPerJavaScriptInterface(WebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void resize(final float height) {
        DebugLog.logInfo("高度啊：resize：" + height);
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    //点击图片
    @JavascriptInterface
    public void openImage(String url) {
        DebugLog.logInfo("点击图片openImage：" + url);
        NewTestRxBusBean bean = new NewTestRxBusBean();
        bean.setImageUrl(url);
        bean.setStatus(2);
        // The bean carries the tapped URL and status 2, and it reaches whichever subscriber
        // listens on the "NewTestPaPerFragment" tag.
        RxBus.getInstance().post("NewTestPaPerFragment", bean);
    }

}
