/*
 * Bridge object that page scripts in a WebView call into. resize sets the view height from a dp
 * value on the main thread. freeStudy and selfCourseDetail start the section and course detail
 * activities with the given ids. startLoadingTest, changeLabel, PauseAPPAudio and openImage are
 * forwarded to the JSInteractive listener when one is set, and are dropped otherwise.
 */
package cn.miteren.interf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.miteren.activity.SelfExamCourseDetailActivity;
import cn.miteren.activity.SelfExamSectionDetailActivity;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;

/**
 * webview JS调用Android本地方法
 */

public class SelfJavascriptInterface {
    private WebView self_section_content_webview;
    /**
     * Set only by the two-argument constructor; freeStudy and selfCourseDetail start their
     * activities through it.
     */
    private Context context;

    public SelfJavascriptInterface(WebView webView) {
        self_section_content_webview = webView;
    }

    public SelfJavascriptInterface(Context conext, WebView webview) {
        this.context = conext;
        self_section_content_webview = webview;
    }

    //自适应webview高度
    @JavascriptInterface
    public void resize(final float height) {
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                DebugLog.logInfo("高度啊：resize：" + height);
                // The new params match the type the parent already used, and the width fills the
                // parent. Under a LinearLayout the view gets 12 dp beyond the reported height, so
                // a height of 300 gives dpToPx(300) + dpToPx(12.0) pixels; under a RelativeLayout
                // it gets exactly dpToPx(height).
                if (self_section_content_webview.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    self_section_content_webview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, AppUtils.dpToPx(height) + AppUtils.dpToPx(12.0)));
                }
                if (self_section_content_webview.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    self_section_content_webview.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, AppUtils.dpToPx(height)));
                }
            }
        });
    }

    //跳转章节详情
    @JavascriptInterface
    public void freeStudy(final String productID, final String sectionID) {
        DebugLog.logInfo("SelfJavascriptInterface selfCourseDetail productID:" + productID + ";sectionID:" + sectionID);
        // The intent names its target class from the application context but is started through
        // the stored context. The extra keys differ in case between the two methods ("ProductsId"
        // here, "productId" below), and each must match what its target reads.
        Intent intent = new Intent(AppUtils.getAppContext(), SelfExamSectionDetailActivity.class);
        intent.putExtra("ProductsId", productID);
        intent.putExtra("SectionId", sectionID);
        context.startActivity(intent);
    }

    //跳转课程详情
    @JavascriptInterface
    public void selfCourseDetail(final String productID) {
        DebugLog.logInfo("SelfJavascriptInterface selfCourseDetail productID:" + productID);
        Intent intent = new Intent(AppUtils.getAppContext(), SelfExamCourseDetailActivity.class);
        intent.putExtra("productId", productID);
        context.startActivity(intent);
    }

    //启动H5做题
    @JavascriptInterface
    public void startLoadingTest(int position) {
        DebugLog.logInfo("SelfJavascriptInterface 调用方法 startLoadingTest");
        // Forwarded calls run on the thread the WebView uses for bridge calls, not on the main
        // thread as in resize.
        if (onJSInteractive != null)
            onJSInteractive.jSInteractive(position);
    }

    //修改标签
    @JavascriptInterface
    public void changeLabel() {
        if (onJSInteractive != null)
            onJSInteractive.changeLabel();
    }

    /*
    * 暂停播放音频
    * */
    @JavascriptInterface
    public void PauseAPPAudio() {
        DebugLog.logInfo("SelfJavascriptInterface PauseAPPAudio");
        if (onJSInteractive != null)
            onJSInteractive.PauseAudio();
    }

    /**
     * Every forwarding method checks this for null, so calls that arrive before
     * setOnJSInteractive, or after it is cleared, are ignored.
     */
    private JSInteractive onJSInteractive;

    public void setOnJSInteractive(JSInteractive onJSInteractive) {

        this.onJSInteractive = onJSInteractive;
    }

    //点击图片
    @JavascriptInterface
    public void openImage(String url) {
        DebugLog.logInfo("点击图片openImage：" + url);
        if (onJSInteractive != null)
            onJSInteractive.openImage(url);
    }
}
