/*
 * Shows a course detail page in a WebView whose URL arrives either through the fragment arguments
 * or through setCourseUrl. Before the view exists, setCourseUrl stores the URL in the arguments
 * under "courseURL", which onCreate reads and onCreateView loads. Once the view exists, the URL is
 * loaded straight away. The page runs JavaScript and is bound to a SelfJavascriptInterface under
 * the name "android". After each load it reports its body height back through that binding.
 */
package cn.miteren.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.miteren.interf.SelfJavascriptInterface;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;

public class SelfCourseDetailFragment extends Fragment {
    private WebView webView;
    private String courseUrl;
    private TextView hintView;
    private SelfJavascriptInterface jsInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            courseUrl = getArguments().getString("courseURL");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = AppUtils.inflateView(R.layout.fragment_self_course_detail);
        webView = (WebView) view.findViewById(R.id.fragment_self_course_wv);
        hintView = (TextView) view.findViewById(R.id.fragment_self_course_tv);
        // Returning true consumes every long click, so the WebView's own long-press handling does
        // not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;//返回true
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(AppUtils.buildUserAgent());

        // A null or empty URL leaves the hint text showing and the WebView in its layout's default
        // visibility.
        if (!TextUtils.isEmpty(courseUrl)) {
            webView.loadUrl(courseUrl);
            webView.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.GONE);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Calls the binding's resize method with the rendered body height each time a page
                // finishes. It relies on the object registered as "android" further down in this
                // method.
                webView.loadUrl("javascript:android.resize(document.body.getBoundingClientRect().height)");
                super.onPageFinished(view, url);
                DebugLog.logInfo("webview " + view.getContentHeight() + ";" + "view");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                DebugLog.logInfo("webview onPageStarted");
            }
        });
        // The interface gets the host activity and the WebView so page scripts can call back into
        // both; it is kept in a field until onDestroy.
        jsInterface = new SelfJavascriptInterface(getActivity(), webView);
        webView.addJavascriptInterface(jsInterface, "android");
        return view;
    }

    /**
     * 设置当前页面的课程详情
     *
     * @param courseUrl
     */
    public void setCourseUrl(String courseUrl) {
        DebugLog.logInfo("课程详情url:" + courseUrl);
        this.courseUrl = courseUrl;
        if (webView != null) {
            webView.loadUrl(courseUrl);
            webView.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.GONE);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("courseURL", courseUrl);
            setArguments(bundle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        jsInterface = null;
    }
}
