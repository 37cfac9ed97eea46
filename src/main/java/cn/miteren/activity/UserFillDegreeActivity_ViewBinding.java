/*
 * Binds a UserFillDegreeActivity's RecyclerView and two TextView buttons, and sends clicks on both
 * buttons to onClick(View). The two button views are also stored in private fields, so unbind can
 * remove their listeners before it nulls the activity fields and clears target.
 */
package cn.miteren.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class UserFillDegreeActivity_ViewBinding<T extends UserFillDegreeActivity> implements Unbinder {
    protected T target;

    private View turnToStudyView;
    private View skipView;

    public UserFillDegreeActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        target.user_fill_check_recycleview = finder.findRequiredViewAsType(source, R.id.user_fill_check_recycleview, "field 'user_fill_check_recycleview'", RecyclerView.class);
        // The local view is reused for the second button below; each button's View is copied into
        // its own holder field before the local is reassigned.
        View view = finder.findRequiredView(source, R.id.user_fill_turn_to_study, "field 'user_fill_turn_to_study' and method 'onClick'");
        target.user_fill_turn_to_study = finder.castView(view, R.id.user_fill_turn_to_study, "field 'user_fill_turn_to_study'", TextView.class);
        turnToStudyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // Reassigning the local does not affect the first listener, which uses only its own
        // parameter, nor turnToStudyView, which already holds the first button.
        view = finder.findRequiredView(source, R.id.user_fill_skip, "field 'user_fill_skip' and method 'onClick'");
        target.user_fill_skip = finder.castView(view, R.id.user_fill_skip, "field 'user_fill_skip'", TextView.class);
        skipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // This guard makes a second unbind throw instead of dereferencing the holder fields, which
        // the first call nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.user_fill_check_recycleview = null;
        target.user_fill_turn_to_study = null;
        target.user_fill_skip = null;

        // Removing both listeners releases the anonymous objects that capture target, so the
        // buttons no longer reference the activity.
        turnToStudyView.setOnClickListener(null);
        turnToStudyView = null;
        skipView.setOnClickListener(null);
        skipView = null;

        this.target = null;
    }
}
