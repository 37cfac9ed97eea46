package cn.miteren.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.a.b_2;

import cn.miteren.shgyoutiku.R;

/**
 * Same ids and field names as ZhongChouListFragmentBinding, but lvZikaoall is requested as a
 * RecyclerView, so this target's field must accept one.
 */
public class ZhongChouListRcyFragmentBinding<T extends ZhongChouListRcyFragment> implements Unbinder {
  protected T target;

  public ZhongChouListRcyFragmentBinding(final T target, b_2 finder, Object source) {
    this.target = target;

    target.zikaoallNullShow = finder.b(source, R.id.zikaoall_null_show, "field 'zikaoallNullShow'", RelativeLayout.class);
    target.lvZikaoall = finder.b(source, R.id.lv_zikaoall, "field 'lvZikaoall'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.zikaoallNullShow = null;
    target.lvZikaoall = null;

    this.target = null;
  }
}
