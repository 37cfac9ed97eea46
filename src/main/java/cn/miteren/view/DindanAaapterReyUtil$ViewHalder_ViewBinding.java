/*
 * Fills the thirteen view fields of a DindanAaapterReyUtil.ViewHalder from the layout passed as
 * source, through DindanAaapterReyUtil$ViewHalder_ViewBinder.bind, and sets the same thirteen
 * fields back to null on unbind. No listeners are attached, so unbinding only drops references.
 */
package cn.miteren.view;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class DindanAaapterReyUtil$ViewHalder_ViewBinding<T extends DindanAaapterReyUtil.ViewHalder> implements Unbinder {
  protected T target;

  public DindanAaapterReyUtil$ViewHalder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Lookups run top to bottom, and the first missing id or wrong widget class throws, so a
    // holder built from a layout that lacks any of these views never finishes binding.
    target.currency_iv = finder.findRequiredViewAsType(source, R.id.currency_iv, "field 'currency_iv'", ImageView.class);
    target.currency_title = finder.findRequiredViewAsType(source, R.id.currency_title, "field 'currency_title'", TextView.class);
    target.currency_jiage = finder.findRequiredViewAsType(source, R.id.currency_jiage, "field 'currency_jiage'", TextView.class);
    target.currency_num = finder.findRequiredViewAsType(source, R.id.currency_num, "field 'currency_num'", TextView.class);
    target.currency_youxiao = finder.findRequiredViewAsType(source, R.id.currency_youxiao, "field 'currency_youxiao'", TextView.class);
    // view_currency is taken as a plain View, so no type check is made on it, unlike the other
    // fields.
    target.view_currency = finder.findRequiredView(source, R.id.view_currency, "field 'view_currency'");
    target.tvguoqi_time = finder.findRequiredViewAsType(source, R.id.tvguoqi_time, "field 'tvguoqi_time'", TextView.class);
    target.currency_xufei = finder.findRequiredViewAsType(source, R.id.currency_xufei, "field 'currency_xufei'", TextView.class);
    target.currency_gopinjia = finder.findRequiredViewAsType(source, R.id.currency_gopinjia, "field 'currency_gopinjia'", TextView.class);
    target.currency_banci = finder.findRequiredViewAsType(source, R.id.currency_banci, "field 'currency_banci'", TextView.class);
    target.currency_gostudey = finder.findRequiredViewAsType(source, R.id.currency_gostudey, "field 'currency_gostudey'", TextView.class);
    target.currency_godati = finder.findRequiredViewAsType(source, R.id.currency_godati, "field 'currency_godati'", TextView.class);
    // The container is cast to RelativeLayout; if the layout uses another class for it, this
    // lookup throws.
    target.ll_currency_shopoperation = finder.findRequiredViewAsType(source, R.id.ll_currency_shopoperation, "field 'll_currency_shopoperation'", RelativeLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Target is nulled below, so a repeated unbind throws here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is nulled here; a field added to one list must also be
    // added to the other.
    target.currency_iv = null;
    target.currency_title = null;
    target.currency_jiage = null;
    target.currency_num = null;
    target.currency_youxiao = null;
    target.view_currency = null;
    target.tvguoqi_time = null;
    target.currency_xufei = null;
    target.currency_gopinjia = null;
    target.currency_banci = null;
    target.currency_gostudey = null;
    target.currency_godati = null;
    target.ll_currency_shopoperation = null;

    this.target = null;
  }
}
