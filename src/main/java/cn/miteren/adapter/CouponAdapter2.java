/*
 * Shows a coupon list whose look and tap targets depend on one status shared by every row: 1 is
 * usable, 2 is used, and 3 shows the expired logo. setCoupons swaps in the data bean and the
 * status together and then refreshes. getView builds a fresh row on every call, reads the entry at
 * that position from coupons.Data, and styles it by status. Tapping a row opens the coupon detail
 * screen with the coupon number and a type equal to status minus one. Tapping the right panel
 * opens the course screen, but only for usable coupons.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.activity.CurriculumNewActivity;
import cn.miteren.activity.MyouNewCouponXQ;
import cn.miteren.bean.MyouCouponsBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;

/**
 * 优惠券列表适配器
 */
public class CouponAdapter2 extends BaseAdapter {
    Context context;
    /**
     * Starts as an empty bean so getCount can run before setCoupons; getCount treats a null Data
     * as zero rows.
     */
    private MyouCouponsBean coupons = new MyouCouponsBean();
    /**
     * One status applies to every row. It stays 0 until setCoupons is called, and with 0 no status
     * styling is applied and taps do nothing.
     */
    int status;

    public CouponAdapter2(Context context) {
        this.context = context;
    }

    /**
     * 获取适配器中数据集中的数据个数，易知，数据个数等于ListView item的个数
     */
    @Override
    public int getCount() {
        // Any exception while reading the size leaves the count at 0.
        int count = 0;
        try {
            if (coupons.Data != null) {
                if (coupons.Data.size() > 0) {
                    count = coupons.Data.size();
                }
            }
        } catch (Exception e) {
        }
        return count;

    }

    /**
     * 获取数据集中与指定索引对应的数据项
     */
    @Override
    public Object getItem(int arg0) {
        // Items are not exposed through the adapter; the click handlers read coupons.Data
        // directly.
        return null;
    }

