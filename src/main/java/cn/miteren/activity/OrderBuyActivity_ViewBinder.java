package cn.miteren.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class OrderBuyActivity_ViewBinder implements ViewBinder<OrderBuyActivity> {
  @Override public Unbinder bind(Finder finder, OrderBuyActivity target, Object source) {
    return new OrderBuyActivity_ViewBinding<>(target, finder, source);
  }
}
