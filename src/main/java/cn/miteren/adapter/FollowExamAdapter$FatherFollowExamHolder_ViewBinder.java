/*
 * Hands a FatherFollowExamHolder to its ViewBinding, which sets its one title field; the returned
 * Unbinder clears it.
 */
package cn.miteren.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class FollowExamAdapter$FatherFollowExamHolder_ViewBinder implements ViewBinder<FollowExamAdapter.FatherFollowExamHolder> {
  /**
   * No listeners are attached, so unbinding only nulls the field.
   */
  @Override public Unbinder bind(Finder finder, FollowExamAdapter.FatherFollowExamHolder target, Object source) {
    return new FollowExamAdapter$FatherFollowExamHolder_ViewBinding<>(target, finder, source);
  }
}
