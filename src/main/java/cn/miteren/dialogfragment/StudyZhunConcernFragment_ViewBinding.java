/*
 * Wires a StudyZhunConcernFragment to four views under source. One TextView is only stored, while
 * three clickable views are stored and given debounced click listeners that call concern or
 * dismiss on the fragment with the clicked view. The binding keeps its own reference to each
 * clickable view so that unbind can remove the listeners after nulling the fragment's fields.
 */
package cn.miteren.dialogfragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class StudyZhunConcernFragment_ViewBinding<T extends StudyZhunConcernFragment> implements Unbinder {
  protected T target;

  /**
   * These three View fields exist so unbind can reach the views whose listeners it must detach.
   */
  private View submitSubmitView;

  private View submitCancelView;

  private View loginCancelView;

  public StudyZhunConcernFragment_ViewBinding(final T target, final Finder finder, Object source) {
    this.target = target;

    target.submit_dialog_content = finder.findRequiredViewAsType(source, R.id.submit_dialog_content, "field 'submit_dialog_content'", TextView.class);
    View view;
    // The view is fetched untyped first because the same object is both cast into the fragment
    // field and given a listener.
    view = finder.findRequiredView(source, R.id.submit_submit, "field 'submit_submit' and method 'concern'");
    target.submit_submit = finder.castView(view, R.id.submit_submit, "field 'submit_submit'", TextView.class);
    submitSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.concern(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.submit_cancel, "field 'submit_cancel' and method 'dismiss'");
    target.submit_cancel = finder.castView(view, R.id.submit_cancel, "field 'submit_cancel'", TextView.class);
    submitCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // submit_cancel and login_dialog_cancel both route to the same dismiss(View) method, so
        // that method can tell them apart only through clickedView.
        target.dismiss(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.login_dialog_cancel, "field 'login_dialog_cancel' and method 'dismiss'");
    target.login_dialog_cancel = finder.castView(view, R.id.login_dialog_cancel, "field 'login_dialog_cancel'", ImageView.class);
    loginCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.dismiss(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.submit_dialog_content = null;
    target.submit_submit = null;
    target.submit_cancel = null;
    target.login_dialog_cancel = null;

    // Each listener captures target, so detaching it stops the view from keeping the fragment
    // reachable once the binding is released.
    submitSubmitView.setOnClickListener(null);
    submitSubmitView = null;
    submitCancelView.setOnClickListener(null);
    submitCancelView = null;
    loginCancelView.setOnClickListener(null);
    loginCancelView = null;

    this.target = null;
  }
}
