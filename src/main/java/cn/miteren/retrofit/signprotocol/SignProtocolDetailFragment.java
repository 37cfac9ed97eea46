/*
 * Shows one tab of the user's protocol list, either unsigned or signed according to the SignStatus
 * passed to newInstance, and lets the user sign items. The list is fetched when the page becomes
 * visible: setUserVisibleHint and loadData lead to requestProtocolList, which loadData skips once
 * a response has arrived. Refreshes triggered by an RxBus event, a sign result code of 9 or an
 * activity result of 100 call it directly. On the unsigned tab, tapping an item or the one-key
 * button calls submitSign, whose success opens a signing activity; on the signed tab, tapping an
 * item opens the protocol document. Network and bus work share one subscription field, which
 * onDestroy unsubscribes.
 */
package cn.miteren.retrofit.signprotocol;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import cn.miteren.activity.UserSignProtocolActivity;
import cn.miteren.activity.YaTiProtocolActivity;
import cn.miteren.activity.YatiLookDetailActivity;
import cn.miteren.adapter.ProtocolAdapter;
import cn.miteren.bean.UserProtocolListBean;
import cn.miteren.bean.UserSignProtocolSubmitBean;
import cn.miteren.bean.UserSignResultBean;
import cn.miteren.interf.OnRecyclerViewItemClickListener;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.base.BaseFragment;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.RxBus;

import com.google.gson.Gson;

import retrofit2.adapter.rxjava.Result;

/**
 * 协议签署详情
 */

public class SignProtocolDetailFragment extends BaseFragment {

    @BindView(R.id.sign_protocol_detail_recycleview)
    RecyclerView sign_protocol_detail_recycleview;

    @BindView(R.id.onekey_sign_detail)
    TextView onekey_sign_detail;//一键签署

    @BindView(R.id.sign_detail_nodata)
    TextView sign_detail_nodata;//暂无数据


    @BindView(R.id.sign_detail_ll)
    LinearLayout sign_detail_ll;

    ProtocolAdapter adapter;

    /**
     * Set only in the success callback, so a failed request is retried the next time loadData
     * runs; forced refreshes ignore it.
     */
    private boolean dataLoaded = false;
    private SignStatus signStatus; //默认为未签约
    /**
     * Selects which list the page requests (status 0 or 1) and what an item tap does.
     */
    public enum SignStatus{
        ALREADYSIGN,
        UNSIGN
    };

    /**
     * The status is stored under "signEnum" so it survives fragment recreation; readArguments
     * reads it back with the same key.
     */
    public static SignProtocolDetailFragment newInstance(SignStatus signStatus) {
        Bundle args = new Bundle();
        SignProtocolDetailFragment fragment = new SignProtocolDetailFragment();
        args.putSerializable("signEnum", signStatus);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Holds whichever Rx subscription was created last: the bus subscription first, then each list
     * or sign request replaces it.
     */
    private Subscription subscription;
    /**
     * Kept so onDestroy can pass the same instance back to RxBus.unregister.
     */
    private Observable busObservable;
    /**
     * Mirrors the latest visibility hint; loadData requests nothing while it is false.
     */
    private boolean userVisible;
    private boolean prepared;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // The view check matters because the hint can arrive before initViews has bound the
        // RecyclerView; in that case no request is made here.
        if (isVisibleToUser && sign_protocol_detail_recycleview != null){
            loadData();
        }
    }

    @Override
    protected View createView() {
        return AppUtils.inflateView(R.layout.fragment_sign_protocol_detail);
    }

    @Override
    protected void readArguments(Bundle arguments) {
        if (arguments!=null){
            // get returns null when the key is absent, and the next check turns that into UNSIGN.
            signStatus=(SignStatus) arguments.get("signEnum");
        }

        if (signStatus==null){
            signStatus = SignStatus.UNSIGN;
        }
    }

