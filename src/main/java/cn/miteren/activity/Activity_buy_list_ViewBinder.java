package cn.miteren.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class Activity_buy_list_ViewBinder implements ViewBinder<Activity_buy_list> {
  @Override public Unbinder bind(Finder finder, Activity_buy_list target, Object source) {
    return new Activity_buy_list_ViewBinding<>(target, finder, source);
  }
}
