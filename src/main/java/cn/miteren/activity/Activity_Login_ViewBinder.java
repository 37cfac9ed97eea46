package cn.miteren.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class Activity_Login_ViewBinder implements ViewBinder<Activity_Login> {
  @Override public Unbinder bind(Finder finder, Activity_Login target, Object source) {
    return new Activity_Login_ViewBinding<>(target, finder, source);
  }
}
