package cn.miteren.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class CodeAddressActivity_ViewBinder implements ViewBinder<CodeAddressActivity> {
  @Override public Unbinder bind(Finder finder, CodeAddressActivity target, Object source) {
    return new CodeAddressActivity_ViewBinding<>(target, finder, source);
  }
}
