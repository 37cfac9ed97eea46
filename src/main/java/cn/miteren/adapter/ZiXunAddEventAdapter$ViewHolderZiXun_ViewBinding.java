/*
 * Binds the single TextView xiangqTv of a ZiXunAddEventAdapter.ViewHolderZiXun holder from source,
 * and unbind nulls it again; unbind may run only once per binding.
 */
package cn.miteren.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class ZiXunAddEventAdapter$ViewHolderZiXun_ViewBinding<T extends ZiXunAddEventAdapter.ViewHolderZiXun> implements Unbinder {
  protected T target;

  public ZiXunAddEventAdapter$ViewHolderZiXun_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.xiangqTv = finder.findRequiredViewAsType(source, R.id.xiangq_tv, "field 'xiangqTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind reaches here with target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.xiangqTv = null;

    this.target = null;
  }
}
