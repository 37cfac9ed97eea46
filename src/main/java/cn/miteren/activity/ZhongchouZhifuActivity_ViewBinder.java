package cn.miteren.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class ZhongchouZhifuActivity_ViewBinder implements ViewBinder<ZhongchouZhifuActivity> {
  @Override public Unbinder bind(Finder finder, ZhongchouZhifuActivity target, Object source) {
    return new ZhongchouZhifuActivity_ViewBinding<>(target, finder, source);
  }
}
