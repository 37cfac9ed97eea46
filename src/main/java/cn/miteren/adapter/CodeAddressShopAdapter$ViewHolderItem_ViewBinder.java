package cn.miteren.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** ButterKnife 8.2.1 finds this class by the target class name + "_ViewBinder". */
public class CodeAddressShopAdapter$ViewHolderItem_ViewBinder implements ViewBinder<CodeAddressShopAdapter.ViewHolderItem> {
  @Override public Unbinder bind(Finder finder, CodeAddressShopAdapter.ViewHolderItem target, Object source) {
    return new CodeAddressShopAdapter$ViewHolderItem_ViewBinding<>(target, finder, source);
  }
}
