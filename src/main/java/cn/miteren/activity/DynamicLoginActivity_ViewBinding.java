/*
 * Binds the dynamic login screen of a DynamicLoginActivity: phone, picture-code, code and password
 * inputs, their containers, and eight clickable views whose clicks all reach onClick. The
 * constructor walks the ids in a fixed order, assigning eleven target fields and storing each
 * clickable view in a private field. unbind undoes the same set in three steps: fields, then
 * listeners, then target. Because target is nulled last, a second unbind throws rather than
 * touching the cleared views.
 */
package cn.miteren.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class DynamicLoginActivity_ViewBinding<T extends DynamicLoginActivity> implements Unbinder {

	protected T target;

	/**
	 * Eight views carry listeners, and each is kept here for unbind. Three of them (title right,
	 * reg button, title back) have no target field, so these are their only references.
	 */
	private View viewPictureImageview;

	private View viewTvGetcode;

	private View viewBtnReg;

	private View viewTvWechat;

	private View viewTvQq;

	private View viewTvHuawei;

	private View viewTitleRight;

	private View viewTitleBack;

	public DynamicLoginActivity_ViewBinding(final T target, Finder finder, Object source) {
		this.target = target;

		// A missing id or a wrong type makes the Finder throw with the description text, leaving
		// any earlier assignments in place on the target.
		target.dynamicEtPhonenum = finder.findRequiredViewAsType(source, R.id.dynamic_et_phonenum, "field 'dynamicEtPhonenum'", EditText.class);
		target.dynamicPictureVerifycode = finder.findRequiredViewAsType(source, R.id.dynamic_picture_verifycode, "field 'dynamicPictureVerifycode'", EditText.class);
		View view;
		// The view is looked up once: castView types it for the field, and the same view gets the
		// listener.
		view = finder.findRequiredView(source, R.id.dynamic_picture_imageview, "field 'dynamicPictureImageview' and method 'onClick'");
		target.dynamicPictureImageview = finder.castView(view, R.id.dynamic_picture_imageview, "field 'dynamicPictureImageview'", ImageView.class);
		viewPictureImageview = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				// All eight listeners forward to the same onClick, so the view argument is all
				// that tells the picture, get-code, social login, title and reg clicks apart.
				target.onClick(v);
			}
		});
		target.dynamicPictureValidateLl = finder.findRequiredViewAsType(source, R.id.dynamic_picture_validate_ll, "field 'dynamicPictureValidateLl'", LinearLayout.class);
		target.dynamicEtVerifycode = finder.findRequiredViewAsType(source, R.id.dynamic_et_verifycode, "field 'dynamicEtVerifycode'", EditText.class);
		view = finder.findRequiredView(source, R.id.dynamic_tv_getcode, "field 'dynamicTvGetcode' and method 'onClick'");
		target.dynamicTvGetcode = finder.castView(view, R.id.dynamic_tv_getcode, "field 'dynamicTvGetcode'", TextView.class);
		viewTvGetcode = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.dynamicEtPassword = finder.findRequiredViewAsType(source, R.id.dynamic_et_password, "field 'dynamicEtPassword'", EditText.class);
		target.dynamicRootviewLl = finder.findRequiredViewAsType(source, R.id.dynamic_rootview_ll, "field 'dynamicRootviewLl'", LinearLayout.class);
		// The description strings only feed the Finder's error messages; the id argument alone
		// decides which view is found and bound.
		view = finder.findRequiredView(source, R.id.login_tv_wechat, "field 'dynamicTvWechat' and method 'onClick'");
		target.dynamicTvWechat = finder.castView(view, R.id.login_tv_wechat, "field 'dynamicTvWechat'", TextView.class);
		viewTvWechat = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.login_tv_qq, "field 'dymamicTvQq' and method 'onClick'");
		target.dymamicTvQq = finder.castView(view, R.id.login_tv_qq, "field 'dymamicTvQq'", TextView.class);
		viewTvQq = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.login_tv_huawei, "field 'loginTvHuaWei' and method 'onClick'");
		target.loginTvHuaWei = finder.castView(view, R.id.login_tv_huawei, "field 'loginTvHuaWei'", TextView.class);
		viewTvHuawei = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// Title right, the reg button and title back get only a listener and no target field.
		view = finder.findRequiredView(source, R.id.textview_title_right, "method 'onClick'");
		viewTitleRight = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.dynamic_btn_reg, "method 'onClick'");
		viewBtnReg = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.imageview_title_back, "method 'onClick'");
		viewTitleBack = view;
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
		// target becomes null only at the end of a completed unbind, so this rejects a repeat
		// call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.dynamicEtPhonenum = null;
		target.dynamicPictureVerifycode = null;
		target.dynamicPictureImageview = null;
		target.dynamicPictureValidateLl = null;
		target.dynamicEtVerifycode = null;
		target.dynamicTvGetcode = null;
		target.dynamicEtPassword = null;
		target.dynamicRootviewLl = null;
		target.dynamicTvWechat = null;
		target.dymamicTvQq = null;
		target.loginTvHuaWei = null;

		// All eight listeners are cleared here. Any view left out would keep a listener that still
		// holds target.
		viewPictureImageview.setOnClickListener(null);
		viewPictureImageview = null;
		viewTvGetcode.setOnClickListener(null);
		viewTvGetcode = null;
		viewTvWechat.setOnClickListener(null);
		viewTvWechat = null;
		viewTvQq.setOnClickListener(null);
		viewTvQq = null;
		viewTvHuawei.setOnClickListener(null);
		viewTvHuawei = null;
		viewTitleRight.setOnClickListener(null);
		viewTitleRight = null;
		viewBtnReg.setOnClickListener(null);
		viewBtnReg = null;
		viewTitleBack.setOnClickListener(null);
		viewTitleBack = null;

		this.target = null;
	}
}
