package cn.miteren.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class SelfExamCourseDetailActivity_ViewBinder implements ViewBinder<SelfExamCourseDetailActivity> {
  @Override public Unbinder bind(Finder finder, SelfExamCourseDetailActivity target, Object source) {
    return new SelfExamCourseDetailActivity_ViewBinding<>(target, finder, source);
  }
}
