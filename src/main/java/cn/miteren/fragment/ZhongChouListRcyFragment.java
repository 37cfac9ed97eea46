/*
 * Shows one filtered list of orders in a RecyclerView, with the filter held in signEnum, and
 * fetches it through MyOrderPresenter, which answers through showOrders. Reloads start from
 * becoming visible, from a handler message sent by the adapter, or from RxBus events. They go
 * through loadData and loadOrders to presenter.fetchMyOrders, and nothing loads while the page is
 * not visible to the user. Two pieces of state decide how a response is applied: fullRefresh and
 * the static pendingPosition. Either the whole list is replaced or one row is patched. The three
 * bus subscriptions are registered in initViews and unregistered in onDestroyView with the same
 * keys.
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
import butterknife.Unbinder;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import cn.miteren.adapter.MyDindanOrderAdapter;
import cn.miteren.bean.MyOrderZikaoBean;
import cn.miteren.retrofit.base.BaseFragment;
import cn.miteren.retrofit.presenter3.OrderContract;
import cn.miteren.retrofit.presenter3.MyOrderPresenter;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.RxBus;
import cn.miteren.utils.WrapContentRcyLinearLayoutManager;

/**
 * @Describe 众筹订单列表
 */

public class ZhongChouListRcyFragment extends BaseFragment implements OrderContract.OrderView {
    @BindView(R.id.lv_zikaoall)
    RecyclerView lvZikaoall;
    @BindView(R.id.zikaoall_null_show)
    RelativeLayout zikaoallNullShow;
    Unbinder unbinder;

    /**
     * Mirrors the last setUserVisibleHint value; loadData, loadOrders and the refresh and order
     * bus handlers all do nothing while it is false.
     */
    private boolean visibleToUser;
    Observable orderSubscription;
    private MyDindanOrderAdapter adapter;

    Observable refreshSubscription;
    Observable positionSubscription;
    public String userId;
    public static final int refreshWhat = 2;
    /**
     * True makes showOrders replace the adapter contents; false makes it patch only row
     * pendingPosition. onResume sets it false, and loadData and the partial branch of showOrders
     * set it back to true.
     */
    boolean fullRefresh=true;


    /**
     * Declared order matches page index 0..3 used by the parent's selectedPage; loadOrders sends
     * status "" , "1", "2", "3" for them in that order.
     */
    public enum OrderStatus {ALLDINDAN, NONOMOMEY, YESMOMEY, TERMINATED}

    //设置传递的参数
    public OrderStatus signEnum;
    /**
     * Each page instance keeps its own signEnum, read from these arguments in readArguments; it
     * decides what loadOrders fetches. The bundle key "signEnum" must match the one read there.
     */
    public static ZhongChouListRcyFragment newInstance(OrderStatus signEnum) {
        Bundle bundle = new Bundle();
        ZhongChouListRcyFragment fragment = new ZhongChouListRcyFragment();
        bundle.putSerializable("signEnum",signEnum);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Given to the adapter so it can ask for a full reload by sending a message with what ==
     * refreshWhat (2); any other what value is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case refreshWhat:
                    loadData();
                    break;
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        DebugLog.logInfo("众筹。。。。。。。。。是什么状态："+ isVisibleToUser);
        // The view may not be bound yet when this hint arrives before initViews; in that case
        // nothing loads here and the first load waits for a later call.
        if (isVisibleToUser&&lvZikaoall!=null) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // -1 means "nothing pending", so any received position, 0 included, triggers a partial
        // reload. Setting fullRefresh to false makes showOrders patch one row instead of replacing
        // the list.
        if (pendingPosition!=-1){
            DebugLog.logInfo("局部请求数据。。。。。。。。。");
            fullRefresh=false;
            loadOrders();
        }
    }

    @Override
    protected View createView() {
        return AppUtils.inflateView(R.layout.activity_zikaoreyall);
    }

