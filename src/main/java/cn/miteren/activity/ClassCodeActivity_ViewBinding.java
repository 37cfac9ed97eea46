/*
 * Binds the class-code screen's back image, code input and confirm text into a ClassCodeActivity,
 * and sends clicks on the back and confirm views to its onViewClicked. The two clickable views are
 * also kept privately, so unbind can detach their listeners after nulling the three target fields.
 * The input is bound as a field only.
 */
package cn.miteren.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class ClassCodeActivity_ViewBinding<T extends ClassCodeActivity> implements Unbinder {

	protected T target;

	private View viewTitleBack;

	private View viewConfirmClasscode;

	public ClassCodeActivity_ViewBinding(final T target, Finder finder, Object source) {
		this.target = target;

		View view;
		// One lookup supplies both the field, through castView's type check, and the view that the
		// listener is attached to.
		view = finder.findRequiredView(source, R.id.imageview_title_back, "field 'imageviewTitleBack' and method 'onViewClicked'");
		target.imageviewTitleBack = finder.castView(view, R.id.imageview_title_back, "field 'imageviewTitleBack'", ImageView.class);
		viewTitleBack = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				// Both listeners call onViewClicked with the clicked view, which is the only way
				// that method can tell the back click from the confirm click.
				target.onViewClicked(v);
			}
		});
		target.inputClasscode = finder.findRequiredViewAsType(source, R.id.input_classcode, "field 'inputClasscode'", EditText.class);
		view = finder.findRequiredView(source, R.id.confirm_classcode, "field 'confirmClasscode' and method 'onViewClicked'");
		target.confirmClasscode = finder.castView(view, R.id.confirm_classcode, "field 'confirmClasscode'", TextView.class);
		viewConfirmClasscode = view;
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
		// After the first unbind, target is null, so a second call throws here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.imageviewTitleBack = null;
		target.inputClasscode = null;
		target.confirmClasscode = null;

		viewTitleBack.setOnClickListener(null);
		viewTitleBack = null;
		viewConfirmClasscode.setOnClickListener(null);
		viewConfirmClasscode = null;

		this.target = null;
	}
}