    @Override
    protected void initViews(View view) {
        adapter = new ProtocolAdapter();
        sign_protocol_detail_recycleview.setLayoutManager(new LinearLayoutManager(getActivity()));
        sign_protocol_detail_recycleview.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object itemData) {
                // The instanceof check ignores taps whose item is not a protocol row, including a
                // null item.
                if (itemData instanceof UserProtocolListBean.UserProtocolListData){
                    UserProtocolListBean.UserProtocolListData data=(UserProtocolListBean.UserProtocolListData)itemData;

                    if (signStatus == SignStatus.UNSIGN){
                        submitSign(data.Id);
                    }else{
                        openProtocolDetail(data);
                    }
                }



            }
        });

        //注册监听，收到事件后刷新该界面
        if (signStatus == SignStatus.UNSIGN) {
            // Only the unsigned tab listens: any object posted under SignProtocolKey triggers a
            // full list refresh, whatever its content.
            busObservable = RxBus.getInstance().register(Constants.SignProtocolKey, Object.class);
            subscription = busObservable.subscribe(new Action1<Object>() {

                @Override
                public void call(Object o) {
                    requestProtocolList();//刷新
                }
            });
        }
    }


    private void requestProtocolList() {
        loadingDialog.showLoading();
        UserSignProtocolSubmitBean bean = new UserSignProtocolSubmitBean();
        // Status 0 asks the server for unsigned protocols and 1 for signed ones; the one-key sign
        // button is shown only with the unsigned list.
        if (signStatus == SignStatus.UNSIGN){
            bean.status = 0;
            onekey_sign_detail.setVisibility(View.VISIBLE);
        }else{
            bean.status = 1;
            onekey_sign_detail.setVisibility(View.GONE);
        }

        DebugLog.logInfo("获取用户协议:" + new Gson().toJson(bean));
        subscription = ApiRequests.getProductOrder(new Gson().toJson(bean))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        dataLoaded = true;
                        AppUtils.dismissDialog(loadingDialog);
                        UserProtocolListBean listBean = new Gson().fromJson(stringResult.response().body(), UserProtocolListBean.class);
                        // A non-zero ResultCode leaves the previous adapter data in place and
                        // shows the server's Message as a toast.
                        if (listBean.ResultCode == 0) {
                            adapter.setData(listBean.Data);
                            adapter.notifyDataSetChanged();
                        } else {
                            toastHelper.showToast("" + listBean.Message);
                        }

                        // The empty-state view is chosen from Data alone, so a null or empty list
                        // shows the no-data text even when ResultCode is 0.
                        if (listBean.Data != null && listBean.Data.size() > 0) {
                            sign_detail_nodata.setVisibility(View.GONE);
                            sign_detail_ll.setVisibility(View.VISIBLE);
                        } else {
                            sign_detail_nodata.setVisibility(View.VISIBLE);
                            sign_detail_ll.setVisibility(View.GONE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the list area is hidden and the no-data text shown, while
                        // dataLoaded stays false.
                        throwable.printStackTrace();
                        toastHelper.showToast(AppUtils.getString(R.string.check_net));
                        sign_detail_nodata.setVisibility(View.VISIBLE);
                        sign_detail_ll.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Shared error handler for signing requests; it logs the error and shows the check-network
     * toast.
     */
    private Action1<Throwable> errorAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            throwable.printStackTrace();
            toastHelper.showToast(AppUtils.getString(R.string.check_net));
        }
    };


    @Override
    protected void loadData() {
        if (userVisible) {
            if (!dataLoaded) {
                requestProtocolList();
            }
        }
    }

    @OnClick(R.id.onekey_sign_detail)
    public void oneKeySign(View view) {
        // A null id marks the one-key request; openSignResult later uses the same null to choose
        // UserSignProtocolActivity.
        submitSign(null);
    }

    private void submitSign(final String id) {
        loadingDialog.showLoading();
        final UserSignProtocolSubmitBean submitBean = new UserSignProtocolSubmitBean();
        submitBean.Id = id;
        DebugLog.logInfo("未签署协议json:" + new Gson().toJson(submitBean));
        subscription = ApiRequests.getOrderPayment(new Gson().toJson(submitBean))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        AppUtils.dismissDialog(loadingDialog);
                        UserSignResultBean signResultBean = new Gson().fromJson(stringResult.response().body(), UserSignResultBean.class);
                        // Result code 0 opens the signing screen, 9 reloads the list, and any
                        // other code shows the server message.
                        if (signResultBean.ResultCode == 0) {
                            openSignResult(signResultBean, id, submitBean);
                        } else if (signResultBean.ResultCode == 9) { //刷新列表
                            requestProtocolList();
                        } else {
                            toastHelper.showToast("" + signResultBean.Message);
                        }
                    }
                }, errorAction);
    }

    private void openSignResult(UserSignResultBean bean, String id,UserSignProtocolSubmitBean submitBean) {
        // TextUtils.isEmpty treats both null and an empty id as the one-key case, so an item with
        // an empty Id also takes this branch.
        if (TextUtils.isEmpty(id)) { // 一键签署走这里
            UserSignProtocolActivity.start(null, this, bean, submitBean, 1);
        } else {//如果 id 不为空，则走亚题协议查看
            YaTiProtocolActivity.startSignForResult(this, bean, submitBean, "查看协议");
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logInfo("SignProtocolDetailFragment requestCode:" + requestCode + ";resultCode:" + resultCode);

        // Only result code 100 triggers a reload and the request code is not checked, so any
        // activity started from this fragment that returns 100 refreshes the list.
        if (resultCode == 100) {
            requestProtocolList();//刷新
        }
    }



    private void openProtocolDetail(UserProtocolListBean.UserProtocolListData data) {
        // Only the protocol's Url and a fixed title are passed, and the detail screen is opened
        // without waiting for a result.
        Intent protocolIntent = new Intent(AppUtils.getAppContext(), YatiLookDetailActivity.class);
        protocolIntent.putExtra("downloadUrl", data.Url);
        protocolIntent.putExtra("title", "查看协议");
        startActivity(protocolIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initViews, which happens only for the unsigned tab.
        if (signStatus == SignStatus.UNSIGN) {
            // unregister receives the same key and observable instance that initViews registered.
            RxBus.getInstance().unregister(Constants.SignProtocolKey, busObservable);
        }
        // Only the last stored subscription is cancelled here; the guard skips one that is null or
        // already finished.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }



}
