/*
 * Lists coupons supplied from outside through setCoupons, styling every row by the single status
 * passed with them. The adapter exists from construction, so setCoupons can run before or after
 * onCreateView, and each call swaps the data and refreshes the list. getView builds each row from
 * scratch. Tapping a row opens MyouNewCouponXQ with that coupon's YhNumber and the current status.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.activity.MyouNewCouponXQ;
import cn.miteren.bean.MyouCouponsBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.LoadingDialog;

public class CouponsFragment2 extends Fragment {

    private ListView listView;
    private LayoutInflater inflater;
    /**
     * Built during field initialisation so setCoupons can call notifyDataSetChanged before any
     * view has been created.
     */
    private CouponAdapter adapter = new CouponAdapter();
    private boolean requested = false;
    private LoadingDialog loadingDialog;
    /**
     * Starts as an empty bean rather than null so getCount can read Data before setCoupons has
     * run.
     */
    private MyouCouponsBean coupons = new MyouCouponsBean();
    /**
     * Applies to the whole list: getView styles every item by this one value rather than by
     * anything stored on the coupon.
     */
    int status;
    public void setCoupons(MyouCouponsBean coupons, int status) {
        this.coupons = coupons;
        this.status=status;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // coupons is non-null from construction, so this branch runs only after setCoupons has
        // been given null; requested stops it running a second time, and the branch only logs and
        // sets the flag.
        if (isVisibleToUser && !requested && coupons == null) {
            DebugLog.logInfo("加载请求网络数据..");
            requested = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cloning the inflater over a ContextThemeWrapper on the application context makes the
        // inflated views use the theme id from ActivityUtils rather than the activity's own theme.
        this.inflater =
                inflater.cloneInContext(new ContextThemeWrapper(getActivity().getApplicationContext(), ActivityUtils.getThemeId()));
        loadingDialog = new LoadingDialog(getActivity());
        View view = this.inflater.inflate(R.layout.fragment_myounew_coupons, null);
        listView = (ListView) view.findViewById(R.id.fragment_coupons_myounew);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return view;
    }

    class CouponAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Logging has its own try because Data may be null; the check below then returns 0 for
            // a null or empty list.
            try {
                DebugLog.logInfo("getEveryDayInfo大小：" + coupons.Data.size());
            } catch (Exception e) {

            }
            if (coupons.Data != null && coupons.Data.size() > 0) {
                return coupons.Data.size();
            } else {
                return 0;
            }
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a new row and ignores convertView, so no styling from an earlier
            // status or position carries over and the status branches need not reset every view.
            ViewHolder holder = new ViewHolder();
            convertView = AppUtils.inflateView(R.layout.item_myounewcoupon_list);
            holder.couponMoney = (TextView) convertView.findViewById(R.id.coupon_money);

            holder.couponTitle = (TextView) convertView.findViewById(R.id.tv_coupon_title);
            holder.couponTime = (TextView) convertView.findViewById(R.id.tv_coupon_time);
            holder.couponType = (TextView) convertView.findViewById(R.id.tv_coupon_type);
            holder.couponDescription = (TextView) convertView.findViewById(R.id.tv_discript);
            holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.rl_coupon_right);
            holder.rightLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_coupon_right);
            holder.couponImage = (ImageView) convertView.findViewById(R.id.iv_coupon);

            holder.yuanText = (TextView) convertView.findViewById(R.id.iv_yuan);
            // Any exception while filling the row is swallowed, which leaves that row partly
            // filled instead of breaking the whole list.
            try {
                holder.couponMoney.setText(coupons.Data.get(position).YhMoney + "");
                holder.couponTitle.setText(coupons.Data.get(position).Title);
                holder.couponTime.setText("有效期至：" + coupons.Data.get(position).ExpireTime);
                // E.g. YhLimit 100 produces 满100元使用; when YhLimit is 0, the check below hides this
                // line.
                holder.couponDescription.setText("满" + coupons.Data.get(position).YhLimit + "元使用");
                //0:可用的优惠券，1：已使用过的
                //status 0是可用，1是使用过，2是已过期
                if (status==0) {
                    holder.couponType.setText("使用");
                    holder.rightLayout.setPadding(0, AppUtils.dpToPx(20.0), 0, AppUtils.dpToPx(20.0));
                    holder.rightLayout.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.you_yong_yes));
                    holder.couponImage.setVisibility(View.GONE);
                    holder.rightLinearLayout.setVisibility(View.VISIBLE);
                    holder.couponMoney.setTextColor(Color.parseColor("#ff6700"));
                } else if (status==1) {

                    holder.rightLayout.setPadding(0, AppUtils.dpToPx(20.0), 0, AppUtils.dpToPx(20.0));
                    holder.rightLayout.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.you_guoqi_bg));
                    holder.couponImage.setVisibility(View.GONE);
                    holder.couponType.setText("已使用");
                    holder.couponType.setTextColor(Color.parseColor("#ffffff"));
                    holder.couponType.setVisibility(View.VISIBLE);
                    holder.couponDescription.setVisibility(View.GONE);
                    holder.couponMoney.setTextColor(Color.parseColor("#999999"));

                } else if (status==2) {

                    holder.rightLayout.setPadding(0, 0, 0, 0);
                    holder.rightLayout.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.you_guoqi_bg));
                    holder.couponImage.setVisibility(View.VISIBLE);
                    holder.rightLinearLayout.setVisibility(View.GONE);
                    holder.couponMoney.setTextColor(Color.parseColor("#999999"));

                }
                // Runs after the status branch, so for every status it decides whether the
                // description shows; a non-zero YhLimit makes it visible even where the status
                // branch set it to GONE.
                if (coupons.Data.get(position).YhLimit == 0) {
                    holder.couponDescription.setVisibility(View.GONE);
                } else {
                    holder.couponDescription.setVisibility(View.VISIBLE);
                }
                DebugLog.logInfo("state::" + String.valueOf(coupons));
            } catch (Exception e) {
            }
            try {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AppUtils.getAppContext(), MyouNewCouponXQ.class);
                        // position and coupons are read when the click happens, so the intent
                        // carries the YhNumber at that index in whatever list is current at that
                        // moment.
                        intent.putExtra("yhNumber", coupons.Data.get(position).YhNumber);
                        // type carries the fragment-wide status, not a value taken from the
                        // coupon.
                        intent.putExtra("type",status);
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
            }
            return convertView;
        }

        /**
         * Filled anew on each getView call; it is neither stored as the view's tag nor reused.
         */
        public class ViewHolder {

            private TextView couponMoney;
            private TextView yuanText;
            private TextView couponDescription;
            private TextView couponTitle;
            private TextView couponTime;
            private TextView couponType;
            private RelativeLayout rightLayout;
            private LinearLayout rightLinearLayout;
            private ImageView couponImage;
        }

    }

}
