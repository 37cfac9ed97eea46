package cn.miteren.retrofit.alluserrecord;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class UserCollectQuestionFragment_ViewBinder implements ViewBinder<UserCollectQuestionFragment> {
  @Override public Unbinder bind(Finder finder, UserCollectQuestionFragment target, Object source) {
    return new UserCollectQuestionFragment_ViewBinding<>(target, finder, source);
  }
}
