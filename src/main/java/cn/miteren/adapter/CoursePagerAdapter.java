/*
 * Serves pages from a fragment list that setFragments can swap. A following notifyDataSetChanged
 * uses getItemPosition to keep fragments still in the list at their new index and to remove the
 * others. Titles come from a fixed table picked by pageMode.
 */
package cn.miteren.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 课程详情的页面，可用 setFragments 换一组页面后刷新。
 * 页标题按模式取：0 为自考课程详情的三页，1 为已购录播课的四页。
 */
public class CoursePagerAdapter extends FragmentStatePagerAdapter {
    private static final String[][] TITLES = {
            {"详情", "目录", "评价"},
            {"目录", "讲义", "相关推荐", "评价"}
    };
    private List<Fragment> fragments;
    private int pageMode;

    public CoursePagerAdapter(Activity activity, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    public void setPageMode(int pageMode) {
        this.pageMode = pageMode;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // 换过的页面重建，留下的页面按新位置摆放
        int index = fragments.indexOf(object);
        // A fragment absent from the new list gets POSITION_NONE, so the pager destroys it.
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String[] titles = TITLES[pageMode == 1 ? 1 : 0];
        // Any mode but 1 uses the first row, and a position past the row gets null; for example,
        // position 3 in mode 0 has no title.
        return position < titles.length ? titles[position] : null;
    }
}
