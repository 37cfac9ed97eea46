/*
 * Loads the user's paid orders into a ListView and falls back to an empty-state layout. Loads
 * start from onCreateView, from setUserVisibleHint once the view exists, or from onResume when
 * Constants.DefaultValueA is 2 and DefaultValueB is 0. Each calls MyOrderPresenter.fetchMyOrders
 * with "1" as its second argument. Results arrive through onOrdersLoaded or as JSON posted to the
 * Handler shared with OrderAdapter. After a successful result, the static Constants.CurrentIndex
 * decides whether the title indicator of MyZikaoIndicatorFragmentActivity switches to tab 1.
 */
package cn.miteren.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.miteren.activity.MyZikaoIndicatorFragmentActivity;
import cn.miteren.adapter.OrderAdapter;
import cn.miteren.bean.MyOrderZikaoBean;
import cn.miteren.retrofit.presenter3.MyOrderPresenter;
import cn.miteren.retrofit.presenter3.OrderContract;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.LoadingDialog;

import com.google.gson.Gson;

public class PaidOrdersFragment extends Fragment implements OrderContract.OrderView {
    /**
     * The only message code handled; any other code reaches the default branch and is ignored.
     */
    private static final int MSG_RESULT = 1;
    View rootView;
    MyOrderPresenter presenter;
    private LayoutInflater inflater;
    private ListView listView;
    private OrderAdapter adapter;
    private RelativeLayout emptyView;
    private CustomToast toast;
    private LoadingDialog loadingDialog;
    private String userId;
    public boolean visibleToUser = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //该方法主动加载可见页面
            DebugLog.logInfo("可见");
            visibleToUser = true;
            // Does nothing until onCreateView has set rootView; onCreateView then calls loadOrders
            // itself.
            loadOrders();
        } else {
            // Hiding clears the flag, so an onCreateView that runs while the tab is hidden sends
            // no request.
            visibleToUser = false;
        }
    }

    private void loadOrders() {
        if (visibleToUser && rootView != null) {
            // Marks this tab as the last one loaded; 2 is also the DefaultValueA value that
            // onResume checks.
            Constants.CurrentIndex = 2;
            loadingDialog.showLoading(R.string.msg_load_ing);
            presenter.fetchMyOrders(userId, "1", "1", "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Constants.DefaultValueA == 2 && Constants.DefaultValueB == 0) {
            loadingDialog.showLoading(R.string.msg_load_ing);
            presenter.fetchMyOrders(userId, "1", "1", "");
            DebugLog.logInfo(":::::::看到了");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.activity_zikaoall, null);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.zikaoall_null_show);
        emptyView.setVisibility(View.GONE);
        listView = (ListView) rootView.findViewById(R.id.lv_zikaoall);
        // 3 is this tab's mode for both the adapter and setOrders; the Handler field is already
        // built because it is initialised at construction.
        adapter = new OrderAdapter(getActivity(), handler, 3);
        listView.setAdapter(adapter);
        presenter = new MyOrderPresenter();
        presenter.attachView(this);
        // Must come before loadOrders, which needs loadingDialog and userId.
        initHelpers();
        loadOrders();
        return rootView;
    }

    private void initHelpers() {
        userId = AppUtils.getUuid();
        toast = new CustomToast(getActivity());
        loadingDialog = new LoadingDialog(getActivity());
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RESULT:
                    loadingDialog.dismissSafely();
                    String info = (String) msg.obj;
                    DebugLog.logInfo("我的已付款订单接口：" + info);
                    try {
                        MyOrderZikaoBean msgbean = new Gson().fromJson(info, MyOrderZikaoBean.class);
                        if (msgbean.ResultCode == 0) {
                            // Both views are first set to the list state, and the empty check
                            // below overrides them; a null Data throws at size() and lands in the
                            // catch.
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            if (msgbean.Data.size() <= 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else {
                                adapter.setOrders(msgbean.Data, 3);
                                adapter.notifyDataSetChanged();
                            }
                            // This tab writes 2, so the switch fires only when another tab has
                            // written 1 since; e.g. after UnpaidOrdersFragment.loadOrders, a paid
                            // result moves the indicator to tab 1.
                            if (Constants.CurrentIndex == 1) {
                                MyZikaoIndicatorFragmentActivity.getTitleIndicator().setCurrentTab(1);
                            }
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        toast.showToast("网络异常");
                        // After a parse failure the adapter is cleared so rows from an earlier
                        // load do not stay on screen.
                        adapter.setOrders(null, 3);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onOrdersLoaded(MyOrderZikaoBean msg) {
        // Exception-free counterpart of the Handler path: a null response, a non-zero ResultCode,
        // or null or empty Data all show emptyView.
        if (msg != null && msg.ResultCode == 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (msg.Data == null || msg.Data.size() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                adapter.setOrders(msg.Data, 3);
                adapter.notifyDataSetChanged();
            }
            if (Constants.CurrentIndex == 1) {
                MyZikaoIndicatorFragmentActivity.getTitleIndicator().setCurrentTab(1);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCodeError(int code) {
    }

    @Override
    public void showLoading() {
        // Guards against a presenter callback between attachView and initHelpers, while the dialog
        // is still null.
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismissSafely();
    }

    @Override
    public void showToast(String msg) {
        // A null message is shown as the text "null".
        toast.showToast(msg + "");
    }
}
