/*
 * Sets the select image and label of a FollowExamAdapter.ChildFollowExamHolder from
 * follow_children_select and follow_children, and clears both on unbind. A second unbind throws
 * because the first leaves target null.
 */
package cn.miteren.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.miteren.shgyoutiku.R;

/**
 * Binds and clears the views of a child follow-exam item.
 */
public class FollowExamAdapter$ChildFollowExamHolder_ViewBinding<T extends FollowExamAdapter.ChildFollowExamHolder> implements Unbinder {
    protected T target;

    public FollowExamAdapter$ChildFollowExamHolder_ViewBinding(T target, butterknife.internal.Finder finder, Object source) {
        this.target = target;

        // The ChildOneFollowExamHolder binding reads these same two ids into fields with different
        // names.
        target.followChildrenSelect = finder.findRequiredViewAsType(source, R.id.follow_children_select, "field 'followChildrenSelect'", ImageView.class);
        target.followChildren = finder.findRequiredViewAsType(source, R.id.follow_children, "field 'followChildren'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.followChildrenSelect = null;
        target.followChildren = null;

        this.target = null;
    }
}
