package cn.miteren.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class GetBackPassActivity_ViewBinder implements ViewBinder<GetBackPassActivity> {
  @Override public Unbinder bind(Finder finder, GetBackPassActivity target, Object source) {
    return new GetBackPassActivity_ViewBinding<>(target, finder, source);
  }
}
