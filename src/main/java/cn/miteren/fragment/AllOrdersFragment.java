/*
 * Loads the user's full order list into a ListView and shows an empty-state layout instead when
 * there is nothing to list. A load can start from onCreateView, from setUserVisibleHint once the
 * view exists, or from onResume when Constants.DefaultValueA and DefaultValueB are both 0. Each
 * load shows the loading dialog and asks MyOrderPresenter for orders. Results come back through
 * onOrdersLoaded from the presenter, or as a JSON string posted to the Handler that is also handed
 * to OrderAdapter.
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

public class AllOrdersFragment extends Fragment implements OrderContract.OrderView {
    /**
     * Handler message codes: MSG_RESULT expects a JSON response string in obj, and MSG_RELOAD
     * repeats the fetch with the same arguments as loadOrders.
     */
    private static final int MSG_RESULT = 1;
    private static final int MSG_RELOAD = 2;
    View rootView;
    MyOrderPresenter presenter;
    private LayoutInflater inflater;
    private ListView listView;
    private OrderAdapter adapter;
    private RelativeLayout emptyView;
    private String userId;
    private CustomToast toast;
    private LoadingDialog loadingDialog;
    /**
     * Set when the tab is shown and never cleared in this class, so once the tab has been seen,
     * later loads are gated only on rootView.
     */
    public boolean visibleToUser = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView; loadOrders then does nothing because rootView
        // is null, and the flag set here lets onCreateView's own loadOrders call send the request.
        if (isVisibleToUser) {
            //该方法主动加载可见页面
            DebugLog.logInfo("可见");
            visibleToUser = true;
            loadOrders();
        }
    }

    private void loadOrders() {
        if (visibleToUser && rootView != null) {
            // Static shared with the other order tabs, which switch the title indicator only when
            // it reads 1; writing 0 here stops them doing so unless another tab writes 1 later.
            Constants.CurrentIndex = 0;
            loadingDialog.showLoading(R.string.msg_load_ing);
            presenter.fetchMyOrders(userId, "", "1", "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume whatever the visibility; 0 is the value loadOrders writes for this
        // tab, and presenter and loadingDialog exist because onCreateView runs before onResume.
        if (Constants.DefaultValueA == 0 && Constants.DefaultValueB == 0) {
            loadingDialog.showLoading(R.string.msg_load_ing);
            presenter.fetchMyOrders(userId, "", "1", "");
            DebugLog.logInfo(":::::::看到了");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        DebugLog.logInfo("onCreateView");

        rootView = inflater.inflate(R.layout.activity_zikaoall, null);
        presenter = new MyOrderPresenter();
        presenter.attachView(this);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.zikaoall_null_show);
        emptyView.setVisibility(View.GONE);
        listView = (ListView) rootView.findViewById(R.id.lv_zikaoall);

        // The Handler is a field set at construction, so it is already non-null here although it
        // is declared lower down; 1 is the mode this tab passes to both the adapter and setOrders.
        adapter = new OrderAdapter(getActivity(), handler, 1);
        listView.setAdapter(adapter);
        // Must run before loadOrders, which uses loadingDialog and userId.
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
                    // Closing the dialog first means it is dismissed whichever branch follows, the
                    // exception path included.
                    loadingDialog.dismissSafely();
                    String info = (String) msg.obj;
                    DebugLog.logInfo("我的全部订单接口：" + info);
                    try {
                        // A null info makes Gson return null, so reading ResultCode throws; a null
                        // Data throws at size(). Both cases end in the catch below.
                        MyOrderZikaoBean msgbean = new Gson().fromJson(info, MyOrderZikaoBean.class);
                        if (msgbean.ResultCode == 0) {
                            if (msgbean.Data.size() <= 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                adapter.setOrders(msgbean.Data,1);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        toast.showToast("网络异常");
                        adapter.setOrders(null,1);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_RELOAD:
                    presenter.fetchMyOrders(userId, "", "1", "");
                    break;
            }
        }
    };

    @Override
    public void onOrdersLoaded(MyOrderZikaoBean msg) {
        // Same split as the Handler path, but without exceptions: e.g. ResultCode 0 with three
        // orders shows the list, while a null response, a non-zero code, or null or empty Data
        // shows emptyView.
        if (msg != null && msg.ResultCode == 0) {
            if (msg.Data == null || msg.Data.size() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else{
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                adapter.setOrders(msg.Data, 1);
                adapter.notifyDataSetChanged();
            }
        } else{
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);

        }
    }

    @Override
    public void onCodeError(int code) {
    }

    @Override
    public void showLoading() {
        // Guards against a presenter callback arriving after attachView but before initHelpers has
        // created the dialog.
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
        // Appending an empty string passes a null message on as the text "null".
        toast.showToast(msg + "");
    }
}
