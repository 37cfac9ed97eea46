package cn.miteren.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class FollowExamActivity_ViewBinder implements ViewBinder<FollowExamActivity> {
  @Override public Unbinder bind(Finder finder, FollowExamActivity target, Object source) {
    return new FollowExamActivity_ViewBinding<>(target, finder, source);
  }
}
