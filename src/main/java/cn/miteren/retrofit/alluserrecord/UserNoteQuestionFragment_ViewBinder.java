package cn.miteren.retrofit.alluserrecord;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class UserNoteQuestionFragment_ViewBinder implements ViewBinder<UserNoteQuestionFragment> {
  @Override public Unbinder bind(Finder finder, UserNoteQuestionFragment target, Object source) {
    return new UserNoteQuestionFragment_ViewBinding<>(target, finder, source);
  }
}
