package cn.miteren.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class ClassCodeActivity_ViewBinder implements ViewBinder<ClassCodeActivity> {
  @Override public Unbinder bind(Finder finder, ClassCodeActivity target, Object source) {
    return new ClassCodeActivity_ViewBinding<>(target, finder, source);
  }
}
