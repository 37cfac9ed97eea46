/*
 * Passes a fragment list with null titles to TabPagerAdapter2, with no behavior of its own.
 */
package cn.miteren.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 主界面(及题库模块)的 Fragment 页面
 */
public class MainFragmentPagerAdapter extends TabPagerAdapter2 {

    public MainFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments, null);
    }
}
