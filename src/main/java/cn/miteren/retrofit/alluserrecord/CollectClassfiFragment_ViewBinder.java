package cn.miteren.retrofit.alluserrecord;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class CollectClassfiFragment_ViewBinder implements ViewBinder<CollectClassfiFragment> {
  @Override public Unbinder bind(Finder finder, CollectClassfiFragment target, Object source) {
    return new CollectClassfiFragment_ViewBinding<>(target, finder, source);
  }
}
