/*
 * Binds the purchase list screen's views into an Activity_buy_list and sends clicks on four of
 * them to its onClick, then reverses this in unbind. The constructor assigns five fields on the
 * target and keeps a private copy of each view that gets a listener. unbind clears those fields,
 * detaches each stored listener, and finally nulls target, so a repeat call throws.
 */
package cn.miteren.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class Activity_buy_list_ViewBinding<T extends Activity_buy_list> implements Unbinder {

	protected T target;

	/**
	 * These four hold the clickable views only for unbind. Three of them (title back, title right,
	 * select goods) have no field on the target and are reachable nowhere else.
	 */
	private View viewTitleBack;

	private View viewPaySelectGoods;

	private View viewTitleRight;

	private View viewPayRightnow;

	public Activity_buy_list_ViewBinding(final T target, Finder finder, Object source) {
		this.target = target;

		// A missing id or a wrong view type makes the Finder throw here. Any fields set earlier in
		// the constructor stay assigned.
		target.buy_listView = finder.findRequiredViewAsType(source, R.id.buy_listView, "field 'buy_listView'", ListView.class);
		target.tv_total = finder.findRequiredViewAsType(source, R.id.total_thing_havebuy, "field 'tv_total'", TextView.class);
		View view;
		// findRequiredView does the lookup once, then castView checks the type for the field, so
		// one lookup serves both the field and the listener.
		view = finder.findRequiredView(source, R.id.pay_rightnow, "field 'pay_rightnow' and method 'onClick'");
		target.pay_rightnow = finder.castView(view, R.id.pay_rightnow, "field 'pay_rightnow'", TextView.class);
		viewPayRightnow = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				// Every listener calls the same onClick; the view argument is what separates
				// pay-now from the other three clicks.
				target.onClick(v);
			}
		});
		target.buy_nogoods = finder.findRequiredViewAsType(source, R.id.buy_nogoods, "field 'buy_nogoods'", TextView.class);
		target.zhongchou_tips = finder.findRequiredViewAsType(source, R.id.zhongchou_tips, "field 'zhongchou_tips'", TextView.class);
		view = finder.findRequiredView(source, R.id.imageview_title_back, "method 'onClick'");
		viewTitleBack = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.textview_title_right, "method 'onClick'");
		viewTitleRight = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.pay_select_goods, "method 'onClick'");
		viewPaySelectGoods = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind() {
		T target = this.target;
		// This check relies on the last step of unbind nulling target, so unbind can succeed only
		// once.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.buy_listView = null;
		target.tv_total = null;
		target.pay_rightnow = null;
		target.buy_nogoods = null;
		target.zhongchou_tips = null;

		viewPayRightnow.setOnClickListener(null);
		viewPayRightnow = null;
		viewTitleBack.setOnClickListener(null);
		viewTitleBack = null;
		viewTitleRight.setOnClickListener(null);
		viewTitleRight = null;
		viewPaySelectGoods.setOnClickListener(null);
		viewPaySelectGoods = null;

		this.target = null;
	}
}
