/*
 * Looks up the expandable list and the no-data text in source's layout, assigns them to a
 * CollectClassfiFragment and nulls them on unbind. CollectClassfiFragment_ViewBinder.bind creates
 * it, and the returned Unbinder is meant for one unbind call.
 */
package cn.miteren.retrofit.alluserrecord;

import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class CollectClassfiFragment_ViewBinding<T extends CollectClassfiFragment> implements Unbinder {
  protected T target;

  public CollectClassfiFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.expandableListView = finder.findRequiredViewAsType(source, R.id.classfi_collect_expandablelistview, "field 'expandableListView'", ExpandableListView.class);
    target.classfi_collect_nodata = finder.findRequiredViewAsType(source, R.id.classfi_collect_nodata, "field 'classfi_collect_nodata'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Target is nulled at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.expandableListView = null;
    target.classfi_collect_nodata = null;

    this.target = null;
  }
}
