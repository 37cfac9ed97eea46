/*
 * Backs a coupon list: each row shows the amount, title, expiry, minimum spend and unit, and a
 * usable coupon also gets a tinted background and a selected or unselected icon, chosen by
 * comparing its position with selectedPosition. setCoupons and setSelectedPosition only store
 * their values and never redraw the list, so the caller must call notifyDataSetChanged after
 * either one before the change appears.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.miteren.bean.UserCommitOrderBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter3 extends BaseAdapter {

    private Context context;
    private List<UserCommitOrderBean.Data.VyhList> coupons;
    /**
     * The value -1 means no row is selected: positions start at 0, so no row matches it and every
     * usable row shows the unselected icon.
     */
    private int selectedPosition = -1;

    public CouponAdapter3(Context context) {
        this.context = context;
        coupons = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stores the given list itself, without copying it, and it must not be null, because getCount
     * calls size() on it.
     */
    public void setCoupons(List<UserCommitOrderBean.Data.VyhList> coupons) {
        this.coupons = coupons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder mCouponViewHolder = null;
        // A new row is inflated and its holder stored in the view's tag; a recycled row gets its
        // holder back from that tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = AppUtils.inflateView(R.layout.item_myounewcoupon_list);
            mCouponViewHolder = new CouponViewHolder(convertView);
            convertView.setTag(mCouponViewHolder);

        } else {
            mCouponViewHolder = (CouponViewHolder) convertView.getTag();
        }
        double money = this.coupons.get(position).YhMoney;

        // Amounts of 100 or more get the smaller size, so 150.0 uses dpToPx(7) and 99.5 uses
        // dpToPx(9).
        if (money >= 100) {
            mCouponViewHolder.moneyText.setTextSize(AppUtils.dpToPx(7));
        } else {
            mCouponViewHolder.moneyText.setTextSize(AppUtils.dpToPx(9));
        }

        // The amount is shown with Java's default double text, so a coupon of 50 shows as "50.0".
        mCouponViewHolder.moneyText.setText("" + money);
        mCouponViewHolder.titleText.setText(coupons.get(position).Title);
        mCouponViewHolder.timeText.setText("有效期至：" + coupons.get(position).ExpiresTime);
        mCouponViewHolder.descriptText.setText("满" + coupons.get(position).YhLimit + "元使用");
        mCouponViewHolder.yuanText.setText(this.coupons.get(position).Unit);

        // Each branch sets both the check icon's visibility and the background, because a recycled
        // row still has the look of the coupon it showed before.
        if (this.coupons.get(position).CanUse) {
            mCouponViewHolder.checkBox.setVisibility(View.VISIBLE);
            mCouponViewHolder.rightLayout.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.you_yong_yes), R.attr.colorTheme));

            if (selectedPosition == position) {
                mCouponViewHolder.checkBox.setImageDrawable(AppUtils.getDrawable(R.mipmap.coupon_select));
            } else {
                mCouponViewHolder.checkBox.setImageDrawable(AppUtils.getDrawable(R.mipmap.coupon_unselect));
            }

        } else {
            mCouponViewHolder.checkBox.setVisibility(View.GONE);
            mCouponViewHolder.rightLayout.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.you_guoqi_bg));
        }

        return convertView;
    }

    public void setSelectedPosition(int position) {
        DebugLog.logInfo("setCurrentSelect currentSelect:" + position);
        selectedPosition = position;
    }


}
