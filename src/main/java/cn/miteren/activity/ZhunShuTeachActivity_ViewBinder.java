package cn.miteren.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class ZhunShuTeachActivity_ViewBinder implements ViewBinder<ZhunShuTeachActivity> {
  @Override public Unbinder bind(Finder finder, ZhunShuTeachActivity target, Object source) {
    return new ZhunShuTeachActivity_ViewBinding<>(target, finder, source);
  }
}
