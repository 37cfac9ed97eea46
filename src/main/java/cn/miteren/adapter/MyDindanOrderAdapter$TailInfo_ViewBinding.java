/*
 * Each view of a TailInfo holder is looked up through a Finder in the constructor, and unbind
 * nulls those views again. The Unbinder that TailInfo_ViewBinder returns is this object. T lets a
 * subclass of TailInfo be bound with the same code.
 */
package cn.miteren.adapter;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

/**
 * Assigns fifteen tail fields on construction. unbind clears each one, so both lists must stay
 * identical whenever a field is added or removed.
 */
public class MyDindanOrderAdapter$TailInfo_ViewBinding<T extends MyDindanOrderAdapter.TailInfo> implements Unbinder {
  /**
   * The holder that the constructor fills and unbind clears. It stays set from construction until
   * the first unbind.
   */
  protected T target;

  /**
   * findRequiredViewAsType throws if an id is missing from source or its view is not of the given
   * class, and names the field from the string argument. A layout without zhongchou_bar, for
   * example, stops construction partway, and the fields bound before it stay set.
   */
  public MyDindanOrderAdapter$TailInfo_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.zikao_allinfor = finder.findRequiredViewAsType(source, R.id.zikao_allinfor, "field 'zikao_allinfor'", TextView.class);
    // zhongchou_bar must be a ProgressBar in the layout, unlike the TextView and LinearLayout
    // fields around it.
    target.zhongchou_bar = finder.findRequiredViewAsType(source, R.id.zhongchou_bar, "field 'zhongchou_bar'", ProgressBar.class);
    target.zhongchou_morey = finder.findRequiredViewAsType(source, R.id.zhongchou_morey, "field 'zhongchou_morey'", TextView.class);
    target.zhongchou_pople = finder.findRequiredViewAsType(source, R.id.zhongchou_pople, "field 'zhongchou_pople'", TextView.class);
    target.ll_zhongchou_bar = finder.findRequiredViewAsType(source, R.id.ll_zhongchou_bar, "field 'll_zhongchou_bar'", LinearLayout.class);
    target.zikaoall_gofukuan = finder.findRequiredViewAsType(source, R.id.zikaoall_gofukuan, "field 'zikaoall_gofukuan'", TextView.class);
    target.zikaoall_orderdeldct = finder.findRequiredViewAsType(source, R.id.zikaoall_orderdeldct, "field 'zikaoall_orderdeldct'", TextView.class);
    target.zikaoall_huifu = finder.findRequiredViewAsType(source, R.id.zikaoall_huifu, "field 'zikaoall_huifu'", TextView.class);
    target.zikaoall_lianxi = finder.findRequiredViewAsType(source, R.id.zikaoall_lianxi, "field 'zikaoall_lianxi'", TextView.class);
    target.zikaoall_tuikuan = finder.findRequiredViewAsType(source, R.id.zikaoall_tuikuan, "field 'zikaoall_tuikuan'", TextView.class);
    target.zikaoall_daifu = finder.findRequiredViewAsType(source, R.id.zikaoall_daifu, "field 'zikaoall_daifu'", TextView.class);
    target.zhongchou_bujiao = finder.findRequiredViewAsType(source, R.id.zhongchou_bujiao, "field 'zhongchou_bujiao'", TextView.class);
    target.zhongchou_zhaoren = finder.findRequiredViewAsType(source, R.id.zhongchou_zhaoren, "field 'zhongchou_zhaoren'", TextView.class);
    // zikao_zongshu is bound as a LinearLayout, not a TextView, so its view in the layout must be
    // a LinearLayout or a subclass of it.
    target.zikao_zongshu = finder.findRequiredViewAsType(source, R.id.zikao_zongshu, "field 'zikao_zongshu'", LinearLayout.class);
    // Uses the same id as MyDindanOrderAdapter$HeadInfo_ViewBinding, but sets it on a separate TailInfo target.
    target.ll_zikaoall = finder.findRequiredViewAsType(source, R.id.ll_zikaoall, "field 'll_zikaoall'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the holder's references to the views, so it does not keep them
    // after unbind. The order here follows the constructor's order.
    target.zikao_allinfor = null;
    target.zhongchou_bar = null;
    target.zhongchou_morey = null;
    target.zhongchou_pople = null;
    target.ll_zhongchou_bar = null;
    target.zikaoall_gofukuan = null;
    target.zikaoall_orderdeldct = null;
    target.zikaoall_huifu = null;
    target.zikaoall_lianxi = null;
    target.zikaoall_tuikuan = null;
    target.zikaoall_daifu = null;
    target.zhongchou_bujiao = null;
    target.zhongchou_zhaoren = null;
    target.zikao_zongshu = null;
    target.ll_zikaoall = null;

    // Clearing target last lets the check above reject later calls.
    this.target = null;
  }
}
