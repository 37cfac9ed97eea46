package cn.miteren.retrofit.alluserrecord;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import cn.miteren.shgyoutiku.R;

/**
 * Fills the target's view fields from finder and clears them again in unbind. Each id must exist
 * in the target's layout.
 */
public class LatestCollectViewBinder<T extends LatestCollectFragment> implements Unbinder {
  protected T target;

  public LatestCollectViewBinder(final T target, b_2 finder, Object source) {
    this.target = target;

    target.recyclerView = finder.b(source, R.id.fragment_latest_recycleview, "field 'recyclerView'", RecyclerView.class);
    target.latest_collect_nodata = finder.b(source, R.id.latest_collect_nodata, "field 'latest_collect_nodata'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target reference is dropped after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.latest_collect_nodata = null;

    this.target = null;
  }
}
