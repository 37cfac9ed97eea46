/*
 * getItem and getCount both read the same fragments list, so the page count follows its size at
 * the time of each call.
 */
package cn.miteren.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 一组 Fragment 页面，标题(可为空)按顺序对应各页，供 TabLayout 显示
 */
public class TabPagerAdapter2 extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    protected String[] titles;

    public TabPagerAdapter2(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so a ViewPager never asks getItem for a page from it.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the array get null, so three fragments with two titles leave page 2
        // untitled.
        return titles != null && position < titles.length ? titles[position] : null;
    }
}
