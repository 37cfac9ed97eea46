/*
 * Shows the limited-time flash-sale course packages in a list and puts the cart item count in the
 * title bar. Each onResume sends two HTTP requests through HttpHelper, and both report back to the
 * shared handler: message code 1 carries the products and 2 carries the cart. The handler parses
 * each JSON body with Gson and feeds the result into the single CourseListAdapter. Neither branch
 * depends on the other having run first. onDestroy sets a flag and drops queued messages so that
 * late responses never touch released views.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.adapter.CourseListAdapter;
import cn.miteren.bean.CartBuyBean;
import cn.miteren.bean.CourseAllBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.UrlConfig;

import com.squareup.okhttp.FormEncodingBuilder;
import com.google.gson.Gson;

import java.util.ArrayList;

public class LimitSecKillActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private RelativeLayout rootView;
    private CustomToast toast;
    private LoadingDialog loadingDialog;
    private TextView noDataView, cartCountView;
    private CourseListAdapter adapter;
    /**
     * Message codes for the handler. They must stay final with constant initializers, because the
     * switch in handleMessage uses them as case labels.
     */
    private final int productMsgWhat = 1;
    private final int cartMsgWhat = 2;
    /**
     * Set in onDestroy and checked first in handleMessage, so a response that arrives after
     * teardown is ignored.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limit_sec_kill);

        toast = new CustomToast(this);
        loadingDialog = new LoadingDialog(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both loads run on every resume, so coming back from another screen refreshes both the
        // cart count and the product list.
        loadCartCount();

        loadActivityProducts();
    }

    /**
     * 处理网络请求结果
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // HttpHelper may deliver after onDestroy has already queued teardown, so this check
            // stops any view work once the activity is gone.
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case productMsgWhat:
                    // Dismissed before parsing, so the dialog shown by loadActivityProducts closes
                    // on success, on a server error and on an exception alike.
                    AppUtils.dismissDialog(loadingDialog);
                    String response = (String) msg.obj;
                    DebugLog.logInfo("限时秒杀:" + response);
                    try {
                        CourseAllBean.CourseAllData.CourseTaocanType courseTaocanType = new Gson().fromJson(response, CourseAllBean.CourseAllData.CourseTaocanType.class);
                        // A non-zero ResultCode, a null Data or an empty Data all lead to the
                        // empty view. Because of the "" + concatenation, a null Message appears as
                        // the text "null".
                        if (courseTaocanType.ResultCode != 0 || courseTaocanType.Data == null || courseTaocanType.Data.size() <= 0) {
                            noDataView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            toast.showToast("" + courseTaocanType.Message);
                            return;
                        }

                        // The adapter takes a list of package groups. The response's Data becomes
                        // the CourseTaocanList of that same object, which is then added as the
                        // only group.
                        ArrayList<CourseAllBean.CourseAllData.CourseTaocanType> courseTaocanLists = new ArrayList<>();
                        courseTaocanType.CourseTaocanList = courseTaocanType.Data;
                        courseTaocanLists.add(courseTaocanType);

                        adapter.setCourseData(null, courseTaocanLists, null, null, toast, cartCountView);
                        adapter.notifyDataSetChanged();
                        noDataView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        noDataView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        toast.showToast(AppUtils.getString(R.string.check_net));
                    }
                    break;
                case cartMsgWhat:
                    String response2 = (String) msg.obj;
                    try {
                        CartBuyBean buyBean = new Gson().fromJson(response2, CartBuyBean.class);
                        // The count changes only when State is 1 and Data is non-null, so any
                        // other reply leaves the previous count showing. For cart products 12 and
                        // 34, the badge shows 2 and cartIds becomes "12,34," with a trailing
                        // comma.
                        if (buyBean.State == 1 && buyBean.Data != null) {
                            cartCountView.setText(buyBean.Data.size() + "");
                            String cartIds = "";
                            for (int i = 0; i < buyBean.Data.size(); i++) {
                                cartIds = cartIds + buyBean.Data.get(i).ProductId + ",";
                            }

                            adapter.setCartIds(cartIds);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    private void initViews() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("限时秒杀");
        titleBar.getBackButton().setOnClickListener(this);
        titleBar.getRightImage().setOnClickListener(this);
        // The same title-bar view is passed to the adapter, so the adapter and the cart response
        // can both write the count.
        cartCountView = titleBar.getRightTopText();

        recyclerView = (RecyclerView) findViewById(R.id.limit_seckill_rcv);
        rootView = (RelativeLayout) findViewById(R.id.limit_sec_kill_rootview);
        noDataView = (TextView) findViewById(R.id.limit_seckill_nodata);

        adapter = new CourseListAdapter(this, rootView,
                cartCountView,0);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /***
     * 获得购物车数量
     */
    public void loadCartCount() {
        // Sent as a GET request, with the username in the query string.
        String url = UrlConfig.apiAppUrl + "cart.ashx?t=gets&username=" + AppUtils.getUsername();
        HttpHelper httpHelper = new HttpHelper(AppUtils.getAppContext(), handler, url, cartMsgWhat);
        httpHelper.getRequest();
    }
    /**
     * 加载数据
     */
    private void loadActivityProducts() {
        // This dialog is closed by the product branch of the handler or, failing that, in
        // onDestroy.
        loadingDialog.showLoading();
        String url = UrlConfig.apiMvcUrl + "Course/GetActivityProducts";
        FormEncodingBuilder requestParams = new FormEncodingBuilder();
        requestParams.add("SubjectId", AppUtils.getSubjectId());
        requestParams.add("username", AppUtils.getUsername());
        requestParams.add("sysclassId", AppUtils.getUuid());
        // The login token goes in the form body as "key", next to the subject, user and device
        // identifiers.
        requestParams.add("key", AppUtils.buildLoginToken());

        HttpHelper httpHelper = new HttpHelper(AppUtils.getAppContext(), handler, url, productMsgWhat);
        httpHelper.postJsonWithBody(requestParams.build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // A null token removes every pending message and callback for this handler, including any
        // response that is already queued.
        handler.removeCallbacksAndMessages(null);
        AppUtils.dismissDialog(loadingDialog);
        // Called after the handler is cleared, so no new response can set adapter data again once
        // teardown starts.
        adapter.clearTimers();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.imageView_title_right://订单
                startActivity(new Intent(AppUtils.getAppContext(), Activity_buy_list.class));
                break;
            default:
                break;
        }
    }
}
