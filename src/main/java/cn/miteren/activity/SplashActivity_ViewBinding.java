/*
 * Binds the splash ImageView into a SplashActivity's splash_imageview field, which unbind sets
 * back to null, with no click handling.
 */
package cn.miteren.activity;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;



  public SplashActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.splash_imageview = finder.findRequiredViewAsType(source, R.id.splash_imageview, "field 'splash_imageview'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.splash_imageview = null;

    this.target = null;
  }
}
