/*
 * Shows the user's coupons in a pager with three tabs (unused, used, expired), filled by one form
 * POST to coupon.ashx. initViews links the tab strip to the pager and then sends the request. The
 * reply arrives on the handler as message 1. When State is 1, the whole bean is handed to
 * CouponsPagerAdapter and the pager is refreshed; any other state, or a reply that fails to parse,
 * leaves the pager as it was.
 */
package cn.miteren.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.miteren.adapter.CouponsPagerAdapter;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.CouponsBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.PagerScrollViewpager;
import cn.miteren.view.PagerSlidingTabStrip;

import com.squareup.okhttp.FormEncodingBuilder;
import com.google.gson.Gson;

public class CouponsActivity extends FragmentActivity implements View.OnClickListener {


    private PagerSlidingTabStrip tabStrip;
    private CouponsPagerAdapter pagerAdapter;
    private final int initialTab = 1;
    private PagerScrollViewpager viewPager;
    private String username;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        setContentView(R.layout.activity_coupons);
        // Adds this activity to the app-wide activity list; onDestroy removes it.
        SysApplication.getInstance().addActivity(this);

        username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        initViews();
    }

    private void initViews() {
        titleBar = new TitleBar(this);
        titleBar.setTitle("优惠");
        titleBar.getBackButton().setOnClickListener(this);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tabstrip);
        viewPager = (PagerScrollViewpager) findViewById(R.id.pager_viewpager);
        tabStrip.setTabs(new String[]{"未使用", "已使用", "已过期"}, this, tabStrip);
        pagerAdapter = new CouponsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // The request is sent after the adapter is attached, so the handler's setCoupons call has
        // an adapter to update.
        requestCoupons();
    }

    private void requestCoupons() {
        String url = UrlConfig.apiAppUrl + "coupon.ashx";
        FormEncodingBuilder params = new FormEncodingBuilder();
        // Form fields: t=list selects the listing call, followed by the stored username and a
        // signed token.
        params.add("t", "list");
        params.add("username", username);
        params.add("key", AppUtils.buildSignToken());
        // The reply comes back on the handler with what = 1.
        HttpHelper helper = new HttpHelper(CouponsActivity.this, handler, url, 1);
        helper.postJsonWithBody(params.build());
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;
                    DebugLog.logInfo("coup:" + json);
                    try {
                        CouponsBean bean = new Gson().fromJson(json, CouponsBean.class);
                        // Only State 1 updates the pager; other states are dropped without any
                        // message.
                        if (bean.State == 1) {
                            pagerAdapter.setCoupons(bean);
                            pagerAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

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
        SysApplication.getInstance().removeActivity(this);
    }
}
