package cn.miteren.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class AllUserRecordActivity_ViewBinder implements ViewBinder<AllUserRecordActivity> {
  @Override public Unbinder bind(Finder finder, AllUserRecordActivity target, Object source) {
    return new AllUserRecordActivity_ViewBinding<>(target, finder, source);
  }
}
