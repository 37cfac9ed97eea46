package cn.miteren.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.a.b_2;

import cn.miteren.shgyoutiku.R;

/**
 * Binds the tab layout and view pager of ZhongchouDindanFragment. No listeners are involved, so
 * unbind only nulls the two fields and then target, which makes a second call throw.
 */
public class ZhongchouDindanFragmentBinding<T extends ZhongchouDindanFragment> implements Unbinder {
  protected T target;

  public ZhongchouDindanFragmentBinding(final T target, b_2 finder, Object source) {
    this.target = target;

    target.zhongdinTablayout = finder.b(source, R.id.zhongdin_tablayout, "field 'zhongdinTablayout'", TabLayout.class);
    target.zhongdinViewpager = finder.b(source, R.id.zhongdin_viewpager, "field 'zhongdinViewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.zhongdinTablayout = null;
    target.zhongdinViewpager = null;

    this.target = null;
  }
}
