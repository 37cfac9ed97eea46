/*
 * Looks up the history list, its swipe-refresh container and the empty-state layout in the bound
 * source and stores them in the fragment's fields; unbind clears them again.
 * findRequiredViewAsType throws when an id is absent or the view has a different type, so every id
 * must exist in the layout.
 */
package cn.miteren.retrofit.alluserrecord;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class UserHistoryExamRecordFragment_ViewBinding<T extends UserHistoryExamRecordFragment> implements Unbinder {
  protected T target;

  public UserHistoryExamRecordFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.historMainRecy = finder.findRequiredViewAsType(source, R.id.histor_main_recy, "field 'historMainRecy'", RecyclerView.class);
    target.historMainSrl = finder.findRequiredViewAsType(source, R.id.histor_main_srl, "field 'historMainSrl'", SwipeRefreshLayout.class);
    target.historNullShow = finder.findRequiredViewAsType(source, R.id.histor_null_show, "field 'historNullShow'", RelativeLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target reference is dropped after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields lets the fragment drop its views once they are destroyed; the fields are
    // null again until the next bind.
    target.historMainRecy = null;
    target.historMainSrl = null;
    target.historNullShow = null;

    this.target = null;
  }
}
