package cn.miteren.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class StudyZhunFragment_ViewBinder implements ViewBinder<StudyZhunFragment> {
  @Override public Unbinder bind(Finder finder, StudyZhunFragment target, Object source) {
    return new StudyZhunFragment_ViewBinding<>(target, finder, source);
  }
}
