/*
 * Binds the RecyclerView paper_option_rcv of a NewTestPaperFragment from source and clears it in
 * unbind, which may run once per binding.
 */
package cn.miteren.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class NewTestPaperFragment_ViewBinding<T extends NewTestPaperFragment> implements Unbinder {
  protected T target;

  public NewTestPaperFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.paper_option_rcv = finder.findRequiredViewAsType(source, R.id.paper_option_rcv, "field 'paper_option_rcv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.paper_option_rcv = null;

    this.target = null;
  }
}
