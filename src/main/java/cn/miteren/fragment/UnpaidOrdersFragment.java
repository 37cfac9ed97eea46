/*
 * Loads the user's unpaid orders into a ListView and records how many there are. It uses the same
 * triggers as the other order tabs: onCreateView, setUserVisibleHint once the view exists, and
 * onResume when Constants.DefaultValueA is 1 and DefaultValueB is 0. Each load calls
 * MyOrderPresenter.fetchMyOrders with "0" as the second argument. Every result, whether through
 * onOrdersLoaded or as JSON on the Handler, writes the order count through SpUtils under
 * MySelfDindan (0 on failure) before switching between the list and the empty layout. Since
 * loadOrders writes 1 into Constants.CurrentIndex, this tab's results switch the title indicator
 * to tab 1 unless another tab has overwritten that value.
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
import cn.miteren.utils.SpUtils;

import com.google.gson.Gson;

public class UnpaidOrdersFragment extends Fragment implements OrderContract.OrderView {
    private static final int MSG_RESULT = 1;
    private static final int MSG_RELOAD = 2;
    View rootView;
    public MyOrderPresenter presenter;
    private LayoutInflater inflater;
    private ListView listView;
    private RelativeLayout emptyView;
    private CustomToast toast;
    private LoadingDialog loadingDialog;
    private String userId;
    private OrderAdapter adapter;
    /**
     * Set on show and never cleared in this class, so once the tab has been shown, later loads
     * depend only on rootView.
     */
    public boolean visibleToUser = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //该方法主动加载可见页面
            DebugLog.logInfo("可见");
            visibleToUser = true;
            loadOrders();
        }
    }

    private void loadOrders() {
        if (visibleToUser && rootView != null) {
            // 1 is the value onResume compares with DefaultValueA and the value the result paths
            // test before switching the title indicator.
            Constants.CurrentIndex = 1;
            loadingDialog.showLoading(R.string.msg_load_ing);
            presenter.fetchMyOrders(userId, "0", "1", "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Constants.DefaultValueA == 1 && Constants.DefaultValueB == 0) {
            loadingDialog.showLoading(R.string.msg_load_ing);
            presenter.fetchMyOrders(userId, "0", "1", "");
            DebugLog.logInfo(":::::::NoMomey看到了");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.logInfo(":::::::NoMomeyonCreateView看到了");
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.activity_zikaoall, null);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.zikaoall_null_show);
        emptyView.setVisibility(View.GONE);
        listView = (ListView) rootView.findViewById(R.id.lv_zikaoall);
        // 2 is this tab's mode for both the adapter and setOrders; the Handler field exists
        // already because it is initialised at construction.
        adapter = new OrderAdapter(getActivity(), handler, 2);
        listView.setAdapter(adapter);
        presenter = new MyOrderPresenter();
        presenter.attachView(this);
        // Runs before loadOrders, which uses loadingDialog and userId.
        initHelpers();
        loadOrders();
        return rootView;
    }

    private void initHelpers() {
        userId = AppUtils.getUuid();
        toast = new CustomToast(getActivity());
        loadingDialog = new LoadingDialog(getActivity());
    }

    @Override
    public void showLoading() {
        // attachView runs before initHelpers, so a presenter callback in between would find
        // loadingDialog still null.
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
        toast.showToast(msg + "");
    }

    @Override
    public void onCodeError(int code) {
    }

    @Override
    public void onOrdersLoaded(MyOrderZikaoBean msg) {
        if (msg != null && msg.ResultCode == 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Written before the empty check so the count is stored for both outcomes; e.g. three
            // unpaid orders store 3, and a null Data stores 0.
            SpUtils.put(AppUtils.getAppContext(), "MySelfDindan", msg.Data != null ? msg.Data.size() : 0);

            if (msg.Data == null || msg.Data.size() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                adapter.setOrders(msg.Data, 2);
                adapter.notifyDataSetChanged();
            }
            // Fires while CurrentIndex still holds the 1 written by loadOrders; if another tab has
            // loaded since, the indicator stays where it is.
            if (Constants.CurrentIndex == 1) {
                MyZikaoIndicatorFragmentActivity.getTitleIndicator().setCurrentTab(1);
            }
        } else {
            // A null response or a non-zero ResultCode stores 0 so an earlier count does not
            // persist.
            SpUtils.put(AppUtils.getAppContext(), "MySelfDindan", 0);
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RESULT:
                    loadingDialog.dismissSafely();
                    String info = (String) msg.obj;
                    DebugLog.logInfo("我的未付款订单接口：" + info);
                    try {
                        // A null info makes Gson return null, so reading ResultCode throws, and a
                        // null Data throws at size(); both reach the catch, which stores 0.
                        MyOrderZikaoBean msgbean = new Gson().fromJson(info, MyOrderZikaoBean.class);
                        if (msgbean.ResultCode == 0) {
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            SpUtils.put(AppUtils.getAppContext(), "MySelfDindan", msgbean.Data.size());

                            if (msgbean.Data.size() <= 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else {
                                adapter.setOrders(msgbean.Data,2);
                                adapter.notifyDataSetChanged();
                            }
                            if (Constants.CurrentIndex == 1) {
                                MyZikaoIndicatorFragmentActivity.getTitleIndicator().setCurrentTab(1);
                            }
                        } else {
                            // Unlike onOrdersLoaded, this path switches the indicator for a
                            // non-zero ResultCode as well.
                            SpUtils.put(AppUtils.getAppContext(), "MySelfDindan", 0);
                            if (Constants.CurrentIndex == 1) {
                                MyZikaoIndicatorFragmentActivity.getTitleIndicator().setCurrentTab(1);
                            }
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        SpUtils.put(AppUtils.getAppContext(), "MySelfDindan", 0);
                        toast.showToast("网络异常");
                        // Clearing the adapter removes rows from an earlier load after a failed
                        // parse.
                        adapter.setOrders(null,2);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_RELOAD:
                    // Sends the same request as loadOrders, but without the loading dialog or the
                    // CurrentIndex write.
                    presenter.fetchMyOrders(userId, "0", "1", "");
                    break;
            }

        }
    };
}
