/*
 * Binds a StudyZhunFragment to its views under source and routes eleven clickable views to the
 * fragment's single onClick(View) method through debounced listeners. The constructor stores most
 * views into the fragment's fields, sometimes cast to a concrete widget class and sometimes as
 * plain View, and records every clickable view in one of the binding's own fields. unbind then
 * nulls the fragment's twenty-four view fields, detaches all eleven listeners and forgets those
 * views, in that order, and may run only once.
 */
package cn.miteren.fragment;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;
import cn.miteren.view.WrapContentHeightViewPager;

public class StudyZhunFragment_ViewBinding<T extends StudyZhunFragment> implements Unbinder {
    protected T target;

    /**
     * These eleven fields hold each view that got a listener, including five that have no field on
     * the fragment, so unbind can reach every one of them to detach it.
     */
    private View adCancelView;

    private View adImageView;

    private View adImageNewView;

    private View titleRightView;

    private View lastContinueClickView;

    private View dismissLastButtonView;

    private View titleBarView;

    private View adCancelNewView;

    private View titleBackView;

    private View upgradeConfirmView;

    private View upgradeConfirmNewView;

    /**
     * Views are looked up one by one in the order below; if any required id is missing or has the
     * wrong class, the constructor throws midway, leaving the fields and listeners set so far in
     * place and returning no Unbinder.
     */
    public StudyZhunFragment_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        // study_fragment_gv is cast to the app's own WrapContentHeightViewPager, so the layout
        // must use that class under this id.
        target.study_fragment_gv = finder.findRequiredViewAsType(source, R.id.study_fragment_gv, "field 'study_fragment_gv'", WrapContentHeightViewPager.class);
        target.study_fragment_dots = finder.findRequiredViewAsType(source, R.id.study_fragment_dots, "field 'study_fragment_dots'", LinearLayout.class);
        // The id fragment_studyzhun_newrcv does not match the field name fragment_study_newrcv;
        // renaming either side means changing this line too.
        target.fragment_study_newrcv = finder.findRequiredViewAsType(source, R.id.fragment_studyzhun_newrcv, "field 'fragment_study_newrcv'", RecyclerView.class);
        target.fragment_study_rootviewll = finder.findRequiredViewAsType(source, R.id.fragment_study_rootviewll, "field 'fragment_study_rootviewll'", LinearLayout.class);
        target.fragment_study_showzhangjie = finder.findRequiredViewAsType(source, R.id.fragment_study_showzhangjie, "field 'fragment_study_showzhangjie'", CoordinatorLayout.class);
        // main_title is taken without a cast, so its field receives whatever View sits under the
        // id.
        target.main_title = finder.findRequiredView(source, R.id.main_title, "field 'main_title'");
        // For views that are both stored and clickable, the untyped view is fetched first so the
        // same object can be cast into the field and also kept here for the listener.
        view = finder.findRequiredView(source, R.id.study_ad_canel, "field 'study_ad_canel' and method 'onClick'");
        target.study_ad_canel = finder.castView(view, R.id.study_ad_canel, "field 'study_ad_canel'", ImageView.class);
        adCancelView = view;
        // ButterKnife's DebouncingOnClickListener shares one enabled flag across all its
        // instances: after a click it is disabled until a runnable posted to the view re-enables
        // it, so a second tap on any debounced view in that window is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Every listener in this constructor forwards to the same onClick(View), which
                // must tell the eleven sources apart by the clicked view.
                target.onClick(view);
            }
        });
        // The ad, image, upgrade and cancel views come in a plain and a _new form, and both forms
        // are required, so the layout must hold both ids.
        target.study_ad_rll = finder.findRequiredViewAsType(source, R.id.study_ad_rll, "field 'study_ad_rll'", RelativeLayout.class);
        target.study_ad_rll_new = finder.findRequiredViewAsType(source, R.id.study_ad_rll_new, "field 'study_ad_rll_new'", RelativeLayout.class);
        view = finder.findRequiredView(source, R.id.study_fragment_adimage, "field 'study_fragment_adimage' and method 'onClick'");
        target.study_fragment_adimage = finder.castView(view, R.id.study_fragment_adimage, "field 'study_fragment_adimage'", ImageView.class);
        adImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.study_fragment_adimage_new, "field 'study_fragment_adimage_new' and method 'onClick'");
        target.study_fragment_adimage_new = finder.castView(view, R.id.study_fragment_adimage_new, "field 'study_fragment_adimage_new'", ImageView.class);
        adImageNewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.imageView_title_right, "field 'imageView_title_right' and method 'onClick'");
        // imageView_title_right is stored uncast like main_title, even though its listener is
        // attached the same way as for the cast views.
        target.imageView_title_right = view;
        titleRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The next ten views are stored without listeners; they are only looked up and typed.
        target.study_upgrade_ll = finder.findRequiredViewAsType(source, R.id.study_upgrade_ll, "field 'study_upgrade_ll'", LinearLayout.class);
        target.study_upgrad_title = finder.findRequiredViewAsType(source, R.id.study_upgrad_title, "field 'study_upgrad_title'", TextView.class);
        target.study_upgrade_progress = finder.findRequiredViewAsType(source, R.id.study_upgrade_progress, "field 'study_upgrade_progress'", ProgressBar.class);
        target.study_upgrade_ll_new = finder.findRequiredViewAsType(source, R.id.study_upgrade_ll_new, "field 'study_upgrade_ll_new'", LinearLayout.class);
        target.study_upgrad_title_new = finder.findRequiredViewAsType(source, R.id.study_upgrad_title_new, "field 'study_upgrad_title_new'", TextView.class);
        target.study_upgrade_progress_new = finder.findRequiredViewAsType(source, R.id.study_upgrade_progress_new, "field 'study_upgrade_progress_new'", ProgressBar.class);
        target.study_new_tabLayout = finder.findRequiredViewAsType(source, R.id.study_new_tabLayout, "field 'study_new_tabLayout'", TabLayout.class);
        target.study_new_viewpager = finder.findRequiredViewAsType(source, R.id.study_new_viewpager, "field 'study_new_viewpager'", ViewPager.class);
        target.main_continue_last_study = finder.findRequiredViewAsType(source, R.id.main_continue_last_study, "field 'main_continue_last_study'", LinearLayout.class);
        target.main_last_textview = finder.findRequiredViewAsType(source, R.id.main_last_textview, "field 'main_last_textview'", TextView.class);
        view = finder.findRequiredView(source, R.id.main_last_continue_click, "field 'main_last_continue_click' and method 'onClick'");
        target.main_last_continue_click = finder.castView(view, R.id.main_last_continue_click, "field 'main_last_continue_click'", TextView.class);
        lastContinueClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.main_dismiss_last_button, "field 'main_dismiss_last_button' and method 'onClick'");
        // main_dismiss_last_button is cast to ImageButton, the one widget of that class in this
        // binding.
        target.main_dismiss_last_button = finder.castView(view, R.id.main_dismiss_last_button, "field 'main_dismiss_last_button'", ImageButton.class);
        dismissLastButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // From here on the five clickable views have no fragment field; the binding's own fields
        // are the only references kept to them.
        view = finder.findRequiredView(source, R.id.textview_title_bar, "method 'onClick'");
        titleBarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // study_ad_canel_new is clickable only; unlike study_ad_canel it is not stored on the
        // fragment.
        view = finder.findRequiredView(source, R.id.study_ad_canel_new, "method 'onClick'");
        adCancelNewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.imageview_title_back, "method 'onClick'");
        titleBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.study_upgrade_confirm, "method 'onClick'");
        upgradeConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.study_upgrade_confirm_new, "method 'onClick'");
        upgradeConfirmNewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws here, because the last line of unbind nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the fragment's fields first leaves it holding no views from this binding once
        // unbind returns.
        target.study_fragment_gv = null;
        target.study_fragment_dots = null;
        target.fragment_study_newrcv = null;
        target.fragment_study_rootviewll = null;
        target.fragment_study_showzhangjie = null;
        target.main_title = null;
        target.study_ad_canel = null;
        target.study_ad_rll = null;
        target.study_ad_rll_new = null;
        target.study_fragment_adimage = null;
        target.study_fragment_adimage_new = null;
        target.imageView_title_right = null;
        target.study_upgrade_ll = null;
        target.study_upgrad_title = null;
        target.study_upgrade_progress = null;
        target.study_upgrade_ll_new = null;
        target.study_upgrad_title_new = null;
        target.study_upgrade_progress_new = null;
        target.study_new_tabLayout = null;
        target.study_new_viewpager = null;
        target.main_continue_last_study = null;
        target.main_last_textview = null;
        target.main_last_continue_click = null;
        target.main_dismiss_last_button = null;

        // Each listener captures target; removing it stops the view from keeping the fragment
        // reachable, and nulling the field lets the binding drop the view too.
        adCancelView.setOnClickListener(null);
        adCancelView = null;
        adImageView.setOnClickListener(null);
        adImageView = null;
        adImageNewView.setOnClickListener(null);
        adImageNewView = null;
        titleRightView.setOnClickListener(null);
        titleRightView = null;
        lastContinueClickView.setOnClickListener(null);
        lastContinueClickView = null;
        dismissLastButtonView.setOnClickListener(null);
        dismissLastButtonView = null;
        titleBarView.setOnClickListener(null);
        titleBarView = null;
        adCancelNewView.setOnClickListener(null);
        adCancelNewView = null;
        titleBackView.setOnClickListener(null);
        titleBackView = null;
        upgradeConfirmView.setOnClickListener(null);
        upgradeConfirmView = null;
        upgradeConfirmNewView.setOnClickListener(null);
        upgradeConfirmNewView = null;
        // Nulling target last is what makes any later unbind call fail the check above.
        this.target = null;
    }
}
