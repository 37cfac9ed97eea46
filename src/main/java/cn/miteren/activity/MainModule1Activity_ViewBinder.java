package cn.miteren.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class MainModule1Activity_ViewBinder implements ViewBinder<MainModule1Activity> {
  @Override public Unbinder bind(Finder finder, MainModule1Activity target, Object source) {
    return new MainModule1Activity_ViewBinding<>(target, finder, source);
  }
}
