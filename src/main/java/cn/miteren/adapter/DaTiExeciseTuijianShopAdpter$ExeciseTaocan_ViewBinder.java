/*
 * Hands an ExeciseTaocan holder to its ViewBinding, which fills the holder's view fields; the
 * returned Unbinder clears them.
 */
package cn.miteren.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class DaTiExeciseTuijianShopAdpter$ExeciseTaocan_ViewBinder implements ViewBinder<DaTiExeciseTuijianShopAdpter.ExeciseTaocan> {
  /**
   * Every lookup runs in that constructor, so binding is complete on return.
   */
  @Override public Unbinder bind(Finder finder, DaTiExeciseTuijianShopAdpter.ExeciseTaocan target, Object source) {
    return new DaTiExeciseTuijianShopAdpter$ExeciseTaocan_ViewBinding<>(target, finder, source);
  }
}
