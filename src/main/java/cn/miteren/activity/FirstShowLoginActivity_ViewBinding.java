/*
 * Attaches click listeners to the first screen's login, register and try views, all forwarding to
 * FirstShowLoginActivity's onClick, and removes them again in unbind. No target fields are
 * assigned, so the three private view references are the only state unbind has to clear.
 */
package cn.miteren.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class FirstShowLoginActivity_ViewBinding<T extends FirstShowLoginActivity> implements Unbinder {

	protected T target;

	private View viewFirstLoginLogin;

	private View viewFirstLoginRegister;

	private View viewFirstLoginTry;

	public FirstShowLoginActivity_ViewBinding(final T target, Finder finder, Object source) {
		this.target = target;

		View view;
		// The description names only the method, since no field receives this view. A missing id
		// still makes the Finder throw.
		view = finder.findRequiredView(source, R.id.first_login_login, "method 'onClick'");
		viewFirstLoginLogin = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.first_login_register, "method 'onClick'");
		viewFirstLoginRegister = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.first_login_try, "method 'onClick'");
		viewFirstLoginTry = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind() {
		// This checks this.target directly because there are no target fields to clear. The final
		// line nulls it, so a second call throws.
		if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

		viewFirstLoginLogin.setOnClickListener(null);
		viewFirstLoginLogin = null;
		viewFirstLoginRegister.setOnClickListener(null);
		viewFirstLoginRegister = null;
		viewFirstLoginTry.setOnClickListener(null);
		viewFirstLoginTry = null;

		this.target = null;
	}
}
