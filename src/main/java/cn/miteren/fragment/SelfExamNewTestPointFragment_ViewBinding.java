/*
 * Binds the RecyclerView selfExamNewPointRecyclerview and TextView self_exam_new_nodata of a
 * SelfExamNewTestPointFragment from the views under the object parameter, and unbind nulls both.
 */
package cn.miteren.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class SelfExamNewTestPointFragment_ViewBinding<T extends SelfExamNewTestPointFragment> implements Unbinder {
  protected T target;

  /**
   * object plays the same role as source in the other bindings: it is the root the Finder searches
   * for each id.
   */
  public SelfExamNewTestPointFragment_ViewBinding(T target,Finder finder,Object object){
    this.target = target;
    target.selfExamNewPointRecyclerview = finder.findRequiredViewAsType(object,R.id.self_exam_new_point_recyclerview,"field 'selfExamNewPointRecyclerview'",RecyclerView.class);
    target.self_exam_new_nodata = finder.findRequiredViewAsType(object, R.id.self_exam_new_nodata, "field 'self_exam_new_nodata'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, as target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.selfExamNewPointRecyclerview = null;
    target.self_exam_new_nodata = null;

    this.target = null;
  }
}
