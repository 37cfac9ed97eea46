/*
 * Connects the second tiku module fragment to its layout views and later detaches them. The
 * constructor looks up each view by id in source through the Finder, casts two of them into target
 * fields, keeps every clickable view in a private field, and gives each one a debouncing listener
 * that calls target.onClick. unbind reverses this: it nulls the target fields, removes each
 * listener through the stored views, drops those views and finally nulls target. The constructor
 * must have completed before unbind runs, and unbind may run only once.
 */
package cn.miteren.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

/**
 * Binds the second tiku module fragment: two text views that are both fields and clickable, plus
 * eight click-only views, all forwarded to target.onClick.
 */
public class TiKuModule2Fragment_ViewBinding<T extends TiKuModule2Fragment> implements Unbinder {
    /**
     * Set by the constructor and held until unbind. Its null value marks the binding as cleared,
     * so any later unbind throws.
     */
    protected T target;

    /**
     * everydayView and highView are the same objects as target.module2_tiku_everyday and
     * target.module2_tiku_high. They are kept here so unbind can still reach them after those
     * target fields have been nulled.
     */
    private View everydayView;

    private View highView;

    /**
     * The remaining eight views have no field on the target, so these references are the only way
     * unbind can reach them to remove their listeners.
     */
    private View titleBackView;

    private View titleBarView;

    private View titleRightView;

    private View collectView;

    private View historyView;

    private View noteView;

    private View errorView;

    private View rankView;

    public TiKuModule2Fragment_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        // The target field is taken from the same view that gets the listener, so the field and
        // the click source are one object.
        view = finder.findRequiredView(source, R.id.module2_tiku_everyday, "field 'module2_tiku_everyday' and method 'onClick'");
        target.module2_tiku_everyday = finder.castView(view, R.id.module2_tiku_everyday, "field 'module2_tiku_everyday'", TextView.class);
        everydayView = view;
        // ButterKnife's DebouncingOnClickListener shares one enabled flag across all its instances
        // and re-enables it on the next main-thread pass. A double tap, or two of these views
        // tapped together, therefore reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // Lookup and cast are separate steps. findRequiredView fails if the id is absent, and
        // castView fails if the view is not a TextView. In both cases the description argument
        // names the field in ButterKnife's error.
        view = finder.findRequiredView(source, R.id.module2_tiku_high, "field 'module2_tiku_high' and method 'onClick'");
        target.module2_tiku_high = finder.castView(view, R.id.module2_tiku_high, "field 'module2_tiku_high'", TextView.class);
        highView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The three title ids are required even though the fragment gets no field for them. A
        // layout missing any one of them makes the whole bind throw.
        view = finder.findRequiredView(source, R.id.imageview_title_back, "method 'onClick'");
        titleBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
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
        // Uses the same main_module1_* ids as TiKuModule1Fragment_ViewBinding, but sends their clicks
        // to this fragment's onClick.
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

    /**
     * Throws on a second call because target is nulled last. All ten stored views are used without
     * a null check.
     */
    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target fields are cleared first. The stored copies below still reach these two views, so
        // their listeners can be removed afterwards.
        target.module2_tiku_everyday = null;
        target.module2_tiku_high = null;

        // Each listener is removed before its reference is dropped, so the views stop holding
        // anonymous listeners that capture target.
        everydayView.setOnClickListener(null);
        everydayView = null;
        highView.setOnClickListener(null);
        highView = null;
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
        // Nulling target ends the binding, and any further unbind call is stopped by the guard at
        // the top.
        this.target = null;
    }
}
