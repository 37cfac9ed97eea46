package cn.miteren.fragment;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import cn.miteren.shgyoutiku.R;
import cn.miteren.view.ListViewOnMeasure;
import cn.miteren.view.NewProgressCircleView;

/**
 * Binds the progress circle, radio group and buttons, text views and list of ZhangjieNewFragment.
 * No listeners are set, so unbind only has to null the target's fields.
 */
public class ZhangjieNewFragmentBinding<T extends ZhangjieNewFragment> implements Unbinder {
  protected T target;

  public ZhangjieNewFragmentBinding(final T target, b_2 finder, Object source) {
    this.target = target;

    target.study_fragment_circle = finder.b(source, R.id.study_fragment_circle, "field 'study_fragment_circle'", NewProgressCircleView.class);
    target.fragment_study_subjectname = finder.b(source, R.id.fragment_study_subjectname, "field 'fragment_study_subjectname'", TextView.class);
    target.zhangjieke_download = finder.b(source, R.id.zhangjieke_download, "field 'zhangjieke_download'", ImageView.class);
    target.fragment_study_rg = finder.b(source, R.id.fragment_study_rg, "field 'fragment_study_rg'", RadioGroup.class);
    target.fragment_study_newcourse = finder.b(source, R.id.fragment_study_newcourse, "field 'fragment_study_newcourse'", RadioButton.class);
    target.fragment_study_precourse = finder.b(source, R.id.fragment_study_precourse, "field 'fragment_study_precourse'", RadioButton.class);
    target.pager_study_already = finder.b(source, R.id.pager_study_already, "field 'pager_study_already'", TextView.class);
    target.study_fragment_totalname = finder.b(source, R.id.study_fragment_totalname, "field 'study_fragment_totalname'", TextView.class);
    target.pager_study_total = finder.b(source, R.id.pager_study_total, "field 'pager_study_total'", TextView.class);
    target.study_pager_elv = finder.b(source, R.id.study_pager_elv, "field 'study_pager_elv'", ListViewOnMeasure.class);
  }

  /**
   * Throws on a second call, since target is nulled last and marks the fields as already cleared.
   * Any field added in the constructor needs a matching null here.
   */
  @Override
  public void unbind() {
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

    this.target = null;
  }
}
