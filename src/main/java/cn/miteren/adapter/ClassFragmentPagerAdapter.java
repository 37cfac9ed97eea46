/*
 * Builds each pager page from a fragment class name. The page count is the length of the name
 * array, and each position uses the name at that index.
 */
package cn.miteren.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 按类名创建页面 Fragment(页面的 tag 为 "android:switcher:pagerId:position")
 */
public class ClassFragmentPagerAdapter extends FragmentPagerAdapter {
    private final String[] fragmentNames;
    private final Activity activity;

    public ClassFragmentPagerAdapter(FragmentManager fm, String[] fragmentNames, Activity activity) {
        super(fm);
        this.fragmentNames = fragmentNames;
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Fragment.instantiate creates the class by reflection with the activity as context and no
        // arguments Bundle.
        return Fragment.instantiate(activity, fragmentNames[position]);
    }

    @Override
    public int getCount() {
        return fragmentNames.length;
    }
}
