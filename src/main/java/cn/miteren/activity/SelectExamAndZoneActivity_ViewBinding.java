/*
 * Binds the selection screen's views into a SelectExamAndZoneActivity and sends clicks on four
 * TextViews to the activity's onClick(View). One layout, select_join_exam_rootview, is bound as a
 * field only and gets no listener. Every clickable view is kept in a private field, so unbind can
 * detach its listener before it clears target. Construction fails at once if any id is missing or
 * if a view is not the expected class.
 */
package cn.miteren.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class SelectExamAndZoneActivity_ViewBinding<T extends SelectExamAndZoneActivity> implements Unbinder {
  protected T target;

  private View joinExamView;

  private View examZoneView;

  private View startStudyView;

  private View educationView;

  public SelectExamAndZoneActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView followed by castView (rather than findRequiredViewAsType) keeps the untyped
    // View, which is needed both to attach the listener and to store it for unbind.
    view = finder.findRequiredView(source, R.id.select_join_exam, "field 'select_join_exam' and method 'onClick'");
    target.select_join_exam = finder.castView(view, R.id.select_join_exam, "field 'select_join_exam'", TextView.class);
    joinExamView = view;
    // All four listeners call the same onClick, which receives the clicked view and must branch on
    // it. Debouncing drops a repeat click while the previous one is still being processed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.select_exam_zone, "field 'select_exam_zone' and method 'onClick'");
    target.select_exam_zone = finder.castView(view, R.id.select_exam_zone, "field 'select_exam_zone'", TextView.class);
    examZoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.select_start_study, "field 'select_start_study' and method 'onClick'");
    target.select_start_study = finder.castView(view, R.id.select_start_study, "field 'select_start_study'", TextView.class);
    startStudyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The root layout is bound between the clickable views, but the lookup order does not matter,
    // because each lookup reads source independently.
    target.select_join_exam_rootview = finder.findRequiredViewAsType(source, R.id.select_join_exam_rootview, "field 'select_join_exam_rootview'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.select_user_education, "field 'select_user_education' and method 'onClick'");
    target.select_user_education = finder.castView(view, R.id.select_user_education, "field 'select_user_education'", TextView.class);
    educationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // This guard makes unbind a one-time call; a repeat call throws instead of dereferencing the
    // already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.select_join_exam = null;
    target.select_exam_zone = null;
    target.select_start_study = null;
    target.select_join_exam_rootview = null;
    target.select_user_education = null;

    // Dropping the listeners releases their captured reference to target, so the detached views do
    // not keep the activity reachable.
    joinExamView.setOnClickListener(null);
    joinExamView = null;
    examZoneView.setOnClickListener(null);
    examZoneView = null;
    startStudyView.setOnClickListener(null);
    startStudyView = null;
    educationView.setOnClickListener(null);
    educationView = null;

    this.target = null;
  }
}
