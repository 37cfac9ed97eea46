/*
 * Shows one course's introduction, its gifts grid and the handout HTML for a chosen class hour,
 * switching between the two web views. The introduction can arrive before the views exist, so
 * setProductIntro only stores it and onCreateView shows it once the layout is built. loadHandouts
 * sends a GET with the username and subjectId read from preferences in onCreate. The handler
 * parses the reply with Gson and, on ResultCode 0, passes the HTML to showJiangYi. showJiangYi
 * hides the scroll view that holds the introduction and gifts, and showProductIntro shows it
 * again, so whichever was called last decides what is visible.
 */
package cn.miteren.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.adapter.ProductIntroAdapter;
import cn.miteren.bean.ClassHoursList;
import cn.miteren.bean.HandouBean;
import cn.miteren.bean.RecordDetailBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.MyScrollView;
import cn.miteren.view.SelfPagerScrollViewPager;

import com.google.gson.Gson;

import java.util.List;

public class HandoutsFragment extends Fragment {
    private WebView handoutWebView;
    private WebView jiangYiWebView;
    private TextView titleView;
    private TextView emptyTextView;
    private RecyclerView handoutsRecycler;
    private ProductIntroAdapter handoutAdapter;
    private LinearLayout giftsLayout;
    private LinearLayout detailLayout;
    private LinearLayout rootLayout;
    /**
     * Last list passed to setGifts; the adapter is the one that actually renders it.
     */
    private List<RecordDetailBean.RecordDetailData.Gifts> gifts;
    private String subjectId;
    private String username;
    private List<ClassHoursList> classHours;
    /**
     * Held until onCreateView, because showProductIntro needs the views that only exist after
     * inflation.
     */
    private String productIntro;
    private SelfPagerScrollViewPager viewPager;
    private int position;
    /**
     * Passed to HttpHelper as the request type, and the handler reacts only to messages whose what
     * equals it.
     */
    private final int requestType = 1;
    private MyScrollView scrollView;

    public HandoutsFragment() {
    }

    /**
     * The lint rule is suppressed because the framework recreates fragments through the
     * no-argument constructor, so after recreation viewPager is null and position is 0.
     */
    @SuppressLint("ValidFragment")
    public HandoutsFragment(SelfPagerScrollViewPager viewPager, int position) {
        this.viewPager = viewPager;
        this.position = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.logInfo("HandoutsFragment onCreate");
        // Both values are read once per instance and default to an empty string when unset;
        // loadHandouts always uses these copies, so later preference changes are not seen.
        username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        subjectId = (String) SpUtils.get(AppUtils.getAppContext(), "subjectId", "");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.logInfo("HandoutsFragment onCreateView");
        View view = AppUtils.inflateView(R.layout.fragment_handouts);
        handoutWebView = (WebView) view.findViewById(R.id.fragment_handout_webview);
        handoutWebView.getSettings().setDisplayZoomControls(false);
        emptyTextView = (TextView) view.findViewById(R.id.handout_fragment_tv);
        handoutsRecycler = (RecyclerView) view.findViewById(R.id.handouts_rcv);
        giftsLayout = (LinearLayout) view.findViewById(R.id.handout_gitfs_ll);
        detailLayout = (LinearLayout) view.findViewById(R.id.handout_detail_ll);
        rootLayout = (LinearLayout) view.findViewById(R.id.handout_rootview_ll);
        jiangYiWebView = (WebView) view.findViewById(R.id.fragment_handout_jiangyi);
        jiangYiWebView.getSettings().setDisplayZoomControls(false);
        scrollView = (MyScrollView) view.findViewById(R.id.rootview_sv);
        // The adapter is created here, so setGifts can only be called after onCreateView has run.
        handoutAdapter = new ProductIntroAdapter(getActivity());
        handoutsRecycler.setAdapter(handoutAdapter);
        handoutsRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        // Covers an introduction stored before the view existed; one stored afterwards is not
        // shown until showProductIntro is called directly.
        if (!TextUtils.isEmpty(productIntro)) {
            showProductIntro(productIntro);
        }
        return view;
    }

