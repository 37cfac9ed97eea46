/*
 * Binds a payment screen on an OrderBuyActivity. Three payment text views serve as both fields and
 * click targets, alongside a WebView, a layout, two info text views, and three click-only views
 * (back plus two pay options). All six listeners call onClick(View), so the handler must tell the
 * source apart by its id. unbind nulls the seven fields, detaches the six listeners and clears
 * target, after which a repeat call throws.
 */
package cn.miteren.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class OrderBuyActivity_ViewBinding<T extends OrderBuyActivity> implements Unbinder {
  protected T target;

  /**
   * Six references to clicked views, kept for unbind. backView, zhongchouView and daifuView have
   * no target field and are reachable only here.
   */
  private View alipayView;

  private View weixinView;

  private View confirmView;

  private View backView;

  private View zhongchouView;

  private View daifuView;

  public OrderBuyActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The field order_alipay is bound to the id order_alipayh5, while the other two payment fields
    // have names matching their ids.
    view = finder.findRequiredView(source, R.id.order_alipayh5, "field 'order_alipay' and method 'onClick'");
    target.order_alipay = finder.castView(view, R.id.order_alipayh5, "field 'order_alipay'", TextView.class);
    alipayView = view;
    // The listener captures target. Its click is ignored if an earlier debounced click has not yet
    // been released.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.order_weixinh5, "field 'order_weixinh5' and method 'onClick'");
    target.order_weixinh5 = finder.castView(view, R.id.order_weixinh5, "field 'order_weixinh5'", TextView.class);
    weixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.orderh5_confirm, "field 'orderh5_confirm' and method 'onClick'");
    target.orderh5_confirm = finder.castView(view, R.id.orderh5_confirm, "field 'orderh5_confirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Field-only views: each is found and type-checked in one call, with no listener.
    target.order_webview = finder.findRequiredViewAsType(source, R.id.order_webview, "field 'order_webview'", WebView.class);
    target.payway_ll = finder.findRequiredViewAsType(source, R.id.payway_ll, "field 'payway_ll'", LinearLayout.class);
    target.user_identifier = finder.findRequiredViewAsType(source, R.id.user_identifier, "field 'user_identifier'", TextView.class);
    target.order_user_balance = finder.findRequiredViewAsType(source, R.id.order_user_balance, "field 'order_user_balance'", TextView.class);
    view = finder.findRequiredView(source, R.id.imageview_title_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The two pay-option views are click-only; onClick receives them, but the target has no field
    // for either.
    view = finder.findRequiredView(source, R.id.zhongchou_select_pay, "method 'onClick'");
    zhongchouView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.daifu_select_pay, "method 'onClick'");
    daifuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // Guards against a repeated unbind and runs before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.order_alipay = null;
    target.order_weixinh5 = null;
    target.orderh5_confirm = null;
    target.order_webview = null;
    target.payway_ll = null;
    target.user_identifier = null;
    target.order_user_balance = null;

    // Each listener is removed before its reference is dropped, so the views stop holding the
    // activity.
    alipayView.setOnClickListener(null);
    alipayView = null;
    weixinView.setOnClickListener(null);
    weixinView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    backView.setOnClickListener(null);
    backView = null;
    zhongchouView.setOnClickListener(null);
    zhongchouView = null;
    daifuView.setOnClickListener(null);
    daifuView = null;

    // Cleared last; its null state is what the guard checks.
    this.target = null;
  }
}
