/*
 * Assigns a UserNoteQuestionFragment's radio group and its two radio buttons from source's layout,
 * through UserNoteQuestionFragment_ViewBinder.bind, and nulls them on unbind.
 */
package cn.miteren.retrofit.alluserrecord;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class UserNoteQuestionFragment_ViewBinding<T extends UserNoteQuestionFragment> implements Unbinder {
  protected T target;

  public UserNoteQuestionFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Lookups run in field order, and the first missing or mistyped view throws, leaving the later
    // fields unset.
    target.user_notes_radiogroup = finder.findRequiredViewAsType(source, R.id.user_notes_radiogroup, "field 'user_notes_radiogroup'", RadioGroup.class);
    target.user_notes_latest = finder.findRequiredViewAsType(source, R.id.user_notes_latest, "field 'user_notes_latest'", RadioButton.class);
    target.user_notes_classfi = finder.findRequiredViewAsType(source, R.id.user_notes_classfi, "field 'user_notes_classfi'", RadioButton.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.user_notes_radiogroup = null;
    target.user_notes_latest = null;
    target.user_notes_classfi = null;

    this.target = null;
  }
}
