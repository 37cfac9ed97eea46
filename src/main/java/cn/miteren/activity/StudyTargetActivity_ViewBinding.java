/*
 * Binds the study target screen's TextView and ListView into fields of a StudyTargetActivity.
 * Construction throws if either id is missing or has the wrong class. unbind nulls both fields and
 * clears target, so it can run only once.
 */
package cn.miteren.activity;

import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class StudyTargetActivity_ViewBinding<T extends StudyTargetActivity> implements Unbinder {
  protected T target;



  public StudyTargetActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.tvTudyTarget = finder.findRequiredViewAsType(source, R.id.tv_tudy_target, "field 'tvTudyTarget'", TextView.class);
    target.lvTudyTarget = finder.findRequiredViewAsType(source, R.id.lv_tudy_target, "field 'lvTudyTarget'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Reaching here a second time throws, because target was set to null by the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTudyTarget = null;
    target.lvTudyTarget = null;

    this.target = null;
  }
}
