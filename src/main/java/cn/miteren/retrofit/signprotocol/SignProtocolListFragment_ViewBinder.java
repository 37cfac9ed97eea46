package cn.miteren.retrofit.signprotocol;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class SignProtocolListFragment_ViewBinder implements ViewBinder<SignProtocolListFragment> {
  @Override public Unbinder bind(Finder finder, SignProtocolListFragment target, Object source) {
    return new SignProtocolListFragment_ViewBinding<>(target, finder, source);
  }
}
