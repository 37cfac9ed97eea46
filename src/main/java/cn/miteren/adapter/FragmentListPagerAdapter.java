/*
 * Passes a fragment list with null titles to TabPagerAdapter2; setTitles later assigns the
 * inherited titles field.
 */
package cn.miteren.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Fragment 页面，标题由 setTitles 给出
 */
public class FragmentListPagerAdapter extends TabPagerAdapter2 {

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments, Activity activity) {
        super(fm, fragments, null);
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }
}
