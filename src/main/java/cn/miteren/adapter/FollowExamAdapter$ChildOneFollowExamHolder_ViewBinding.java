/*
 * Gives a FollowExamAdapter.ChildOneFollowExamHolder its select image and label, using the same
 * view ids as the child holder but its own field names. unbind nulls both fields and then the
 * target, so it works once per binding.
 */
package cn.miteren.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class FollowExamAdapter$ChildOneFollowExamHolder_ViewBinding<T extends FollowExamAdapter.ChildOneFollowExamHolder> implements Unbinder {
  protected T target;

  public FollowExamAdapter$ChildOneFollowExamHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted name is the holder's field, not the id, so a failed lookup reports
    // followOneChildrenSelect even though the id is follow_children_select.
    target.followOneChildrenSelect = finder.findRequiredViewAsType(source, R.id.follow_children_select, "field 'followOneChildrenSelect'", ImageView.class);
    target.followOneChildren = finder.findRequiredViewAsType(source, R.id.follow_children, "field 'followOneChildren'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.followOneChildrenSelect = null;
    target.followOneChildren = null;

    this.target = null;
  }
}
