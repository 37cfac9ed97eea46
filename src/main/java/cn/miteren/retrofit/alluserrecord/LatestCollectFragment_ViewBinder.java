package cn.miteren.retrofit.alluserrecord;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class LatestCollectFragment_ViewBinder implements ViewBinder<LatestCollectFragment> {
  @Override public Unbinder bind(Finder finder, LatestCollectFragment target, Object source) {
    return new LatestCollectFragment_ViewBinding<>(target, finder, source);
  }
}
