/*
 * Binds the address entry screen of a CodeAddressActivity: four text inputs, a recycler list and
 * its container, plus three clickable views whose clicks all go to onViewClicked. The constructor
 * assigns nine target fields and keeps the three clickable views privately. unbind nulls the
 * fields, removes those three listeners and clears target, which makes a second unbind throw.
 */
package cn.miteren.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class CodeAddressActivity_ViewBinding<T extends CodeAddressActivity> implements Unbinder {

	protected T target;

	/**
	 * These reference the three clickable views and are held only so that unbind can remove their
	 * listeners.
	 */
	private View viewTitleBack;

	private View viewCodeaddreShouhuo;

	private View viewCodeaddreOk;

	public CodeAddressActivity_ViewBinding(final T target, Finder finder, Object source) {
		this.target = target;

		View view;
		// If the id is missing or castView finds another type, the Finder throws, and the fields
		// assigned so far remain set on the target.
		view = finder.findRequiredView(source, R.id.imageview_title_back, "field 'imageviewTitleBack' and method 'onViewClicked'");
		target.imageviewTitleBack = finder.castView(view, R.id.imageview_title_back, "field 'imageviewTitleBack'", ImageView.class);
		viewTitleBack = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		// This follows the same single-lookup pattern: castView checks the type for the field,
		// while the uncast view receives the listener.
		view = finder.findRequiredView(source, R.id.codeaddre_shouhuo, "field 'codeaddreShouhuo' and method 'onViewClicked'");
		target.codeaddreShouhuo = finder.castView(view, R.id.codeaddre_shouhuo, "field 'codeaddreShouhuo'", TextView.class);
		viewCodeaddreShouhuo = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		// The four inputs and the two list views are bound as fields only. No listener is attached
		// to them, so unbind only nulls them.
		target.codeaddreDizhi = finder.findRequiredViewAsType(source, R.id.codeaddre_dizhi, "field 'codeaddreDizhi'", EditText.class);
		target.codeaddreName = finder.findRequiredViewAsType(source, R.id.codeaddre_name, "field 'codeaddreName'", EditText.class);
		target.codeaddrePhone = finder.findRequiredViewAsType(source, R.id.codeaddre_phone, "field 'codeaddrePhone'", EditText.class);
		target.codeaddreYoubian = finder.findRequiredViewAsType(source, R.id.codeaddre_youbian, "field 'codeaddreYoubian'", EditText.class);
		view = finder.findRequiredView(source, R.id.codeaddre_ok, "field 'codeaddreOk' and method 'onViewClicked'");
		target.codeaddreOk = finder.castView(view, R.id.codeaddre_ok, "field 'codeaddreOk'", Button.class);
		viewCodeaddreOk = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				// All three listeners share onViewClicked, so the view passed in is what separates
				// the back, codeaddreShouhuo and codeaddreOk clicks.
				target.onViewClicked(v);
			}
		});
		target.codeaddreRecycle = finder.findRequiredViewAsType(source, R.id.codeaddre_recycle, "field 'codeaddreRecycle'", RecyclerView.class);
		target.llcodeaddreRecycle = finder.findRequiredViewAsType(source, R.id.llcodeaddre_recycle, "field 'llcodeaddreRecycle'", LinearLayout.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.imageviewTitleBack = null;
		target.codeaddreShouhuo = null;
		target.codeaddreDizhi = null;
		target.codeaddreName = null;
		target.codeaddrePhone = null;
		target.codeaddreYoubian = null;
		target.codeaddreOk = null;
		target.codeaddreRecycle = null;
		target.llcodeaddreRecycle = null;

		// Detaching each listener removes the captured target from the views' reach before the
		// references are dropped.
		viewTitleBack.setOnClickListener(null);
		viewTitleBack = null;
		viewCodeaddreShouhuo.setOnClickListener(null);
		viewCodeaddreShouhuo = null;
		viewCodeaddreOk.setOnClickListener(null);
		viewCodeaddreOk = null;

		this.target = null;
	}
}
