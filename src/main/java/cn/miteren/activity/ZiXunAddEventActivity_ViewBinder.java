package cn.miteren.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class ZiXunAddEventActivity_ViewBinder implements ViewBinder<ZiXunAddEventActivity> {
  @Override public Unbinder bind(Finder finder, ZiXunAddEventActivity target, Object source) {
    return new ZiXunAddEventActivity_ViewBinding<>(target, finder, source);
  }
}
