package cn.miteren.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class NewAnswerSheetActivity_ViewBinder implements ViewBinder<NewAnswerSheetActivity> {
  @Override public Unbinder bind(Finder finder, NewAnswerSheetActivity target, Object source) {
    return new NewAnswerSheetActivity_ViewBinding<>(target, finder, source);
  }
}
