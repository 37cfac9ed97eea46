package cn.miteren.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class ZhangjieNewFragment_ViewBinder implements ViewBinder<ZhangjieNewFragment> {
  @Override public Unbinder bind(Finder finder, ZhangjieNewFragment target, Object source) {
    return new ZhangjieNewFragment_ViewBinding<>(target, finder, source);
  }
}
