/*
 * Fills the recycler and the two title image fields of a ZiXunAddEventActivity, and sends
 * debounced clicks on both title images to its onViewClicked. unbind clears the fields first, then
 * the listeners, then the target reference.
 */
package cn.miteren.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import cn.miteren.shgyoutiku.R;

public class ZiXunAddEventActivity_ViewBinding<T extends ZiXunAddEventActivity> implements Unbinder {
  protected T target;

  /**
   * Both title views also sit in activity fields, but unbind nulls those first, so these copies
   * are what still reach the views to clear their listeners.
   */
  private View titleBackView;
  private View titleRightView;

  public ZiXunAddEventActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.rczixunMain = finder.findRequiredViewAsType(source, R.id.rczixun_main, "field 'rczixunMain'", RecyclerView.class);
    view = finder.findRequiredView(source, R.id.imageview_title_back, "field 'imageviewTitleBack' and method 'onViewClicked'");
    target.imageviewTitleBack = finder.castView(view, R.id.imageview_title_back, "field 'imageviewTitleBack'", ImageView.class);
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This follows the same pattern as the back image; both listeners share one handler, which
    // receives v to tell them apart.
    view = finder.findRequiredView(source, R.id.imageView_title_right, "field 'imageViewTitleRight' and method 'onViewClicked'");
    target.imageViewTitleRight = finder.castView(view, R.id.imageView_title_right, "field 'imageViewTitleRight'", ImageView.class);
    titleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rczixunMain = null;
    target.imageviewTitleBack = null;
    target.imageViewTitleRight = null;

    titleBackView.setOnClickListener(null);
    titleBackView = null;
    titleRightView.setOnClickListener(null);
    titleRightView = null;

    this.target = null;
  }
}
