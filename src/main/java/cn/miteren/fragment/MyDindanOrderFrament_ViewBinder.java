package cn.miteren.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class MyDindanOrderFrament_ViewBinder implements ViewBinder<MyDindanOrderFrament> {
  @Override public Unbinder bind(Finder finder, MyDindanOrderFrament target, Object source) {
    return new MyDindanOrderFrament_ViewBinding<>(target, finder, source);
  }
}
