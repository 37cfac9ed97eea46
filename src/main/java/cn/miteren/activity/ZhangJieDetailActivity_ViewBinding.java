/*
 * Wires a ZhangJieDetailActivity to its layout. Four views are only stored in fields, four are
 * stored and made clickable, and two more are clickable without a field. Every click goes through
 * a debouncing listener to the activity's one onClick, which tells the sources apart by the view
 * it receives. unbind clears the eight fields first, then removes the six listeners, then drops
 * the target, so a second unbind throws.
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

public class ZhangJieDetailActivity_ViewBinding<T extends ZhangJieDetailActivity> implements Unbinder {
  protected T target;

  /**
   * There is one reference for each clickable view. The activity has no field for
   * zhangjie_download_class or changePlay, and unbind needs every one of these views to remove its
   * listener.
   */
  private View estimateView;
  private View guanzhuView;
  private View interactionView;
  private View sharedView;
  private View downloadView;
  private View changePlayView;

  /**
   * target is final so each anonymous listener can capture it; all six listeners forward to the
   * same onClick.
   */
  public ZhangJieDetailActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Lookups throw at bind time if an id is missing or the view has another class, for example if
    // pager_viewpager were not a PagerScrollViewpager.
    target.pager_tabstrip = finder.findRequiredViewAsType(source, R.id.pager_tabstrip, "field 'pager_tabstrip'", PagerSlidingTabStrip.class);
    target.pager_viewpager = finder.findRequiredViewAsType(source, R.id.pager_viewpager, "field 'pager_viewpager'", PagerScrollViewpager.class);
    target.zhangjie_player = finder.findRequiredViewAsType(source, R.id.zhangjie_detail_player, "field 'zhangjie_player'", RelativeLayout.class);
    target.zhangjie_lookpeople = finder.findRequiredViewAsType(source, R.id.zhangjie_lookpeople, "field 'zhangjie_lookpeople'", TextView.class);
    View view;
    // Calling findRequiredView and then castView lets one View instance feed the typed field, the
    // stored reference and the listener.
    view = finder.findRequiredView(source, R.id.zhangjie_estimate, "field 'zhangjie_estimate' and method 'onClick'");
    target.zhangjie_estimate = finder.castView(view, R.id.zhangjie_estimate, "field 'zhangjie_estimate'", TextView.class);
    estimateView = view;
    // DebouncingOnClickListener drops a rapid second tap that arrives before it re-enables itself
    // on the main thread, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.zhangjie_guanzhu, "field 'zhangjie_guanzhu' and method 'onClick'");
    target.zhangjie_guanzhu = finder.castView(view, R.id.zhangjie_guanzhu, "field 'zhangjie_guanzhu'", ImageView.class);
    guanzhuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.zhangjie_interaction, "field 'zhangjie_interaction' and method 'onClick'");
    target.zhangjie_interaction = finder.castView(view, R.id.zhangjie_interaction, "field 'zhangjie_interaction'", ImageView.class);
    interactionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.zhangjie_shared, "field 'zhangjie_shared' and method 'onClick'");
    target.zhangjie_shared = finder.castView(view, R.id.zhangjie_shared, "field 'zhangjie_shared'", ImageView.class);
    sharedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // There is no activity field here; the view is kept in this binding only so its listener can
    // be removed later.
    view = finder.findRequiredView(source, R.id.zhangjie_download_class, "method 'onClick'");
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.changePlay, "method 'onClick'");
    changePlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local lets the null check detect a binding that has already been
    // unbound.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pager_tabstrip = null;
    target.pager_viewpager = null;
    target.zhangjie_player = null;
    target.zhangjie_lookpeople = null;
    target.zhangjie_estimate = null;
    target.zhangjie_guanzhu = null;
    target.zhangjie_interaction = null;
    target.zhangjie_shared = null;

    // Listeners are removed after the fields, and each stored view is nulled too, so this binding
    // holds no views once it is done.
    estimateView.setOnClickListener(null);
    estimateView = null;
    guanzhuView.setOnClickListener(null);
    guanzhuView = null;
    interactionView.setOnClickListener(null);
    interactionView = null;
    sharedView.setOnClickListener(null);
    sharedView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    changePlayView.setOnClickListener(null);
    changePlayView = null;

    this.target = null;
  }
}
