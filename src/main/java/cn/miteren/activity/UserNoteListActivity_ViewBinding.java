/*
 * Fills a UserNoteListActivity's swipe-refresh layout and recycler fields from the views under
 * source, and empties them again on unbind. The binding holds only the activity, and unbind can
 * succeed once.
 */
package cn.miteren.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import cn.miteren.shgyoutiku.R;

public class UserNoteListActivity_ViewBinding<T extends UserNoteListActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if the id is absent from the layout or the view is of another class; the
   * quoted text names the field in that error.
   */
  public UserNoteListActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.user_notes_swipe, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.user_notes_recycler = finder.findRequiredViewAsType(source, R.id.user_notes_recycler, "field 'user_notes_recycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swipeRefreshLayout = null;
    target.user_notes_recycler = null;

    this.target = null;
  }
}
