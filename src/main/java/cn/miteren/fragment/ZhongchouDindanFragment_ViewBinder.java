package cn.miteren.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class ZhongchouDindanFragment_ViewBinder implements ViewBinder<ZhongchouDindanFragment> {
  @Override public Unbinder bind(Finder finder, ZhongchouDindanFragment target, Object source) {
    return new ZhongchouDindanFragment_ViewBinding<>(target, finder, source);
  }
}
