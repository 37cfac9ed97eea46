package cn.miteren.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class StudyTargetActivity_ViewBinder implements ViewBinder<StudyTargetActivity> {
  @Override public Unbinder bind(Finder finder, StudyTargetActivity target, Object source) {
    return new StudyTargetActivity_ViewBinding<>(target, finder, source);
  }
}
