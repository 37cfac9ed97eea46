/*
 * Binds ZhongchouDindanRcyFragment's tab layout and view pager inside bind itself, with no
 * separate binding class. The returned Unbinder nulls the same two fields. It has no
 * already-cleared check, so a second unbind nulls them again instead of throwing.
 */
package cn.miteren.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.miteren.shgyoutiku.R;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder": binds the tab layout and pager. */
public class ZhongchouDindanRcyFragment_ViewBinder implements ViewBinder<ZhongchouDindanRcyFragment> {
    @Override
    public Unbinder bind(Finder finder, final ZhongchouDindanRcyFragment target, Object source) {
        // A missing id makes the find throw before any Unbinder is returned, so a field already
        // assigned stays set with no unbinder to clear it.
        target.zhongdinTablayout = finder.findRequiredViewAsType(source, R.id.zhongdin_tablayout, "field 'zhongdinTablayout'", TabLayout.class);
        target.zhongdinViewpager = finder.findRequiredViewAsType(source, R.id.zhongdin_viewpager, "field 'zhongdinViewpager'", ViewPager.class);
        return new Unbinder() {
            @Override
            public void unbind() {
                target.zhongdinTablayout = null;
                target.zhongdinViewpager = null;
            }
        };
    }
}
