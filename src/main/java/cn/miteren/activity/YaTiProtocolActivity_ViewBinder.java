package cn.miteren.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class YaTiProtocolActivity_ViewBinder implements ViewBinder<YaTiProtocolActivity> {
  @Override public Unbinder bind(Finder finder, YaTiProtocolActivity target, Object source) {
    return new YaTiProtocolActivity_ViewBinding<>(target, finder, source);
  }
}
