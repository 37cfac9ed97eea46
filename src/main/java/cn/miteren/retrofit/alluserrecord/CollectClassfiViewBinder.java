package cn.miteren.retrofit.alluserrecord;

import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import cn.miteren.shgyoutiku.R;

/**
 * Fills the target's view fields from finder and clears them again in unbind. Each id must exist
 * in the target's layout.
 */
public class CollectClassfiViewBinder<T extends CollectClassfiFragment> implements Unbinder {
  protected T target;

  public CollectClassfiViewBinder(final T target, b_2 finder, Object source) {
    this.target = target;

    target.expandableListView = finder.b(source, R.id.classfi_collect_expandablelistview, "field 'expandableListView'", ExpandableListView.class);
    target.classfi_collect_nodata = finder.b(source, R.id.classfi_collect_nodata, "field 'classfi_collect_nodata'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target reference is dropped after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.expandableListView = null;
    target.classfi_collect_nodata = null;

    this.target = null;
  }
}
