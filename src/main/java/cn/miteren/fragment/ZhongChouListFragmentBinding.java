package cn.miteren.fragment;

import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.a.b_2;

import cn.miteren.shgyoutiku.R;

/**
 * Binds the empty-state layout and a ListView. ZhongChouListRcyFragmentBinding uses the same ids
 * with a RecyclerView, so each target's lvZikaoall type must match its own binding.
 */
public class ZhongChouListFragmentBinding<T extends ZhongChouListFragment> implements Unbinder {
  protected T target;

  public ZhongChouListFragmentBinding(final T target, b_2 finder, Object source) {
    this.target = target;

    target.zikaoallNullShow = finder.b(source, R.id.zikaoall_null_show, "field 'zikaoallNullShow'", RelativeLayout.class);
    target.lvZikaoall = finder.b(source, R.id.lv_zikaoall, "field 'lvZikaoall'", ListView.class);
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.zikaoallNullShow = null;
    target.lvZikaoall = null;

    this.target = null;
  }
}
