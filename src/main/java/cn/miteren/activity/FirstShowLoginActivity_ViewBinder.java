package cn.miteren.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class FirstShowLoginActivity_ViewBinder implements ViewBinder<FirstShowLoginActivity> {
  @Override public Unbinder bind(Finder finder, FirstShowLoginActivity target, Object source) {
    return new FirstShowLoginActivity_ViewBinding<>(target, finder, source);
  }
}
