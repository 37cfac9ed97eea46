package cn.miteren.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class TiKuModule1Fragment_ViewBinder implements ViewBinder<TiKuModule1Fragment> {
  @Override public Unbinder bind(Finder finder, TiKuModule1Fragment target, Object source) {
    return new TiKuModule1Fragment_ViewBinding<>(target, finder, source);
  }
}
