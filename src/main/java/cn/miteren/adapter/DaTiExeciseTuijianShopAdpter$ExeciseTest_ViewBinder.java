/*
 * Hands an ExeciseTest holder to its ViewBinding, which fills its five view fields; the returned
 * Unbinder clears them again.
 */
package cn.miteren.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class DaTiExeciseTuijianShopAdpter$ExeciseTest_ViewBinder implements ViewBinder<DaTiExeciseTuijianShopAdpter.ExeciseTest> {
  /**
   * Lookups run during construction, so the holder is ready on return.
   */
  @Override public Unbinder bind(Finder finder, DaTiExeciseTuijianShopAdpter.ExeciseTest target, Object source) {
    return new DaTiExeciseTuijianShopAdpter$ExeciseTest_ViewBinding<>(target, finder, source);
  }
}
