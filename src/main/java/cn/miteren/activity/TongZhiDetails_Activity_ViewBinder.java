package cn.miteren.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class TongZhiDetails_Activity_ViewBinder implements ViewBinder<TongZhiDetails_Activity> {
  @Override public Unbinder bind(Finder finder, TongZhiDetails_Activity target, Object source) {
    return new TongZhiDetails_Activity_ViewBinding<>(target, finder, source);
  }
}
