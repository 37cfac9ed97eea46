package cn.miteren.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class RecordPlayActivity_ViewBinder implements ViewBinder<RecordPlayActivity> {
  @Override public Unbinder bind(Finder finder, RecordPlayActivity target, Object source) {
    return new RecordPlayActivity_ViewBinding<>(target, finder, source);
  }
}
