/*
 * Binds the views of a RecordPlayActivity layout into the activity's fields and sends clicks on
 * four views to its onButterClick, then undoes all of it in unbind. The constructor looks up each
 * view by resource id in source through the Finder. A missing id or a view of the wrong class
 * therefore fails while this object is being built, not later when the field is used. Each of the
 * four clickable views is kept in a private field here, so unbind can detach its listener. An
 * instance binds once: unbind clears target, and a second call throws.
 */
package cn.miteren.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;
import cn.miteren.view.PagerScrollViewpager;
import cn.miteren.view.PagerSlidingTabStrip;

/**
 * The type bound T lets a subclass of RecordPlayActivity use this binding, because the fields and
 * onButterClick are reached through T.
 */
public class RecordPlayActivity_ViewBinding<T extends RecordPlayActivity> implements Unbinder {
  protected T target;

  private View productBuyView;

  private View interactionView;

  private View sharedView;

  private View downloadView;

  public RecordPlayActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.recordRootView = finder.findRequiredViewAsType(source, R.id.record_play_rootview, "field 'recordRootView'", RelativeLayout.class);
    target.pager_tabstrip = finder.findRequiredViewAsType(source, R.id.pager_tabstrip, "field 'pager_tabstrip'", PagerSlidingTabStrip.class);
    target.pager_viewpager = finder.findRequiredViewAsType(source, R.id.pager_viewpager, "field 'pager_viewpager'", PagerScrollViewpager.class);
    target.record_pbuy = finder.findRequiredViewAsType(source, R.id.record_pbuy, "field 'record_pbuy'", TextView.class);
    // The description string goes into the exception message when the id is absent, and it names
    // both the field and the click method that depend on this view.
    view = finder.findRequiredView(source, R.id.record_productbuy, "field 'record_productbuy' and method 'onButterClick'");
    target.record_productbuy = finder.castView(view, R.id.record_productbuy, "field 'record_productbuy'", TextView.class);
    productBuyView = view;
    // A DebouncingOnClickListener drops a click that arrives while an earlier click is still being
    // handled, so a double tap does not run onButterClick twice. All four views share that one
    // handler, which must tell them apart by v.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onButterClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.record_interaction, "field 'record_interaction' and method 'onButterClick'");
    target.record_interaction = finder.castView(view, R.id.record_interaction, "field 'record_interaction'", ImageView.class);
    interactionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onButterClick(v);
      }
    });
    // record_shared and record_download have no field on the activity; they are looked up only so
    // the click handler can be attached.
    view = finder.findRequiredView(source, R.id.record_shared, "method 'onButterClick'");
    sharedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onButterClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.record_download, "method 'onButterClick'");
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onButterClick(v);
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind would otherwise reach the listener fields after they were set to null and
    // fail with a NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recordRootView = null;
    target.pager_tabstrip = null;
    target.pager_viewpager = null;
    target.record_pbuy = null;
    target.record_productbuy = null;
    target.record_interaction = null;

    // Each anonymous listener captures target, so removing the listeners means the views no longer
    // hold the activity after unbind.
    productBuyView.setOnClickListener(null);
    productBuyView = null;
    interactionView.setOnClickListener(null);
    interactionView = null;
    sharedView.setOnClickListener(null);
    sharedView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;

    this.target = null;
  }
}