    @Override
    protected void readArguments(Bundle bundle) {
        if (bundle != null) {
            signEnum = (OrderStatus) bundle.get("signEnum");
        }
        // Falls back to the unfiltered list when no argument was given.
        if (signEnum==null){
            signEnum=OrderStatus.ALLDINDAN;
        }
    }
    /**
     * Static, so every instance shares it. The position bus event sets it, and showOrders clears
     * it after a partial update.
     */
    static int pendingPosition = -1;

    @Override
    protected void initViews(View root) {
        userId = AppUtils.getUuid();
        presenter = new MyOrderPresenter();
        presenter.attachView(this);
        // The empty view stays hidden until showOrders decides between list and empty view.
        zikaoallNullShow.setVisibility(View.GONE);

        adapter = new MyDindanOrderAdapter(getActivity(), handler, 1, 1);
        lvZikaoall.setLayoutManager(new WrapContentRcyLinearLayoutManager(AppUtils.getAppContext()));
        lvZikaoall.setAdapter(adapter);

        //请求局部刷新的位置
        positionSubscription = RxBus.getInstance().register(Constants.OrderPutongKey+"4", Integer.class);
        positionSubscription.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer position) {
                if (Constants.DefaultValueB==1){
                    DebugLog.logInfo("接受的position：："+position);
                    pendingPosition=position;
                }else {
                    pendingPosition=-1;
                }
            }
        });

        // The String payload is not used; any post on this key is just a reload signal.
        refreshSubscription = RxBus.getInstance().register(Constants.OrderPutongKey+"3", String.class);
        refreshSubscription.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String o) {
                DebugLog.logInfo("众筹。。。。。。。。。onResume"+visibleToUser);
                // Only the visible page reloads. It first re-reads the filter from the parent's
                // selectedPage. Values outside 0..3 keep the current filter.
                if (visibleToUser&&lvZikaoall!=null) {
                    if (Constants.DefaultValueB==1){
                    switch (ZhongchouDindanRcyFragment.selectedPage) {
                        case 0:
                            signEnum=OrderStatus.ALLDINDAN;
                            break;
                        case 1:
                            signEnum =OrderStatus.NONOMOMEY;
                            break;
                        case 2:
                            signEnum =OrderStatus.YESMOMEY;
                            break;
                        case 3:
                            signEnum =OrderStatus.TERMINATED;
                            break;
                        default:
                           break;
                    }
                    loadData();
                }
            }
        }});

        // Receives the page index posted by ZhongchouDindanRcyFragment. It sets signEnum and calls
        // the presenter directly instead of loadData, so the recycled view pool is not cleared and
        // fullRefresh keeps its current value. Indexes outside 0..3 do nothing.
        orderSubscription = RxBus.getInstance().register(Constants.OrderZhongchouKey+"1", Integer.class);
        orderSubscription.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer type) {
                // Skips events that arrive while the fragment has no view.
                if (getView()!=null) {
                    DebugLog.logInfo("普通订单mSubscription执行");
                    if (visibleToUser) {
                        switch (type) {
                            case 0:
                                signEnum=OrderStatus.ALLDINDAN;
                                DebugLog.logInfo("众筹订单全部mSubscription");
                                presenter.fetchMyOrders(userId, "","2", "");
                                break;
                            case 1:
                                signEnum =OrderStatus.NONOMOMEY;
                                DebugLog.logInfo("众筹订单众筹中mSubscription");
                                presenter.fetchMyOrders(userId,"","2", "1");
                                break;
                            case 2:
                                signEnum =OrderStatus.YESMOMEY;
                                DebugLog.logInfo("众筹订单已完成mSubscription");
                                presenter.fetchMyOrders(userId,"","2", "2");
                                break;
                            case 3:
                                signEnum =OrderStatus.TERMINATED;
                                DebugLog.logInfo("众筹订单已终止mSubscription");
                                presenter.fetchMyOrders(userId,"","2","3");
                                break;
                        }
                    }
                }
            }});
    }

    public MyOrderPresenter presenter;

    //刷新订单列表数据
    @Override
    protected void loadData() {
        if (visibleToUser) {
            // Drops cached item views so rows are rebuilt from the new data rather than reused
            // from the previous list.
            lvZikaoall.getRecycledViewPool().clear();
            fullRefresh=true;
            loadOrders();
        }
    }

    public void loadOrders() {
        if (visibleToUser) {
        // Every branch passes "2" as the third argument; only the fourth, the status code,
        // differs, and ALLDINDAN sends an empty status.
        switch (signEnum) {
            case ALLDINDAN:
                DebugLog.logInfo("众筹订单全部");
                presenter.fetchMyOrders(userId, "","2", "");
                break;
            case NONOMOMEY:
                DebugLog.logInfo("众筹订单众筹中");
                presenter.fetchMyOrders(userId,"", "2","1");
                break;
            case YESMOMEY:
                DebugLog.logInfo("众筹订单已完成");
                presenter.fetchMyOrders(userId,"", "2","2");
                break;
            case TERMINATED:
                DebugLog.logInfo("众筹订单已终止");
                presenter.fetchMyOrders(userId, "","2","3");
                break;
        }
    }
    }

    @Override
    public void showOrders(MyOrderZikaoBean bean) {
        // Only ResultCode 0 counts as success; a null bean or any other code shows the empty view.
        if (bean != null && bean.ResultCode == 0) {
            zikaoallNullShow.setVisibility(View.GONE);
            lvZikaoall.setVisibility(View.VISIBLE);
            if (bean.Data != null && bean.Data.size() > 0) {
                if (fullRefresh){
                adapter.updateData(AppUtils.buildOrderItems(bean.Data), AppUtils.itemTypes, 1);
                }else {
                    DebugLog.logInfo("局部刷新数据。。。。。。。。。");
                     // Passes the rebuilt items as a change payload for the single row
                     // pendingPosition. Afterwards the pending row and the mode are reset, so the
                     // next onResume does nothing and later responses replace the list again.
                     adapter.notifyItemChanged(pendingPosition,AppUtils.buildOrderItems(bean.Data));
                    pendingPosition=-1;
                    fullRefresh=true;
                }
            } else {
                zikaoallNullShow.setVisibility(View.VISIBLE);
                lvZikaoall.setVisibility(View.GONE);
            }
        } else {
            try{
                zikaoallNullShow.setVisibility(View.VISIBLE);
                lvZikaoall.setVisibility(View.GONE);
            }catch (Exception e){
            }
        }
    }

    @Override
    public void onFlagChanged(int flag) {

    }

    //屏蔽dialog点击返回的操作
    @Override
    public void showLoading() {
        // The listener is set again on each call and replaces the previous one; returning true for
        // the back key keeps the dialog open while loading.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK ) {
                    DebugLog.logInfo("点击返回");
                    return true;//true则不会继续传递事件,false表示事件还是会继续传递
                }else{
                    DebugLog.logInfo("点击返回没有没有");
                    return false;
                }
            }
        });

        AppUtils.showDialog(loadingDialog);
    }

    @Override
    public void hideLoading() {
        AppUtils.dismissDialog(loadingDialog);
    }

    @Override
    public void showMessage(String info) {
        toastHelper.showToast(info);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DebugLog.logInfo("众筹。。。。。。。。。。。onDestroyView");
        // Each key must match its register call in initViews, or the subscription stays on the
        // bus.
        RxBus.getInstance().unregister(Constants.OrderZhongchouKey+"1", orderSubscription);
        RxBus.getInstance().unregister(Constants.OrderPutongKey+"3", refreshSubscription);
        RxBus.getInstance().unregister(Constants.OrderPutongKey+"4", positionSubscription);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.logInfo("众筹。。。。。。。。。。。onDestroy");
    }
}
