package cn.miteren.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class MyDindanOrderListFramnet_ViewBinder implements ViewBinder<MyDindanOrderListFramnet> {
  @Override public Unbinder bind(Finder finder, MyDindanOrderListFramnet target, Object source) {
    return new MyDindanOrderListFramnet_ViewBinding<>(target, finder, source);
  }
}
