package cn.miteren.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class TiKuModule2TestFragment_ViewBinder implements ViewBinder<TiKuModule2TestFragment> {
  @Override public Unbinder bind(Finder finder, TiKuModule2TestFragment target, Object source) {
    return new TiKuModule2TestFragment_ViewBinding<>(target, finder, source);
  }
}
