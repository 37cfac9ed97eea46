package cn.miteren.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class DindanAaapterReyUtil$ViewHalder_ViewBinder implements ViewBinder<DindanAaapterReyUtil.ViewHalder> {
  @Override public Unbinder bind(Finder finder, DindanAaapterReyUtil.ViewHalder target, Object source) {
    return new DindanAaapterReyUtil$ViewHalder_ViewBinding<>(target, finder, source);
  }
}
