package cn.miteren.adapter;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import cn.miteren.shgyoutiku.R;

/**
 * Assigns five header fields on construction. unbind must null the same five.
 */
public class HeadInfoBinding<T extends MyDindanOrderAdapter.HeadInfo> implements Unbinder {
  protected T target;

  public HeadInfoBinding(T target, b_2 finder, Object source) {
    this.target = target;

    target.aoall_zikCreateTime = finder.b(source, R.id.aoall_zikCreateTime, "field 'aoall_zikCreateTime'", TextView.class);
    target.zikaoall_order = finder.b(source, R.id.zikaoall_order, "field 'zikaoall_order'", TextView.class);
    target.zikaoall_jishi = finder.b(source, R.id.zikaoall_jishi, "field 'zikaoall_jishi'", TextView.class);
    target.zikao_title_time = finder.b(source, R.id.zikao_title_time, "field 'zikao_title_time'", RelativeLayout.class);
    // The same id and field name are also bound in TailInfoBinding, on the tail holder.
    target.ll_zikaoall = finder.b(source, R.id.ll_zikaoall, "field 'll_zikaoall'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.aoall_zikCreateTime = null;
    target.zikaoall_order = null;
    target.zikaoall_jishi = null;
    target.zikao_title_time = null;
    target.ll_zikaoall = null;

    this.target = null;
  }
}
