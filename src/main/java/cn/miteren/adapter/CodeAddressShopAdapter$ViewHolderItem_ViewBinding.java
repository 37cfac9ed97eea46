/*
 * Fills the holder's four view fields from source by id when it is constructed, and sets them back
 * to null on unbind. The holder's views are usable only between those two calls.
 */
package cn.miteren.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

/**
 * Binds the four codeshop views of a ViewHolderItem. unbind nulls them and then the target.
 */
public class CodeAddressShopAdapter$ViewHolderItem_ViewBinding<T extends CodeAddressShopAdapter.ViewHolderItem> implements Unbinder {
  /**
   * Non-null from construction until unbind; a null here is what makes a second unbind throw.
   */
  protected T target;

  public CodeAddressShopAdapter$ViewHolderItem_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails if the id is missing from source or the view has another type; the quoted
    // text names the field in that error.
    target.codeshopIv = finder.findRequiredViewAsType(source, R.id.codeshop_iv, "field 'codeshopIv'", ImageView.class);
    target.codeshopTitle = finder.findRequiredViewAsType(source, R.id.codeshop_title, "field 'codeshopTitle'", TextView.class);
    target.codeshopNum = finder.findRequiredViewAsType(source, R.id.codeshop_num, "field 'codeshopNum'", TextView.class);
    target.llCodeshop = finder.findRequiredViewAsType(source, R.id.llcodeshop, "field 'llCodeshop'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.codeshopIv = null;
    target.codeshopTitle = null;
    target.codeshopNum = null;
    target.llCodeshop = null;

    // Clearing target last makes any further unbind throw IllegalStateException.
    this.target = null;
  }
}
