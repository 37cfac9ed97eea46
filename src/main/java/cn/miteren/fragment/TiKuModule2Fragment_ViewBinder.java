package cn.miteren.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class TiKuModule2Fragment_ViewBinder implements ViewBinder<TiKuModule2Fragment> {
  @Override public Unbinder bind(Finder finder, TiKuModule2Fragment target, Object source) {
    return new TiKuModule2Fragment_ViewBinding<>(target, finder, source);
  }
}
