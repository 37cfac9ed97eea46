/*
 * Passes a fragment list and its matching titles straight to TabPagerAdapter2, with no behavior of
 * its own.
 */
package cn.miteren.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 带标题的 Fragment 页面(直播列表、协议列表)
 */
public class LivePagerAdapter extends TabPagerAdapter2 {

    public LivePagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm, fragments, titles);
    }
}
