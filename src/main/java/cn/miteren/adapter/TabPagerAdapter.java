/*
 * Keeps a ViewPager and its PagerSlidingTabStrip in step. Each added page gets a tab view inflated
 * from the tab item layout plus a ViewPageInfo entry in pageInfos, and pageInfos' size is the page
 * count. The constructor first attaches itself as the pager's adapter and only then hands the
 * pager to the strip. Fragments are created from the stored class name when the pager asks for a
 * position.
 */
package cn.miteren.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.miteren.bean.ViewPageInfo;
import cn.miteren.shgyoutiku.R;
import cn.miteren.view.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * 用于初始化viewpage的相关信息
 */
@SuppressLint("Recycle")
public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private final Context context;
    private final ArrayList<ViewPageInfo> pageInfos;
    protected PagerSlidingTabStrip tabStrip;
    private final ViewPager viewPager;

    public TabPagerAdapter(FragmentManager fragmentManager, PagerSlidingTabStrip tabStrip, ViewPager pager) {
        super(fragmentManager);
        pageInfos = new ArrayList<>();
        // The inflater context is taken from the pager rather than passed in separately.
        this.context = pager.getContext();
        this.tabStrip = tabStrip;
        this.viewPager = pager;
        viewPager.setAdapter(this);
        this.tabStrip.setViewPager(viewPager);
    }

    /**
     * 添加Tab
     *
     * @param title 名称
     * @param args  参数
     * @param clss  class
     */
    public void addPage(String title, String args, Class<?> clss) {
        addTab(new ViewPageInfo(title, args, clss));
    }

    /**
     * Pages are added in list order, so tab order follows the list.
     */
    public void addPages(ArrayList<ViewPageInfo> list) {
        for (ViewPageInfo info : list) {
            addTab(info);
        }
    }

    private void addTab(ViewPageInfo info) {

        // Null entries are skipped, so a list containing nulls adds only its non-null items.
        if (info != null) {

            View view = LayoutInflater.from(context).inflate(R.layout.base_viewpage_fragment_tab_item, null,
                    false);
            TextView title = (TextView) view.findViewById(R.id.tab_title);
            title.setText(info.title);

            // The tab view goes into the strip before pageInfos grows. notifyDataSetChanged then
            // makes the pager read the new count.
            tabStrip.addTab(view);

            pageInfos.add(info);
            notifyDataSetChanged();
        }
    }

    /**
     * 清空所有Items
     */
    public void clearPages() {
        // Nothing happens when already empty, so clearing twice is harmless.
        if (!pageInfos.isEmpty()) {
            tabStrip.removeAllTabs();
            pageInfos.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return pageInfos.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing fragment as stale, so after any notifyDataSetChanged
        // all pages are rebuilt through getItem.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        ViewPageInfo info = pageInfos.get(position);
        // Fragment.instantiate builds the fragment by class name through its no-argument
        // constructor, and no arguments bundle is given here.
        return Fragment.instantiate(context, info.clss.getName());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageInfos.get(position).title;
    }

}
