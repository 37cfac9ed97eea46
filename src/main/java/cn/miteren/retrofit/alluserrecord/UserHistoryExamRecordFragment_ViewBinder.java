package cn.miteren.retrofit.alluserrecord;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class UserHistoryExamRecordFragment_ViewBinder implements ViewBinder<UserHistoryExamRecordFragment> {
  @Override public Unbinder bind(Finder finder, UserHistoryExamRecordFragment target, Object source) {
    return new UserHistoryExamRecordFragment_ViewBinding<>(target, finder, source);
  }
}
