/*
 * Feeds a ListView with cart rows for buying items straight away. getCount sizes the list from
 * cartItems. getView inflates or reuses a row and fills in the struck-through original price, the
 * current price, the title, the image and a strip of colored tag chips. Row deletion is not done
 * here: the delete button only passes the row position to the listener set through
 * setDeleteListener.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.bean.CartBuyBean;
import cn.miteren.interf.OnDeleteSingleGoodsListener;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;

import java.util.ArrayList;

/**
 * 购物车界面 立即购买 的适配器
 */

public class CartBuyAdapter extends BaseAdapter {
    /**
     * Backing rows, which may be null, in which case getCount reports zero. setCartItems replaces
     * the whole list and only swaps the reference.
     */
    private ArrayList<CartBuyBean.CartBuyData> cartItems;
    private Context context;
    /**
     * Optional listener; when it is null, a delete tap does nothing.
     */
    private OnDeleteSingleGoodsListener deleteListener;

    public CartBuyAdapter(Context context, ArrayList<CartBuyBean.CartBuyData> cartItems) {
        this.cartItems = cartItems;
    }

    /**
     * Caches a row's child views and is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    public class CartItemViewHolder {
        public ImageView productImageView;
        public TextView discountView;
        public TextView priceView;
        public TextView nameView;
        public Button deleteButton;
        public LinearLayout tagContainer;

        public CartItemViewHolder(View view) {
            productImageView = (ImageView) view.findViewById(R.id.item_myorder_linear_iv);
            discountView = (TextView) view.findViewById(R.id.item_buy_linear_tv_discount);
            priceView = (TextView) view.findViewById(R.id.item_buy_linear_tv_money);
            nameView = (TextView) view.findViewById(R.id.item_buy_linear_tv_name);
            deleteButton = (Button) view.findViewById(R.id.delete);
            tagContainer = (LinearLayout) view.findViewById(R.id.item_buy_ll_tag);
        }
    }

    @Override
    public int getCount() {
        return cartItems == null ? 0 : cartItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CartItemViewHolder holder = null;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // holder attached. Otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            convertView = AppUtils.inflateView(R.layout.view_buy_list_item);
            holder = new CartItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CartItemViewHolder) convertView.getTag();
        }
        holder.discountView.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG); //设置删除线
        // The original price follows a slash beside the current price: for a Price of 99 the text
        // reads " / 99".
        holder.discountView.setText(" / " + cartItems.get(position).Price);
        holder.priceView.setText("¥" + cartItems.get(position).CurrentPrice);
        // Appending an empty string turns a null title into the text "null" instead of passing
        // null to setText.
        holder.nameView.setText(cartItems.get(position).ProductTitle + "");
        // Rows without an image URL get the default picture, which also replaces any image a
        // recycled row still shows.
        if (!TextUtils.isEmpty(cartItems.get(position).ProductImage)) {
            AppUtils.loadImage(holder.productImageView, cartItems.get(position).ProductImage);
        } else {
            holder.productImageView.setImageResource(R.mipmap.u_default);
        }
        // The click listener captures this bind's position, and every rebind installs a new
        // listener with the current position.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null)
                    deleteListener.deleteSingleGoods(position);
            }
        });
        // Any failure while building chips, such as a color string that Color.parseColor rejects,
        // is caught and printed. The chips added before the failure stay in place.
        try {
            // Cleared first because a recycled row still holds the previous item's chips.
            holder.tagContainer.removeAllViews();
            if (cartItems.get(position).ProductsTag != null) {
                for (int i = 0; i < cartItems.get(position).ProductsTag.length; i++) {
                    View childView = AppUtils.inflateView(R.layout.item_course_other_tags);
                    TextView textView = (TextView) childView.findViewById(R.id.item_course_other_tags_tv);
                    textView.setText(cartItems.get(position).ProductsTag[i].Name + "");
                    //更改分类color
                    GradientDrawable gradientDrawable = (GradientDrawable) textView.getBackground().mutate();
                    // mutate gives this chip its own drawable state, so the 0.5dp stroke color set
                    // here does not spread to other chips that share the same background resource.
                    gradientDrawable.setStroke(AppUtils.dpToPx(0.5),//边框宽度
                            Color.parseColor(cartItems.get(position).ProductsTag[i].Color + ""));
                    textView.setTextColor(Color.parseColor(cartItems.get(position).ProductsTag[i].Color + ""));
                    holder.tagContainer.addView(childView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Only the reference changes; the owner must refresh the list for new rows to appear.
     */
    public void setCartItems(ArrayList<CartBuyBean.CartBuyData> cartItems) {
        this.cartItems = cartItems;
    }

    public void setDeleteListener(OnDeleteSingleGoodsListener listener) {
        this.deleteListener = listener;
    }
}
