/*
 * An Android order-confirmation screen. On creation it asks the server for the pending order and
 * fills the goods list, coupons, saved address, area tree, invoice freight and protocol HTML from
 * the reply. The user then picks invoice options, a coupon and an area, and commits. The commit
 * checks the form, then may ask a protocol endpoint whether a signing step is needed; the signing
 * screen returns through request code 7, which re-enters the commit with signing switched off. The
 * create-order reply opens a payment screen under request code 100. All three server replies come
 * back through one Handler, split by request-type constants. Fields such as needInvoice,
 * receiptType, couponNumber, areaId and needRealName are written by the listeners and read when
 * the order form is built.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.miteren.adapter.CouponAdapter3;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.EstimateOrderBean;
import cn.miteren.bean.UserCommitOrderBean;
import cn.miteren.bean.UserSignProtocolSubmitBean;
import cn.miteren.bean.UserSignResultBean;
import cn.miteren.interf.OnSelectTextClick;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.ListViewOnMeasure;
import cn.miteren.view.SelectZonePopup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.FormEncodingBuilder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener for the back button, the zone picker, the protocol checkbox
 * image and the commit button; onClick tells them apart by view id.
 */
public class Activity_InputInfo extends Activity implements View.OnClickListener {
    /**
     * Order total from the "totalMoney" intent extra. It is used only for display and is never
     * added to the create-order form.
     */
    private Double totalMoney = 0d;
    /**
     * Request-type codes handed to HttpHelper together with handler, and matched on msg.what in
     * handleMessage. They must stay distinct or replies would reach the wrong branch.
     */
    private final int typeGetOrder = 1;
    private final int typeCreateOrder = 2;
    private final int typeSignCheck = 4;
    private TextView totalMoneyText,
            totalCountText;
    private LinearLayout rootLayout;
    private EditText addressEditText, consigneeEditText, telEditText,
            postcodeEditText, companyEditText;
    private Button commitButton;
    /**
     * Freight price from SysExpressPrice in the get-order reply. The invoice toggle adds it to the
     * shown total only: 98.0 + 10.0 shows "¥108.0".
     */
    public double expressPrice;
    /**
     * Sent as namePayType; no code here changes it from 0.
     */
    private int payType = 0;
    /**
     * 1 when an invoice is wanted, otherwise 0. Both radio groups and the toggle write it, so the
     * last listener to fire wins. It decides whether the invoice fields are checked on commit and
     * whether they are sent.
     */
    private int needInvoice = 0;
    /**
     * 0 for a personal invoice, 1 for a company one. Company requires a title and a tax ID before
     * commit.
     */
    private int receiptType = 0;
    /**
     * An empty couponNumber means no coupon is chosen, and YhNumber is then left out of the form.
     * invoiceTitle, address, consignee and mobile are filled only when the commit checks run.
     */
    private String username, invoiceTitle = "", address, consignee, mobile, couponNumber = "";
    private RadioButton noInvoiceRadio, personInvoiceRadio, unitInvoiceRadio;
    private TextView invoicePriceText, selectZoneText;
    private LinearLayout invoiceLayout, addressLayout, couponInfoLayout;
    private LinearLayout invoiceTitleLayout;
    private ImageView invoiceProtocolImage;
    /**
     * Starts true, matching the selected image set in initViews. While false, commit stops with a
     * toast.
     */
    private boolean protocolAgreed = true;
    private ToggleButton invoiceToggle;
    private EditText invoiceTitleEditText;
    public WebView protocolWebView;
    private Context context;
    private SelectZonePopup zonePopup;
    private LoadingDialog loadingDialog;
    private CustomToast toastUtil;
    private RadioGroup invoiceTypeGroup;
    private LinearLayout taxIdLayout;
    private EditText taxIdEditText;
    private RadioButton personRadio, companyRadio;
    /**
     * Set either by the zone popup or from the last id in the saved AreaPath. It stays 0 if
     * neither happens and is sent as SysAreaId.
     */
    private int areaId;
    private List<UserCommitOrderBean.Data.AreaList> areaList;
    private TitleBar titleBar;
    /**
     * Must stay index-parallel with the coupon adapter's list, because the coupon click handler
     * reads vyhList.get(position). It starts empty so it is never null.
     */
    private List<UserCommitOrderBean.Data.VyhList> vyhList = new ArrayList<UserCommitOrderBean.Data.VyhList>();
    private ListViewOnMeasure goodsListView;
    private GoodsAdapter goodsAdapter;
    private CouponAdapter3 couponAdapter;
    private ListViewOnMeasure couponListView;
    /**
     * Replaced by IsHasReal from the get-order reply. While true, the address fields are shown,
     * checked and sent even without an invoice.
     */
    private boolean needRealName = true;
    private RadioGroup invoiceRadioGroup;
    /**
     * Starts true. It turns false when the signing check says no signing is needed, or when the
     * signing screen returns result 100. checkSignProtocol is skipped from then on.
     */
    private boolean needSignProtocol = true;
    /**
     * Built for each signing check and passed along to the signing screen.
     */
    private UserSignProtocolSubmitBean submitBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        setContentView(R.layout.activity_commitinfo);
        SysApplication.getInstance().addActivity(this);
        zonePopup = new SelectZonePopup(this);
        // Must run before loadOrderData. That method shows loadingDialog, which is created in
        // initViews, and its reply fills the views found here.
        initViews();
        loadOrderData();
    }

    /**
     * 初始化
     */
    public void initViews() {
        titleBar = new TitleBar(Activity_InputInfo.this);
        titleBar.setTitle("确认订单");
        titleBar.getTitleText().setVisibility(View.VISIBLE);
        titleBar.getBackButton().setVisibility(View.VISIBLE);
        titleBar.getBackButton().setImageResource(R.mipmap.nav_back);
        titleBar.getBackButton().setOnClickListener(this);
        goodsListView = (ListViewOnMeasure) findViewById(R.id.lv_goods_list);
        goodsAdapter = new GoodsAdapter(Activity_InputInfo.this);
        goodsListView.setAdapter(goodsAdapter);
        couponInfoLayout = (LinearLayout) findViewById(R.id.coupon_info_ll);
        couponAdapter = new CouponAdapter3(Activity_InputInfo.this);
        couponListView = (ListViewOnMeasure) findViewById(R.id.coupon_list);
        couponListView.setAdapter(couponAdapter);
        invoiceTitleLayout = (LinearLayout) findViewById(R.id.invoice_title_ll);
        addressEditText = (EditText) findViewById(R.id.commit_user_address);
        consigneeEditText = (EditText) findViewById(R.id.commit_user_username);
        telEditText = (EditText) findViewById(R.id.commit_user_tel);
        postcodeEditText = (EditText) findViewById(R.id.input_postalcode);
        totalMoneyText = (TextView) findViewById(R.id.total_money);
        totalCountText = (TextView) findViewById(R.id.total_thing_havebuy);
        companyEditText = (EditText) findViewById(R.id.input_company_et);
        rootLayout = (LinearLayout) findViewById(R.id.commitinfo_root_ll);
        commitButton = (Button) findViewById(R.id.order_commit);
        commitButton.setOnClickListener(this);
        noInvoiceRadio = (RadioButton) findViewById(R.id.no_invoice);
        personInvoiceRadio = (RadioButton) findViewById(R.id.person_invoice);
        unitInvoiceRadio = (RadioButton) findViewById(R.id.unit_invoice);
        invoicePriceText = (TextView) findViewById(R.id.invoice_price);
        invoiceLayout = (LinearLayout) findViewById(R.id.commit_invoice_ll);
        invoiceToggle = (ToggleButton) findViewById(R.id.input_invoice_toggle_button);
        protocolWebView = (WebView) findViewById(R.id.user_protocol_wb);
        invoiceTitleEditText = (EditText) findViewById(R.id.invoice_input_et);
        invoiceProtocolImage = (ImageView) findViewById(R.id.invoice_protocol_iv);
        addressLayout = (LinearLayout) findViewById(R.id.user_address_rootview);
        selectZoneText = (TextView) findViewById(R.id.select_zone_tv);
        selectZoneText.setOnClickListener(this);
        //设置可以支持js
        protocolWebView.getSettings().setJavaScriptEnabled(true);
        protocolWebView.setBackgroundColor(0); // 设置背景色
        // 禁止长按
        protocolWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // These initial drawables match the starting state. The protocol is agreed, the toggle is
        // off, "no invoice" is highlighted and the personal type is picked.
        invoiceProtocolImage.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.invoice_select), R.attr.colorTheme));
        invoiceProtocolImage.setOnClickListener(this);
        invoiceToggle.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.colose2));//Background 当前
        invoiceToggle.setButtonDrawable(AppUtils.getDrawable(R.mipmap.colose1));//Button 小圆盘
        noInvoiceRadio.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.invoice_select_bg), R.attr.colorTheme));
        invoiceTypeGroup = (RadioGroup) findViewById(R.id.commitinfo_invoice_rg);
        personRadio = (RadioButton) findViewById(R.id.commitinfo_invoice_person);
        companyRadio = (RadioButton) findViewById(R.id.commitinfo_invoice_company);
        taxIdLayout = (LinearLayout) findViewById(R.id.commitinfo_taxid);
        taxIdEditText = (EditText) findViewById(R.id.commitinfo_edittext_taxid);
        personRadio.setButtonDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.sex_select), R.attr.colorTheme));
        // 发票类型
        invoiceTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.commitinfo_invoice_person:
                        needInvoice = 1;
                        receiptType = 0;
                        personRadio.setButtonDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.sex_select), R.attr.colorTheme));
                        companyRadio.setButtonDrawable(AppUtils.getDrawable(R.mipmap.sex_unselect));
                        taxIdLayout.setVisibility(View.GONE);
                        invoiceTitleEditText.setHint("个人发票");
                        break;
                    case R.id.commitinfo_invoice_company:
                        needInvoice = 1;
                        receiptType = 1;
                        companyRadio.setButtonDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.sex_select), R.attr.colorTheme));
                        personRadio.setButtonDrawable(AppUtils.getDrawable(R.mipmap.sex_unselect));
                        taxIdLayout.setVisibility(View.VISIBLE);
                        invoiceTitleEditText.setText("");
                        invoiceTitleEditText.setHint("请输入公司抬头");
                        break;
                    default:
                        break;
                }
            }
        });
        context = getBaseContext();
        loadingDialog = new LoadingDialog(Activity_InputInfo.this);
        toastUtil = new CustomToast(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0.0 when the extra is missing. Concatenation shows 98.5 as "¥98.5".
            totalMoney = intent.getDoubleExtra("totalMoney", 0d);
            totalMoneyText.setText("¥" + totalMoney);
        }
        invoiceRadioGroup = (RadioGroup) findViewById(R.id.commit_invoice_rg);
        // A second invoice selector (none, personal, unit) that writes the same needInvoice and
        // receiptType fields as the type group above. Only the unit choice shows the title row.
        invoiceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.no_invoice:
                        invoiceTitleLayout.setVisibility(View.GONE);
                        needInvoice = 0;
                        noInvoiceRadio.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.invoice_select_bg), R.attr.colorTheme));
                        personInvoiceRadio.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.invoice_default_bg));
                        unitInvoiceRadio.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.invoice_default_bg));
                        break;
                    case R.id.person_invoice:
                        invoiceTitleLayout.setVisibility(View.GONE);
                        needInvoice = 1;
                        receiptType = 0;
                        noInvoiceRadio.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.invoice_default_bg));
                        personInvoiceRadio.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.invoice_select_bg), R.attr.colorTheme));
                        unitInvoiceRadio.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.invoice_default_bg));
                        break;
                    case R.id.unit_invoice:
                        invoiceTitleLayout.setVisibility(View.VISIBLE);
                        needInvoice = 1;
                        receiptType = 1;
                        noInvoiceRadio.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.invoice_default_bg));
                        personInvoiceRadio.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.invoice_default_bg));
                        unitInvoiceRadio.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.invoice_select_bg), R.attr.colorTheme));
                        break;
                    default:
                        break;
                }
            }
        });
        couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Coupons marked as unusable are not selectable and only show a toast.
                if (vyhList.get(position).CanUse) {
                    DebugLog.logInfo("点击的position:" + position);
                    // Tapping the already chosen coupon clears it: couponNumber goes back to ""
                    // and the adapter's selection to -1. Tapping another coupon replaces the
                    // choice, so at most one coupon is sent.
                    if (couponNumber.equals(vyhList.get(position).YhNumber)) {
                        couponNumber = "";
                        couponAdapter.setSelectedPosition(-1);
                        couponAdapter.notifyDataSetChanged();
                    } else {
                        couponNumber = vyhList.get(position).YhNumber;
                        couponAdapter.setSelectedPosition(position);
                        couponAdapter.notifyDataSetChanged();

                    }
                } else {
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            toastUtil.showToast("不满足优惠券使用条件");
                        }
                    });
                }
            }
        });
        // Turning the toggle on shows the invoice block and address fields, shows total plus
        // freight and sets needInvoice to 1. Turning it off resets needInvoice to 0 whatever the
        // radio groups say. The address stays visible if real-name delivery still needs it.
        invoiceToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    invoiceToggle.setButtonDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.open), R.attr.colorPagerText));
                    invoiceToggle.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.open1));
                    invoiceLayout.setVisibility(View.VISIBLE);
                    totalMoneyText.setText("¥" + (totalMoney + expressPrice));
                    needInvoice = 1;
                    addressLayout.setVisibility(View.VISIBLE);
                } else {
                    invoiceToggle.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.colose2));
                    invoiceToggle.setButtonDrawable(AppUtils.getDrawable(R.mipmap.colose1));
                    invoiceLayout.setVisibility(View.GONE);
                    totalMoneyText.setText("¥" + String.valueOf(totalMoney));
                    needInvoice = 0;
                    if (!needRealName) {
                        addressLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Links inside the protocol HTML open in Activity_WebView. Returning true stops this
        // WebView from loading them in place.
        protocolWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(AppUtils.getAppContext(), Activity_WebView.class);
                intent.putExtra("url", url);
                intent.putExtra("title", "协议");
                startActivity(intent);
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the zone, payment and signing screens. The
        // order data is loaded once in onCreate, so the user's entries are kept.
        username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.select_zone_tv:
                // The popup is shown first and its listener set right after. A selection writes
                // both the shown zone name and areaId.
                zonePopup.showAtAnchor(findViewById(R.id.actiivty_inputinfo_title));
                zonePopup.setSelectListener(new OnSelectTextClick() {
                    @Override
                    public void onSelectText(String selectText, int selectId) {
                        selectZoneText.setText("" + selectText);
                        areaId = selectId;
                    }
                });
                break;
            case R.id.invoice_protocol_iv:
                // Flips agreement and greys or recolours the commit button to match. The button
                // stays clickable, and commit checks the flag itself.
                protocolAgreed = !protocolAgreed;
                if (protocolAgreed) {
                    invoiceProtocolImage.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.invoice_select), R.attr.colorTheme));
                    commitButton.setBackgroundColor(AppUtils.getColor(R.color.colorAccount));
                } else {
                    invoiceProtocolImage.setImageResource(R.mipmap.invoice_unselect);
                    commitButton.setBackgroundColor(AppUtils.getColor(android.R.color.darker_gray));
                }
                break;
            case R.id.order_commit:
                if (!protocolAgreed) {
                    toastUtil.showToast("请先同意协议");
                    break;
                }
                // Address and invoice fields are read and checked only when real-name delivery or
                // an invoice is needed. The first empty field shows a toast and stops the commit.
                // The check order is invoice title and tax ID (company only), address, consignee,
                // mobile.
                if (needRealName || needInvoice == 1) {
                    // These fields are refreshed only inside this branch. submitOrder sends them
                    // under the same condition, so the values it sends have passed these checks.
                    invoiceTitle = invoiceTitleEditText.getText().toString().trim();
                    address = addressEditText.getText().toString().trim();
                    consignee = consigneeEditText.getText().toString().trim();
                    mobile = telEditText.getText().toString().trim();
                    if (needInvoice == 1) {
                        if (receiptType == 1 && TextUtils.isEmpty(invoiceTitle)) {
                            toastUtil.showToast("请输入发票抬头内容...");
                            break;
                        }
                        if (receiptType == 1) {
                            if (TextUtils.isEmpty(taxIdEditText.getText().toString().trim())) {
                                toastUtil.showToast("税务号不能为空...");
                                break;
                            }
                        }
                    }
                    // The address, consignee and mobile checks run whenever this branch runs,
                    // including an invoice order that does not need real-name delivery.
                    if (TextUtils.isEmpty(address)) {
                        toastUtil.showToast("请输入完整的收货地址...");
                        break;
                    }
                    if (TextUtils.isEmpty(consignee)) {
                        toastUtil.showToast("请输入收件人姓名...");
                        break;
                    }
                    if (TextUtils.isEmpty(mobile)) {
                        toastUtil.showToast("请输入联系方式...");
                        break;
                    }
                }
                // Reached only after every required field is non-empty.
                commitOrder();
                break;
            default:
                break;
        }
    }

    /**
     * When checkSignProtocol returns true, a check request is in flight and the handler calls
     * commitOrder again on its reply. When it returns false, the order is submitted now.
     */
    private void commitOrder() {
        if (!checkSignProtocol()) {
            submitOrder();
        }
    }

    //查询是否需要签约
    private boolean checkSignProtocol() {
        // Once signing is done or not needed, no further check request is made.
        if (!needSignProtocol) {
            return false;
        }
        loadingDialog.showLoading();
        String uri = UrlConfig.apiMvcUrl + "Protocol/GetProductsProtocol";
        // A new, default-filled bean is sent as the JSON body. The same object later goes to the
        // signing screen, so both see identical request data.
        submitBean = new UserSignProtocolSubmitBean();
        DebugLog.logInfo("确认下单界面:" + new Gson().toJson(submitBean));
        // The reply is handled in handler's typeSignCheck case.
        new HttpHelper(AppUtils.getAppContext(), handler, uri, new Gson().toJson(submitBean), typeSignCheck).postJson();
        return true;
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        loadingDialog.showLoading();
        // The stored "sign" value, "" if absent, is sent as AppSign.
        String sign = (String) SpUtils.get(AppUtils.getAppContext(), "sign", "");
        String uri = UrlConfig.apiAppUrl + "CreateOrder.ashx";
        FormEncodingBuilder params = new FormEncodingBuilder();
        // "add" creates the order. loadOrderData posts "gets" to the same endpoint to read it.
        params.add("t", "add");
        params.add("Username", username);
        params.add("namePayType", payType + "");
        params.add("orderFromType", "1");
        params.add("nameIsReceiptDemand", "" + needInvoice);
        // The invoice type and title are sent only when an invoice is wanted.
        if (needInvoice != 0) {
            params.add("nameReceiptType", "" + receiptType);
            params.add("nameReceiptTitle", invoiceTitle);
        }
        // Gated on receiptType alone, not on needInvoice.
        if (receiptType == 1) {
            params.add("TAXID", taxIdEditText.getText().toString().trim());
        }
        // Same condition as the commit checks in onClick, so these four values were read and
        // checked before this call.
        if (needRealName || needInvoice == 1) {
            params.add("Consignee", consignee);
            params.add("Mobile", mobile);
            params.add("Address", address);
            params.add("SysAreaId", areaId + "");
        }
        params.add("AppSysClassID", AppUtils.getUuid());
        params.add("AppSign", sign);
        if (!TextUtils.isEmpty(couponNumber)) {
            params.add("YhNumber", couponNumber);
        }
        // The postcode is optional and sent only when non-blank after trimming.
        if (!TextUtils.isEmpty(postcodeEditText.getText().toString().trim())) {
            params.add("Postcode", postcodeEditText.getText().toString().trim());
        }
        params.add("key", AppUtils.buildLoginToken());
        DebugLog.logInfo("提交订单json:" + params.build().contentType().toString());
        // The reply is handled in handler's typeCreateOrder case.
        new HttpHelper(AppUtils.getAppContext(), handler, uri, typeCreateOrder).postJsonWithBody(params.build());
    }

    /**
     * 获取提交订单信息
     */
    public void loadOrderData() {
        loadingDialog.showLoading();
        // Read here as well because onCreate calls this method before onResume first loads
        // username.
        username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        String uri = UrlConfig.apiAppUrl + "CreateOrder.ashx";
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("t", "gets");
        params.add("username", username);
        params.add("version", "2.0");
        params.add("key", AppUtils.buildLoginToken());
        // The reply is handled in handler's typeGetOrder case, which fills the screen.
        new HttpHelper(AppUtils.getAppContext(), handler, uri, typeGetOrder).postJsonWithBody(params.build());
    }

    /**
     * 地址Id转地址名称
     */
    public String getAreaName(List<UserCommitOrderBean.Data.AreaList> areaList, String[] areaIds, int number) {
        // Walks the area tree one level per id and joins the matched names with no separator. For
        // ids ["1","12","130"] it matches Id 1 at the top level, then Id 12 among its Chirldren,
        // then 130, returning the three names joined. If an id has no match at a level, it returns
        // what it has so far, "" at that level. A non-numeric id throws NumberFormatException,
        // which the caller catches.
        String areaName = "";
        for (int i = 0; i < areaList.size(); i++) {
            if (areaList.get(i).Id == Integer.parseInt(areaIds[number])) {
                areaName = areaName + areaList.get(i).Name;
                int loSum = number + 1;
                // It recurses only while ids remain and the matched node has children, so a path
                // longer than the tree stops at the deepest node.
                if (loSum < areaIds.length && areaList.get(i).Chirldren != null && areaList.get(i).Chirldren.size() > 0) {
                    areaName = areaName + getAreaName(areaList.get(i).Chirldren, areaIds, loSum);
                }
                // Only the first node with a matching Id is used.
                break;
            }
        }
        return areaName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both payment screens are started with request code 100. Their result 100 is passed on to
        // this screen's caller, and this screen closes.
        if (requestCode == 100 && resultCode == 100) {
            setResult(100);
            finish();
        }
        if (requestCode == 7 && resultCode == 100) {
            // 返回到确认订单界面就直接生成订单
            needSignProtocol = false;
            commitOrder();
        }
    }

    /**
     * Strikes the whole string. The exclusive flags keep text inserted at either edge unstruck.
     */
    private SpannableString strikeThroughText(String saleText) {
        SpannableString sp = new SpannableString(saleText);
        StrikethroughSpan ss = new StrikethroughSpan();
        sp.setSpan(ss, 0, saleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * 网络请求结果Handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case typeGetOrder:
                    AppUtils.dismissDialog(loadingDialog);
                    String resultInfo = (String) msg.obj;
                    DebugLog.logInfo("用户购物信息：" + resultInfo);
                    try {
                        UserCommitOrderBean result = new Gson().fromJson(resultInfo, UserCommitOrderBean.class);
                        // Forces the invoice toggle off for a fresh order. Its listener fires only
                        // if the state actually changes.
                        invoiceToggle.setChecked(false);
                        // State 1 is success, and only the first Data element is read. Any other
                        // state hides the content and greys the commit button.
                        if (result.State == 1) {
                            rootLayout.setVisibility(View.VISIBLE);
                            goodsAdapter.setOpList(result.Data.get(0).opList);
                            goodsAdapter.notifyDataSetChanged();
                            totalCountText.setText("共" + result.Data.get(0).opList.size() + "个商品，");
                            if (result.Data.get(0).vyhList != null && result.Data.get(0).vyhList.size() > 0) {
                                couponInfoLayout.setVisibility(View.VISIBLE);
                                couponAdapter.setCoupons(result.Data.get(0).vyhList);
                                // Replaced only when coupons are returned, keeping vyhList in step
                                // with what the adapter shows.
                                vyhList = result.Data.get(0).vyhList;
                            }
                            if (result.Data.get(0).cuam != null) {
                                addressEditText.setText(result.Data.get(0).cuam.Address);
                                consigneeEditText.setText(result.Data.get(0).cuam.Consignee);
                                telEditText.setText(result.Data.get(0).cuam.Mobile);
                                postcodeEditText.setText(result.Data.get(0).cuam.Postcode);
                                if (!TextUtils.isEmpty(result.Data.get(0).cuam.AreaPath)) {
                                    try {
                                        DebugLog.logInfo("AreaPath:" + result.Data.get(0).cuam.AreaPath);
                                        // AreaPath holds comma-separated ids from the top level
                                        // down. The last one becomes areaId, so "1,12,130" gives
                                        // 130. If the name lookup throws first, areaId and the
                                        // zone text stay as they were.
                                        String[] splits = result.Data.get(0).cuam.AreaPath.split(",");
                                        DebugLog.logInfo("地址哈哈:" + getAreaName(result.Data.get(0).AreaList, splits, 0));
                                        areaId = Integer.parseInt(splits[splits.length - 1]);
                                        selectZoneText.setText(getAreaName(result.Data.get(0).AreaList, splits, 0));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            expressPrice = result.Data.get(0).SysExpressPrice;
                            invoicePriceText.setText("发票运费（全国）：" + result.Data.get(0).SysExpressPrice);
                            // An empty protocol hides the whole protocol row. The agreement flag
                            // keeps its current value.
                            if (!TextUtils.isEmpty(result.Data.get(0).protocolHtml)) {// 发票协议
                                protocolWebView.loadDataWithBaseURL(null, result.Data.get(0).protocolHtml, "text/html", "UTF-8", null);
                                findViewById(R.id.invoice_protocol_ll).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.invoice_protocol_ll).setVisibility(View.GONE);
                            }
                            // Decides whether commit must check and send the address, and whether
                            // the toggle may hide it.
                            needRealName = result.Data.get(0).IsHasReal;
                            if (result.Data.get(0).IsHasReal) {
                                addressLayout.setVisibility(View.VISIBLE);
                            } else {
                                addressLayout.setVisibility(View.GONE);
                            }
                            areaList = result.Data.get(0).AreaList;
                            // The popup gets the same tree that getAreaName walks, so selected ids
                            // and saved path ids come from one source.
                            zonePopup.setAreaData(areaList);
                        } else {
                            couponInfoLayout.setVisibility(View.GONE);
                            rootLayout.setVisibility(View.INVISIBLE);
                            totalCountText.setText("应付金额:");
                            totalMoneyText.setText("¥" + "0.0");
                            commitButton.setBackgroundColor(AppUtils.getColor(android.R.color.darker_gray));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toastUtil.showToast("请检查网络设置...");
                        couponInfoLayout.setVisibility(View.GONE);
                        rootLayout.setVisibility(View.INVISIBLE);
                        totalCountText.setText("应付金额:");
                        totalMoneyText.setText("¥" + "0.0");
                        commitButton.setBackgroundColor(AppUtils.getColor(android.R.color.darker_gray));
                    }
                    break;
                case typeCreateOrder:
                    AppUtils.dismissDialog(loadingDialog);
                    String orderNo = (String) msg.obj;
                    DebugLog.logInfo("生成订单号:" + orderNo);
                    try {
                        AppointmentInfo result = new Gson().fromJson(orderNo, AppointmentInfo.class);
                        // Success needs State 1 and a non-empty order number in Data.
                        if (result.State == 1 && !TextUtils.isEmpty(result.Data)) {
                            // The "isZhongChou" extra picks the payment screen. Both routes use
                            // request code 100, which onActivityResult handles.
                            boolean isZhongChou = getIntent().getBooleanExtra("isZhongChou", false);
                            if (isZhongChou) {
                                Intent intent = new Intent(AppUtils.getAppContext(), ZhongchouZhifuActivity.class);
                                intent.putExtra("OrderNumber", result.Data);
                                startActivityForResult(intent, 100);
                            } else {
                                // Payment data is built from the create reply: its PayFunc, its
                                // Money as the amount due, and its Data as the order number.
                                EstimateOrderBean.Data data = new EstimateOrderBean.Data();
                                data.PayFunc = result.PayFunc;
                                data.NeedMoney = result.Money;
                                data.OrderNumber = result.Data;
                                OrderBuyActivity.start2(Activity_InputInfo.this, data, 100);
                            }
                        } else {
                            toastUtil.showToast("" + result.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case typeSignCheck:
                    AppUtils.dismissDialog(loadingDialog);
                    String signProtocol = (String) msg.obj;
                    DebugLog.logInfo("确认下单界面 签署协议:" + signProtocol);
                    try {
                        UserSignResultBean data = new Gson().fromJson(signProtocol, UserSignResultBean.class);
                        // ResultCode 0 is success. If IsSignProtocol is true, the signing screen
                        // opens under request code 7. If false, needSignProtocol becomes false, so
                        // commitOrder submits at once.
                        if (data.ResultCode == 0) {
                            needSignProtocol = data.Data.IsSignProtocol;
                            if (needSignProtocol) {
                                Intent intent = new Intent(AppUtils.getAppContext(), UserSignProtocolActivity.class);
                                intent.putExtra("UserSignResultBean", data);
                                intent.putExtra("submitBean", submitBean);
                                startActivityForResult(intent, 7);
                            } else {
                                commitOrder();
                            }
                        } else {
                            toastUtil.showToast("下单失败，请稍后再试~");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate.
        SysApplication.getInstance().removeActivity(this);
    }

    /**
     * 商品适配器
     */
    class GoodsAdapter extends BaseAdapter {
        private Context context;
        private List<UserCommitOrderBean.Data.OpList> opList;

        public GoodsAdapter(Context context) {
            this.context = context;
            opList = new ArrayList<>();
        }

        @Override
        public int getCount() {
            // Guards against a null list passed to setOpList.
            return opList != null ? opList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Rows cannot be fetched through getItem; click handling reads opList by position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GoodsViewHolder holder;
            // Inflates and looks up child views once per new row, then reuses them from the tag
            // when a row view is recycled.
            if (convertView == null) {
                convertView = AppUtils.inflateView(R.layout.item_readytobuy_list);
                holder = new GoodsViewHolder();
                holder.productImage = (ImageView) convertView.findViewById(R.id.item_myorder_linear_iv);
                holder.discountText = (TextView) convertView.findViewById(R.id.item_buy_linear_tv_discount);
                holder.priceText = (TextView) convertView.findViewById(R.id.item_buy_linear_tv_money);
                holder.nameText = (TextView) convertView.findViewById(R.id.item_buy_linear_tv_name);
                holder.countText = (TextView) convertView.findViewById(R.id.item_buy_tv_count);
                holder.deleteButton = (Button) convertView.findViewById(R.id.delete);
                holder.protocolText = (TextView) convertView.findViewById(R.id.item_buy_linear_tv_xieyi);
                convertView.setTag(holder);
            } else {
                holder = (GoodsViewHolder) convertView.getTag();
            }
            // The list Price is shown struck through and CurrentPrice as the price actually
            // charged.
            holder.discountText.setText(strikeThroughText(opList.get(position).Price + ""));
            holder.priceText.setText("¥" + opList.get(position).CurrentPrice);
            String productTitle = opList.get(position).ProductTitle;
            holder.nameText.setText(opList.get(position).ProductTitle + "");
            // Falls back to a default image when the URL is null or empty, so a recycled row never
            // keeps an old image.
            if (opList.get(position).ProductImage != null && !opList.get(position).ProductImage.equals("")) {
                ImageLoader.getInstance().displayImage(opList.get(position).ProductImage, holder.productImage);
            } else {
                holder.productImage.setImageResource(R.mipmap.u_default);
            }
            if (opList.get(position).Protocol != null) {
                holder.protocolText.setVisibility(View.VISIBLE);
                holder.protocolText.setText(opList.get(position).Protocol.Title);
            } else {
                // INVISIBLE keeps the row's layout height the same whether or not a protocol
                // exists.
                holder.protocolText.setVisibility(View.INVISIBLE);
            }
            // A new listener is set on every bind so it captures this row's position. It checks
            // Protocol again because the view may be rebound.
            holder.protocolText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (opList.get(position).Protocol != null) {
                        Intent intent = new Intent(AppUtils.getAppContext(), Activity_WebView.class);
                        intent.putExtra("url", opList.get(position).Protocol.Url);
                        intent.putExtra("title", opList.get(position).Protocol.PageTitle);
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        /**
         * Replaces the list reference; the caller must call notifyDataSetChanged afterwards, as
         * the handler does.
         */
        public void setOpList(List<UserCommitOrderBean.Data.OpList> opList) {
            this.opList = opList;
        }

        public class GoodsViewHolder {
            public ImageView productImage;
            public TextView discountText;
            public TextView priceText;
            public TextView nameText;
            public TextView countText;
            public TextView protocolText;
            public Button deleteButton;
        }
    }
}
