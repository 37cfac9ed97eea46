/*
 * Hosts the order screen as three tabs (all, awaiting payment, paid) backed by
 * MyDindanOrderListFramnet pages in a ViewPager, and keeps that class's static filter, the static
 * currentPosition and the tab badges in step with the page shown. The host MyDindanRecActivity
 * supplies the starting list type and a listener that switches tabs from a 1-based type. Two RxBus
 * registrations link it to other screens: a refresh event on OrderPutongKey is answered by posting
 * currentPosition on OrderPutongKey + "1", and an Integer on OrderPutongKey + "2" refreshes the
 * selected tab's badge from the stored "MySelfDindan" count. onDestroy unregisters both.
 */
package cn.miteren.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import cn.miteren.activity.MyDindanRecActivity;
import cn.miteren.adapter.OrderTabPagerAdapter;
import cn.miteren.interf.ZhongChouDinDanInterface;
import cn.miteren.retrofit.base.BaseFragment;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.RxBus;
import cn.miteren.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

//我的订单
public class MyDindanOrderFrament extends BaseFragment {
    @BindView(R.id.tablay_mydindan)
    TabLayout tablayMydindan;
    @BindView(R.id.viewpage_mydindna)
    ViewPager viewpageMydindna;
    OrderTabPagerAdapter pagerAdapter;
    /**
     * Static reference set to this fragment in initViews, so it points at the most recently built
     * order screen.
     */
    public static MyDindanOrderFrament instance;
    /**
     * Zero-based index of the shown tab, shared statically and updated by both the page listener
     * and the tab listener; the refresh handler posts it to other listeners.
     */
    public static int currentPosition = 0;
    public TextView firstTitle;
    public TextView secondTitle;
    /**
     * Read from the host activity in initViews and only logged in this class.
     */
    int orderType;
    Observable subscription;
    private Observable tabSubscription;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        DebugLog.logInfo("普通订单可见");
    }

    @Override
    protected View createView() {
        return AppUtils.inflateView(R.layout.activity_mydindan);
    }

    @Override
    protected void readArguments(Bundle args) {
    }

    @Override
    protected void initViews(View view) {
        instance = this;
        DebugLog.logInfo("普通订单initUiAndListener");
        List<Fragment> datas = new ArrayList<>();
        // Page order must match the titles array and the cases in selectTab: index 0 all, 1
        // awaiting payment, 2 paid.
        datas.add(MyDindanOrderListFramnet.newInstance(MyDindanOrderListFramnet.OrderFilter.全部));
        datas.add(MyDindanOrderListFramnet.newInstance(MyDindanOrderListFramnet.OrderFilter.待付款));
        datas.add(MyDindanOrderListFramnet.newInstance(MyDindanOrderListFramnet.OrderFilter.已付款));

        String[] titles = {"全部", "待付款", "已付款"};
        pagerAdapter = new OrderTabPagerAdapter(getChildFragmentManager(), datas, titles);
        viewpageMydindna.setAdapter(pagerAdapter);
        // A limit of 3 is at least the two neighbours of any page, so all three list pages stay
        // alive while switching.
        viewpageMydindna.setOffscreenPageLimit(3);
        // Creates one tab per adapter page from the titles, which is why initTabs runs after this
        // line.
        tablayMydindan.setupWithViewPager(viewpageMydindna);
        //初始化Tab
        initTabs();
        //获得切换类型
        orderType = ((MyDindanRecActivity) getActivity()).dispatchListType();
        DebugLog.logInfo("普通订单的type:" + orderType);
        MyDindanRecActivity.setOrderListener(new ZhongChouDinDanInterface() {
            @Override
            public void zhongChouListTyoe(int zhongChouListTyoe) {
                DebugLog.logInfo("普通订单返回type：" + zhongChouListTyoe);
                // Types are 1-based while tabs are 0-based: type 2 gives index 1, the
                // awaiting-payment tab; a type outside 1–3 makes getTabAt return null and the
                // select() call fails.
                selectTab(zhongChouListTyoe - 1);
                viewpageMydindna.setCurrentItem(zhongChouListTyoe - 1);
                tablayMydindan.getTabAt(zhongChouListTyoe - 1).select();
            }
        });

        // Raw Observable of String events; the payload is ignored and only the current tab
        // position is forwarded.
        subscription = RxBus.getInstance().register(Constants.OrderPutongKey, String.class);
        subscription.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String integer) {
                        onRefresh(integer);
                    }

                    public void onRefresh(String integer) {
                        // getView() is null once the fragment's view is gone, and then no reply is
                        // posted.
                        if (getView() != null) {
                            DebugLog.logInfo("普通订单mSubscription执行");
                            RxBus.getInstance().post(Constants.OrderPutongKey + "1", currentPosition);
                        }
                    }
                });

        // tabSubscription holds this second registration.
        tabSubscription = RxBus.getInstance().register(Constants.OrderPutongKey + "2", Integer.class);
        tabSubscription.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        onTabPosition(integer);
                    }

                    public void onTabPosition(Integer integer) {
                        if (getView() != null && tablayMydindan != null) {
                            DebugLog.logInfo("当前选择的位置:" + tablayMydindan.getSelectedTabPosition());
                            // The Integer payload is unboxed for the comparison, so the badge
                            // changes only when the event names the tab that is currently
                            // selected.
                            if (tablayMydindan.getSelectedTabPosition() == integer) {
                                DebugLog.logInfo("普通订单执行显示tab数据");
                                int number = (int) SpUtils.get(AppUtils.getAppContext(), "MySelfDindan", 0);
                                pagerAdapter.updateBadge(integer, number, tablayMydindan);
                            }
                        }
                    }
                });

        viewpageMydindna.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Logs the previous position, since currentPosition is updated on the next line.
                DebugLog.logInfo("viewPager::" + currentPosition);
                currentPosition = position;
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Selecting a tab also goes through here, so currentPosition and the filter are set from
        // both the pager and the tabs.
        tablayMydindan.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                DebugLog.logInfo("Tab::" + currentPosition);
                currentPosition = tab.getPosition();
                selectTab(tab.getPosition());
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
     * Maps a tab index to the static filter on MyDindanOrderListFramnet; any index other than 0–2
     * leaves the filter as it was.
     */
    public void selectTab(int position) {
        switch (position) {
            case 0:
                MyDindanOrderListFramnet.filter = MyDindanOrderListFramnet.OrderFilter.全部;
                break;
            case 1:
                MyDindanOrderListFramnet.filter = MyDindanOrderListFramnet.OrderFilter.待付款;
                break;
            case 2:
                MyDindanOrderListFramnet.filter = MyDindanOrderListFramnet.OrderFilter.已付款;
                break;
        }
    }

    /**
     * Gives every tab the mydindan_tab custom view; only index 1 (awaiting payment) gets the
     * stored "MySelfDindan" count as its badge, and the others get 0. With a stored count of 3,
     * tab 1 shows 3 and tabs 0 and 2 show 0.
     */
    public void initTabs() {
        DebugLog.logInfo("tab数字：" + tablayMydindan.getTabCount());
        if (tablayMydindan != null) {
            for (int i = 0; i < tablayMydindan.getTabCount(); i++) {
                tablayMydindan.getTabAt(i).setCustomView(R.layout.mydindan_tab);
                if (i == 1) {
                    int number = (int) SpUtils.get(AppUtils.getAppContext(), "MySelfDindan", 0);
                    DebugLog.logInfo("数字：" + number);
                    pagerAdapter.updateBadge(i, number, tablayMydindan);
                } else {
                    pagerAdapter.updateBadge(i, 0, tablayMydindan);
                }
            }
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each registration is removed under the same key it was registered with, so both bus
        // subscriptions stop.
        RxBus.getInstance().unregister(Constants.OrderPutongKey, subscription);//移除订阅
        RxBus.getInstance().unregister(Constants.OrderPutongKey + "2", tabSubscription);//移除订阅
        // Nulling the tab layout makes the tab-position handler's null check skip any later event.
        tablayMydindan = null;
    }


}