    /**
     * 获取指定行对应的ID
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 定义根据positon设置的view 一般为加载布局文件，声明控件（TextView、ImageView等等） 对相应的控件进行赋值和设置（赋值、设置监听等等）
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is replaced by a newly inflated row on every call, so styling from an
        // earlier bind never carries over to another row.
        final CouponViewHolder cvh = new CouponViewHolder();
        convertView = AppUtils.inflateView(R.layout.item_myounewcoupon_list);
        cvh.moneyText = (TextView) convertView.findViewById(R.id.coupon_money);
        cvh.titleText = (TextView) convertView.findViewById(R.id.tv_coupon_title);
        cvh.timeText = (TextView) convertView.findViewById(R.id.tv_coupon_time);
        cvh.typeText = (TextView) convertView.findViewById(R.id.tv_coupon_type);
        cvh.descriptText = (TextView) convertView.findViewById(R.id.tv_discript);
        cvh.rightLayout = (RelativeLayout) convertView.findViewById(R.id.rl_coupon_right);
        cvh.rightContainer = (LinearLayout) convertView.findViewById(R.id.ll_coupon_right);
        cvh.couponIcon = (ImageView) convertView.findViewById(R.id.iv_coupon);
        cvh.yuanText = (TextView) convertView.findViewById(R.id.iv_yuan);

        // Any failure while filling the row stops the styling at that point and is swallowed, so
        // the row shows whatever was set before the failure; a null YhLimit, for example, fails at
        // the limit check below.
        try {
            cvh.moneyText.setText(coupons.Data.get(position).YhMoney + "");
            cvh.titleText.setText(coupons.Data.get(position).Title);
            cvh.timeText.setText("有效期至：" + coupons.Data.get(position).ExpireTime);
            cvh.descriptText.setText("满" + coupons.Data.get(position).YhLimit + "元使用");
            cvh.yuanText.setText(coupons.Data.get(position).Unit);
            // Amounts of 100 or more get the smaller size: 100 uses 7 dp and 99 uses 9 dp, each
            // converted to pixels first.
            if (coupons.Data.get(position).YhMoney >= 100) {
                cvh.moneyText.setTextSize(AppUtils.dpToPx(7.0));
            } else {
                cvh.moneyText.setTextSize(AppUtils.dpToPx(9.0));
            }

            // Usable coupons get a theme-tinted right panel, a hidden expired icon, a visible
            // right container and an orange amount.
            if (status == 1) {
                cvh.typeText.setText("使用");
                cvh.rightLayout.setBackgroundDrawable(AppUtils.tintDrawable(
                        AppUtils.getDrawable(R.mipmap.you_yong_yes), R.attr.colorTheme));
                cvh.couponIcon.setVisibility(View.GONE);
                cvh.rightContainer.setVisibility(View.VISIBLE);
                cvh.yuanText.setBackground(context.getResources().getDrawable(R.drawable.youhuijuan_yuan));
                cvh.moneyText.setTextColor(Color.parseColor("#ff6700"));
            } else if (status == 2) {
                cvh.rightLayout.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.you_guoqi_bg));
                cvh.couponIcon.setVisibility(View.GONE);
                cvh.typeText.setText("已使用");
                cvh.typeText.setTextColor(Color.parseColor("#ffffff"));
                cvh.typeText.setVisibility(View.VISIBLE);
                cvh.descriptText.setVisibility(View.GONE);
                cvh.yuanText.setBackground(context.getResources().getDrawable(R.drawable.youhuijuan_noyuan));
                cvh.moneyText.setTextColor(Color.parseColor("#999999"));
            } else if (status == 3) {
                cvh.rightLayout.setPadding(0, 0, 0, 0);
                cvh.rightLayout.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.you_guoqi_bg));
                cvh.couponIcon.setVisibility(View.VISIBLE);
                cvh.rightContainer.setVisibility(View.GONE);
                cvh.yuanText.setBackground(context.getResources().getDrawable(R.drawable.youhuijuan_noyuan));
                cvh.moneyText.setTextColor(Color.parseColor("#999999"));
            }
            // This runs after the status branches and leaves descriptText hidden where
            // status 2 hid it. A limit of 0 means there is no minimum spend, so the line is
            // hidden.
            if (coupons.Data.get(position).YhLimit.doubleValue() == 0.0) {
                cvh.descriptText.setVisibility(View.GONE);
            } else if (status != 2) {
                cvh.descriptText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
        // The right panel acts only for usable coupons; for other statuses a tap on it does
        // nothing.
        cvh.rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (status == 1) {
                    Intent intent = new Intent(AppUtils.getAppContext(), CurriculumNewActivity.class);
                    context.startActivity(intent);
                }

            }
        });
        try {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The type extra is status minus one, so statuses 1, 2 and 3 send 0, 1 and 2.
                    // The coupon number is read from coupons.Data at the moment of the tap.
                    Intent intent = new Intent(AppUtils.getAppContext(), MyouNewCouponXQ.class);
                    if (status == 1) {
                        intent.putExtra("yhNumber", coupons.Data.get(position).YhNumber);
                        intent.putExtra("type", 0);
                        context.startActivity(intent);
                    } else if (status == 2) {
                        intent.putExtra("yhNumber", coupons.Data.get(position).YhNumber);
                        intent.putExtra("type", 1);
                        context.startActivity(intent);
                    } else if (status == 3) {
                        intent.putExtra("yhNumber", coupons.Data.get(position).YhNumber);
                        intent.putExtra("type", 2);
                        context.startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
        }
        return convertView;
    }

    /**
     * Data and status are replaced together, so a list meant for one status is never styled with
     * another.
     */
    public void setCoupons(MyouCouponsBean coupons, int status) {
        this.coupons = coupons;
        this.status = status;
        notifyDataSetChanged();
    }


    //这个类主要描述item中显示的内容
    public class CouponViewHolder {
        // 钱数
        private TextView moneyText;
        // 描叙
        private TextView titleText;
        // 时间
        private TextView timeText;
        // 使用或不使用
        private TextView typeText;
        // 满多少
        private TextView descriptText;
        //右侧父布局
        private RelativeLayout rightLayout;
        //右侧第二个布局
        private LinearLayout rightContainer;
        //过期logo
        private ImageView couponIcon;
        //元字logo
        private TextView yuanText;
    }


}
