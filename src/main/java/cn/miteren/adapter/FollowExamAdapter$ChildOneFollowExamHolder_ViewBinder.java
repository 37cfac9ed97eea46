/*
 * Hands a ChildOneFollowExamHolder to its ViewBinding, which reuses the child row ids for its two
 * fields; the returned Unbinder clears them.
 */
package cn.miteren.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class FollowExamAdapter$ChildOneFollowExamHolder_ViewBinder implements ViewBinder<FollowExamAdapter.ChildOneFollowExamHolder> {
  /**
   * All lookups finish before this returns.
   */
  @Override public Unbinder bind(Finder finder, FollowExamAdapter.ChildOneFollowExamHolder target, Object source) {
    return new FollowExamAdapter$ChildOneFollowExamHolder_ViewBinding<>(target, finder, source);
  }
}
