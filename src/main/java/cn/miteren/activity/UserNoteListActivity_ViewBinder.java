package cn.miteren.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class UserNoteListActivity_ViewBinder implements ViewBinder<UserNoteListActivity> {
  @Override public Unbinder bind(Finder finder, UserNoteListActivity target, Object source) {
    return new UserNoteListActivity_ViewBinding<>(target, finder, source);
  }
}
