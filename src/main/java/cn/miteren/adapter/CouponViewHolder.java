/*
 * Holds the views of one coupon row, found by id once when the row is inflated, so that
 * CouponAdapter3.getView can fill in a recycled row without searching its layout again.
 */
package cn.miteren.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.shgyoutiku.R;

class CouponViewHolder {
    public TextView moneyText;
    public TextView titleText;
    public TextView timeText;
    public TextView descriptText;
    public TextView typeText;
    public ImageView couponIcon;
    public LinearLayout rightContainer;
    public RelativeLayout rightLayout;


    public TextView yuanText;
    public ImageView checkBox;

    /**
     * Expects a view inflated from the coupon row layout; an id missing from that layout leaves
     * its field null, and each cast assumes the widget type used in that layout.
     */
    public CouponViewHolder(View view) {
        moneyText = (TextView) view.findViewById(R.id.coupon_money);
        titleText = (TextView) view.findViewById(R.id.tv_coupon_title);
        timeText = (TextView) view.findViewById(R.id.tv_coupon_time);
        typeText = (TextView) view.findViewById(R.id.tv_coupon_type);
        descriptText = (TextView) view.findViewById(R.id.tv_discript);
        rightLayout= (RelativeLayout) view.findViewById(R.id.rl_coupon_right);
        rightContainer= (LinearLayout) view.findViewById(R.id.ll_coupon_right);
        couponIcon=(ImageView) view.findViewById(R.id.iv_coupon);

        yuanText = (TextView) view.findViewById(R.id.iv_yuan);
        checkBox = (ImageView) view.findViewById(R.id.item_cart_coupon_cb);
    }
}
