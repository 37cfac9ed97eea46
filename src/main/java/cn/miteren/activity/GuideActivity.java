/*
 * First-launch guide: five swipeable, theme-tinted pages with one indicator dot each. Leaving by
 * the skip button, or by over-scrolling past the last page, stores isFirstIn=false and opens
 * FirstShowLoginActivity. onCreate inflates the root view itself; initPages must run before
 * initIndicators, which sizes the dots from the page list and only then calls setContentView. When
 * DebugLog.infoLevel is 1 it also connects to Huawei Mobile Services and asks for an update check;
 * connection failures are handed to HuaweiApiAvailability, whose outcome returns through
 * onActivityResult under REQUEST_CODE_RESOLVE.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.miteren.application.SysApplication;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.SpUtils;

import com.huawei.hms.api.CheckUpdatelistener;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：启动引导页
 */
public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private List<View> pageViews;
    private GuidePagerAdapter pagerAdapter;

    //引导页的指示点
    private ImageView[] indicators;
    private int indicatorCount;
    private ViewGroup indicatorContainer;
    private ImageView indicatorView;

    private ViewGroup rootView;
    private ImageButton skipButton;

    /**
     * Taken by reflection from the ViewPager's private edge-effect fields; if that fails both stay
     * null and the over-scroll exit never fires.
     */
    private EdgeEffectCompat leftEdge;
    private EdgeEffectCompat rightEdge;
    /**
     * Index of the dot currently drawn as focused, used to reset it when another page is selected.
     */
    private int currentPage = 0; //当前page

    /**
     * Built only when connectHuawei runs, so it may be null in onDestroy.
     */
    private HuaweiApiClient apiClient;

    private static final int REQUEST_CODE_RESOLVE = 1000;
    /**
     * Key of the int result read from the resolution activity's returned intent.
     */
    public static final String EXTRA_RESULT = "intent.extra.RESULT";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        SysApplication.getInstance().addActivity(this);
        // Inflated without a parent and not shown until initIndicators calls setContentView.
        rootView = (ViewGroup) this.getLayoutInflater().inflate(R.layout.
                activity_guide, null);

        viewPager = (ViewPager) rootView.findViewById(R.id.guide_viewpager);
        indicatorContainer = (ViewGroup) rootView.findViewById(R.id.viewGroup);
        skipButton = (ImageButton) rootView.findViewById(R.id.iv_skip);

        initPages();
        initIndicators();

        if(DebugLog.infoLevel==1){
            connectHuawei(GuideActivity.this);
        }

    }

    private void initPages() {

        LayoutInflater inflater = LayoutInflater.from(this);
        pageViews = new ArrayList<>();
        View view1 = inflater.inflate(R.layout.activity_guideone, null);
        View view2= inflater.inflate(R.layout.activity_guidetwo, null);
        View view3 = inflater.inflate(R.layout.activity_guidethree, null);
        View view4 = inflater.inflate(R.layout.activity_guidefour, null);
        View view5= inflater.inflate(R.layout.activity_guidefive, null);

        pageViews.add(view1);
        pageViews.add(view2);
        pageViews.add(view3);
        pageViews.add(view4);
        pageViews.add(view5);

        ImageView one = (ImageView) view1.findViewById(R.id.page_one);
        ImageView two = (ImageView) view2.findViewById(R.id.page_two);
        ImageView three = (ImageView) view3.findViewById(R.id.page_three);
        ImageView four = (ImageView) view4.findViewById(R.id.page_four);
        ImageView five = (ImageView) view5.findViewById(R.id.page_five);

        // Each page image is tinted with the theme's colorTheme attribute so the guide follows the
        // current theme.
        one.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.page_one_one), R.attr.colorTheme));
        two.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.page_two_one), R.attr.colorTheme));
        three.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.page_three_one), R.attr.colorTheme));
        four.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.page_four_one), R.attr.colorTheme));
        five.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.page_five_one), R.attr.colorTheme));

        pagerAdapter = new GuidePagerAdapter(pageViews, this);
        viewPager.setAdapter(pagerAdapter);

        // The activity itself receives page selection and scroll-state changes for the dots and
        // the over-scroll exit.
        viewPager.setOnPageChangeListener(this);

        hookEdgeEffects();


        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before leaving, so the guide is marked as seen whichever exit
                // is used.
                markFirstIn();
                goToLogin();
            }
        });

    }

    private void initIndicators() {

        // One dot per page; the first is tinted as focused to match the starting page 0.
        indicators = new ImageView[pageViews.size()];
        for (int i = 0; i < pageViews.size(); i++) {
            indicatorView = new ImageView(this);
            indicatorView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            indicators[i] = indicatorView;
            if (i == 0) {
                indicators[i].setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.page_indicator_focused), R.attr.colorTheme));
            } else {
                indicators[i].setImageDrawable(AppUtils.getDrawable(R.mipmap.page_indicator));
            }

            indicatorContainer.addView(indicators[i]);
        }
        // The root view only becomes the content view once all dots have been added.
        setContentView(rootView);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    private void hookEdgeEffects() {

        try {
            // Any failure, such as a missing field or a field of another type failing the cast, is
            // caught and printed, and the edge fields stay null.
            Field lEdge = viewPager.getClass().getDeclaredField("mLeftEdge");
            Field rEdge = viewPager.getClass().getDeclaredField("mRightEdge");
            if (lEdge != null && rEdge != null) {
                lEdge.setAccessible(true);
                rEdge.setAccessible(true);
                leftEdge = (EdgeEffectCompat) lEdge.get(viewPager);
                rightEdge = (EdgeEffectCompat) rEdge.get(viewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageSelected(int position) {

        DebugLog.logInfo("position:" + position);
        // Moves the focus dot, e.g. selecting page 1 from 0 resets dot 0 to plain, tints dot 1 and
        // sets currentPage to 1.
        if (currentPage != position) {
            indicators[currentPage].setImageDrawable(AppUtils.getDrawable(R.mipmap.page_indicator));
            indicators[position].setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.page_indicator_focused), R.attr.colorTheme));
            currentPage = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        // An unfinished right edge effect means the user is dragging past the last page, so any
        // scroll-state change at that moment exits the guide.
        if (rightEdge != null && !rightEdge.isFinished()) {
            markFirstIn();
            goToLogin();
        }


    }

    private void goToLogin() {
        startActivity(new Intent(AppUtils.getAppContext(), FirstShowLoginActivity.class));
        // Finishing removes the guide from the back stack, so Back from the login screen does not
        // return here.
        finish();
    }

    private void markFirstIn() {
        SpUtils.put(AppUtils.getAppContext(), "isFirstIn", false);
    }


    /**
     * 作用：连接到华为服务器
     */
    public void connectHuawei(final Activity activity){
        apiClient = new HuaweiApiClient.Builder(activity)
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected() {
                        // HMS连接成功
                        DebugLog.logInfo("华为服服务器连接成功............");
                        // The update-check result code is received but not acted on.
                        apiClient.checkUpdate(GuideActivity.this, new CheckUpdatelistener() {
                            @Override
                            public void onResult(int i) {
                            }

                        });
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        // HMS连接中断
                        DebugLog.logInfo("华为服务器连接断开............");
                    }
                })
                .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        // HMS连接失败
                        DebugLog.logInfo("华为服务器连接Failed............"+result.getErrorCode());
                        //尝试通过显示错误对话框来解决错误
                        HuaweiApiAvailability.getInstance().resolveError(activity,result.getErrorCode(),REQUEST_CODE_RESOLVE);
                    }
                }).build();
        apiClient.connect(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_RESOLVE) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra reads as 0 and is handled as a resolved error.
                int result = data.getIntExtra(EXTRA_RESULT, 0);
                if (result == 0) {
                    DebugLog.logInfo("错误成功解决");
                    // Reconnects only when no connection is active or in progress, to avoid
                    // starting a second connect.
                    if (!apiClient.isConnecting() && !apiClient.isConnected()) {
                        apiClient.connect(this);
                    }
                } else if (result == 13) {
                    DebugLog.logInfo("解决错误过程被用户取消");
                } else if (result == 8) {
                    DebugLog.logInfo("发生内部错误，重试可以解决");
                } else {
                    DebugLog.logInfo("未知返回码");
                }
            } else {
                DebugLog.logInfo("调用解决方案发生错误");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The HMS client is disconnected before the activity is torn down.
        if (apiClient != null) {
            apiClient.disconnect();
        }
        super.onDestroy();
        SysApplication.getInstance().removeActivity(this);
    }

    class GuidePagerAdapter extends PagerAdapter {

        private List<View> pageViews;
        private Activity host;

        GuidePagerAdapter(List<View> views, Activity host) {
            this.pageViews = views;
            this.host = host;
        }

        @Override
        public int getCount() {
            // A null page list gives zero pages instead of failing.
            return pageViews != null ? pageViews.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the item key.
            return arg0 == (arg1);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(pageViews.get(position), 0);

            if (position == pageViews.size() - 1) {
            }
            return pageViews.get(position);
        }

        private void markFirstIn() {
            SpUtils.put(AppUtils.getAppContext(), "isFirstIn", false);
        }


    }
}
