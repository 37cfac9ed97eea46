package cn.miteren.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class UserConcernExamActivity_ViewBinder implements ViewBinder<UserConcernExamActivity> {
  @Override public Unbinder bind(Finder finder, UserConcernExamActivity target, Object source) {
    return new UserConcernExamActivity_ViewBinding<>(target, finder, source);
  }
}
