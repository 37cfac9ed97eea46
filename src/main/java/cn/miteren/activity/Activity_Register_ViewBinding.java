/*
 * Binds the register screen's views into fields of an Activity_Register and sends clicks on six of
 * them to its onClick, then undoes both in unbind. The constructor looks up each view in source
 * through the Finder, casts it, stores it on the target, and keeps a private reference to each
 * view that gets a listener. unbind uses those references to detach the listeners before it drops
 * the target. Because unbind ends by nulling target, it can run only once; a second call throws.
 */
package cn.miteren.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import cn.miteren.shgyoutiku.R;

public class Activity_Register_ViewBinding<T extends Activity_Register> implements Unbinder {
  /**
   * unbind reads this to null the target's fields. It is set to null as unbind's last step, which
   * is what makes a repeat call fail.
   */
  protected T target;

  /**
   * These six keep the views that carry listeners, only so that unbind can remove them. Views
   * bound only as fields need no such reference.
   */
  private View pictureImageView;
  private View getCodeView;
  private View loginView;
  private View bindAccountView;
  private View backView;
  private View regButtonView;

  public Activity_Register_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The Finder throws an IllegalStateException quoting the description string if the id is
    // absent from source or the view has another type. A layout missing any of these ids therefore
    // fails here, and the fields assigned before it stay set on the target.
    target.registerEtPhonenum = finder.findRequiredViewAsType(source, R.id.register_et_phonenum, "field 'registerEtPhonenum'", EditText.class);
    target.registerPictureVerifycode = finder.findRequiredViewAsType(source, R.id.register_picture_verifycode, "field 'registerPictureVerifycode'", EditText.class);
    // The view is found once and used twice: it is cast into the field and it also takes the click
    // listener, so the field and the listener always refer to the same view.
    view = finder.findRequiredView(source, R.id.register_picture_imageview, "field 'registerPictureImageview' and method 'onClick'");
    target.registerPictureImageview = finder.castView(view, R.id.register_picture_imageview, "field 'registerPictureImageview'", ImageView.class);
    pictureImageView = view;
    // This listener class from the library skips a click that arrives before the re-enable posted
    // by an earlier click has run, then calls doClick. The anonymous class captures target, which
    // is why unbind must detach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All six listeners call the same onClick, so the view passed in is the only thing that
        // tells the clicks apart.
        target.onClick(v);
      }
    });
    target.registerPictureValidateLl = finder.findRequiredViewAsType(source, R.id.register_picture_validate_ll, "field 'registerPictureValidateLl'", LinearLayout.class);
    target.registerEtVerifycode = finder.findRequiredViewAsType(source, R.id.register_et_verifycode, "field 'registerEtVerifycode'", EditText.class);
    view = finder.findRequiredView(source, R.id.register_tv_getcode, "field 'tv_getcode' and method 'onClick'");
    target.tv_getcode = finder.castView(view, R.id.register_tv_getcode, "field 'tv_getcode'", TextView.class);
    getCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.registerEtPassword = finder.findRequiredViewAsType(source, R.id.register_et_password, "field 'registerEtPassword'", EditText.class);
    target.registerpasswordRootviewLl = finder.findRequiredViewAsType(source, R.id.registerpassword_rootview_ll, "field 'registerpasswordRootviewLl'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.turnto_login, "field 'turntoLogin' and method 'onClick'");
    target.turntoLogin = finder.castView(view, R.id.turnto_login, "field 'turntoLogin'", TextView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.bind_user_account, "field 'bindUserAccount' and method 'onClick'");
    target.bindUserAccount = finder.castView(view, R.id.bind_user_account, "field 'bindUserAccount'", TextView.class);
    bindAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.register_protocol = finder.findRequiredViewAsType(source, R.id.register_protocol, "field 'register_protocol'", WebView.class);
    // The back view and the register button get a listener but no field, so after binding they are
    // reachable only through backView and regButtonView.
    view = finder.findRequiredView(source, R.id.imageview_title_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.register_btn_reg, "method 'onClick'");
    regButtonView = view;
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
    // The first unbind ends by nulling target, so a second call throws here instead of
    // dereferencing the view references that were already cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these fields drops the target's hold on the views. Any later read of them on the
    // target sees null.
    target.registerEtPhonenum = null;
    target.registerPictureVerifycode = null;
    target.registerPictureImageview = null;
    target.registerPictureValidateLl = null;
    target.registerEtVerifycode = null;
    target.tv_getcode = null;
    target.registerEtPassword = null;
    target.registerpasswordRootviewLl = null;
    target.turntoLogin = null;
    target.bindUserAccount = null;
    target.register_protocol = null;

    // Each listener is removed before its reference is dropped. This breaks the path from the view
    // back to target through the captured listener.
    pictureImageView.setOnClickListener(null);
    pictureImageView = null;
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    bindAccountView.setOnClickListener(null);
    bindAccountView = null;
    backView.setOnClickListener(null);
    backView = null;
    regButtonView.setOnClickListener(null);
    regButtonView = null;

    this.target = null;
  }
}
