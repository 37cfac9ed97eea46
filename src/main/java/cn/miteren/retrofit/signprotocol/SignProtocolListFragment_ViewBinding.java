/*
 * Gives a SignProtocolListFragment its tab layout and view pager from source when
 * SignProtocolListFragment_ViewBinder.bind runs, and clears both on unbind.
 */
package cn.miteren.retrofit.signprotocol;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class SignProtocolListFragment_ViewBinding<T extends SignProtocolListFragment> implements Unbinder {
  protected T target;

  public SignProtocolListFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Both views are required, so a missing id or a different widget class throws here.
    target.signprotocol_tablayout = finder.findRequiredViewAsType(source, R.id.signprotocol_tablayout, "field 'signprotocol_tablayout'", TabLayout.class);
    target.signprotocol_viewpager = finder.findRequiredViewAsType(source, R.id.signprotocol_viewpager, "field 'signprotocol_viewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // On a second call target is already null, so unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.signprotocol_tablayout = null;
    target.signprotocol_viewpager = null;

    this.target = null;
  }
}
