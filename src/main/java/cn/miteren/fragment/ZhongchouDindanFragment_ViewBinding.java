/*
 * Assigns the fragment's TabLayout and ViewPager from the layout source, each found by id and cast
 * to its field's type. unbind nulls both fields and then the target, so a second unbind throws
 * IllegalStateException.
 */
package cn.miteren.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class ZhongchouDindanFragment_ViewBinding<T extends ZhongchouDindanFragment> implements Unbinder {
  protected T target;

  public ZhongchouDindanFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Throws IllegalStateException if this id is missing or the view is not a TabLayout; in that
    // case neither field is set.
    target.zhongdinTablayout = finder.findRequiredViewAsType(source, R.id.zhongdin_tablayout, "field 'zhongdinTablayout'", TabLayout.class);
    target.zhongdinViewpager = finder.findRequiredViewAsType(source, R.id.zhongdin_viewpager, "field 'zhongdinViewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.zhongdinTablayout = null;
    target.zhongdinViewpager = null;

    this.target = null;
  }
}
