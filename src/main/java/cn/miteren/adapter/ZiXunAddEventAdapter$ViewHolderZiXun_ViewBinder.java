package cn.miteren.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class ZiXunAddEventAdapter$ViewHolderZiXun_ViewBinder implements ViewBinder<ZiXunAddEventAdapter.ViewHolderZiXun> {
  @Override public Unbinder bind(Finder finder, ZiXunAddEventAdapter.ViewHolderZiXun target, Object source) {
    return new ZiXunAddEventAdapter$ViewHolderZiXun_ViewBinding<>(target, finder, source);
  }
}
