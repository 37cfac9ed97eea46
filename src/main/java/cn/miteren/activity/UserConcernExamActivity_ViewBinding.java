/*
 * Binds the followed-exams screen into a UserConcernExamActivity: the list, the no-data TextView
 * and the default ImageView. None of these views has a click handler. unbind sets all three fields
 * back to null and releases target, and only the first unbind succeeds.
 */
package cn.miteren.activity;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class UserConcernExamActivity_ViewBinding<T extends UserConcernExamActivity> implements Unbinder {
  protected T target;



  public UserConcernExamActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.user_concern_list = finder.findRequiredViewAsType(source, R.id.user_concern_list, "field 'user_concern_list'", ListView.class);
    target.nodata_user_concern_exam = finder.findRequiredViewAsType(source, R.id.nodata_user_concern_exam, "field 'nodata_user_concern_exam'", TextView.class);
    // The field and id names are used exactly as the layout and activity declare them; the cast to
    // ImageView fails at bind time if the view is of another class.
    target.cancrel_concern_default_image = finder.findRequiredViewAsType(source, R.id.cancrel_concern_default_image, "field 'cancrel_concern_default_image'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Once target has been cleared, any further unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.user_concern_list = null;
    target.nodata_user_concern_exam = null;
    target.cancrel_concern_default_image = null;

    this.target = null;
  }
}
