package cn.miteren.retrofit.signprotocol;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class SignProtocolDetailFragment_ViewBinder implements ViewBinder<SignProtocolDetailFragment> {
  @Override public Unbinder bind(Finder finder, SignProtocolDetailFragment target, Object source) {
    return new SignProtocolDetailFragment_ViewBinding<>(target, finder, source);
  }
}
