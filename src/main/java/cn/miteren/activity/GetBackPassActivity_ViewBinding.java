/*
 * Binds a password-recovery screen's layout views to fields of a GetBackPassActivity and sends six
 * clickable views to that activity's single onClick(View) handler. Because every click reaches the
 * same method, the handler must tell the views apart by the View it receives. The constructor does
 * all lookups and listener wiring in one pass over the source. unbind reverses this: it nulls the
 * target's fields, detaches every listener, then clears target. Each instance is single-use, and a
 * second unbind throws.
 */
package cn.miteren.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class GetBackPassActivity_ViewBinding<T extends GetBackPassActivity> implements Unbinder {

	/**
	 * Set in the constructor and cleared at the end of unbind; a null value marks this binding as
	 * already released.
	 */
	protected T target;

	/**
	 * Each of these six View fields holds a clicked view only so that unbind can remove its
	 * listener. Two of them, title back and getback, have no matching field on the target, so
	 * these are the only references to those views.
	 */
	private View viewPictureImageview;

	private View viewTvGetcode;

	private View viewConfirm;

	private View viewLogin;

	private View viewTitleBack;

	private View viewGetback;

	public GetBackPassActivity_ViewBinding(final T target, Finder finder, Object source) {
		this.target = target;

		target.getbackEtPhonenum = finder.findRequiredViewAsType(source, R.id.getback_et_phonenum, "field 'getbackEtPhonenum'", EditText.class);
		target.getbackPhoneIv = finder.findRequiredViewAsType(source, R.id.getback_phone_iv, "field 'getbackPhoneIv'", ImageView.class);
		target.getbackPictureVerifycode = finder.findRequiredViewAsType(source, R.id.getback_picture_verifycode, "field 'getbackPictureVerifycode'", EditText.class);
		View view;
		// A view that needs both a field and a listener is looked up once without a type and then
		// cast. The object stored on the target is therefore the same instance that gets the
		// listener. A missing id or a wrong type makes binding fail, with the description string
		// in the message.
		view = finder.findRequiredView(source, R.id.getback_picture_imageview, "field 'getbackPictureImageview' and method 'onClick'");
		target.getbackPictureImageview = finder.castView(view, R.id.getback_picture_imageview, "field 'getbackPictureImageview'", ImageView.class);
		viewPictureImageview = view;
		// Every listener captures target from the constructor parameter. That is why unbind must
		// detach them: otherwise the views would keep the activity reachable.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.getbackPictureValidateLl = finder.findRequiredViewAsType(source, R.id.getback_picture_validate_ll, "field 'getbackPictureValidateLl'", LinearLayout.class);
		target.getbackEtVerifycode = finder.findRequiredViewAsType(source, R.id.getback_et_verifycode, "field 'getbackEtVerifycode'", EditText.class);
		view = finder.findRequiredView(source, R.id.getback_tv_getcode, "field 'getbackTvGetcode' and method 'onClick'");
		target.getbackTvGetcode = finder.castView(view, R.id.getback_tv_getcode, "field 'getbackTvGetcode'", TextView.class);
		viewTvGetcode = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.improveMessage = finder.findRequiredViewAsType(source, R.id.improve_message, "field 'improveMessage'", TextView.class);
		target.getbackNewpassEt = finder.findRequiredViewAsType(source, R.id.getback_newpass_et, "field 'getbackNewpassEt'", EditText.class);
		target.backPassLl = finder.findRequiredViewAsType(source, R.id.back_pass_ll, "field 'backPassLl'", LinearLayout.class);
		view = finder.findRequiredView(source, R.id.getback_confirm, "field 'getbackConfirm' and method 'onClick'");
		target.getbackConfirm = finder.castView(view, R.id.getback_confirm, "field 'getbackConfirm'", TextView.class);
		viewConfirm = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.getback_login, "field 'getbackLogin' and method 'onClick'");
		target.getbackLogin = finder.castView(view, R.id.getback_login, "field 'getbackLogin'", TextView.class);
		viewLogin = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.getbackRll = finder.findRequiredViewAsType(source, R.id.getback_rll, "field 'getbackRll'", RelativeLayout.class);
		// Click-only view: it is found and given a listener but never assigned to the target.
		view = finder.findRequiredView(source, R.id.imageview_title_back, "method 'onClick'");
		viewTitleBack = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.getback_getback, "method 'onClick'");
		viewGetback = view;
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
		// The check runs before anything is touched, so a repeated unbind fails here rather than
		// with a NullPointerException on the already-nulled view fields below.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.getbackEtPhonenum = null;
		target.getbackPhoneIv = null;
		target.getbackPictureVerifycode = null;
		target.getbackPictureImageview = null;
		target.getbackPictureValidateLl = null;
		target.getbackEtVerifycode = null;
		target.getbackTvGetcode = null;
		target.improveMessage = null;
		target.getbackNewpassEt = null;
		target.backPassLl = null;
		target.getbackConfirm = null;
		target.getbackLogin = null;
		target.getbackRll = null;

		// Each listener is cleared before its view reference is dropped, because once the field is
		// null nothing here can reach the view to detach it.
		viewPictureImageview.setOnClickListener(null);
		viewPictureImageview = null;
		viewTvGetcode.setOnClickListener(null);
		viewTvGetcode = null;
		viewConfirm.setOnClickListener(null);
		viewConfirm = null;
		viewLogin.setOnClickListener(null);
		viewLogin = null;
		viewTitleBack.setOnClickListener(null);
		viewTitleBack = null;
		viewGetback.setOnClickListener(null);
		viewGetback = null;

		// Cleared last, so the guard above rejects any later call.
		this.target = null;
	}
}
