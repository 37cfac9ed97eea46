/*
 * Binds the single follow_father text view into a FollowExamAdapter.FatherFollowExamHolder and
 * clears it on unbind, which throws if called again.
 */
package cn.miteren.adapter;

import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class FollowExamAdapter$FatherFollowExamHolder_ViewBinding<T extends FollowExamAdapter.FatherFollowExamHolder> implements Unbinder {
  protected T target;

  public FollowExamAdapter$FatherFollowExamHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // This throws if follow_father is missing or is not a TextView.
    target.followFather = finder.findRequiredViewAsType(source, R.id.follow_father, "field 'followFather'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.followFather = null;

    this.target = null;
  }
}
