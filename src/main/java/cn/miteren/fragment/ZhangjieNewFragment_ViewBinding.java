/*
 * Looks up ten views in the layout source and assigns each to the matching field of the fragment,
 * cast to the type that field needs. These include a NewProgressCircleView, a RadioGroup with two
 * RadioButtons and a ListViewOnMeasure. No click handling is bound, so unbind only nulls the ten
 * fields and then the target. A second unbind throws IllegalStateException.
 */
package cn.miteren.fragment;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;
import cn.miteren.view.ListViewOnMeasure;
import cn.miteren.view.NewProgressCircleView;

public class ZhangjieNewFragment_ViewBinding<T extends ZhangjieNewFragment> implements Unbinder {
  protected T target;

  /**
   * The assignments run in order, and any missing or mistyped id throws at once. For example, if
   * study_pager_elv is absent, the first nine fields stay set on the fragment and no Unbinder is
   * returned to release them.
   */
  public ZhangjieNewFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.study_fragment_circle = finder.findRequiredViewAsType(source, R.id.study_fragment_circle, "field 'study_fragment_circle'", NewProgressCircleView.class);
    target.fragment_study_subjectname = finder.findRequiredViewAsType(source, R.id.fragment_study_subjectname, "field 'fragment_study_subjectname'", TextView.class);
    target.zhangjieke_download = finder.findRequiredViewAsType(source, R.id.zhangjieke_download, "field 'zhangjieke_download'", ImageView.class);
    target.fragment_study_rg = finder.findRequiredViewAsType(source, R.id.fragment_study_rg, "field 'fragment_study_rg'", RadioGroup.class);
    target.fragment_study_newcourse = finder.findRequiredViewAsType(source, R.id.fragment_study_newcourse, "field 'fragment_study_newcourse'", RadioButton.class);
    target.fragment_study_precourse = finder.findRequiredViewAsType(source, R.id.fragment_study_precourse, "field 'fragment_study_precourse'", RadioButton.class);
    target.pager_study_already = finder.findRequiredViewAsType(source, R.id.pager_study_already, "field 'pager_study_already'", TextView.class);
    target.study_fragment_totalname = finder.findRequiredViewAsType(source, R.id.study_fragment_totalname, "field 'study_fragment_totalname'", TextView.class);
    target.pager_study_total = finder.findRequiredViewAsType(source, R.id.pager_study_total, "field 'pager_study_total'", TextView.class);
    target.study_pager_elv = finder.findRequiredViewAsType(source, R.id.study_pager_elv, "field 'study_pager_elv'", ListViewOnMeasure.class);
  }

  @Override
  public void unbind() {
    // A null target means this binding has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.study_fragment_circle = null;
    target.fragment_study_subjectname = null;
    target.zhangjieke_download = null;
    target.fragment_study_rg = null;
    target.fragment_study_newcourse = null;
    target.fragment_study_precourse = null;
    target.pager_study_already = null;
    target.study_fragment_totalname = null;
    target.pager_study_total = null;
    target.study_pager_elv = null;

    // Cleared after the fields, so the guard above rejects any later call.
    this.target = null;
  }
}
