/*
 * Binds a wallet screen on a MyWalletActivity: four views that are both fields and click targets,
 * one layout field, and a click-only back view. All five listeners call onViewClicked(View), so
 * the handler tells them apart by the view passed in. unbind nulls the five fields, detaches the
 * five listeners, then clears target.
 */
package cn.miteren.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.miteren.PullToRefresh.PullToRefreshListView;
import cn.miteren.shgyoutiku.R;

public class MyWalletActivity_ViewBinding<T extends MyWalletActivity> implements Unbinder {
  protected T target;

  /**
   * One reference per clickable view, kept so unbind can detach the listeners. backView has no
   * target field and is reachable only through this binding.
   */
  private View walletMoneyView;

  private View couponsView;

  private View xuebiView;

  private View lvWalletView;

  private View backView;

  public MyWalletActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.tv_wallet_money, "field 'tvWalletMoney' and method 'onViewClicked'");
    target.tvWalletMoney = finder.castView(view, R.id.tv_wallet_money, "field 'tvWalletMoney'", TextView.class);
    walletMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_coupons, "field 'tvCoupons' and method 'onViewClicked'");
    target.tvCoupons = finder.castView(view, R.id.tv_coupons, "field 'tvCoupons'", TextView.class);
    couponsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The field name chunXuebi and the id chongxuebi differ; keep them paired when renaming either
    // one.
    view = finder.findRequiredView(source, R.id.chongxuebi, "field 'chunXuebi' and method 'onViewClicked'");
    target.chunXuebi = finder.castView(view, R.id.chongxuebi, "field 'chunXuebi'", TextView.class);
    xuebiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Cast to the app's PullToRefreshListView. Like the text views above, it is both stored on the
    // target and given an onViewClicked listener.
    view = finder.findRequiredView(source, R.id.lv_wallet, "field 'lvWallet' and method 'onViewClicked'");
    target.lvWallet = finder.castView(view, R.id.lv_wallet, "field 'lvWallet'", PullToRefreshListView.class);
    lvWalletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // No listener here, so unlike the views around it this one only needs nulling in unbind.
    target.llXuebi = finder.findRequiredViewAsType(source, R.id.xuebi_ll, "field 'llXuebi'", LinearLayout.class);
    // Click-only: the back view gets a listener but is never assigned to the target.
    view = finder.findRequiredView(source, R.id.imageview_title_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // Rejects a second unbind before the already-nulled view fields could be dereferenced.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvWalletMoney = null;
    target.tvCoupons = null;
    target.chunXuebi = null;
    target.lvWallet = null;
    target.llXuebi = null;

    // Each listener is removed before its reference is dropped, since afterwards nothing here
    // could reach the view.
    walletMoneyView.setOnClickListener(null);
    walletMoneyView = null;
    couponsView.setOnClickListener(null);
    couponsView = null;
    xuebiView.setOnClickListener(null);
    xuebiView = null;
    lvWalletView.setOnClickListener(null);
    lvWalletView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
