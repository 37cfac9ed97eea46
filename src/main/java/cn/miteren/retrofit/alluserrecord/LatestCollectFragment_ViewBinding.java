/*
 * Gives a LatestCollectFragment its recycler view and no-data text from source's layout when
 * LatestCollectFragment_ViewBinder.bind runs, and drops both references on unbind.
 */
package cn.miteren.retrofit.alluserrecord;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class LatestCollectFragment_ViewBinding<T extends LatestCollectFragment> implements Unbinder {
  protected T target;

  public LatestCollectFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // A missing id, or a view of another class, makes the lookup throw with the quoted field name
    // in its message.
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.fragment_latest_recycleview, "field 'recyclerView'", RecyclerView.class);
    target.latest_collect_nodata = finder.findRequiredViewAsType(source, R.id.latest_collect_nodata, "field 'latest_collect_nodata'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.latest_collect_nodata = null;

    this.target = null;
  }
}
