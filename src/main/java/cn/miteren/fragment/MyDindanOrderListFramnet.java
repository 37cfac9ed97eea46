/*
 * Shows the user's order list for one payment filter in a RecyclerView, fetching it through
 * MyOrderPresenter with a status argument taken from the static filter ("" for all, "0" for
 * unpaid, "1" for paid). Loads start from visibility changes, from bus events that switch tabs or
 * reactivate the page, from the Handler's REFRESH_MSG and from onResume when a row position for a
 * partial refresh is pending. Each result returns through onOrdersLoaded, which either replaces
 * the adapter data or refreshes the single row at refreshPosition, depending on fullRefresh.
 * loadOrders uses the view, presenter and userId that initViews sets up.
 */
package cn.miteren.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

import cn.miteren.adapter.MyDindanOrderAdapter;
import cn.miteren.bean.MyOrderZikaoBean;
import cn.miteren.retrofit.base.BaseFragment;
import cn.miteren.retrofit.presenter3.MyOrderPresenter;
import cn.miteren.retrofit.presenter3.OrderContract;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.RxBus;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.WrapContentRcyLinearLayoutManager;

/**
 * Order list for one filter. Bus keys OrderPutongKey+"1", "3" and "4" are registered in initViews
 * and released in onDestroy. This fragment posts on "+2" whenever it rewrites the unpaid count.
 */
public class MyDindanOrderListFramnet extends BaseFragment implements OrderContract.OrderView {
    @BindView(R.id.lv_zikaoall)
    RecyclerView lvZikaoall;
    @BindView(R.id.zikaoall_null_show)
    RelativeLayout zikaoallNullShow;
    /**
     * Static, so every instance shares one filter: whichever instance last ran readArguments or a
     * bus callback decides what loadOrders fetches.
     */
    public static OrderFilter filter;
    /**
     * Receives the Handler in its constructor, so the adapter can hand a REFRESH_MSG back to this
     * fragment for a reload.
     */
    private MyDindanOrderAdapter adapter;
    //页面刷新位置
    static int refreshPosition = 0;
    private MyOrderPresenter presenter;
    private String userId;
    private static final int REFRESH_MSG = 2;
    //true表示全刷新，false表示局部刷新
    public boolean fullRefresh = true;
    /**
     * Every load path checks this flag, so nothing is fetched while the page is hidden.
     */
    boolean userVisible;
    private MyOrderZikaoBean orderData;
    /**
     * Created without a looper, so it is bound to the thread that constructs the fragment.
     * REFRESH_MSG reloads with whatever fullRefresh currently holds, rather than forcing a full
     * refresh as lazyLoad does.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_MSG:
                    loadOrders();
                    break;
                default:break;
            }
        };
    };
    /**
     * These Observables are returned by RxBus.register and kept so onDestroy can pass the same
     * instances back to unregister.
     */
    Observable tabSubscription;
    Observable resumeSubscription;
    Observable positionSubscription;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        DebugLog.logInfo("普通。。。。。。。。。setUserVisibleHint"+isVisibleToUser);
        // The hint can arrive before the views are bound. The null check skips loading until
        // lvZikaoall exists.
        if(userVisible&&lvZikaoall!=null) {
            lazyLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending row position turns this resume into a partial reload. Setting fullRefresh to
        // false makes onOrdersLoaded call notifyItemChanged on that row instead of replacing the
        // list.
        if(refreshPosition!=0){
            DebugLog.logInfo("局部请求数据。。。。。。。。。");
            fullRefresh=false;
            loadOrders();
        }
    }

