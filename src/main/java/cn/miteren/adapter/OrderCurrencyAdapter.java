/*
 * Shows the products of one order as rows with an image, title, price, quantity and expiry text.
 * getView fills these common fields and hides the expiry line unless the product has a non-blank
 * ExpireTime with OrderStatus 1. It then hides all five action buttons. Finally it passes the
 * holder, the row view and the product list, along with the order type, show flag and status, to a
 * new OrderItemBinder. setProducts and setStatus only store values, and these are read on the next
 * getView. Each block sits in its own try, so a failure in one still lets the later steps run.
 */
package cn.miteren.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.bean.MyOrderZikaoBean;
import cn.miteren.shgyoutiku.R;

import cn.miteren.utils.CustomToast;
import cn.miteren.utils.OrderItemBinder;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderCurrencyAdapter extends BaseAdapter {

    private int orderType;
    private Activity activity;
    private List<MyOrderZikaoBean.Data.Products> products;
    private int showFlag;
    private CustomToast helper;
    private int status;

    public void setProducts(List<MyOrderZikaoBean.Data.Products> products) {
        this.products = products;
    }

    public OrderCurrencyAdapter(Activity activity, List<MyOrderZikaoBean.Data.Products> products, int orderType, int showFlag) {
        this.activity = activity;
        this.products = products;
        this.orderType = orderType;
        this.showFlag = showFlag;
        // Created inside a try, so helper stays null if the constructor throws.
        try {
            helper = new CustomToast(activity);
        } catch (Exception e) {

        }
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getCount() {
        // Null and empty lists both report zero rows.
        if (products != null && products.size() > 0) {
            return products.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed, not the product.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        final OrderItemBinder.ViewHolder holder;
        if (contentView == null) {
            holder = new OrderItemBinder.ViewHolder();
            // Inflated with no parent; the OrderItemBinder ViewHolder is stored as the tag so that
            // recycled rows reuse the lookups.
            contentView = LayoutInflater.from(activity).inflate(R.layout.item_mydindan_currency, null);
            holder.iconView = (ImageView) contentView.findViewById(R.id.currency_iv);
            holder.titleText = (TextView) contentView.findViewById(R.id.currency_title);
            // dateText is bound to the price view and shows the price after a ¥ sign; for example,
            // Price 99 gives ¥99.
            holder.dateText = (TextView) contentView.findViewById(R.id.currency_jiage);
            holder.countText = (TextView) contentView.findViewById(R.id.currency_num);
            holder.actionLayout = (RelativeLayout) contentView.findViewById(R.id.ll_currency_shopoperation);
            holder.detailButton = (TextView) contentView.findViewById(R.id.currency_gostudey);
            holder.commentButton = (TextView) contentView.findViewById(R.id.currency_gopinjia);
            holder.questionButton = (TextView) contentView.findViewById(R.id.currency_godati);
            holder.exchangeButton = (TextView) contentView.findViewById(R.id.currency_xufei);
            holder.statusText = (TextView) contentView.findViewById(R.id.tvguoqi_time);
            holder.expireText = (TextView) contentView.findViewById(R.id.currency_youxiao);
            holder.divider = contentView.findViewById(R.id.view_currency);
            holder.upgradeButton = (TextView) contentView.findViewById(R.id.currency_banci);
            contentView.setTag(holder);
        } else {
            holder = (OrderItemBinder.ViewHolder) contentView.getTag();
        }

        try {
            // The fields are set in order inside one try; if one throws, the fields after it in
            // this block are not set for this row.
            ImageLoader.getInstance().displayImage(products.get(position).Img, holder.iconView);
            holder.titleText.setText(products.get(position).Title);

            holder.dateText.setText("¥" + products.get(position).Price);
            holder.countText.setText("数量×" + products.get(position).Count);
            holder.statusText.setText(products.get(position).ExpireTime);
            holder.expireText.setText(products.get(position).ExpiryDate);
        } catch (Exception e) {

        }

        try {
            // The expiry line and divider show only when ExpireTime is non-blank after trimming
            // and OrderStatus is 1. A null ExpireTime counts as blank.
            if (products.get(position).ExpireTime != null && !TextUtils.isEmpty(products.get(position).ExpireTime.trim()) && products.get(position).OrderStatus == 1) {
                holder.statusText.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);

            } else {
                holder.statusText.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }



        try {
            // All five buttons start hidden on every bind, so a recycled row does not carry over
            // buttons from the product it showed before the binder runs.
            holder.detailButton.setVisibility(View.GONE);
            holder.commentButton.setVisibility(View.GONE);
            holder.questionButton.setVisibility(View.GONE);
            holder.exchangeButton.setVisibility(View.GONE);
            holder.upgradeButton.setVisibility(View.GONE);
            // The detail button's label is set again on each bind, before the binder runs.
            holder.detailButton.setText("去学习");
        } catch (Exception e) {

        }
        // The binder object is not kept; only its constructor is called, with the adapter's
        // product list and this position.
        new OrderItemBinder(activity, products, position, holder, contentView, orderType,showFlag,status);
        return contentView;

    }
}
