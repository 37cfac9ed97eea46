package cn.miteren.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.a.b_2;
import cn.miteren.shgyoutiku.R;

/**
 * Puts the swipe layout and recycler onto the activity. There are no listeners, so unbinding only
 * nulls fields.
 */
public class UserNoteListBinder<T extends UserNoteListActivity> implements Unbinder {
  protected T target;

  public UserNoteListBinder(T target, b_2 finder, Object source) {
    this.target = target;

    target.swipeRefreshLayout = finder.b(source, R.id.user_notes_swipe, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.user_notes_recycler = finder.b(source, R.id.user_notes_recycler, "field 'user_notes_recycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swipeRefreshLayout = null;
    target.user_notes_recycler = null;

    // Cleared last, so a second unbind throws at the check above.
    this.target = null;
  }
}
