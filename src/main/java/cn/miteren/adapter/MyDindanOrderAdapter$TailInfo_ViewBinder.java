package cn.miteren.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class MyDindanOrderAdapter$TailInfo_ViewBinder implements ViewBinder<MyDindanOrderAdapter.TailInfo> {
  @Override public Unbinder bind(Finder finder, MyDindanOrderAdapter.TailInfo target, Object source) {
    return new MyDindanOrderAdapter$TailInfo_ViewBinding<>(target, finder, source);
  }
}