    public void loadHandouts(String ClassHoursId) {
        // The login token is appended last; username and subjectId are the values captured in
        // onCreate.
        String url = UrlConfig.wapUrl + "ZhangJieKeService/GetGrasp?username=" + username + "&subjectId=" + subjectId + "&ClassHoursId=" + ClassHoursId + "&key=" + AppUtils.buildLoginToken();
        DebugLog.logInfo("handouts url:" + url);
        HttpHelper helper = new HttpHelper(AppUtils.getAppContext(), handler, url, requestType);
        helper.getRequest();
    }

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that built
     * the fragment. A non-zero ResultCode, malformed JSON or a null Data all leave the current
     * view unchanged, and exceptions are only printed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case requestType:
                    String result = (String) msg.obj;
                    DebugLog.logInfo("haqndout html:" + result);
                    try {
                        HandouBean handouBean = new Gson().fromJson(result, HandouBean.class);
                        if (handouBean.ResultCode == 0) {
                            showJiangYi(handouBean.Data.JiangYiHtml);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending replies before the web views are destroyed, so the handler cannot reach
        // showJiangYi on a destroyed view.
        handler.removeCallbacksAndMessages(null);
        handoutWebView.destroy();
        jiangYiWebView.destroy();
    }


    public void showJiangYi(String htmlDetail) {
        DebugLog.logInfo("HandoutsFragment setJiangYi");
        // Hiding the scroll view removes the introduction and gifts, leaving only the handout or
        // the empty text.
        scrollView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(htmlDetail)) {
            jiangYiWebView.getSettings().setDefaultTextEncodingName("UTF-8");
            // The UTF-8 encoding makes non-ASCII text decode as UTF-8. The data is taken as is,
            // neither base64 nor URL-encoded.
            jiangYiWebView.loadDataWithBaseURL(null, htmlDetail, "text/html", "UTF-8", null);
            emptyTextView.setVisibility(View.GONE);  //讲义为空时显示
            jiangYiWebView.setVisibility(View.VISIBLE);
            jiangYiWebView.getSettings().setJavaScriptEnabled(true);
            jiangYiWebView.getSettings().setBuiltInZoomControls(true);
            rootLayout.setVisibility(View.VISIBLE);
        } else {
            // A null or empty handout shows the empty text instead; rootLayout is left as it was.
            jiangYiWebView.setVisibility(View.GONE);  //讲义为空时隐藏
            emptyTextView.setVisibility(View.VISIBLE);
        }
    }

    public void showProductIntro(String intro) {
        DebugLog.logInfo("HandoutsFragment setProductIntro");
        // Mirrors showJiangYi: the scroll view with the introduction comes back and the handout
        // view is hidden.
        detailLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        jiangYiWebView.setVisibility(View.GONE);
        handoutWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        handoutWebView.loadDataWithBaseURL(null, intro, "text/html", "UTF-8", null);
        emptyTextView.setVisibility(View.GONE);  //讲义为空时显示
        handoutWebView.setVisibility(View.VISIBLE);
        handoutWebView.getSettings().setJavaScriptEnabled(true);
        rootLayout.setVisibility(View.VISIBLE);
        handoutWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);   //支持屏幕自适应网页
        handoutWebView.setVerticalScrollBarEnabled(false);  //webview的纵向收进条是否显示
        handoutWebView.setVerticalScrollbarOverlay(false);
        handoutWebView.setHorizontalScrollBarEnabled(false);  //webview的横向收进条是否显示
        handoutWebView.setHorizontalScrollbarOverlay(false);
        // Both specs have size 0 and mode UNSPECIFIED, so the web view measures itself without any
        // parent limit.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);   //重新测量，更新高度
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        handoutWebView.measure(w, h);
    }

    /**
     * 保存课程介绍，onCreateView 时显示
     */
    public void setProductIntro(String intro) {
        productIntro = intro;
    }

    /**
     * The list must not be null, since its size is logged; the views are made visible first so the
     * grid appears as soon as the adapter is notified.
     */
    public void setGifts(List<RecordDetailBean.RecordDetailData.Gifts> gifts) {
        rootLayout.setVisibility(View.VISIBLE);
        handoutsRecycler.setVisibility(View.VISIBLE);
        giftsLayout.setVisibility(View.VISIBLE);
        DebugLog.logInfo("setGifts size:" + gifts.size());
        this.gifts = gifts;
        handoutAdapter.setGifts(gifts);
        handoutAdapter.notifyDataSetChanged();
    }

}
