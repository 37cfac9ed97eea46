/*
 * Assigns the tab layout and the view pager from the given source to an AllUserRecordActivity, and
 * clears them again in unbind. No listeners are set, so there are no view references to release.
 * unbind throws if called a second time, because its last step nulls target.
 */
package cn.miteren.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class AllUserRecordActivity_ViewBinding<T extends AllUserRecordActivity> implements Unbinder {

	protected T target;

	public AllUserRecordActivity_ViewBinding(T target, Finder finder, Object source) {
		this.target = target;

		target.all_user_record_tablayout = finder.findRequiredViewAsType(source, R.id.all_user_record_tablayout, "field 'all_user_record_tablayout'", TabLayout.class);
		target.all_user_record_viewpager = finder.findRequiredViewAsType(source, R.id.all_user_record_viewpager, "field 'all_user_record_viewpager'", ViewPager.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.all_user_record_tablayout = null;
		target.all_user_record_viewpager = null;

		this.target = null;
	}
}
