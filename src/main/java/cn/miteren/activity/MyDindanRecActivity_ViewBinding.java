/*
 * Binds six views of an order-records screen to a MyDindanRecActivity: a back image, three radio
 * buttons, their RadioGroup and a FrameLayout. No listeners are attached, so the binding keeps no
 * views of its own and unbind just nulls these fields.
 */
package cn.miteren.activity;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

public class MyDindanRecActivity_ViewBinding<T extends MyDindanRecActivity> implements Unbinder {
  /**
   * Non-null between construction and unbind; null marks the binding as released, and unbind
   * checks for it.
   */
  protected T target;

  public MyDindanRecActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Field only: this binding attaches no click listener to the back image.
    target.orderBackImageview = finder.findRequiredViewAsType(source, R.id.order_back_imageview, "field 'orderBackImageview'", ImageView.class);
    target.myOrderRb = finder.findRequiredViewAsType(source, R.id.my_order_rb, "field 'myOrderRb'", RadioButton.class);
    target.myFenqiRb = finder.findRequiredViewAsType(source, R.id.my_fenqi_rb, "field 'myFenqiRb'", RadioButton.class);
    target.myProtocolRb = finder.findRequiredViewAsType(source, R.id.my_protocol_rb, "field 'myProtocolRb'", RadioButton.class);
    target.myOrderprotcolManager = finder.findRequiredViewAsType(source, R.id.my_orderprotcol_manager, "field 'myOrderprotcolManager'", RadioGroup.class);
    target.dindanVgmain = finder.findRequiredViewAsType(source, R.id.dindan_vgmain, "field 'dindanVgmain'", FrameLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A repeated unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.orderBackImageview = null;
    target.myOrderRb = null;
    target.myFenqiRb = null;
    target.myProtocolRb = null;
    target.myOrderprotcolManager = null;
    target.dindanVgmain = null;

    this.target = null;
  }
}
