/*
 * Binds the TabLayout tablayMydindan and ViewPager viewpageMydindna of a MyDindanOrderFrament from
 * source, and unbind sets both fields back to null.
 */
package cn.miteren.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.Unbinder;

import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class MyDindanOrderFrament_ViewBinding<T extends MyDindanOrderFrament> implements Unbinder {
  protected T target;

  public MyDindanOrderFrament_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tablayMydindan = finder.findRequiredViewAsType(source, R.id.tablay_mydindan, "field 'tablayMydindan'", TabLayout.class);
    // If either lookup fails, IllegalStateException is thrown from the constructor before any
    // Unbinder exists.
    target.viewpageMydindna = finder.findRequiredViewAsType(source, R.id.viewpage_mydindna, "field 'viewpageMydindna'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws if unbind already ran, because target is nulled on the way out.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tablayMydindan = null;
    target.viewpageMydindna = null;

    this.target = null;
  }
}
