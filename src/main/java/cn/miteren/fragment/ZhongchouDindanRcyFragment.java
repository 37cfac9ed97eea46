/*
 * Hosts four ZhongChouListRcyFragment pages in a ViewPager tied to a TabLayout. It keeps the
 * static selectedPage and the chosen page's signEnum in step with the shown page. The host
 * activity reports a 1-based list type through a static listener, which is turned into a 0-based
 * page index. A bus event on OrderZhongchouKey is relayed as selectedPage on
 * OrderZhongchouKey+"1", which the list pages turn into a filtered fetch. The bus subscription and
 * the activity listener are released in onDestroy.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import cn.miteren.activity.MyDindanRecActivity;
import cn.miteren.adapter.TabPagerAdapter2;
import cn.miteren.interf.ZhongChouDinDanInterface;
import cn.miteren.retrofit.base.BaseFragment;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.RxBus;

import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe 众筹概要
 */

public class ZhongchouDindanRcyFragment extends BaseFragment {


    TabPagerAdapter2 pagerAdapter;
    @BindView(R.id.zhongdin_tablayout)
    TabLayout zhongdinTablayout;
    @BindView(R.id.zhongdin_viewpager)
    ViewPager zhongdinViewpager;
    int orderType;
    /**
     * Static so ZhongChouListRcyFragment can read it in its refresh handler; holds a 0-based page
     * index, 0..3.
     */
    public static int selectedPage=0;

    Observable refreshSubscription;

    boolean visibleToUser;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        DebugLog.logInfo("众筹订单可见");
    }

    @Override
    protected View createView() {
        return AppUtils.inflateView(R.layout.fragment_zhongchou_dindan_list);
    }

    @Override
    protected void readArguments(Bundle bundle) {

    }

    @Override
    protected void initViews(View root) {
        List<Fragment> pages = new ArrayList<>();
        pages.add(ZhongChouListRcyFragment.newInstance(ZhongChouListRcyFragment.OrderStatus.ALLDINDAN));
        pages.add(ZhongChouListRcyFragment.newInstance(ZhongChouListRcyFragment.OrderStatus.NONOMOMEY));
        pages.add(ZhongChouListRcyFragment.newInstance(ZhongChouListRcyFragment.OrderStatus.YESMOMEY));
        pages.add(ZhongChouListRcyFragment.newInstance(ZhongChouListRcyFragment.OrderStatus.TERMINATED));

        pagerAdapter = new TabPagerAdapter2(getChildFragmentManager(),pages, new String[]{"全部","众筹中","已完成","已终止" });
        zhongdinViewpager.setAdapter(pagerAdapter);
        // With four pages, a limit of 4 keeps all of them alive so their bus subscriptions stay
        // registered.
        zhongdinViewpager.setOffscreenPageLimit(4);
        zhongdinTablayout.setupWithViewPager(zhongdinViewpager);

        //接口回调处理界面跳转
        orderType = ((MyDindanRecActivity)getActivity()).dispatchListType();
        DebugLog.logInfo("众筹订单的type:"+orderType);
        // The reported type is 1-based and must be 1..4, so type 3 becomes index 2; this path also
        // sets the page's filter before switching.
        MyDindanRecActivity.setProtocolListener(new ZhongChouDinDanInterface() {
            @Override
            public void zhongChouListTyoe(int type) {
                DebugLog.logInfo("众筹订单返回的type:"+type);
                selectOrderStatus(type-1);
                zhongdinViewpager.setCurrentItem(type-1);
                zhongdinTablayout.getTabAt(type-1).select();
            }
        });

        //收到刷新通知后转发当前选中的页
        refreshSubscription = RxBus.getInstance().register(Constants.OrderZhongchouKey, String.class);
        refreshSubscription.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String type) {
                        if (getView()!=null) {
                            DebugLog.logInfo("众筹订单mSubscription执行");
                            // Sends the 0-based index; the receiving list page maps 0..3 to its
                            // filter and fetches.
                            RxBus.getInstance().post(Constants.OrderZhongchouKey+"1", selectedPage);
                        }
                    }});

        //点击标题监听
        zhongdinViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The log prints the previous page because it runs before the assignment. The
                // pager and tab listeners both keep selectedPage and the page's filter in step
                // with the shown page.
                DebugLog.logInfo("众筹viewPager::"+selectedPage);
                selectedPage=position;
                selectOrderStatus(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tab clicks update the same state as page swipes, so selectedPage is correct whichever
        // way the user changes page.
        zhongdinTablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                DebugLog.logInfo("众筹Tab::"+selectedPage);
                selectedPage=tab.getPosition();
                selectOrderStatus(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Maps a 0-based page index to the filter of the list fragment at that index. Other indexes
     * leave the filters unchanged.
     */
    public void selectOrderStatus(int position){
        // Assumes pagerAdapter.getItem returns the ZhongChouListRcyFragment at that index, in the
        // order the pages were added in initViews.
        switch (position) {
            case 0:
                ((ZhongChouListRcyFragment) pagerAdapter.getItem(position)).signEnum = ZhongChouListRcyFragment.OrderStatus.ALLDINDAN;
                break;
            case 1:
                ((ZhongChouListRcyFragment) pagerAdapter.getItem(position)).signEnum = ZhongChouListRcyFragment.OrderStatus.NONOMOMEY;
                break;
            case 2:
                ((ZhongChouListRcyFragment) pagerAdapter.getItem(position)).signEnum = ZhongChouListRcyFragment.OrderStatus.YESMOMEY;
                break;
            case 3:
                ((ZhongChouListRcyFragment) pagerAdapter.getItem(position)).signEnum = ZhongChouListRcyFragment.OrderStatus.TERMINATED;
                break;
        }
    }

    @Override
    protected void loadData() {

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get( getActivity() ).onActivityResult( requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static listener stops the activity from calling back into this destroyed
        // fragment and its pager.
        RxBus.getInstance().unregister(Constants.OrderZhongchouKey, refreshSubscription);
        MyDindanRecActivity.setProtocolListener(null);
    }
}
