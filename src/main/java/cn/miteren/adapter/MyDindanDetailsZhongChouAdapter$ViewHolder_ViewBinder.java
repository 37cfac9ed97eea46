/*
 * Hands a MyDindanDetailsZhongChouAdapter ViewHolder to its ViewBinding, which sets three view
 * fields; the returned Unbinder clears them.
 */
package cn.miteren.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class MyDindanDetailsZhongChouAdapter$ViewHolder_ViewBinder implements ViewBinder<MyDindanDetailsZhongChouAdapter.ViewHolder> {
  /**
   * Each required view is looked up in source during construction.
   */
  @Override public Unbinder bind(Finder finder, MyDindanDetailsZhongChouAdapter.ViewHolder target, Object source) {
    return new MyDindanDetailsZhongChouAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
