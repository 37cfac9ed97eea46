/*
 * Connects eleven layout views of the test-paper activity to its fields when constructed, and
 * nulls those same fields in unbind; there are no click bindings, so nothing else needs undoing.
 */
package cn.miteren.retrofit.testpaper;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;
import cn.miteren.view.NewTestViewPager;

/**
 * Generic in T so a subclass of NewTestPaperActivity can reuse this binding.
 */
public class NewTestPaperActivity_ViewBinding<T extends NewTestPaperActivity> implements Unbinder {
    /**
     * Held until unbind and null afterwards, which is how unbind detects a repeat call.
     */
    protected T target;

    /**
     * Every lookup is required: if an id is missing from source or the view is not of the named
     * class, ButterKnife throws, and the quoted field name appears in the message.
     */
    public NewTestPaperActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;
        target.newtest_item_title = finder.findRequiredViewAsType(source, R.id.newtest_item_title, "field 'newtest_item_title'", TextView.class);
        target.newtest_time_countdown = finder.findRequiredViewAsType(source, R.id.newtest_time_countdown, "field 'newtest_time_countdown'", TextView.class);
        target.newtest_currentitem = finder.findRequiredViewAsType(source, R.id.newtest_currentitem, "field 'newtest_currentitem'", TextView.class);
        // newtest_viewpager must be the custom NewTestViewPager, not a plain ViewPager, or the
        // type check fails.
        target.newtest_viewpager = finder.findRequiredViewAsType(source, R.id.newtest_viewpager, "field 'newtest_viewpager'", NewTestViewPager.class);
        target.newtest_radiogroup = finder.findRequiredViewAsType(source, R.id.newtest_radiogroup, "field 'newtest_radiogroup'", RadioGroup.class);
        target.newtest_answersheet = finder.findRequiredViewAsType(source, R.id.newtest_answersheet, "field 'newtest_answersheet'", RadioButton.class);
        target.newtest_look_answer = finder.findRequiredViewAsType(source, R.id.newtest_look_answer, "field 'newtest_look_answer'", RadioButton.class);
        target.newtest_submit = finder.findRequiredViewAsType(source, R.id.newtest_submit, "field 'newtest_submit'", RadioButton.class);
        target.newtest_appeal_friend = finder.findRequiredViewAsType(source, R.id.newtest_appeal_friend, "field 'newtest_appeal_friend'", RadioButton.class);
        target.newtest_recovery_test = finder.findRequiredViewAsType(source, R.id.newtest_recovery_test, "field 'newtest_recovery_test'", RadioButton.class);
        target.imageView_title_right = finder.findRequiredViewAsType(source, R.id.imageView_title_right, "field 'imageView_title_right'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws IllegalStateException instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.newtest_item_title = null;
        target.newtest_time_countdown = null;
        target.newtest_currentitem = null;
        target.newtest_viewpager = null;
        target.newtest_radiogroup = null;
        target.newtest_answersheet = null;
        target.newtest_look_answer = null;
        target.newtest_submit = null;
        target.newtest_appeal_friend = null;
        target.newtest_recovery_test = null;
        target.imageView_title_right = null;

        // Cleared last, after the fields, so this binding no longer references the activity.
        this.target = null;
    }
}
