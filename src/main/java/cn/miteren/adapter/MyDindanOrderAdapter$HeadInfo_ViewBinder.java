package cn.miteren.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class MyDindanOrderAdapter$HeadInfo_ViewBinder implements ViewBinder<MyDindanOrderAdapter.HeadInfo> {
  @Override public Unbinder bind(Finder finder, MyDindanOrderAdapter.HeadInfo target, Object source) {
    return new MyDindanOrderAdapter$HeadInfo_ViewBinding<>(target, finder, source);
  }
}
