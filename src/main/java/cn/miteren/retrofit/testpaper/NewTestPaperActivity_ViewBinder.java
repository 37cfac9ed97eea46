package cn.miteren.retrofit.testpaper;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class NewTestPaperActivity_ViewBinder implements ViewBinder<NewTestPaperActivity> {
  @Override public Unbinder bind(Finder finder, NewTestPaperActivity target, Object source) {
    return new NewTestPaperActivity_ViewBinding<>(target, finder, source);
  }
}
