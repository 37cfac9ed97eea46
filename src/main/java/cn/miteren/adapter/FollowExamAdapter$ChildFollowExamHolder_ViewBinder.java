/*
 * Hands a ChildFollowExamHolder to its ViewBinding, which sets its two view fields; the returned
 * Unbinder clears them.
 */
package cn.miteren.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class FollowExamAdapter$ChildFollowExamHolder_ViewBinder implements ViewBinder<FollowExamAdapter.ChildFollowExamHolder> {
  /**
   * Binding completes inside the constructor call.
   */
  @Override public Unbinder bind(Finder finder, FollowExamAdapter.ChildFollowExamHolder target, Object source) {
    return new FollowExamAdapter$ChildFollowExamHolder_ViewBinding<>(target, finder, source);
  }
}
