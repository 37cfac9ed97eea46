package cn.miteren.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class SelfExamNewTestPointActivity_ViewBinder implements ViewBinder<SelfExamNewTestPointActivity> {
  @Override public Unbinder bind(Finder finder, SelfExamNewTestPointActivity target, Object source) {
    return new SelfExamNewTestPointActivity_ViewBinding<>(target, finder, source);
  }
}
