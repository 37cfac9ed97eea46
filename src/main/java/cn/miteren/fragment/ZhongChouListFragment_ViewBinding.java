package cn.miteren.fragment;

import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

/**
 * Binds the empty-state layout and a ListView. ZhongChouListRcyFragment_ViewBinding uses the same ids
 * with a RecyclerView, so each target's lvZikaoall type must match its own binding.
 */
public class ZhongChouListFragment_ViewBinding<T extends ZhongChouListFragment> implements Unbinder {
  protected T target;

  public ZhongChouListFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.zikaoallNullShow = finder.findRequiredViewAsType(source, R.id.zikaoall_null_show, "field 'zikaoallNullShow'", RelativeLayout.class);
    target.lvZikaoall = finder.findRequiredViewAsType(source, R.id.lv_zikaoall, "field 'lvZikaoall'", ListView.class);
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.zikaoallNullShow = null;
    target.lvZikaoall = null;

    this.target = null;
  }
}
