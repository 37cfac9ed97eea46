/*
 * Binds four views from the layout into the fragment's fields and routes clicks on
 * module2_test_lookall to its lookAll(View) method. unbind clears those fields, detaches the one
 * listener and drops the target, and it throws IllegalStateException if it is called again.
 */
package cn.miteren.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class TiKuModule2TestFragment_ViewBinding<T extends TiKuModule2TestFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the listener after the fragment's own field for the same view has
   * been nulled.
   */
  private View lookAllView;

  public TiKuModule2TestFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.module2_testname = finder.findRequiredViewAsType(source, R.id.module2_testname, "field 'module2_testname'", TextView.class);
    target.module2_test_recycleview = finder.findRequiredViewAsType(source, R.id.module2_test_recycleview, "field 'module2_test_recycleview'", RecyclerView.class);
    // The same view serves as both a field and a click source, so it is found once without a type
    // and then cast. The description names both uses, so a missing id reports each of them.
    view = finder.findRequiredView(source, R.id.module2_test_lookall, "field 'module2_test_lookall' and method 'lookAll'");
    target.module2_test_lookall = finder.castView(view, R.id.module2_test_lookall, "field 'module2_test_lookall'", TextView.class);
    lookAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.lookAll(view);
      }
    });
    // Bound after the listener is set, so if this id is missing the exception leaves lookall's
    // listener attached and no Unbinder is returned.
    target.module2_nodata = finder.findRequiredViewAsType(source, R.id.module2_nodata, "field 'module2_nodata'", TextView.class);
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.module2_testname = null;
    target.module2_test_recycleview = null;
    target.module2_test_lookall = null;
    target.module2_nodata = null;

    lookAllView.setOnClickListener(null);
    lookAllView = null;
    this.target = null;
  }
}
