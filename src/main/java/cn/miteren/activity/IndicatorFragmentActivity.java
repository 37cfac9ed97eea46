/*
 * Builds a tabbed screen in which a title strip sits above a paging area. In onCreate the subclass
 * first fills the shared tabs list through getInitialTab, and only then are the pager and the
 * indicator looked up. The pager's adapter reads pages from that same list, creating each fragment
 * the first time it is asked for. Pager callbacks are forwarded to the indicator as a scroll
 * offset in pixels and as the selected page, so the two stay in step.
 */
package cn.miteren.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.TitleIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签页基类：TitleIndicator 标题条下用 ViewPager 翻页，子类在 getInitialTab 里加入标签并返回初始页。
 */
public abstract class IndicatorFragmentActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

    protected ViewPager viewPager;
    protected TitleIndicator titleIndicator;
    protected ArrayList<TabInfo> tabs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        setContentView(R.layout.activity_indicator_tabs);
        // getInitialTab runs before viewPager and titleIndicator are assigned, so a subclass must
        // only fill the list here and must not touch either of those fields.
        int currentTab = getInitialTab(tabs);
        viewPager = (ViewPager) findViewById(R.id.indicator_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The fragment is built lazily and cached in its TabInfo, so each position keeps
                // returning the same instance.
                return tabs.get(position).getFragment();
            }

            @Override
            public int getCount() {
                return tabs.size();
            }
        });
        // The limit equals the tab count, so every page, once created, stays alive while the user
        // swipes between tabs.
        viewPager.setOffscreenPageLimit(tabs.size());
        viewPager.addOnPageChangeListener(this);
        titleIndicator = (TitleIndicator) findViewById(R.id.indicator_title);
        titleIndicator.setTabs(currentTab, tabs, viewPager);
    }

    protected abstract int getInitialTab(List<TabInfo> tabs);

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The offset is the absolute scroll in pixels: with a width of 1080, a margin of 0,
        // position 1 and 200 pixels, it is 1280.
        titleIndicator.setScrollOffset((viewPager.getWidth() + viewPager.getPageMargin()) * position + positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        titleIndicator.selectTabIfChanged(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 一个标签：标题、是否显示提示点，页面按 fragmentClass 的无参构造创建。
     */
    public static class TabInfo {
        private String title;
        public boolean showTip = false;
        private Class<? extends Fragment> fragmentClass;
        private Fragment fragment;

        public TabInfo(String title, Class<? extends Fragment> fragmentClass) {
            this.title = title;
            this.fragmentClass = fragmentClass;
        }

        public String getTitle() {
            return title;
        }

        // 标签只有文字，不带图标
        public int getIcon() {
            return 0;
        }

        public Fragment getFragment() {
            // A fragment class without a usable no-argument constructor fails here, and the error
            // is rethrown unchecked.
            if (fragment == null) {
                try {
                    fragment = fragmentClass.newInstance();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            return fragment;
        }
    }
}
