/*
 * Shows a dimmed popup whose ViewPager of ad images advances every three seconds, with a row of
 * dot indicators that follows the selected page. Ads come either from the launching Intent (a
 * serialized StudyADBean for flagType "study" or "course") or from a JSON reply delivered to the
 * shared handler under requestMessage. That single Handler carries both the auto-scroll tick and
 * the network reply. Touch, page selection, resume and pause reschedule or cancel the tick.
 * Closing through the button, an outside touch or Back appends the shown flag to a comma-separated
 * preference string. The reply path checks that string, so an ad whose flag is already stored
 * finishes the activity instead of being shown.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.miteren.adapter.AdPagerAdapter;
import cn.miteren.bean.StudyADBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.http.client.RequestParams;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MainGuanggaoActivity extends Activity implements View.OnClickListener {

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private AdPagerAdapter adPagerAdapter;
    private Intent intent;
    private StudyADBean studyAd;
    private String flagType;
    private ImageView closeButton;
    private LinearLayout adContainer;
    private String sign;
    private String cachedFlags;
    private String currentFlag;
    /**
     * The what codes the handler dispatches on: 1 is the auto-scroll tick, 2 is the ad request
     * reply.
     */
    private final int scrollMessage = 1;
    private final int requestMessage = 2;
    /**
     * Delay between automatic page advances, in milliseconds, used by every reschedule.
     */
    private long scrollDelay = 3 * 1000;
    private boolean autoScroll = true;
    /**
     * Index of the dot currently drawn as focused; onPageSelected uses it to un-highlight the
     * previous dot.
     */
    private int currentPage = 0;
    private List<ImageView> indicators = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Let touches outside the window pass through and be reported as ACTION_OUTSIDE
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setContentView(R.layout.activity_main_guanggao);
        viewPager = (ViewPager) findViewById(R.id.main_guanggao);
        indicatorLayout = (LinearLayout) findViewById(R.id.main_guanggao_ll);
        closeButton = (ImageView) findViewById(R.id.main_guanggao_colse);
        adContainer = (LinearLayout) findViewById(R.id.guanggao_ll);
        // Kept hidden until an ad list is known, so any other flagType leaves an empty, invisible
        // pager.
        adContainer.setVisibility(View.GONE);

        adPagerAdapter = new AdPagerAdapter(this);
        viewPager.setAdapter(adPagerAdapter);
        closeButton.setOnClickListener(this);
        intent = getIntent();
        flagType = intent.getStringExtra("flagType");
        studyAd = (StudyADBean) intent.getSerializableExtra("studyADBean");
        // Called with size 0 only to clear the layout; the real dots are built once the ad list
        // size is known.
        buildIndicators(indicatorLayout, 0, indicators);
        setupPagerListeners();
        // Both branches use the bean from the Intent as is and do no check against stored flags;
        // currentFlag is set here so a later close can record it.
        if (flagType.equals("study")) {
            adContainer.setVisibility(View.VISIBLE);
            currentFlag = "" + studyAd.flag;
            buildIndicators(indicatorLayout, studyAd.Data.size(), indicators);
            adPagerAdapter.setData(studyAd.Data, flagType, currentFlag);
            adPagerAdapter.notifyDataSetChanged();
        } else if (flagType.equals("course")) {
            adContainer.setVisibility(View.VISIBLE);
            currentFlag = "" + studyAd.flag;
            buildIndicators(indicatorLayout, studyAd.Data.size(), indicators);
            adPagerAdapter.setData(studyAd.Data, flagType, currentFlag);
            adPagerAdapter.notifyDataSetChanged();
        }
        handler.removeMessages(scrollMessage);
        // The tick is started even with no data; with an adapter count of 0 the handler just sets
        // item 0 and reschedules.
        handler.sendEmptyMessageDelayed(scrollMessage, scrollDelay);
    }

    /**
     * Reads the stored sign, picks an ad type id by flagType (anything other than "study" gets the
     * second id), and posts the request. HttpHelper delivers the reply to the handler with what
     * set to requestMessage and the body as a String in obj.
     */
    private void requestAd() {
        sign = (String) SpUtils.get(AppUtils.getAppContext(), "sign", "");
        String url = UrlConfig.apiAppUrl + "ad.ashx";
        RequestParams params = new RequestParams();
        params.put("sign", sign);
        if (flagType.equals("study")) {
            params.put("adtypeid", "20161210101834710");
        } else {
            params.put("adtypeid", "20161210101843602");
        }
        params.put("key", AppUtils.buildSignToken());
        HttpHelper httpHelper = new HttpHelper(AppUtils.getAppContext(), handler, url, requestMessage);
        httpHelper.postJsonWithBody(params.build());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_guanggao_colse:
                // finish() only marks the activity for finishing, so saveShownFlag still runs and
                // records the flag.
                finish();
                saveShownFlag();
                break;
        }
    }

    /**
     * Adds one ImageView per ad to both the layout and the indicators list, tinting the first as
     * focused. The layout is emptied first, but the list is appended to, so indices used by
     * onPageSelected refer to whatever the list holds.
     */
    private void buildIndicators(LinearLayout linearLayout, int size, List<ImageView> indicators) {
        linearLayout.removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageView indicator = new ImageView(this);
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
            indicator.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
            indicators.add(indicator);
            if (i == 0) {
                indicators.get(i).setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.page_indicator_focused), R.attr.colorTheme));
            } else {
                indicators.get(i).setImageDrawable(AppUtils.getDrawable(R.mipmap.page_indicator));
            }
            linearLayout.addView(indicators.get(i));
        }
    }

    private void setupPagerListeners() {
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Pausing the tick on ACTION_DOWN keeps a timed advance from fighting a
                        // manual drag; ACTION_UP restarts the full delay.
                        if (autoScroll) {
                            handler.removeMessages(scrollMessage);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (autoScroll) {
                            handler.sendEmptyMessageDelayed(scrollMessage, scrollDelay);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed so the ViewPager still performs the
                // swipe.
                return false;
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swaps the focused dot and restarts the delay, so a manually chosen page also
                // stays up for the full three seconds.
                if (currentPage != position) {
                    indicators.get(currentPage).setImageDrawable(AppUtils.getDrawable(R.mipmap.page_indicator));
                    indicators.get(position).setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.page_indicator_focused), R.attr.colorTheme));
                    currentPage = position;
                    handler.removeMessages(scrollMessage);
                    handler.sendEmptyMessageDelayed(scrollMessage, scrollDelay);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the tick on return to the foreground; onPause removes it so pages do not
        // advance while hidden.
        if (autoScroll) {
            handler.removeMessages(scrollMessage);
            handler.sendEmptyMessageDelayed(scrollMessage, scrollDelay);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (autoScroll) {
            handler.removeMessages(scrollMessage);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token clears every pending scroll tick and request reply, so neither touches
        // views after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            DebugLog.logInfo("选择空白处");
            finish();
            saveShownFlag();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            saveShownFlag();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Appends "," plus currentFlag plus the exam id, with no separator between the two. For
     * example, stored ",5", flag "7" and exam id 3 give ",5,73". The reply check later tests only
     * contains(flag), so "7" is found in that string.
     */
    public void saveShownFlag() {
        if (flagType.equals("study")) {
            cachedFlags = (String) SpUtils.get(AppUtils.getAppContext(), "mainFlag", "");
            SpUtils.put(AppUtils.getAppContext(), "mainFlag", cachedFlags + "," + currentFlag + AppUtils.getExamId());
            DebugLog.logInfo("首界面flag:" + cachedFlags);
        } else if (flagType.equals("course")) {
            cachedFlags = (String) SpUtils.get(AppUtils.getAppContext(), "kechengFlag", "");
            SpUtils.put(AppUtils.getAppContext(), "kechengFlag", cachedFlags + "," + currentFlag + AppUtils.getExamId());
        }
    }

    /**
     * Handles both message types on the main thread: what 1 advances the pager and what 2 parses
     * an ad reply.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case scrollMessage:
                    int currentItem = viewPager.getCurrentItem();
                    // Wraps to the first page after the last. With 3 pages and the current item at
                    // 2, the increment gives 3 >= 3, so item 0 is selected.
                    if (++currentItem >= viewPager.getAdapter().getCount()) {
                        viewPager.setCurrentItem(0, true);
                    } else {
                        viewPager.setCurrentItem(currentItem, true);
                    }
                    // Re-posting from inside the handler is what makes the advance repeat until it
                    // is removed.
                    handler.sendEmptyMessageDelayed(scrollMessage, scrollDelay);
                    break;
                case requestMessage:
                    String json = (String) msg.obj;
                    DebugLog.logInfo("首页广告" + json);
                    try {
                        Gson gson = new Gson();
                        StudyADBean ad = gson.fromJson(json, StudyADBean.class);
                        // Only State 1 with a non-null Data list is shown; any other reply, or any
                        // exception while parsing, finishes the activity.
                        if (ad.State == 1 && ad.Data != null) {
                            if (flagType.equals("study")) {
                                cachedFlags = (String) SpUtils.get(AppUtils.getAppContext(), "mainFlag", "");
                                DebugLog.logInfo("首界面flag:" + cachedFlags);
                                // A substring test against the stored string: if the flag text
                                // appears anywhere in it, the ad counts as already shown and the
                                // popup closes.
                                if (!cachedFlags.contains("" + ad.flag)) {
                                    Window window = getWindow();
                                    WindowManager.LayoutParams params = window.getAttributes();
                                    // Dims what lies behind the popup to half before revealing the
                                    // container.
                                    params.dimAmount = 0.5f;
                                    window.setAttributes(params);
                                    adContainer.setVisibility(View.VISIBLE);
                                    currentFlag = "" + ad.flag;
                                    buildIndicators(indicatorLayout, ad.Data.size(), indicators);
                                    adPagerAdapter.setData(ad.Data, flagType, currentFlag);
                                    adPagerAdapter.notifyDataSetChanged();
                                } else {
                                    finish();
                                }
                            } else if (flagType.equals("course")) {
                                cachedFlags = (String) SpUtils.get(AppUtils.getAppContext(), "kechengFlag", "");
                                DebugLog.logInfo("课程flag:" + cachedFlags);
                                if (!cachedFlags.contains("" + ad.flag)) {
                                    Window window = getWindow();
                                    WindowManager.LayoutParams params = window.getAttributes();
                                    params.dimAmount = 0.5f;
                                    window.setAttributes(params);
                                    adContainer.setVisibility(View.VISIBLE);
                                    currentFlag = "" + ad.flag;
                                    buildIndicators(indicatorLayout, ad.Data.size(), indicators);
                                    adPagerAdapter.setData(ad.Data, flagType, currentFlag);
                                    adPagerAdapter.notifyDataSetChanged();
                                } else {
                                    finish();
                                }
                            }
                        } else {
                            finish();
                        }
                    } catch (Exception e) {
                        finish();
                    }
                    break;
            }
        }
    };
}
