/*
 * Looks up seven views in the layout source and stores them in the fragment's fields. It then
 * finds eight more views whose clicks all go to the fragment's single onClick(View) method. The
 * constructor does all of the binding in one pass. unbind reverses it: it clears the fragment's
 * fields, detaches each listener and drops the target. The private View fields exist only so
 * unbind can reach the clickable views again, because the fragment has no field for them.
 */
package cn.miteren.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;
import cn.miteren.view.PagerSlidingTabStrip;

/**
 * Writes the target's fields directly, so those fields must be visible from this package and can't
 * be private.
 */
public class TiKuModule1Fragment_ViewBinding<T extends TiKuModule1Fragment> implements Unbinder {
    /**
     * Set in the constructor and cleared last in unbind; a null here is what marks the bindings as
     * already released.
     */
    protected T target;

    /**
     * Holds the back-button view only so unbind can remove its listener, since it is bound for its
     * click alone.
     */
    private View titleBackView;

    private View titleBarView;

    private View titleRightView;

    private View collectView;

    private View historyView;

    private View noteView;

    private View errorView;

    private View rankView;

    /**
     * Each findRequired call throws IllegalStateException when its id is absent from source, and
     * the message carries the description string. For example, if R.id.ability_name is missing,
     * the first six fields are already set when it fails, and no listener has been attached.
     */
    public TiKuModule1Fragment_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        // findRequiredViewAsType also casts, so if the view with this id is not a
        // PagerSlidingTabStrip the call throws instead of storing a wrongly typed view.
        target.tiku_module_tablayout = finder.findRequiredViewAsType(source, R.id.tiku_module_tablayout, "field 'tiku_module_tablayout'", PagerSlidingTabStrip.class);
        target.tiku_module_viewpager = finder.findRequiredViewAsType(source, R.id.tiku_module_viewpager, "field 'tiku_module_viewpager'", ViewPager.class);
        target.ability_fehshu = finder.findRequiredViewAsType(source, R.id.ability_fehshu, "field 'ability_fehshu'", TextView.class);
        target.ability_zhenqu = finder.findRequiredViewAsType(source, R.id.ability_zhenqu, "field 'ability_zhenqu'", TextView.class);
        target.ability_duiti = finder.findRequiredViewAsType(source, R.id.ability_duiti, "field 'ability_duiti'", TextView.class);
        target.ability_zongshu = finder.findRequiredViewAsType(source, R.id.ability_zongshu, "field 'ability_zongshu'", TextView.class);
        target.ability_name = finder.findRequiredViewAsType(source, R.id.ability_name, "field 'ability_name'", TextView.class);
        // These eight views are bound for their clicks only, so findRequiredView is enough and no
        // cast is made; the one local variable is reused for each of them.
        view = finder.findRequiredView(source, R.id.imageview_title_back, "method 'onClick'");
        titleBackView = view;
        // The listener captures the constructor's final target parameter, not the field, so it
        // keeps calling the fragment until unbind removes it. The debouncing listener drops
        // further clicks on debounced views until the main thread runs the re-enable it posts, so
        // a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // All eight views share this handler, so the fragment has to tell them apart by
                // the view it is passed, for example by its id.
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.textview_title_bar, "method 'onClick'");
        titleBarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.imageView_title_right, "method 'onClick'");
        titleRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.main_module1_collect, "method 'onClick'");
        collectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.main_module1_history, "method 'onClick'");
        historyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.main_module1_note, "method 'onClick'");
        noteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.main_module1_error, "method 'onClick'");
        errorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.main_module1_rank, "method 'onClick'");
        rankView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        // A second call finds target null and stops here; without the check, the field writes
        // below would fail with a NullPointerException instead.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.tiku_module_tablayout = null;
        target.tiku_module_viewpager = null;
        target.ability_fehshu = null;
        target.ability_zhenqu = null;
        target.ability_duiti = null;
        target.ability_zongshu = null;
        target.ability_name = null;

        // Each listener must be detached, not just the reference dropped, because it still holds
        // the fragment through the captured constructor parameter.
        titleBackView.setOnClickListener(null);
        titleBackView = null;
        titleBarView.setOnClickListener(null);
        titleBarView = null;
        titleRightView.setOnClickListener(null);
        titleRightView = null;
        collectView.setOnClickListener(null);
        collectView = null;
        historyView.setOnClickListener(null);
        historyView = null;
        noteView.setOnClickListener(null);
        noteView = null;
        errorView.setOnClickListener(null);
        errorView = null;
        rankView.setOnClickListener(null);
        rankView = null;
        // Cleared last, so the guard trips only after every earlier step has run once.
        this.target = null;
    }
}
