package cn.miteren.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class SelectExamAndZoneActivity_ViewBinder implements ViewBinder<SelectExamAndZoneActivity> {
  @Override public Unbinder bind(Finder finder, SelectExamAndZoneActivity target, Object source) {
    return new SelectExamAndZoneActivity_ViewBinding<>(target, finder, source);
  }
}
