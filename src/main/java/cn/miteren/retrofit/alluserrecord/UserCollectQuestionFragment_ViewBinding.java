/*
 * Hands a UserCollectQuestionFragment its radio group and the two radio buttons in the layout
 * given as source. UserCollectQuestionFragment_ViewBinder.bind builds it, and unbind clears the
 * same three fields and then the target.
 */
package cn.miteren.retrofit.alluserrecord;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class UserCollectQuestionFragment_ViewBinding<T extends UserCollectQuestionFragment> implements Unbinder {
  protected T target;

  public UserCollectQuestionFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong widget class throws at once, so all three
    // fields are non-null once construction finishes.
    target.radiogroup_user_collect_new = finder.findRequiredViewAsType(source, R.id.radiogroup_user_collect_new, "field 'radiogroup_user_collect_new'", RadioGroup.class);
    target.button_user_collect_new = finder.findRequiredViewAsType(source, R.id.button_user_collect_new, "field 'button_user_collect_new'", RadioButton.class);
    target.button_user_collect_total = finder.findRequiredViewAsType(source, R.id.button_user_collect_total, "field 'button_user_collect_total'", RadioButton.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.radiogroup_user_collect_new = null;
    target.button_user_collect_new = null;
    target.button_user_collect_total = null;

    this.target = null;
  }
}
