/*
 * Binds a notice detail screen: a title TextView, a time TextView and a WebView become fields on a
 * TongZhiDetails_Activity, and clicks on the back view go to onViewClicked(). The back view has no
 * activity field and is stored here only so unbind can detach its listener.
 */
package cn.miteren.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class TongZhiDetails_Activity_ViewBinding<T extends TongZhiDetails_Activity> implements Unbinder {
  protected T target;

  private View backView;



  public TongZhiDetails_Activity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.TVTitle = finder.findRequiredViewAsType(source, R.id.TV_Title, "field 'TVTitle'", TextView.class);
    target.TVTime = finder.findRequiredViewAsType(source, R.id.TV_Time, "field 'TVTime'", TextView.class);
    // The activity field is named WebView, the same as its type, and it holds the view found at
    // Web_View.
    target.WebView = finder.findRequiredViewAsType(source, R.id.Web_View, "field 'WebView'", WebView.class);
    // The description mentions only the method, because this view is used just for its click
    // listener.
    backView = finder.findRequiredView(source, R.id.imageview_title_back, "method 'onViewClicked'");
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The click reaches the activity with no view argument, so onViewClicked cannot tell where
        // the click came from.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.TVTitle = null;
    target.TVTime = null;
    target.WebView = null;

    // Detaching the listener lets the back view drop its reference to target; after this, target
    // is cleared and any further unbind call throws.
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
