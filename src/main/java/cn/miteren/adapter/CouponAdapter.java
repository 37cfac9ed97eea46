/*
 * Lists a user's coupons of one state in a ListView. The state code fixed at construction picks
 * which sublist of a CouponsBean setCoupons takes. getView then draws each coupon with the icon,
 * date text and state label for that state.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.bean.ConpusInfo;
import cn.miteren.bean.CouponsBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * @function：使用优惠券/抵用券 适配器
 */
public class CouponAdapter extends BaseAdapter {

    private Context context;
    private int type = 0;//0代表未使用，1代表已使用，2代表已过期
    private CouponsBean coupons;
    private List<ConpusInfo> couponList;
    public CouponAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        coupons = new CouponsBean();
        couponList = new ArrayList<ConpusInfo>();
    }

    @Override
    public int getCount() {
        int i = 0;
        try{
            // A null list, which setCoupons assigns when the bean's chosen sublist is null, gives
            // a count of 0.
            if (couponList!=null&&couponList.size()>0) {
                i = couponList.size();
            } else {
                i = 0;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return i;
    }

    @Override
    public Object getItem(int i) {
        // Always returns null, so a coupon cannot be fetched through getItem.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CouponItemHolder item;
        // Row views are recycled: the holder is built once per inflated view and kept in its tag.
        if (view == null){
            item = new CouponItemHolder();
            view = LinearLayout.inflate(context, R.layout.item_mycoupon_list,null);
            item.icon = (ImageView) view.findViewById(R.id.item_mycoupon_iv);
            item.nameText = (TextView) view.findViewById(R.id.item_mycoupon_tv_name);
            item.dateText = (TextView) view.findViewById(R.id.item_mycoupon_tv_date);
            item.stateText = (TextView) view.findViewById(R.id.item_mycoupon_tv_state);
            view.setTag(item);
        }else{
            item = (CouponItemHolder) view.getTag();
        }
        item.nameText.setText(couponList.get(i).Title);
        DebugLog.logInfo("state::" + type);
        // Type 0 shows the expiry date with the first icon; type 1 replaces the date with a used
        // label; any other type shows the date plus a visible expired label. The state label's
        // visibility is set in every branch.
        if(type==0){
            item.icon.setImageResource(R.mipmap.u_coupons1);
            item.dateText.setText("有效期至"+couponList.get(i).ExpireTime1);
            item.stateText.setVisibility(View.GONE);
        }else if (type==1){
            item.icon.setImageResource(R.mipmap.u_coupons2);
            item.dateText.setText("已使用");
            item.stateText.setVisibility(View.GONE);
        }else{
            item.icon.setImageResource(R.mipmap.u_coupons2);
            item.dateText.setText("有效期至"+couponList.get(i).ExpireTime1);
            item.stateText.setVisibility(View.VISIBLE);
            item.stateText.setText("已过期");
        }
        return view;
    }

    public class CouponItemHolder{
        public ImageView icon;
        public TextView nameText;
        public TextView dateText;
        public TextView stateText;
    }

    public void setCoupons(CouponsBean coupons) {
        this.coupons = coupons;
        // A type outside 0 to 2 leaves couponList unchanged, and notifyDataSetChanged is not
        // called here.
        if(type==0){
            couponList = coupons.Data.NotUsed;
        }else if(type ==1 ){
            couponList = coupons.Data.Used;
        }else if(type==2){
            couponList = coupons.Data.Expired;
        }
    }
}
