package cn.miteren.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class MyDindanRecActivity_ViewBinder implements ViewBinder<MyDindanRecActivity> {
  @Override public Unbinder bind(Finder finder, MyDindanRecActivity target, Object source) {
    return new MyDindanRecActivity_ViewBinding<>(target, finder, source);
  }
}
