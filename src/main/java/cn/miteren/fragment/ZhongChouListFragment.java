/*
 * Lists crowdfunding orders for one status, chosen by the OrderType argument. Loading is gated by
 * two flags: loadData fetches only while visible and needsLoad are both true, and it clears
 * needsLoad before the request. needsLoad is set again, followed by a call to loadData, when the
 * page becomes visible, when the handler gets REQUEST_REFRESH, or on resume while
 * Constants.DefaultValueB is 1. The presenter replies through showOrders, which either fills the
 * adapter with a type number for the status or shows the empty view.
 */
package cn.miteren.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.Unbinder;

import cn.miteren.adapter.OrderAdapter;
import cn.miteren.bean.MyOrderZikaoBean;
import cn.miteren.retrofit.base.BaseFragment;
import cn.miteren.retrofit.presenter3.OrderContract;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.DebugLog;

public class ZhongChouListFragment extends BaseFragment implements OrderContract.OrderView {
    /**
     * 订单类型枚举
     */
    public enum OrderType{
        /**
         * Each constant maps to a status filter in loadData ("", "1", "2", "3") and to an adapter
         * type in showOrders (1 to 4), in declaration order.
         */
        ALLDINDAN,//众筹订单（全部）
        NONOMOMEY,//众筹订单（众筹中）
        YESMOMEY,//众筹订单（已完成）
        TERMINATED//众筹订单（已终止）
    }
    Unbinder binder;
    public cn.miteren.retrofit.presenter3.MyOrderPresenter orderPresenter;
    /**
     * 用户的token
     */
    public String userToken;
    /**
     * 是否可见
     */
    private boolean visible;
    /**
     * Guards loadData. It is cleared when a request starts and set again by a visibility change,
     * a refresh message or a qualifying resume.
     */
    private boolean needsLoad = true;

    /**
     * 传递过来的订单类型
     */
    private OrderType orderType;
    private OrderAdapter orderAdapter;

    @BindView(R.id.lv_zikaoall)
    ListView lvZikaoall;
    @BindView(R.id.zikaoall_null_show)
    RelativeLayout zikaoallNullShow;
    /**
     * The msg.what value that this fragment's handler treats as a request to reload the list.
     */
    public static final int REQUEST_REFRESH=0x02;


    /**
     * 此方法用于创建Fragment的实例
     *
     * @return 新的Fragment对象
     */
    public static ZhongChouListFragment newInstance(OrderType orderType) {
        Bundle bundle = new Bundle();
        ZhongChouListFragment fragment = new ZhongChouListFragment();
        // The key "signEnum" must match the one read in readArguments.
        bundle.putSerializable("signEnum",orderType);
        fragment.setArguments(bundle);
        return fragment;

    }
    /**
     * 监听fragment可见的变换
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
        DebugLog.logInfo("是什么状态：" + visible);
        // lvZikaoall is non-null only once the views are bound; before that the visibility is only
        // recorded, and a later resume or refresh does the loading.
        if (isVisibleToUser && lvZikaoall != null) {
            needsLoad = true;
            loadData();
        }
    }

    @Override
    protected View createView() {
        return AppUtils.inflateView(R.layout.activity_zikaoall);
    }

    @Override
    protected void readArguments(Bundle savedObject) {
        // A missing bundle or a missing "signEnum" entry falls back to showing all orders.
        if(savedObject!=null){
            orderType= (OrderType) savedObject.get("signEnum");
        }
        if(orderType==null){
            orderType=OrderType.ALLDINDAN;
        }
    }

    @Override
    protected void initViews( View view) {
        // The token is read once here and reused for every later request.
        userToken = AppUtils.getUuid();
        orderPresenter=new cn.miteren.retrofit.presenter3.MyOrderPresenter();
        orderPresenter.attachView(this);
        zikaoallNullShow.setVisibility(View.GONE);
        // The adapter receives this fragment's handler, the same one that acts on REQUEST_REFRESH.
        orderAdapter=new OrderAdapter(getActivity(),handler,1);
        lvZikaoall.setAdapter(orderAdapter);
    }
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // This case sets needsLoad, so loadData fetches whenever the fragment is
                // visible.
                case REQUEST_REFRESH:
                    //刷新列表
                    needsLoad = true;
                    loadData();
                    break;
            }
        }
    };
    @Override
    protected void loadData() {
        // Clearing the flag first means repeated calls while visible send one request until
        // something sets needsLoad again; for example, two visibility changes with no refresh in
        // between still give two requests, because each one sets the flag.
        if (visible&&needsLoad) {
            needsLoad=false;
            switch (orderType) {
                case ALLDINDAN:
                    DebugLog.logInfo("众筹订单全部");
                    // The third argument is always "2"; only the last one, the status filter,
                    // changes between types, and an empty string asks for every status.
                    orderPresenter.fetchMyOrders(userToken, "", "2", "");
                    break;
                case NONOMOMEY:
                    DebugLog.logInfo("众筹订单众筹中");
                    orderPresenter.fetchMyOrders(userToken, "", "2", "1");
                    break;
                case YESMOMEY:
                    DebugLog.logInfo("众筹订单已完成");
                    orderPresenter.fetchMyOrders(userToken, "", "2", "2");
                    break;
                case TERMINATED:
                    DebugLog.logInfo("众筹订单已终止");
                    orderPresenter.fetchMyOrders(userToken, "", "2", "3");
                    break;
            }
        }
    }
    @Override
    public void showOrders(MyOrderZikaoBean netData) {
        // A null response or a non-zero ResultCode shows the empty view, and so does a successful
        // response whose Data is null or empty.
        if(netData!=null&&netData.ResultCode==0){
            zikaoallNullShow.setVisibility(View.GONE);
            lvZikaoall.setVisibility(View.VISIBLE);
            if (netData.Data!=null&&netData.Data.size()>0) {
                // The type number given to the adapter is the constant's position plus one, for
                // example TERMINATED gives 4.
                switch (orderType) {
                    case ALLDINDAN:
                        DebugLog.logInfo("众筹订单全部请求数据");
                        orderAdapter.setOrders(netData.Data, 1);
                        orderAdapter.notifyDataSetChanged();

                        break;
                    case NONOMOMEY:
                        DebugLog.logInfo("众筹订单众筹中请求数据");
                        orderAdapter.setOrders(netData.Data, 2);
                        orderAdapter.notifyDataSetChanged();

                        break;
                    case YESMOMEY:
                        DebugLog.logInfo("众筹订单已完成请求数据");
                        orderAdapter.setOrders(netData.Data, 3);
                        orderAdapter.notifyDataSetChanged();

                        break;
                    case TERMINATED:
                        DebugLog.logInfo("众筹订单已终止请求数据");
                        orderAdapter.setOrders(netData.Data, 4);
                        orderAdapter.notifyDataSetChanged();

                        break;
                }
            }else{
                zikaoallNullShow.setVisibility(View.VISIBLE);
                lvZikaoall.setVisibility(View.GONE);
            }

        }else {
            zikaoallNullShow.setVisibility(View.VISIBLE);
            lvZikaoall.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        AppUtils.showDialog(loadingDialog);
    }

    @Override
    public void hideLoading() {
        AppUtils.dismissDialog(loadingDialog);
    }

    @Override
    public void showMessage(String msg) {
        toastHelper.showToast(msg);
    }

    @Override
    public void onResultCode(int code) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume reloads only while Constants.DefaultValueB is 1; otherwise needsLoad is left as
        // it was.
        if (visible && lvZikaoall != null&&Constants.DefaultValueB==1) {
            needsLoad = true;
            loadData();
        }
    }

}
