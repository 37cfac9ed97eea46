package cn.miteren.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class LatestNotesFragment_ViewBinder implements ViewBinder<LatestNotesFragment> {
  @Override public Unbinder bind(Finder finder, LatestNotesFragment target, Object source) {
    return new LatestNotesFragment_ViewBinding<>(target, finder, source);
  }
}
