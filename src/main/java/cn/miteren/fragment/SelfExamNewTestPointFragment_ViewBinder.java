package cn.miteren.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class SelfExamNewTestPointFragment_ViewBinder implements ViewBinder<SelfExamNewTestPointFragment> {
  @Override public Unbinder bind(Finder finder, SelfExamNewTestPointFragment target, Object source) {
    return new SelfExamNewTestPointFragment_ViewBinding<>(target, finder, source);
  }
}
