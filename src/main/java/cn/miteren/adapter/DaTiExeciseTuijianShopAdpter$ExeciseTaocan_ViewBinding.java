/*
 * Looks up nine views under source for a DaTiExeciseTuijianShopAdpter.ExeciseTaocan holder, stores
 * them in its fields and clears them again on unbind. No listeners are attached, so the binding
 * keeps nothing but the holder itself, and unbinding only nulls fields. Each lookup fails fast
 * with an exception naming the field when its id is missing from the layout or the view has
 * another class.
 */
package cn.miteren.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.miteren.shgyoutiku.R;

/**
 * Binds and clears the views of a package item.
 */
public class DaTiExeciseTuijianShopAdpter$ExeciseTaocan_ViewBinding<T extends DaTiExeciseTuijianShopAdpter.ExeciseTaocan> implements Unbinder {
    protected T target;

    /**
     * The holder is written to directly, so it must exist before binding. Any of the nine
     * assignments can throw, which leaves the earlier fields already set.
     */
    public DaTiExeciseTuijianShopAdpter$ExeciseTaocan_ViewBinding(T target, butterknife.internal.Finder finder, Object source) {
        this.target = target;

        target.taocanIv = finder.findRequiredViewAsType(source, R.id.taocan_iv, "field 'taocanIv'", ImageView.class);
        target.taocanTitleTv = finder.findRequiredViewAsType(source, R.id.taocan_title_tv, "field 'taocanTitleTv'", TextView.class);
        target.taocanSpan = finder.findRequiredViewAsType(source, R.id.taocan_span, "field 'taocanSpan'", TextView.class);
        target.taocanCurrentPrice = finder.findRequiredViewAsType(source, R.id.taocan_currentprice, "field 'taocanCurrentPrice'", TextView.class);
        target.taocanLl = finder.findRequiredViewAsType(source, R.id.taocan_ll, "field 'taocanLl'", LinearLayout.class);
        target.taocanTvCansalecount = finder.findRequiredViewAsType(source, R.id.taocan_tv_cansalecount, "field 'taocanTvCansalecount'", TextView.class);
        target.taocanTvLimit = finder.findRequiredViewAsType(source, R.id.taocan_tv_limit, "field 'taocanTvLimit'", TextView.class);
        target.taocanTvStopSaleDate = finder.findRequiredViewAsType(source, R.id.taocan_tv_stopSaleDate, "field 'taocanTvStopSaleDate'", TextView.class);
        target.llDati = finder.findRequiredViewAsType(source, R.id.ll_dati, "field 'llDati'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // This guards against unbinding twice: the first call leaves target null, and the second
        // throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.taocanIv = null;
        target.taocanTitleTv = null;
        target.taocanSpan = null;
        target.taocanCurrentPrice = null;
        target.taocanLl = null;
        target.taocanTvCansalecount = null;
        target.taocanTvLimit = null;
        target.taocanTvStopSaleDate = null;
        target.llDati = null;

        this.target = null;
    }
}
