/*
 * Binds a LatestNotesFragment's RecyclerView latest_notes_recycleview and TextView
 * latest_notes_nodata from source, and clears both in unbind.
 */
package cn.miteren.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import cn.miteren.shgyoutiku.R;

public class LatestNotesFragment_ViewBinding<T extends LatestNotesFragment> implements Unbinder {
  protected T target;

  public LatestNotesFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.latest_notes_recycleview = finder.findRequiredViewAsType(source, R.id.latest_notes_recycleview, "field 'latest_notes_recycleview'", RecyclerView.class);
    // Both views are required: if either id is missing under source, construction throws and the
    // fragment receives no Unbinder.
    target.latest_notes_nodata = finder.findRequiredViewAsType(source, R.id.latest_notes_nodata, "field 'latest_notes_nodata'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Only the first unbind passes this check; it ends by nulling target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.latest_notes_recycleview = null;
    target.latest_notes_nodata = null;

    this.target = null;
  }
}
