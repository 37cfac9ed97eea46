/*
 * Shows the user's expired coupons in a list. onCreateView inflates the layout, attaches a
 * CouponAdapter2 to the list, shows the empty view first and then sends a form POST with UseState
 * 3. HttpHelper is given the handler and loadMessage. The handler's loadMessage case parses the
 * JSON reply with Gson and, based on the reply's State, shows either the list or the empty view.
 * onCreateView sets the view fields before the request goes out, so the handler can use them when
 * the reply arrives.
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

import cn.miteren.adapter.CouponAdapter2;
import cn.miteren.bean.MyouCouponsBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;

public class ExpiredCouponFragment extends Fragment {

    private CouponAdapter2 adapter;
    private ListView couponList;
    private RelativeLayout emptyView;
    private LayoutInflater inflater;
    private MyouCouponsBean coupons = new MyouCouponsBean();
    private CustomToast helper;

    private boolean loaded = false;

    public ExpiredCouponFragment() {
        super();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !loaded && coupons == null) {
            loaded = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated with a null parent, so the root element's layout attributes are not applied
        // against any container.
        View view = inflater.inflate(R.layout.fragment_one, null);
        adapter = new CouponAdapter2(getActivity());
        couponList = (ListView) view.findViewById(R.id.list);
        couponList.setAdapter(adapter);
        emptyView = (RelativeLayout) view.findViewById(R.id.fragment_null_show);
        // The empty view stays up until a reply with State 1 arrives, and it stays if the request
        // or the parsing fails.
        couponList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        // State 3 asks the server for expired coupons.
        loadCoupons(3);
        helper = new CustomToast(getActivity());
        return view;
    }

    private void loadCoupons(int state) {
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
     * Must stay final with a constant initializer, because handleMessage uses it as a switch case
     * label.
     */
    private final int loadMessage = 1;
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case loadMessage:
                    String json = (String) msg.obj;
                    try {
                        Gson gson = new Gson();
                        MyouCouponsBean result = gson.fromJson(json, MyouCouponsBean.class);
                        // Both branches hand the result to the adapter tagged 3, so the adapter
                        // always holds the latest reply. Only which widget is visible differs.
                        if (result.State == 1) {
                            //状态为1，有数据
                            couponList.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            adapter.setCoupons(result,3);
                        } else {
                            //没数据码
                            adapter.setCoupons(result,3);
                            emptyView.setVisibility(View.VISIBLE);
                            couponList.setVisibility(View.GONE);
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
