/*
 * Binds an answer-sheet screen on a NewAnswerSheetActivity: one RecyclerView field and two
 * click-only views, reset and end. Both views send their clicks to the activity's OnClick(View),
 * so that method must branch on the view it receives.
 */
package cn.miteren.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class NewAnswerSheetActivity_ViewBinding<T extends NewAnswerSheetActivity> implements Unbinder {
  protected T target;

  /**
   * Neither button has a target field; these references exist only so unbind can detach the
   * listeners.
   */
  private View resetTestView;

  private View endTestView;

  public NewAnswerSheetActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.new_answersheet_rcv = finder.findRequiredViewAsType(source, R.id.new_answersheet_rcv, "field 'new_answersheet_rcv'", RecyclerView.class);
    View view;
    // The description names the handler with a capital O, matching the target method called below.
    view = finder.findRequiredView(source, R.id.reset_test, "method 'OnClick'");
    resetTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.end_test, "method 'OnClick'");
    endTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.new_answersheet_rcv = null;

    // Detaching drops the listener's captured target.
    resetTestView.setOnClickListener(null);
    resetTestView = null;
    endTestView.setOnClickListener(null);
    endTestView = null;

    this.target = null;
  }
}
