/*
 * Builds the binding for a HistoryQuestions holder by passing finder, target and source on
 * unchanged.
 */
package cn.miteren.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class UserHistoryExamRecordAdapter$HistoryQuestions_ViewBinder implements ViewBinder<UserHistoryExamRecordAdapter.HistoryQuestions> {
  @Override public Unbinder bind(Finder finder, UserHistoryExamRecordAdapter.HistoryQuestions target, Object source) {
    // The binding that is returned also serves as the Unbinder, and its unbind works once.
    return new UserHistoryExamRecordAdapter$HistoryQuestions_ViewBinding<>(target, finder, source);
  }
}