    public static MyDindanOrderListFramnet newInstance(OrderFilter filter) {
        Bundle args = new Bundle();
        MyDindanOrderListFramnet fragment = new MyDindanOrderListFramnet();
        // readArguments reads the filter back under this same key.
        args.putSerializable("arguments", filter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView() {
        return AppUtils.inflateView(R.layout.activity_zikaoreyall);
    }

    @Override
    protected void readArguments(Bundle bundle) {
        if (bundle != null) {
            filter = (OrderFilter) bundle.get("arguments");
        } else {
            filter = OrderFilter.全部;
        }
    }

    @Override
    protected void initViews(View view) {
        adapter = new MyDindanOrderAdapter(getActivity(), handler, 1, 1);
        lvZikaoall.setLayoutManager(new WrapContentRcyLinearLayoutManager(AppUtils.getAppContext()));
        lvZikaoall.setAdapter(adapter);
        presenter = new MyOrderPresenter();
        presenter.attachView(this);
        // Used as the first argument of every fetchMyOrders call.
        userId = AppUtils.getUuid();

        /**
         * 接收局部刷新的位置
         */
        positionSubscription = RxBus.getInstance().register(Constants.OrderPutongKey+"4", Integer.class);
        // Stores the row sent on key "+4" for the next onResume. It is only accepted while
        // Constants.DefaultValueB is 0; any other value clears the pending row.
        positionSubscription.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer position) {
                        if(Constants.DefaultValueB==0){
                            DebugLog.logInfo("接受的position：："+position);
                            refreshPosition = position;
                        }else{
                            refreshPosition = 0;
                        }
                    }
                });
        /**
         * 激活fragment时
         */
        resumeSubscription = RxBus.getInstance().register(Constants.OrderPutongKey+"3", String.class);
        // Maps the parent's current tab (0, 1, 2) to a filter and forces a full reload via
        // lazyLoad. Any other tab index leaves the filter unchanged.
        resumeSubscription.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String str) {
                        DebugLog.logInfo("普通。。。。。。。。。onResume"+userVisible);
                        if(userVisible&&lvZikaoall!=null&&Constants.DefaultValueB==0) {
                            DebugLog.logInfo("普通onResume");
                            switch(MyDindanOrderFrament.currentPosition){
                                case 0:
                                    filter = OrderFilter.全部;
                                    break;
                                case 1:
                                    filter = OrderFilter.待付款;
                                    break;
                                case 2:
                                    filter = OrderFilter.已付款;
                                    break;
                                default:break;
                            }
                            lazyLoad();
                        }
                    }
                });
        /** 切换tab时按类型请求订单 **/
        tabSubscription = RxBus.getInstance().register(Constants.OrderPutongKey+"1", Integer.class);
        // Fetches directly instead of calling loadOrders. Here fullRefresh keeps its current value
        // and the recycled view pool is not cleared. For example, position 1 sets 待付款 and fetches
        // with status "0".
        tabSubscription.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer position) {
                        // The event can arrive after the view is gone or while another tab is
                        // showing. Either case is ignored.
                        if(getView()==null){
                            return;
                        }
                        if(!userVisible){
                            return;
                        }
                        DebugLog.logInfo("普通订单mSubscription执行::"+position);
                        switch(position){
                            case 0:
                                filter=OrderFilter.全部;
                                DebugLog.logInfo("全部订单mSubscription");
                                presenter.fetchMyOrders(userId,"","1","");
                                break;
                            case 1:
                                filter=OrderFilter.待付款;
                                DebugLog.logInfo("待付款mSubscription");
                                presenter.fetchMyOrders(userId,"0","1","");
                                break;
                            case 2:
                                filter=OrderFilter.已付款;
                                DebugLog.logInfo("已付款mSubscription");
                                presenter.fetchMyOrders(userId,"1","1","");
                                break;
                                default:
                                    break;
                        }
                    }
                });
    }

    @Override
    protected void lazyLoad() {
        if(userVisible) {
            fullRefresh = true;
            loadOrders();
        }
    }


    public  void loadOrders(){
            if(userVisible) {
                // Clears the recycled view pool before each fetch, so cached row views are dropped
                // rather than reused for the new list.
                lvZikaoall.getRecycledViewPool().clear();
                switch (filter) {
                    case 全部:
                        DebugLog.logInfo("全部订单");
                        presenter.fetchMyOrders(userId, "", "1", "");
                        break;
                    case 待付款:
                        DebugLog.logInfo("待付款");
                        presenter.fetchMyOrders(userId, "0", "1", "");
                        break;
                    case 已付款:
                        DebugLog.logInfo("已付款");
                        presenter.fetchMyOrders(userId, "1", "1", "");
                        break;
                    default:
                        break;
                }
            }
    }

    @Override
    public void onDestroyView() {
        DebugLog.logInfo("普通.............onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onOrdersLoaded(MyOrderZikaoBean bean) {
        MyOrderZikaoBean myOrderBean;
        if (bean != null) {
            if (bean.ResultCode == 0) {
                myOrderBean = bean;
                this.orderData = bean;
                zikaoallNullShow.setVisibility(View.GONE);
                lvZikaoall.setVisibility(View.VISIBLE);
                DebugLog.logInfo("isAdapterNotify::"+fullRefresh);
                if (myOrderBean.Data != null && myOrderBean.Data.size() > 0) {
                    if(fullRefresh) {
                        if (filter == OrderFilter.待付款) {
                            SpUtils.put(AppUtils.getAppContext(), "MySelfDindan", myOrderBean.Data.size());
                            RxBus.getInstance().post(Constants.OrderPutongKey + "2", 1);
                        }
                        adapter.updateData(AppUtils.buildOrderItems(myOrderBean.Data), AppUtils.itemTypes, 1);
                    }else {
                        DebugLog.logInfo("局部刷新数据。。。。。。。。。");
                        adapter.notifyItemChanged(refreshPosition,AppUtils.buildOrderItems(myOrderBean.Data));
                        refreshPosition = 0;
                         fullRefresh=true;
                    }
                } else {
                    if (filter == OrderFilter.待付款) {
                        SpUtils.put(AppUtils.getAppContext(), "MySelfDindan", 0);
                        RxBus.getInstance().post(Constants.OrderPutongKey + "2", 1);
                    }
                    zikaoallNullShow.setVisibility(View.VISIBLE);
                    lvZikaoall.setVisibility(View.GONE);
                    toastHelper.showToast(myOrderBean.Message);
                }
            } else {
                // A non-zero ResultCode is handled like an empty list, except that no toast is
                // shown. The unpaid count drops to 0 and listeners on "+2" are notified.
                try {
                    if (filter == OrderFilter.待付款) {
                        SpUtils.put(AppUtils.getAppContext(), "MySelfDindan", 0);
                        RxBus.getInstance().post(Constants.OrderPutongKey + "2", 1);
                    }
                    zikaoallNullShow.setVisibility(View.VISIBLE);
                    lvZikaoall.setVisibility(View.GONE);
                } catch (Exception e) {

                }
            }
        } else {
            // A null response follows the same path as a failing result code.
            try {
                if (filter == OrderFilter.待付款) {
                    SpUtils.put(AppUtils.getAppContext(), "MySelfDindan", 0);
                    RxBus.getInstance().post(Constants.OrderPutongKey + "2", 1);
                }
                zikaoallNullShow.setVisibility(View.VISIBLE);
                lvZikaoall.setVisibility(View.GONE);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onCodeError(int i) {

    }

    

    @Override
    public void showLoading() {
        // The key listener is set again on each show, replacing the previous one. Returning false
        // for other keys leaves them to the dialog's normal handling.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Consuming the back key keeps the loading dialog open until hideLoading runs.
                if (keyCode == KeyEvent.KEYCODE_BACK) {// 选择忽略
                    DebugLog.logInfo("点击返回");
                    return true;
                }
                DebugLog.logInfo("点击返回没有没有");
                return false;
            }
        });
        loadingDialog.showLoading();
    }

    @Override
    public void hideLoading() {
        AppUtils.dismissDialog(loadingDialog);
    }

    @Override
    public void showToast(String msg) {
        toastHelper.showToast(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.logInfo("普通.............onDestroy");
        // Keys must equal the ones used in initViews, or the subscribers stay registered on the
        // bus.
        RxBus.getInstance().unregister(Constants.OrderPutongKey+"1", tabSubscription);
        RxBus.getInstance().unregister(Constants.OrderPutongKey+"3", resumeSubscription);
        RxBus.getInstance().unregister(Constants.OrderPutongKey+"4", positionSubscription);
    }

    /**
     * The order of the constants matches tab positions 0, 1 and 2 in the bus handlers, and status
     * "", "0" and "1" in loadOrders.
     */
    public enum OrderFilter {全部, 待付款, 已付款}

}
