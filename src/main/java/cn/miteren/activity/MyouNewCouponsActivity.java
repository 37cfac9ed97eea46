/*
 * Shows wallet coupons as three tabs on top of the tab base class; getInitialTab adds the tabs and
 * returns 0, so the first tab opens.
 */
package cn.miteren.activity;

import android.os.Bundle;
import android.view.View;

import cn.miteren.fragment.ExpiredCouponFragment;
import cn.miteren.fragment.UsableCouponFragment;
import cn.miteren.fragment.UsedCouponFragment;
import cn.miteren.titlebar.TitleBar;

import java.util.List;

/**
 * 钱包里的优惠券：未使用、已使用、已过期三个标签，每页自己请求 YHCard.ashx。
 */
public class MyouNewCouponsActivity extends IndicatorFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets the layout and calls getInitialTab, so the tabs are in place before
        // the title bar is built.
        super.onCreate(savedInstanceState);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("优惠券");
        titleBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes this screen.
                finish();
            }
        });
    }

    @Override
    protected int getInitialTab(List<TabInfo> tabs) {
        tabs.add(new TabInfo("未使用", UsableCouponFragment.class));
        tabs.add(new TabInfo("已使用", UsedCouponFragment.class));
        tabs.add(new TabInfo("已过期", ExpiredCouponFragment.class));
        return 0;
    }
}
