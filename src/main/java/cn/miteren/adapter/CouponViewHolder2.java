/*
 * Holds the sub-views of one coupon row, looked up once by id from an inflated view. An adapter
 * can cache it in the view's tag and rebind the row without searching again.
 */
package cn.miteren.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.shgyoutiku.R;

class CouponViewHolder2 {
    public TextView moneyText;
    public TextView titleText;
    public TextView timeText;
    public TextView typeText;
    public TextView discriptText;
    public RelativeLayout rightLayout; // 右边的背景
    public LinearLayout rightContainer;
    public ImageView couponIcon; //卡券icon
    public TextView yuanText; // 单位
    public ImageView selectBox; // 选择复选框

    /**
     * Each field is cast from findViewById, so an id bound to a different widget type makes its
     * cast throw.
     */
    public CouponViewHolder2(View view){
        moneyText = (TextView) view.findViewById(R.id.coupon_money);
        titleText = (TextView) view.findViewById(R.id.tv_coupon_title);
        timeText = (TextView) view.findViewById(R.id.tv_coupon_time);
        typeText = (TextView) view.findViewById(R.id.tv_coupon_type);
        discriptText = (TextView) view.findViewById(R.id.tv_discript);
        rightLayout = (RelativeLayout) view.findViewById(R.id.rl_coupon_right);
        rightContainer = (LinearLayout) view.findViewById(R.id.ll_coupon_right);
        couponIcon = (ImageView) view.findViewById(R.id.iv_coupon);
        yuanText = (TextView) view.findViewById(R.id.iv_yuan);
        selectBox = (ImageView) view.findViewById(R.id.item_cart_coupon_cb);
    }
}
