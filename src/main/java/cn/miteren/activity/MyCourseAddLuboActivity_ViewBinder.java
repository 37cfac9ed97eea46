package cn.miteren.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class MyCourseAddLuboActivity_ViewBinder implements ViewBinder<MyCourseAddLuboActivity> {
  @Override public Unbinder bind(Finder finder, MyCourseAddLuboActivity target, Object source) {
    return new MyCourseAddLuboActivity_ViewBinding<>(target, finder, source);
  }
}
