/*
 * Binds the test point purchase screen: four views become fields on a
 * SelfExamNewTestPointActivity, and clicks on the buy view and the back view go to its
 * onClick(View). Those two views have no activity field and are kept here only for unbind.
 * Construction throws if any id is missing or if any view has the wrong class.
 */
package cn.miteren.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class SelfExamNewTestPointActivity_ViewBinding<T extends SelfExamNewTestPointActivity> implements Unbinder {
  protected T target;

  private View backView;

  private View buyView;



  public SelfExamNewTestPointActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.selfPointCurrentPrice = finder.findRequiredViewAsType(source, R.id.self_point_current_price, "field 'selfPointCurrentPrice'", TextView.class);
    target.selfPointTotalPrice = finder.findRequiredViewAsType(source, R.id.self_point_total_price, "field 'selfPointTotalPrice'", TextView.class);
    target.selfPointTestRll = finder.findRequiredViewAsType(source, R.id.self_point_test_rll, "field 'selfPointTestRll'", RelativeLayout.class);
    // This binds title bar ids that differ in style from the screen's own ids; the field
    // textView_title takes the TextView found at textview_title_bar.
    target.textView_title = finder.findRequiredViewAsType(source,R.id.textview_title_bar,"field 'textView_title'",TextView.class);
    // onClick gets the clicked view for both listeners, so it has to tell buy and back apart by
    // that view's id.
    buyView = finder.findRequiredView(source, R.id.self_point_buy, "method 'onClick'");
    buyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    backView = finder.findRequiredView(source, R.id.imageview_title_back, "method 'onClick'");
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeat unbind throws here instead of failing on the buyView and backView fields, which are
    // null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.selfPointCurrentPrice = null;
    target.selfPointTotalPrice = null;
    target.selfPointTestRll = null;
    target.textView_title = null;
    // Clearing the listeners drops their captured reference to target before target itself is
    // cleared.
    buyView.setOnClickListener(null);
    buyView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
