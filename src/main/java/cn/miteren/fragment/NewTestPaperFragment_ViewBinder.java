package cn.miteren.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class NewTestPaperFragment_ViewBinder implements ViewBinder<NewTestPaperFragment> {
  @Override public Unbinder bind(Finder finder, NewTestPaperFragment target, Object source) {
    return new NewTestPaperFragment_ViewBinding<>(target, finder, source);
  }
}
