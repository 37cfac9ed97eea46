package cn.miteren.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class TongZhiCategoryActivity_ViewBinder implements ViewBinder<TongZhiCategoryActivity> {
  @Override public Unbinder bind(Finder finder, TongZhiCategoryActivity target, Object source) {
    return new TongZhiCategoryActivity_ViewBinding<>(target, finder, source);
  }
}
