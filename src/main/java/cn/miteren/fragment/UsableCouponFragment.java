/*
 * Shows the user's usable coupons. onCreateView creates the loading dialog, inflates the layout,
 * attaches a CouponAdapter2 and starts a POST with UseState 1. loadCoupons shows the dialog before
 * sending. HttpHelper is given the handler and loadMessage, and the handler closes the dialog,
 * parses the JSON with Gson and shows either the list or the empty view depending on the reply's
 * State. The dialog, views and adapter are fields shared between the request and the reply, so
 * they must exist before loadCoupons is called.
 */
package cn.miteren.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.miteren.adapter.CouponAdapter2;
import cn.miteren.bean.MyouCouponsBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;

public class UsableCouponFragment extends Fragment {

    private CouponAdapter2 adapter;
    private ListView couponList;
    private RelativeLayout emptyView;
    private LayoutInflater inflater;
    private MyouCouponsBean coupons = new MyouCouponsBean();
    private CustomToast helper;
    private LoadingDialog loadingDialog;
    private boolean loaded = false;

    public UsableCouponFragment() {
        super();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !loaded && coupons == null) {
            loaded = true;
        }
    }
    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Must be created before loadCoupons runs, because loadCoupons calls showLoading on it
        // straight away.
        loadingDialog = new LoadingDialog(getActivity());
        // Inflated with a null parent, so the root element's layout attributes are not applied
        // against any container.
        View view = inflater.inflate(R.layout.fragment_one, null);
        adapter = new CouponAdapter2(getActivity());
        couponList = (ListView) view.findViewById(R.id.list);
        couponList.setAdapter(adapter);
        emptyView = (RelativeLayout) view.findViewById(R.id.fragment_null_show);
        // The empty view is visible until a reply with State 1 arrives.
        couponList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        // State 1 requests coupons that can still be used.
        loadCoupons(1);
        helper = new CustomToast(getActivity());
        return view;
    }

    private void loadCoupons(int state) {
        // The dialog stays up until the handler receives the loadMessage reply.
        loadingDialog.showLoading(R.string.msg_load_ing);
        String url = UrlConfig.apiAppUrl + "YHCard.ashx";
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("t", "list");
        params.add("UseState", state + ""); //1可用。2已用，3过期
        params.add("version", "2.0");
        params.add("username", (String) SpUtils.get(AppUtils.getAppContext(), "username", ""));
        params.add("key", AppUtils.buildSignToken());
        // handleMessage expects the reply as a message whose what is loadMessage and whose obj is
        // the JSON string.
        new HttpHelper(getActivity(), handler, url, loadMessage).postJsonWithBody(params.build());
    }

    /**
     * Kept final with a constant value so the switch can use it as a case label.
     */
    private final int loadMessage = 1;
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case loadMessage:
                    // Dismissed before parsing, so the dialog closes even if the JSON turns out to
                    // be bad.
                    AppUtils.dismissDialog(loadingDialog);
                    String json = (String) msg.obj;
                    try {
                        Gson gson = new Gson();
                        MyouCouponsBean result = gson.fromJson(json, MyouCouponsBean.class);
                        // Both branches give the adapter the result tagged 1. Only the visible
                        // widget depends on State.
                        if (result.State == 1) {
                            //状态为1，有数据
                            emptyView.setVisibility(View.GONE);
                            couponList.setVisibility(View.VISIBLE);
                            adapter.setCoupons(result,1);
                        } else {
                            //没数据码
                            couponList.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            adapter.setCoupons(result,1);
                        }
                        adapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

    };
}
