/*
 * Binds one activity's layout to its fields when constructed and undoes that on unbind. A
 * ViewBinder creates this object. The constructor looks up each required view by id in source and
 * stores it on target. For three of those views it also keeps the raw View privately and installs
 * a debounced listener that calls target.onViewClicked(v). unbind may run once after construction:
 * it nulls the fourteen target fields, detaches the three listeners, then drops target. A missing
 * or wrongly typed view makes construction throw, and any fields assigned before that point stay
 * set.
 */
package cn.miteren.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import cn.miteren.shgyoutiku.R;
import cn.miteren.view.CircleImageView;

/**
 * Binds this screen. Three views forward clicks to onViewClicked, and the rest, including both the
 * data and no-data layouts, are plain fields.
 */
public class ZhunShuTeachActivity_ViewBinding<T extends ZhunShuTeachActivity> implements Unbinder {
  /**
   * Non-null from construction until the first unbind, and its null state is the only sign that
   * unbind has already run.
   */
  protected T target;

  /**
   * Untyped handles to the three clickable views. They are set only in the constructor and read
   * only by unbind to detach listeners.
   */
  private View titleBackView;
  private View tverweimaView;
  private View imgerweimaView;

  /**
   * Each listener captures target. Detaching them in unbind drops that reference from the views
   * back to the activity.
   */
  public ZhunShuTeachActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The plain view is kept privately because unbind nulls the typed activity field before it
    // removes the listener.
    view = finder.findRequiredView(source, R.id.zhuanshu_title_back, "field 'zhuanshuTitleBack' and method 'onViewClicked'");
    target.zhuanshuTitleBack = finder.castView(view, R.id.zhuanshu_title_back, "field 'zhuanshuTitleBack'", ImageView.class);
    titleBackView = view;
    // The listener passes the clicked view along, so onViewClicked receives v and is the one place
    // that can tell the three sources apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // No lookup depends on an earlier one. Order only decides which missing id is reported first,
    // because the first failure throws and later ids are not checked.
    view = finder.findRequiredView(source, R.id.order_tverweima, "field 'orderTverweima' and method 'onViewClicked'");
    target.orderTverweima = finder.castView(view, R.id.order_tverweima, "field 'orderTverweima'", TextView.class);
    tverweimaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // teachContext sits between two clickable views but is a field only, with no listener and no
    // private handle.
    target.teachContext = finder.findRequiredViewAsType(source, R.id.teach_context, "field 'teachContext'", TextView.class);
    view = finder.findRequiredView(source, R.id.order_imgerweima, "field 'orderImgerweima' and method 'onViewClicked'");
    target.orderImgerweima = finder.castView(view, R.id.order_imgerweima, "field 'orderImgerweima'", ImageView.class);
    imgerweimaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The remaining views are fields only. Each findRequiredViewAsType checks that the view is
    // present and casts it, so a view of another class under one of these ids fails here.
    target.llOrderErweima = finder.findRequiredViewAsType(source, R.id.ll_order_erweima, "field 'llOrderErweima'", LinearLayout.class);
    target.zhujiaoTvtitle1 = finder.findRequiredViewAsType(source, R.id.zhujiao_tvtitle1, "field 'zhujiaoTvtitle1'", TextView.class);
    target.zhujiaoTvtitle2 = finder.findRequiredViewAsType(source, R.id.zhujiao_tvtitle2, "field 'zhujiaoTvtitle2'", TextView.class);
    target.zhujiaoTeachImg = finder.findRequiredViewAsType(source, R.id.zhujiao_teach_img, "field 'zhujiaoTeachImg'", CircleImageView.class);
    target.zhujiaoTeachName = finder.findRequiredViewAsType(source, R.id.zhujiao_teach_name, "field 'zhujiaoTeachName'", TextView.class);
    // Both the data and no-data layouts are required lookups, so the layout must contain both ids.
    target.zhujiaoYesllData = finder.findRequiredViewAsType(source, R.id.zhujiao_yesll_data, "field 'zhujiaoYesllData'", LinearLayout.class);
    target.zhujiaoNoData = finder.findRequiredViewAsType(source, R.id.zhujiao_no_data, "field 'zhujiaoNoData'", ImageView.class);
    target.zhujiaoNoTv = finder.findRequiredViewAsType(source, R.id.zhujiao_no_tv, "field 'zhujiaoNoTv'", TextView.class);
    target.zhujiaoNollData = finder.findRequiredViewAsType(source, R.id.zhujiao_noll_data, "field 'zhujiaoNollData'", LinearLayout.class);
    target.zhujiaoName = finder.findRequiredViewAsType(source, R.id.zhujiao_name, "field 'zhujiaoName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is copied into a local first, so the check and the nulling below use one reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fourteen fields, matching the constructor: three clickable plus eleven plain.
    target.zhuanshuTitleBack = null;
    target.orderTverweima = null;
    target.teachContext = null;
    target.orderImgerweima = null;
    target.llOrderErweima = null;
    target.zhujiaoTvtitle1 = null;
    target.zhujiaoTvtitle2 = null;
    target.zhujiaoTeachImg = null;
    target.zhujiaoTeachName = null;
    target.zhujiaoYesllData = null;
    target.zhujiaoNoData = null;
    target.zhujiaoNoTv = null;
    target.zhujiaoNollData = null;
    target.zhujiaoName = null;

    // The private handles cannot be null here, because the constructor either set all three or
    // threw before any object existed to unbind.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    tverweimaView.setOnClickListener(null);
    tverweimaView = null;
    imgerweimaView.setOnClickListener(null);
    imgerweimaView = null;

    // Cleared last, so calling unbind twice fails the check instead of throwing on a null view.
    this.target = null;
  }
}
