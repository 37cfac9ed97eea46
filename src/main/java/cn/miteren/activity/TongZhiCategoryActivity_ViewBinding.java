/*
 * Binds the notice category screen's back ImageView and main LinearLayout into a
 * TongZhiCategoryActivity, and sends clicks on the back view to onViewClicked(). The back view is
 * also kept in a private field so unbind can remove its listener before it clears the activity
 * fields and target.
 */
package cn.miteren.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class TongZhiCategoryActivity_ViewBinding<T extends TongZhiCategoryActivity> implements Unbinder {
  protected T target;

  private View backView;



  public TongZhiCategoryActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // One view serves both as the imageviewTitleBack field and as the click target, so it is
    // fetched untyped first and then cast.
    backView = finder.findRequiredView(source, R.id.imageview_title_back, "field 'imageviewTitleBack' and method 'onViewClicked'");
    target.imageviewTitleBack = finder.castView(backView, R.id.imageview_title_back, "field 'imageviewTitleBack'", ImageView.class);
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onViewClicked takes no argument, so the handler is not told which view was clicked; here
        // only the back view is wired to it.
        target.onViewClicked();
      }
    });
    target.tongzhiMainll = finder.findRequiredViewAsType(source, R.id.tongzhi_mainll, "field 'tongzhiMainll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageviewTitleBack = null;
    target.tongzhiMainll = null;

    // Removing the listener drops its captured reference to target; the second unbind never gets
    // this far because of the guard above.
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
