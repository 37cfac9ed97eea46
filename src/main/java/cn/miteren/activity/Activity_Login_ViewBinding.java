/*
 * Binds the login screen in its constructor and undoes it in unbind, which may run only once. The
 * constructor looks up each view by id in source, assigns nine typed fields on the target and puts
 * a debouncing click listener on eight views; unbind nulls those nine fields, removes the eight
 * listeners and clears target.
 */
package cn.miteren.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

/**
 * View binder for Activity_Login. It fills the target's view fields and routes every bound click
 * to target.onClick(view), which tells views apart by id.
 */
public class Activity_Login_ViewBinding<T extends Activity_Login> implements Unbinder {
    /**
     * The click handlers use the constructor's final parameter, not this field, so clearing this
     * field alone would not release the activity.
     */
    protected T target;

    /**
     * These references are kept so unbind can detach each click listener it added.
     */
    private View loginButtonView;
    private View registerView;
    private View forgotPasswordView;
    private View wechatLoginView;
    private View qqLoginView;
    private View huaweiLoginView;
    private View backButtonView;
    private View rightTitleView;

    /**
     * Views bound as both field and click have the field set from the same view the listener is
     * put on.
     */
    public Activity_Login_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from source or the view has another
        // type, and its message names the field from the description string.
        target.loginEtUsernum = finder.findRequiredViewAsType(source, R.id.login_et_usernum, "field 'loginEtUsernum'", EditText.class);
        target.loginEtUserpwd = finder.findRequiredViewAsType(source, R.id.login_et_userpwd, "field 'loginEtUserpwd'", EditText.class);
        // This description names both the field and onClick, so a missing view reports both
        // bindings.
        View view = finder.findRequiredView(source, R.id.login_btn_login, "field 'loginBtnLogin' and method 'onClick'");
        // castView throws if the found view is not a Button, naming loginBtnLogin in the message.
        target.loginBtnLogin = finder.castView(view, R.id.login_btn_login, "field 'loginBtnLogin'", Button.class);
        loginButtonView = view;
        // DebouncingOnClickListener runs a click only while a shared flag is on; the first click
        // turns it off and posts a runnable to turn it back on, so a second tap on any bound view
        // before that runnable runs is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The view variable is reused for each lookup, so each view is stored in its own private
        // field before the variable moves on, or unbind could not reach it.
        view = finder.findRequiredView(source, R.id.login_tv_register, "field 'loginTvRegister' and method 'onClick'");
        target.loginTvRegister = finder.castView(view, R.id.login_tv_register, "field 'loginTvRegister'", TextView.class);
        registerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.get_back_pass, "field 'getBackPass' and method 'onClick'");
        target.getBackPass = finder.castView(view, R.id.get_back_pass, "field 'getBackPass'", TextView.class);
        forgotPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // Bound as a field only; no click listener is attached.
        target.loginTvThird = finder.findRequiredViewAsType(source, R.id.login_tv_third, "field 'loginTvThird'", TextView.class);
        view = finder.findRequiredView(source, R.id.login_tv_wechat, "field 'loginTvWechat' and method 'onClick'");
        target.loginTvWechat = finder.castView(view, R.id.login_tv_wechat, "field 'loginTvWechat'", TextView.class);
        wechatLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.login_tv_qq, "field 'loginTvQq' and method 'onClick'");
        target.loginTvQq = finder.castView(view, R.id.login_tv_qq, "field 'loginTvQq'", TextView.class);
        qqLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.login_tv_huawei, "field 'loginTvHuaWei' and method 'onClick'");
        target.loginTvHuaWei = finder.castView(view, R.id.login_tv_huawei, "field 'loginTvHuaWei'", TextView.class);
        huaweiLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The back button and the right title get click handling but no field on the target.
        view = finder.findRequiredView(source, R.id.imageview_title_back, "method 'onClick'");
        // Unbind reaches this view only through this field.
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.textview_title_right, "method 'onClick'");
        rightTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws because target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // These nine lines must match the nine fields the constructor assigns; a field bound above
        // but not cleared here keeps its view referenced from the activity after unbind.
        target.loginEtUsernum = null;
        target.loginEtUserpwd = null;
        target.loginBtnLogin = null;
        target.loginTvRegister = null;
        target.getBackPass = null;
        target.loginTvThird = null;
        target.loginTvWechat = null;
        target.loginTvQq = null;
        target.loginTvHuaWei = null;

        // Removing the listeners drops the anonymous handlers, which hold the target.
        loginButtonView.setOnClickListener(null);
        // A clickable view added to the constructor needs its own pair of lines here.
        loginButtonView = null;
        registerView.setOnClickListener(null);
        registerView = null;
        forgotPasswordView.setOnClickListener(null);
        forgotPasswordView = null;
        wechatLoginView.setOnClickListener(null);
        wechatLoginView = null;
        qqLoginView.setOnClickListener(null);
        qqLoginView = null;
        huaweiLoginView.setOnClickListener(null);
        huaweiLoginView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        rightTitleView.setOnClickListener(null);
        rightTitleView = null;

        // Cleared last, so the guard above catches any repeat call.
        this.target = null;
    }
}
