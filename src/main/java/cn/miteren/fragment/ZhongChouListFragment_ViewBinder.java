package cn.miteren.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class ZhongChouListFragment_ViewBinder implements ViewBinder<ZhongChouListFragment> {
  @Override public Unbinder bind(Finder finder, ZhongChouListFragment target, Object source) {
    return new ZhongChouListFragment_ViewBinding<>(target, finder, source);
  }
}
