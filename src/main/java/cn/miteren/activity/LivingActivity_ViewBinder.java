package cn.miteren.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class LivingActivity_ViewBinder implements ViewBinder<LivingActivity> {
  @Override public Unbinder bind(Finder finder, LivingActivity target, Object source) {
    return new LivingActivity_ViewBinding<>(target, finder, source);
  }
}
