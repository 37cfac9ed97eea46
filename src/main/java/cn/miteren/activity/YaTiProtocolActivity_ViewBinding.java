/*
 * Connects a YaTiProtocolActivity to its layout. It fills the web view and confirm text fields,
 * and sends clicks on the confirm text, the protocol text and the title back image to the
 * activity's single onClick, which is passed the clicked view. The three clicked views are kept
 * here so unbind can detach their listeners after it clears the activity's fields.
 */
package cn.miteren.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import cn.miteren.shgyoutiku.R;

public class YaTiProtocolActivity_ViewBinding<T extends YaTiProtocolActivity> implements Unbinder {
  protected T target;

  /**
   * These views are held only so unbind can remove their listeners; the protocol and back views
   * have no field on the activity at all.
   */
  private View unsignConfirmView;
  private View protocolView;
  private View backView;

  public YaTiProtocolActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.yati_protocol_wv = finder.findRequiredViewAsType(source, R.id.yati_protocol_wv, "field 'yati_protocol_wv'", WebView.class);
    View view;
    // The view is found once and used for both the field cast and the listener, and the
    // description names both uses if the id is missing.
    view = finder.findRequiredView(source, R.id.unsign_protocol_confirm, "field 'unsign_protocol_confirm' and method 'onClick'");
    target.unsign_protocol_confirm = finder.castView(view, R.id.unsign_protocol_confirm, "field 'unsign_protocol_confirm'", TextView.class);
    unsignConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.yati_protocol_tv, "method 'onClick'");
    protocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.imageview_title_back, "method 'onClick'");
    backView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yati_protocol_wv = null;
    target.unsign_protocol_confirm = null;

    // Each listener calls the activity, whose fields are now null, so detaching them stops later
    // clicks from reaching it.
    unsignConfirmView.setOnClickListener(null);
    unsignConfirmView = null;
    protocolView.setOnClickListener(null);
    protocolView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
