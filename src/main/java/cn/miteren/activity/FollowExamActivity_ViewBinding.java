/*
 * Binds the follow-exam screen's count text, recycler and followFather text into a
 * FollowExamActivity, and forwards clicks on the title back and title right views to
 * onViewClicked. The two clickable views are kept privately. unbind nulls the three fields,
 * detaches both listeners and clears target, so it can run only once.
 */
package cn.miteren.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class FollowExamActivity_ViewBinding<T extends FollowExamActivity> implements Unbinder {

	protected T target;

	private View viewTitleBack;

	private View viewTitleRight;

	public FollowExamActivity_ViewBinding(final T target, Finder finder, Object source) {
		this.target = target;

		// The three display views are bound as fields only. The Finder throws if any id is missing
		// or its view has another type.
		target.followexamNum = finder.findRequiredViewAsType(source, R.id.followexam_num, "field 'followexamNum'", TextView.class);
		target.followexamRecy = finder.findRequiredViewAsType(source, R.id.followexam_recy, "field 'followexamRecy'", RecyclerView.class);
		target.followFather = finder.findRequiredViewAsType(source, R.id.follow_father, "field 'followFather'", TextView.class);
		View view;
		// Both title views get a listener without a field, so the private references are the only
		// ones kept.
		view = finder.findRequiredView(source, R.id.imageview_title_back, "method 'onViewClicked'");
		viewTitleBack = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				// The view argument is what tells onViewClicked whether back or right was tapped.
				target.onViewClicked(v);
			}
		});
		view = finder.findRequiredView(source, R.id.textview_title_right, "method 'onViewClicked'");
		viewTitleRight = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.followexamNum = null;
		target.followexamRecy = null;
		target.followFather = null;

		viewTitleBack.setOnClickListener(null);
		viewTitleBack = null;
		viewTitleRight.setOnClickListener(null);
		viewTitleRight = null;

		this.target = null;
	}
}
