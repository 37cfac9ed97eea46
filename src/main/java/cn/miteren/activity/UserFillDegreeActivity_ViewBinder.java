package cn.miteren.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class UserFillDegreeActivity_ViewBinder implements ViewBinder<UserFillDegreeActivity> {
  @Override public Unbinder bind(Finder finder, UserFillDegreeActivity target, Object source) {
    return new UserFillDegreeActivity_ViewBinding<>(target, finder, source);
  }
}
