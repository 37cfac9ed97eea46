/*
 * Loads the upgrade options for a product, lets the user pick a target package and turns that pick
 * into an upgrade order. onCreate reads the product id and order number, and requestUpGradeInfo
 * posts them. The handler gets the reply as message 1, fills both lists and selects the default
 * package through updatePackageView. Confirm calls submitUpGradeOrder, which goes through
 * trySignProtocol first: while needSignProtocol is true it fetches the product protocol and may
 * open the signing screen, and only once the flag is false is the order posted as message 2. A
 * created order opens OrderBuyActivity, and a 100/100 result from it closes this screen.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.miteren.adapter.UpgradeAdapter;
import cn.miteren.bean.EstimateOrderBean;
import cn.miteren.bean.UpGradeBean;
import cn.miteren.bean.UserSignProtocolSubmitBean;
import cn.miteren.bean.UserSignResultBean;
import cn.miteren.interf.OnRecyclerViewItemClickListener;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;

/**
 * 升级班型页面
 */
public class UpGradeClassActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView currentClassText;//当前班级
    private TextView priceDifferences;//需补差价
    private TextView confirmUpgradeText;//确认升级
    private RecyclerView packageRecyclerView;
    private RecyclerView productRecyclerView;
    private UpgradeAdapter packageAdapter;//班级
    private UpgradeAdapter productAdapter;//所含科目
    private CustomToast toast;
    private LoadingDialog loadingDialog;
    private String productsId;
    private TextView moduleCountText;//包含科目数
    private String orderNumber;
    /**
     * Set only when the upgrade request succeeds. onClick checks it for null, but
     * updatePackageView, the package click listener and the order methods index into it directly,
     * so they need that first response to have arrived.
     */
    private UpGradeBean.Data upGradeData;
    private final int WHAT_UP_GRADE = 1;
    private final int WHAT_CREATE_ORDER = 2;
    /**
     * Also used as the request code for the signing screen, which is why onActivityResult tests
     * requestCode 7.
     */
    private final int WHAT_SIGN_PROTOCOL = 7;
    /**
     * Built with the no-argument Handler constructor on the thread that creates the activity, so
     * every HttpHelper reply is handled on the main thread, where the views may be touched. Each
     * case casts msg.obj to String and expects it to hold the response body.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_UP_GRADE:
                    // Stays 0 when no package is flagged IsDefaultSelected, so the first package
                    // is then preselected.
                    int defaultIndex = 0;//默认选择的位置
                    // Dismissed before parsing so the dialog closes on the success, server-error
                    // and exception paths alike.
                    AppUtils.dismissDialog(loadingDialog);
                    String upGradeStr = (String) msg.obj;
                    DebugLog.logInfo("升级数据:" + upGradeStr);
                    try {
                        UpGradeBean upGradeBean = new Gson().fromJson(upGradeStr, UpGradeBean.class);
                        if (upGradeBean.ResultCode == 0 && upGradeBean.Data != null) {
                            currentClassText.setText("当前班级:" + upGradeBean.Data.Title);
                            upGradeData = upGradeBean.Data;
                            // Takes the first flagged package only. For example, flags false,
                            // true, true give defaultIndex 1.
                            for (int i = 0; i < upGradeBean.Data.PackageType.size(); i++) {
                                if (upGradeBean.Data.PackageType.get(i).IsDefaultSelected) {
                                    defaultIndex = i;
                                    break;
                                }
                            }
                            // Both adapters are given the same package so the package list and the
                            // product list agree. An empty PackageType list makes
                            // get(defaultIndex) throw, and that ends in the catch below.
                            packageAdapter.setPackageTypes(upGradeBean.Data.PackageType, defaultIndex);
                            packageAdapter.notifyDataSetChanged();
                            productAdapter.setProductList(upGradeBean.Data.BaseProductList);
                            productAdapter.setSelectedPackage(upGradeBean.Data.PackageType.get(defaultIndex));
                            moduleCountText.setText("包含" + upGradeData.PackageType.get(defaultIndex).ModuleIds.length + "个教学模块");
                            productAdapter.notifyDataSetChanged();
                            updatePackageView(defaultIndex);
                        } else {
                            toast.showToast("" + upGradeBean.Message);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        toast.showToast(AppUtils.getString(R.string.check_net));
                    }
                    break;
                case WHAT_CREATE_ORDER:
                    AppUtils.dismissDialog(loadingDialog);
                    String estimateStr = (String) msg.obj;
                    DebugLog.logInfo("创建订单：" + estimateStr);
                    try {
                        EstimateOrderBean estimateOrderBean = new Gson().fromJson(estimateStr, EstimateOrderBean.class);
                        if (estimateOrderBean.ResultCode == 0) {
                            // Re-arms the protocol check, so a later confirm on this screen goes
                            // through trySignProtocol again instead of posting the order directly.
                            needSignProtocol = true;
                            // The 100 passed here is the same number onActivityResult tests as
                            // requestCode to close this screen.
                            OrderBuyActivity.start2(UpGradeClassActivity.this, estimateOrderBean.Data, 100);
                        } else {
                            toast.showToast("" + estimateOrderBean.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast(AppUtils.getString(R.string.check_net));
                    }
                    break;
                case WHAT_SIGN_PROTOCOL:
                    AppUtils.dismissDialog(loadingDialog);
                    String signStr = (String) msg.obj;
                    DebugLog.logInfo("签署协议:" + signStr);
                    try {
                        UserSignResultBean signResultBean = new Gson().fromJson(signStr, UserSignResultBean.class);
                        if (signResultBean.ResultCode == 0) {
                            // The server decides whether signing is needed. A false value clears
                            // the flag, so the submitUpGradeOrder call below posts the order
                            // instead of fetching the protocol again.
                            needSignProtocol = signResultBean.Data.IsSignProtocol;
                            if (signResultBean.Data.IsSignProtocol) {
                                Intent intent = new Intent(AppUtils.getAppContext(), UserSignProtocolActivity.class);
                                intent.putExtra("UserSignResultBean", signResultBean);
                                // submitBean is the one trySignProtocol just built for the package
                                // at selectedPosition.
                                intent.putExtra("submitBean", submitBean);
                                // When the signing screen returns result 100, onActivityResult
                                // clears the flag and submits the order.
                                startActivityForResult(intent, WHAT_SIGN_PROTOCOL);
                            } else {
                                submitUpGradeOrder();
                            }
                        } else {
                            // A fixed message is shown here, not the server's Message as in the
                            // other cases.
                            toast.showToast("下单失败，请稍后再试~");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast(AppUtils.getString(R.string.check_net));
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_grade_class);
        toast = new CustomToast(this);
        loadingDialog = new LoadingDialog(this);
        // Neither extra is checked. productsId is sent with both the upgrade-info and order
        // requests, and orderNumber only with the order request.
        productsId = getIntent().getStringExtra("productsID");
        orderNumber = getIntent().getStringExtra("OrderNumber");

        initViews();
        requestUpGradeInfo();
    }

    /**
     * 获取升级信息
     */
    private void requestUpGradeInfo() {
        loadingDialog.showLoading();
        String url = UrlConfig.apiMvcUrl + "Course/GetUpGrade";
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("Id", productsId);
        params.add("username", AppUtils.getUsername());
        params.add("SysClassId", AppUtils.getUuid());
        params.add("key", AppUtils.buildLoginToken());
        // The handler and WHAT_UP_GRADE passed here make the reply come back as message 1 in
        // handleMessage.
        new HttpHelper(AppUtils.getAppContext(), handler, url, WHAT_UP_GRADE).postJsonWithBody(params.build());
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("升级班型");
        titleBar.getBackButton().setOnClickListener(this);
        // The same adapter class is used for both lists, built with different int arguments.
        packageAdapter = new UpgradeAdapter(1);
        productAdapter = new UpgradeAdapter(2);

        currentClassText = (TextView) findViewById(R.id.upgrade_current_classname);
        packageRecyclerView = (RecyclerView) findViewById(R.id.upgrade_left_rcv);
        productRecyclerView = (RecyclerView) findViewById(R.id.upgrade_right_rcv);
        priceDifferences = (TextView) findViewById(R.id.upgrade_price_differences);
        confirmUpgradeText = (TextView) findViewById(R.id.confirm_upgrade_class);
        moduleCountText = (TextView) findViewById(R.id.upgrade_contain_module_tv);

        confirmUpgradeText.setOnClickListener(this);
        packageRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        productRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        packageRecyclerView.setAdapter(packageAdapter);
        productRecyclerView.setAdapter(productAdapter);

        // The adapter passes the clicked row's position as the Object argument. The listener shows
        // that package's products and module count, and updatePackageView stores the position as
        // the one confirm acts on.
        packageAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object object) {
                int position = (int) object;
                productAdapter.setSelectedPackage(upGradeData.PackageType.get(position));
                moduleCountText.setText("包含" + upGradeData.PackageType.get(position).ModuleIds.length + "个教学模块");
                productAdapter.notifyDataSetChanged();
                updatePackageView(position);
            }
        });

        // Adds 3dp above and below every product row.
        productRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = AppUtils.dpToPx(3.0);
                outRect.bottom = AppUtils.dpToPx(3.0);
            }
        });
    }

    /**
     * Index into upGradeData.PackageType of the package that confirm and the order request use. It
     * starts at 0 and changes only in updatePackageView.
     */
    private int selectedPosition;

    /**
     * Stores the position, then redraws the price line and confirm button from that package's
     * GradeType. 0 shows the difference in orange on the accent background, for example
     * PriceDifferences 200 gives 需补差价¥200. 1 and 2 grey the button and replace the price with a
     * reason. Any other value shows the price and leaves the button background as it was.
     */
    public void updatePackageView(int position) {
        selectedPosition = position;

        priceDifferences.setText(Html.fromHtml("需补差价<font color='#FF6700'>\u00a5" + upGradeData.PackageType.get(position).PriceDifferences + "</font>"));
        if (upGradeData.PackageType.get(position).GradeType == 0) {
            confirmUpgradeText.setBackgroundColor(AppUtils.getColor(R.color.colorAccount));
        } else if (upGradeData.PackageType.get(position).GradeType == 1 || upGradeData.PackageType.get(position).GradeType == 2) {
            confirmUpgradeText.setBackgroundColor(AppUtils.getColor(android.R.color.darker_gray));

            if (upGradeData.PackageType.get(position).GradeType == 1) {
                priceDifferences.setText(Html.fromHtml("不能升级为此班型"));
            } else if (upGradeData.PackageType.get(position).GradeType == 2) {
                priceDifferences.setText(Html.fromHtml("您已报名此班级"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_upgrade_class:
                if (upGradeData != null && upGradeData.PackageType != null) {
                    // Only GradeType 0 leads to an order. 1 and 2 repeat the reasons
                    // updatePackageView shows, and other values do nothing.
                    if (upGradeData.PackageType.get(selectedPosition).GradeType == 0) {
                        submitUpGradeOrder();
                    } else if (upGradeData.PackageType.get(selectedPosition).GradeType == 1) {
                        toast.showToast("不能升级为此班型");
                    } else if (upGradeData.PackageType.get(selectedPosition).GradeType == 2) {
                        toast.showToast("您已报名此班级");
                    }
                }
                break;
            case R.id.imageview_title_back:
                this.finish();
                break;
        }
    }

    /**
     * 提交升级订单
     */
    private void submitUpGradeOrder() {
        // A true result from trySignProtocol means a protocol request is under way. The order is
        // then posted later, from the message 7 branch or from onActivityResult.
        if (!trySignProtocol()) {
            loadingDialog.showLoading();
            String url = UrlConfig.apiMvcUrl + "Course/UpGradePackage";
            com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
            params.add("ProductsId", productsId);
            // Taken from the package at selectedPosition, so the order matches what
            // updatePackageView last displayed.
            params.add("PackageTypeId", upGradeData.PackageType.get(selectedPosition).PackageTypeId + "");
            params.add("OrderFromType", "1");
            params.add("AppSign", AppUtils.getAppSign());
            params.add("AppSysClassID", AppUtils.getUuid());
            params.add("SysClassId", AppUtils.getUuid());
            params.add("username", AppUtils.getUsername());
            params.add("key", AppUtils.buildLoginToken());
            params.add("orderNumber", orderNumber);
            new HttpHelper(AppUtils.getAppContext(), handler, url, WHAT_CREATE_ORDER).postJsonWithBody(params.build());
        }
    }

    private UserSignProtocolSubmitBean submitBean;

    /**
     * Returns false with no side effects once needSignProtocol is false. Otherwise it shows the
     * loading dialog, puts the selected package's ProductsId in submitBean, posts it as JSON, and
     * returns true so the caller does not also post the order.
     */
    private boolean trySignProtocol() {
        if(!needSignProtocol){return false;}
        loadingDialog.showLoading();
        String url = UrlConfig.apiMvcUrl + "Protocol/GetProductsProtocol";
        submitBean = new UserSignProtocolSubmitBean();
        submitBean.ProductsId = new String[]{upGradeData.PackageType.get(selectedPosition).ProductsId};
        new HttpHelper(AppUtils.getAppContext(), handler, url, new Gson().toJson(submitBean), WHAT_SIGN_PROTOCOL).postJson();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logInfo("requestCode=" + requestCode + ";resultCode=" + resultCode);
        // A result of 100 from the signing screen counts as signed: the flag is cleared so
        // submitUpGradeOrder skips trySignProtocol and posts the order. Any other result leaves
        // the flag true, so the next confirm fetches the protocol again.
        if (requestCode == 7 && resultCode == 100) {
            needSignProtocol = false;
            submitUpGradeOrder();//不再请求协议，直接提交订单
        }
        // A 100/100 result from the order screen closes this screen as well.
        if (requestCode == 100 && resultCode == 100) {
            finish();
        }
    }

    /**
     * Starts true so the first confirm always asks the server about a protocol. It becomes false
     * after the server says none is needed or the user signs, and true again once an order is
     * created.
     */
    private boolean needSignProtocol = true;
}
