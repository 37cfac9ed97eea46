package cn.miteren.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class ZhangJieDetailActivity_ViewBinder implements ViewBinder<ZhangJieDetailActivity> {
  @Override public Unbinder bind(Finder finder, ZhangJieDetailActivity target, Object source) {
    return new ZhangJieDetailActivity_ViewBinding<>(target, finder, source);
  }
}
