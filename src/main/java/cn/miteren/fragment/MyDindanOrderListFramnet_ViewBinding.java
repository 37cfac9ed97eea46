/*
 * Binds the RelativeLayout zikaoallNullShow and RecyclerView lvZikaoall of a
 * MyDindanOrderListFramnet from source; unbind nulls both and then drops the target.
 */
package cn.miteren.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class MyDindanOrderListFramnet_ViewBinding<T extends MyDindanOrderListFramnet> implements Unbinder {
  protected T target;

  public MyDindanOrderListFramnet_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The lookups run in order, so a missing zikaoall_null_show id throws before lvZikaoall is
    // ever assigned.
    target.zikaoallNullShow = finder.findRequiredViewAsType(source, R.id.zikaoall_null_show, "field 'zikaoallNullShow'", RelativeLayout.class);
    target.lvZikaoall = finder.findRequiredViewAsType(source, R.id.lv_zikaoall, "field 'lvZikaoall'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.zikaoallNullShow = null;
    target.lvZikaoall = null;

    this.target = null;
  }
}
