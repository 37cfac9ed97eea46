/*
 * Fills a MyDindanDetailsZhongChouAdapter.ViewHolder with one CircleImageView and two text views
 * found under source, and nulls them on unbind. With no listeners, the binding's only state is the
 * holder reference, which is cleared last so that a repeat unbind throws.
 */
package cn.miteren.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;
import cn.miteren.view.CircleImageView;

public class MyDindanDetailsZhongChouAdapter$ViewHolder_ViewBinding<T extends MyDindanDetailsZhongChouAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public MyDindanDetailsZhongChouAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // A type mismatch here, such as a plain ImageView under this id, throws before the two text
    // lookups run.
    target.zhongchouTouxianDefault = finder.findRequiredViewAsType(source, R.id.zhongchou_touxian_default, "field 'zhongchouTouxianDefault'", CircleImageView.class);
    target.zhongchouFenzhong = finder.findRequiredViewAsType(source, R.id.zhongchou_fenzhong, "field 'zhongchouFenzhong'", TextView.class);
    target.zhongchouName = finder.findRequiredViewAsType(source, R.id.zhongchou_name, "field 'zhongchouName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.zhongchouTouxianDefault = null;
    target.zhongchouFenzhong = null;
    target.zhongchouName = null;

    this.target = null;
  }
}
