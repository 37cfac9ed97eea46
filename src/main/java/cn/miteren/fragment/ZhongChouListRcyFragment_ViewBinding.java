package cn.miteren.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

/**
 * Same ids and field names as ZhongChouListFragment_ViewBinding, but lvZikaoall is requested as a
 * RecyclerView, so this target's field must accept one.
 */
public class ZhongChouListRcyFragment_ViewBinding<T extends ZhongChouListRcyFragment> implements Unbinder {
  protected T target;

  public ZhongChouListRcyFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.zikaoallNullShow = finder.findRequiredViewAsType(source, R.id.zikaoall_null_show, "field 'zikaoallNullShow'", RelativeLayout.class);
    target.lvZikaoall = finder.findRequiredViewAsType(source, R.id.lv_zikaoall, "field 'lvZikaoall'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.zikaoallNullShow = null;
    target.lvZikaoall = null;

    this.target = null;
  }
}
