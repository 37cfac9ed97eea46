package cn.miteren.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class DynamicLoginActivity_ViewBinder implements ViewBinder<DynamicLoginActivity> {
  @Override public Unbinder bind(Finder finder, DynamicLoginActivity target, Object source) {
    return new DynamicLoginActivity_ViewBinding<>(target, finder, source);
  }
}
