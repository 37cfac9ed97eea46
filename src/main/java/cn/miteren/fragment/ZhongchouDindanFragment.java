/*
 * Hosts four ZhongChouListFragment pages in a ViewPager tied to a TabLayout, one for each
 * OrderType, with tab titles in the same order as the pages. It registers a static callback on
 * MyZikaoIndicatorFragmentActivity that jumps to the third tab when the activity reports order
 * type 3. It also hands activity results to UMShareAPI.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import cn.miteren.activity.MyZikaoIndicatorFragmentActivity;
import cn.miteren.adapter.TabPagerAdapter2;
import cn.miteren.interf.ZhongChouDinDanInterface;
import cn.miteren.retrofit.base.BaseFragment;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;

import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 众筹订单
 */

public class ZhongchouDindanFragment extends BaseFragment {


    TabPagerAdapter2 pagerAdapter;
    @BindView(R.id.zhongdin_tablayout)
    TabLayout zhongdinTablayout;
    @BindView(R.id.zhongdin_viewpager)
    ViewPager zhongdinViewpager;

    @Override
    protected View createView() {
        return AppUtils.inflateView(R.layout.fragment_zhongchou_dindan_list);
    }

    @Override
    protected void readArguments(Bundle bundle) {

    }

    @Override
    protected void initViews(View root) {
        List<Fragment> list = new ArrayList<>();
        list.add(ZhongChouListFragment.newInstance(ZhongChouListFragment.OrderType.ALLDINDAN));
        list.add(ZhongChouListFragment.newInstance(ZhongChouListFragment.OrderType.NONOMOMEY));
        list.add(ZhongChouListFragment.newInstance(ZhongChouListFragment.OrderType.YESMOMEY));
        list.add(ZhongChouListFragment.newInstance(ZhongChouListFragment.OrderType.TERMINATED));

        pagerAdapter = new TabPagerAdapter2(getChildFragmentManager(), list, new String[]{"全部","众筹中","已完成","已终止" });
        zhongdinViewpager.setAdapter(pagerAdapter);
        // A limit of 4 with four pages keeps every page alive instead of destroying those off
        // screen.
        zhongdinViewpager.setOffscreenPageLimit(4);
        zhongdinTablayout.setupWithViewPager(zhongdinViewpager);

        //接口回调界面跳转
        MyZikaoIndicatorFragmentActivity.setZhongChouListener(new ZhongChouDinDanInterface() {
            @Override
            public void zhongChouListTyoe(int orderType) {
                // Only type 3 is handled; it selects index 2, the "已完成" tab, and other types leave
                // the current tab as it is.
                if (orderType==3){
                DebugLog.logInfo("type默认选中进来了：："+getActivity().getIntent().getIntExtra("type",1));
                zhongdinViewpager.setCurrentItem(2);
                zhongdinTablayout.getTabAt(2).select();
                }
            }
        });
    }

    @Override
    protected void loadData() {

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arriving at this fragment are passed to the share SDK so flows it started can
        // complete.
        UMShareAPI.get( getActivity() ).onActivityResult( requestCode, resultCode, data);
    }
}
