package cn.miteren.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class ZhongChouListRcyFragment_ViewBinder implements ViewBinder<ZhongChouListRcyFragment> {
  @Override public Unbinder bind(Finder finder, ZhongChouListRcyFragment target, Object source) {
    return new ZhongChouListRcyFragment_ViewBinding<>(target, finder, source);
  }
}
