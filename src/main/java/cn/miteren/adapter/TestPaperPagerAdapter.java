/*
 * count starts at 0, so no pages show until setCount is called. getItem builds a new
 * NewTestPaperFragment from the position on each call.
 */
package cn.miteren.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.miteren.fragment.NewTestPaperFragment;

/**
 * 做题页：每道题一页，题数由 setCount 给出；刷新时重建各页
 */
public class TestPaperPagerAdapter extends FragmentStatePagerAdapter {
    private int count;

    public TestPaperPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * setCount does not notify the pager itself. Call notifyDataSetChanged after it, or a
     * ViewPager that sees a changed count throws.
     */
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        return NewTestPaperFragment.newInstance(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every page be destroyed and rebuilt on each
        // notifyDataSetChanged.
        return POSITION_NONE;
    }
}
