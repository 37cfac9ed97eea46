/*
 * Fills the five view fields of a MyDindanOrderAdapter.HeadInfo holder from the views under
 * source, and unbind later sets the same five fields back to null. Construction and unbind pair
 * up: unbind works once per instance, after which the binding holds no target.
 */
package cn.miteren.adapter;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class MyDindanOrderAdapter$HeadInfo_ViewBinding<T extends MyDindanOrderAdapter.HeadInfo> implements Unbinder {
  protected T target;

  public MyDindanOrderAdapter$HeadInfo_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws IllegalStateException, quoting the description text, if the id is absent
    // under source or the view is not the requested class.
    target.aoall_zikCreateTime = finder.findRequiredViewAsType(source, R.id.aoall_zikCreateTime, "field 'aoall_zikCreateTime'", TextView.class);
    target.zikaoall_order = finder.findRequiredViewAsType(source, R.id.zikaoall_order, "field 'zikaoall_order'", TextView.class);
    target.zikaoall_jishi = finder.findRequiredViewAsType(source, R.id.zikaoall_jishi, "field 'zikaoall_jishi'", TextView.class);
    target.zikao_title_time = finder.findRequiredViewAsType(source, R.id.zikao_title_time, "field 'zikao_title_time'", RelativeLayout.class);
    // The same id and field name are also bound in MyDindanOrderAdapter$TailInfo_ViewBinding, on the tail holder.
    target.ll_zikaoall = finder.findRequiredViewAsType(source, R.id.ll_zikaoall, "field 'll_zikaoall'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.aoall_zikCreateTime = null;
    target.zikaoall_order = null;
    target.zikaoall_jishi = null;
    target.zikao_title_time = null;
    target.ll_zikaoall = null;

    this.target = null;
  }
}
