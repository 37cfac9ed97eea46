/*
 * Shows a list of discount coupons, each row bound from a YHCard with amount, unit, title, expiry
 * and minimum spend. Usable coupons get a theme-tinted background and a checkbox. The checkbox is
 * marked only on the row whose position equals selectedPosition. Unusable coupons hide the
 * checkbox and use the expired background. setCoupons and setCurrentSelect only store values, so
 * rows change when they are next bound.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.miteren.bean.GetProductsBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter4 extends BaseAdapter {

    private List<GetProductsBean.Data.YHCard> coupons;
    private Context context;
    /**
     * -1 matches no row, so no coupon starts marked.
     */
    private int selectedPosition = -1;//默认为-1
    public CouponAdapter4(Context context){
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder = null;
        if (convertView == null){
            convertView = AppUtils.inflateView(R.layout.item_myounewcoupon_list);
            holder = new CouponViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (CouponViewHolder) convertView.getTag();
        }

        double money = coupons.get(position).YhMoney;
        // Amounts of 100 or more get the smaller text size so the extra digit fits; 150 uses the
        // 7dp size and 50 uses 9dp.
        if(money>=100){
            holder.moneyText.setTextSize(AppUtils.dpToPx(7.0));
        }else{
            holder.moneyText.setTextSize(AppUtils.dpToPx(9.0));
        }
        // The double is concatenated as is, so an amount of 20 shows as 20.0.
        holder.moneyText.setText(""+ money);
        holder.yuanText.setText(""+coupons.get(position).Unit);
        holder.titleText.setText(coupons.get(position).Title);

        holder.timeText.setText("有效期至："+coupons.get(position).ExpiresTime);
        // For example, YhLimit 99 reads 满99元使用.
        holder.descriptText.setText("满" +coupons.get(position).YhLimit +"元使用");
        if (coupons.get(position).CanUse){
            holder.checkBox.setVisibility(View.VISIBLE);
            Drawable idrawable = AppUtils.getDrawable(R.mipmap.you_yong_yes);
            idrawable = AppUtils.tintDrawable(idrawable, R.attr.colorTheme);
            holder.rightLayout.setBackgroundDrawable(idrawable);
            if (selectedPosition == position) {
                holder.checkBox.setImageDrawable(AppUtils.getDrawable(R.mipmap.coupon_select));
            }else {
                holder.checkBox.setImageDrawable(AppUtils.getDrawable(R.mipmap.coupon_unselect));

            }
        }else {
            holder.checkBox.setVisibility(View.GONE);
            holder.rightLayout.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.you_guoqi_bg));
        }

        return convertView;
    }

    public void setCoupons(List<GetProductsBean.Data.YHCard> coupons) {
        this.coupons = coupons;
    }

    public void setCurrentSelect(int currentSelect){
        DebugLog.logInfo("setCurrentSelect currentSelect:"+currentSelect);
        selectedPosition = currentSelect;
    }
}
