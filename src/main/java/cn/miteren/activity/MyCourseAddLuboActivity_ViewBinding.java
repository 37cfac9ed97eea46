/*
 * Binds a list screen on a MyCourseAddLuboActivity: two typed fields, plus one back view whose
 * click calls onViewClicked() with no argument.
 */
package cn.miteren.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class MyCourseAddLuboActivity_ViewBinding<T extends MyCourseAddLuboActivity> implements Unbinder {
  protected T target;

  /**
   * The back view has no field on the target. This is its only reference, and unbind needs it to
   * remove the listener.
   */
  private View backView;

  public MyCourseAddLuboActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.courseluboShow = finder.findRequiredViewAsType(source, R.id.courselubo_show, "field 'courseluboShow'", RelativeLayout.class);
    target.courseluboLv = finder.findRequiredViewAsType(source, R.id.courselubo_lv, "field 'courseluboLv'", ListView.class);
    View view;
    // Click-only binding; it fails at bind time if order_back_imageview is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.order_back_imageview, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.courseluboShow = null;
    target.courseluboLv = null;

    // Removing the listener drops the captured target from the view.
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
