/*
 * Binds a progress bar and four text views of a DaTiExeciseTuijianShopAdpter.ExeciseTest holder
 * and nulls them on unbind. There are no click bindings, so unbind has only fields to clear before
 * it forgets the holder.
 */
package cn.miteren.adapter;

import android.widget.TextView;

import butterknife.Unbinder;

import cn.miteren.shgyoutiku.R;
import cn.miteren.view.CourseCircleProgressBar;

/**
 * Binds and clears the views of a shop package item.
 */
public class DaTiExeciseTuijianShopAdpter$ExeciseTest_ViewBinding<T extends DaTiExeciseTuijianShopAdpter.ExeciseTest> implements Unbinder {
    protected T target;

    public DaTiExeciseTuijianShopAdpter$ExeciseTest_ViewBinding(T target, butterknife.internal.Finder finder, Object source) {
        this.target = target;

        // The progress bar must be a CourseCircleProgressBar or a subclass of it; otherwise the
        // typed lookup throws before any text view is bound.
        target.shopPackagePb = finder.findRequiredViewAsType(source, R.id.shop_package_pb, "field 'shopPackagePb'", CourseCircleProgressBar.class);
        target.shopPackageTitle = finder.findRequiredViewAsType(source, R.id.shop_package_title, "field 'shopPackageTitle'", TextView.class);
        target.shopPackageIntro = finder.findRequiredViewAsType(source, R.id.shop_package_intro, "field 'shopPackageIntro'", TextView.class);
        target.shopPricerange = finder.findRequiredViewAsType(source, R.id.shop_pricerange, "field 'shopPricerange'", TextView.class);
        target.shopAddweixin = finder.findRequiredViewAsType(source, R.id.shop_addweixin, "field 'shopAddweixin'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Using a local copy of target lets this throw on a repeated call instead of dereferencing
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.shopPackagePb = null;
        target.shopPackageTitle = null;
        target.shopPackageIntro = null;
        target.shopPricerange = null;
        target.shopAddweixin = null;

        this.target = null;
    }
}
