/*
 * Shows three coupon list pages, passing each page its position as the "type" argument and sharing
 * one CouponsBean across them. setCoupons on the adapter only stores the bean. instantiateItem
 * hands the bean to a page when it is created or reattached, and getItemPosition hands it to
 * existing pages when the pager is refreshed with notifyDataSetChanged.
 */
package cn.miteren.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.miteren.bean.CouponsBean;

/**
 * 优惠券三页：未使用、已使用、已过期(与 CouponAdapter 的类型 0、1、2 对应)
 */
public class CouponsPagerAdapter extends FragmentPagerAdapter {
    private CouponsBean coupons;

    public CouponsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setCoupons(CouponsBean coupons) {
        this.coupons = coupons;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putInt("type", position);
        CouponListFragment fragment = new CouponListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super reuses the fragment already held for this position or builds one through getItem,
        // so both paths get the current bean.
        CouponListFragment fragment = (CouponListFragment) super.instantiateItem(container, position);
        fragment.setCoupons(coupons);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // 刷新时把新数据交给已有的页面
        ((CouponListFragment) object).setCoupons(coupons);
        return POSITION_UNCHANGED;
    }

    /**
     * 一种状态的优惠券列表
     */
    public static class CouponListFragment extends Fragment {
        private CouponAdapter adapter;
        private CouponsBean coupons;

        void setCoupons(CouponsBean coupons) {
            this.coupons = coupons;
            // Before onCreateView the bean is only stored, and a bean with null Data leaves the
            // list as it was.
            if (adapter != null && coupons != null && coupons.Data != null) {
                adapter.setCoupons(coupons);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ListView listView = new ListView(getActivity());
            adapter = new CouponAdapter(getActivity(), getArguments().getInt("type"));
            listView.setAdapter(adapter);
            // Applies any bean that was stored before the view existed.
            setCoupons(coupons);
            return listView;
        }
    }
}
