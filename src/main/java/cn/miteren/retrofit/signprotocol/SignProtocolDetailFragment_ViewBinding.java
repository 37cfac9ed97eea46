/*
 * Binds a SignProtocolDetailFragment's recycler view, one-key sign button, no-data text and layout
 * from source, and routes clicks on the button to oneKeySign. The binding keeps its own reference
 * to the button so that unbind can remove the listener and null the fields.
 */
package cn.miteren.retrofit.signprotocol;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class SignProtocolDetailFragment_ViewBinding<T extends SignProtocolDetailFragment> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target's field, so the listener can still be removed after unbind has nulled
   * that field.
   */
  private View oneKeySignView;

  public SignProtocolDetailFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.sign_protocol_detail_recycleview = finder.findRequiredViewAsType(source, R.id.sign_protocol_detail_recycleview, "field 'sign_protocol_detail_recycleview'", RecyclerView.class);
    View view;
    // The view is fetched as a plain View because it both fills a field and takes a listener;
    // castView then checks its type.
    view = finder.findRequiredView(source, R.id.onekey_sign_detail, "field 'onekey_sign_detail' and method 'oneKeySign'");
    target.onekey_sign_detail = finder.castView(view, R.id.onekey_sign_detail, "field 'onekey_sign_detail'", TextView.class);
    oneKeySignView = view;
    // Debounced, so a click that comes right after another one does not reach oneKeySign a second
    // time.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.oneKeySign(view);
      }
    });
    target.sign_detail_nodata = finder.findRequiredViewAsType(source, R.id.sign_detail_nodata, "field 'sign_detail_nodata'", TextView.class);
    target.sign_detail_ll = finder.findRequiredViewAsType(source, R.id.sign_detail_ll, "field 'sign_detail_ll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sign_protocol_detail_recycleview = null;
    target.onekey_sign_detail = null;
    target.sign_detail_nodata = null;
    target.sign_detail_ll = null;

    // Without this, the button would keep the listener, and through it the fragment, after unbind.
    oneKeySignView.setOnClickListener(null);
    oneKeySignView = null;

    this.target = null;
  }
}
