/*
 * Shows the price options for one product, lets the user pick a duration tier and an optional
 * bundle, and places the order. onCreate reads intent extras and stored preferences, then
 * initViews chooses one of three loaders by the type extra ("2", "1", or anything else). Each
 * loader's reply comes back through handler, which fills the shared data field and the adapter.
 * Tapping a tier or toggling the checkbox recomputes the totals and records selectedIndex,
 * buyMonthCount and isByOther. Confirm calls submitOrder, which first checks through
 * requestSignProtocol whether a protocol must be signed, and sends the order request only after
 * needSign turns false.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.miteren.application.SysApplication;
import cn.miteren.bean.EstimateBuyBean;
import cn.miteren.bean.EstimateOrderBean;
import cn.miteren.bean.FrequencyPurchaseBean;
import cn.miteren.bean.RegisterProtocolBean;
import cn.miteren.bean.UserSignProtocolSubmitBean;
import cn.miteren.bean.UserSignResultBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LoginPromptDialog;
import cn.miteren.utils.PrefsUtils;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;

import java.text.DecimalFormat;

/**
 * Handles clicks for the title bar back button, the confirm button and the protocol-agreement icon
 * through one onClick switch on view ids.
 */
public class EstimateBuyActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private LoadingDialog loadingDialog;
    private CustomToast toast;
    private TextView titleView,totalView,priceView;
    private TextView confirmView;
    private CheckBox allPackCheckBox;
    private RadioGroup radioGroup;
    //是否买全包
    private int isByOther = 0;
    //选中的折扣集合下标
    private int selectedIndex = -1;
    private String title;
    private String subjectId;
    private String username;
    /**
     * Product id from the "id" extra, sent as ClassHoursId or Id in every request.
     */
    private String itemId;
    /**
     * Picks the product family: "2" and "1" use the TestPaper endpoints, and any other value,
     * including null, uses the ZhangJieKeService endpoints.
     */
    private String type;
    //难度等级
    private int difficultType;
    private String tagId;
    private String sysClassId;
    /**
     * Starts true, so confirm works until the user taps the agreement icon to withdraw consent.
     */
    private boolean protocolAgreed = true;
    private LoginPromptDialog loginHelper;
    public ImageView invoiceProtocolIv;
    public WebView protocolWebView;
    public LinearLayout invoiceProtocolLl;
    /**
     * Same object the adapter holds; it is assigned in handler before adapter.setData, so the
     * price code can read it from either side.
     */
    private EstimateBuyBean.Data data;
    /**
     * The what codes passed to HttpHelper, which tag each response so handleMessage can tell the
     * replies apart.
     */
    private final int msgFrequencyData = 3;
    private final int msgClassHoursData = 1;
    private final int msgOrder = 2;
    private final int msgFrequencyOrder = 4;
    private final int msgProtocol = 5;
    private final int msgSignProtocol = 7;
    private DiscountAdapter adapter;
    /**
     * Receives every network reply as msg.obj holding the raw JSON string; the no-argument Handler
     * is bound to the looper of the thread that constructs the activity, so all view updates here
     * run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgClassHoursData: {//完成对当前回调函数的处理
                    // The loaders show the loading dialog before the request, so each reply must
                    // dismiss it, whether parsing succeeds or fails.
                    AppUtils.dismissDialog(loadingDialog);
                    String result = (String) msg.obj;
                    DebugLog.logInfo("EstimateBuyActivity obj:" + result);
                    try {
                        EstimateBuyBean bean = new Gson().fromJson(result, EstimateBuyBean.class);
                        // ResultCode 0 means success; any other code shows the server's Message,
                        // and a parse failure shows the network error string.
                        if (bean.ResultCode==0){
                            DebugLog.logInfo("EstimateBuy resultcode:"+bean.ResultCode+";totalCode:"+bean.Data.TotalCount);
                            // For chapter products the checkbox label comes straight from
                            // SaleInfo; the frequency branch below builds its own label instead.
                            allPackCheckBox.setText(""+bean.Data.SaleInfo);
                            data = bean.Data;
                            adapter.setData(bean.Data);
                            adapter.notifyDataSetChanged();
                        }else {
                            toast.showToast(""+bean.Message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast(AppUtils.getString(R.string.check_net));
                    }
                    break;
                }
                case msgFrequencyData: {//完成对当前回调函数的处理
                    AppUtils.dismissDialog(loadingDialog);
                    String result = (String) msg.obj;
                    DebugLog.logInfo("EstimateBuyActivity obj高频数据:" + result);
                    try {
                        EstimateBuyBean bean = new Gson().fromJson(result, EstimateBuyBean.class);
                        if (bean.ResultCode==0){
                            DebugLog.logInfo("EstimateBuy resultcode:"+bean.ResultCode+";totalCode:"+bean.Data.TotalCount);
                            // The checkbox is hidden first and shown again only when the reply
                            // says a companion product exists, so a reply without one leaves no
                            // stale bundle option.
                            allPackCheckBox.setVisibility(View.GONE);
                            if (bean.Data.OtherIsProduct){
                                allPackCheckBox.setText("同时购买"+bean.Data.OtherProductName);
                                allPackCheckBox.setVisibility(View.VISIBLE);
                            }
                            data = bean.Data;
                            adapter.setData(bean.Data);
                            adapter.notifyDataSetChanged();
                        }else {
                            toast.showToast(""+bean.Message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast(AppUtils.getString(R.string.check_net));
                    }
                    break;
                }
                case msgFrequencyOrder:
                // Both order replies are parsed the same way; on success the order screen is
                // opened with request code 100, which onActivityResult matches to close this
                // screen as well.
                case msgOrder: {
                    AppUtils.dismissDialog(loadingDialog);
                    String result = (String) msg.obj;
                    DebugLog.logInfo("请求到的数据:" + result);
                    try {
                        EstimateOrderBean resBean = new Gson().fromJson(result, EstimateOrderBean.class);
                        if (resBean.ResultCode == 0) {
                            OrderBuyActivity.start2(EstimateBuyActivity.this,resBean.Data,100);
                        } else {
                            toast.showToast(AppUtils.getString(R.string.check_net));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast(AppUtils.getString(R.string.check_net));
                    }
                    DebugLog.logInfo("order:" + result);
                    break;
                }
                case msgProtocol://协议返回网页
                    // loadProtocol never shows the loading dialog, so this case does not dismiss
                    // it; parse errors are only logged.
                    String protocolResult = (String) msg.obj;
                    DebugLog.logInfo("请求协议:" + protocolResult);
                    try {
                        RegisterProtocolBean protocolBean = new Gson().fromJson(protocolResult, RegisterProtocolBean.class);
                        // The protocol section is made visible only when the reply carries
                        // non-empty HTML.
                        if (protocolBean.ResultCode == 0 && !TextUtils.isEmpty(protocolBean.Data.HTML)) {
                            invoiceProtocolLl.setVisibility(View.VISIBLE);
                            protocolWebView.loadDataWithBaseURL(null, protocolBean.Data.HTML, "text/html", "UTF-8", null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case msgSignProtocol: {//完成对当前回调函数的处理
                    AppUtils.dismissDialog(loadingDialog);
                    String result = (String) msg.obj;
                    DebugLog.logInfo("签署协议:" + result);
                    try {
                        UserSignResultBean bean = new Gson().fromJson(result, UserSignResultBean.class);
                        if (bean.ResultCode == 0) {
                            // Stores the server's answer, so that the submitOrder call below skips
                            // the check and sends the order right away.
                            needSign = bean.Data.IsSignProtocol;
                            if (bean.Data.IsSignProtocol) {//需要签署协议
                                Intent intent = new Intent(AppUtils.getAppContext(), UserSignProtocolActivity.class);
                                intent.putExtra("UserSignResultBean", bean);
                                // Forwards the request body built in requestSignProtocol, so the
                                // signing screen refers to the same product.
                                intent.putExtra("submitBean", submitBean);
                                // Request code 7 is matched in onActivityResult, which clears
                                // needSign and resumes the order once signing reports result 100.
                                startActivityForResult(intent, 7);
                            } else {//不需要签署协议，直接走下单
                                submitOrder();
                            }
                        } else {
                            toast.showToast("下单失败，请稍后再试~");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast(AppUtils.getString(R.string.check_net));
                    }
                    break;
                }
            }
        }
    };
    /**
     * Built by requestSignProtocol on each check and passed to the signing screen.
     */
    private UserSignProtocolSubmitBean submitBean;
    /**
     * Starts true, so the first confirm always asks the server about signing before any order is
     * sent.
     */
    private boolean needSign = true;
    /**
     * Months of the selected tier, set by the adapter when it binds or handles a click; it stays 0
     * until then.
     */
    private int buyMonthCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        setContentView(R.layout.activity_estimate_buy);
        SysApplication.getInstance().addActivity(this);
        loadingDialog = new LoadingDialog(this);
        toast = new CustomToast(this);
        // Both values fall back to an empty string when nothing is stored.
        username = (String) PrefsUtils.get(AppUtils.getAppContext(), "username", "");
        subjectId = (String) PrefsUtils.get(AppUtils.getAppContext(), "subjectId", "");
        try {
            // When present, SysClassId replaces the stored subjectId in the chapter requests.
            sysClassId = getIntent().getStringExtra("SysClassId");
        } catch (Exception e) {
        }
        itemId = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        tagId = getIntent().getStringExtra("TagID");
        type = getIntent().getStringExtra("type");
        difficultType = getIntent().getIntExtra("DifficultType",0);
        loginHelper = new LoginPromptDialog(this, 2);
        initViews();
    }

    private void initViews() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("安全支付");
        titleBar.getBackButton().setOnClickListener(this);
        titleView= (TextView) findViewById(R.id.estimate_buy_title);
        titleView.setText(""+title);
        allPackCheckBox= (CheckBox) findViewById(R.id.estimate_buy_cb);
        allPackCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The price branch runs only once a tier exists; selectedIndex is set only by the
                // adapter after data arrives, so data is never null here.
                if (isChecked&&selectedIndex!=-1){
                    allPackCheckBox.setButtonDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.select_allpack),R.attr.colorTheme));
                    isByOther =1;
                    //总报价=题库原价*全包折扣*全包课时数  x  购买折扣 x 购买月数
                    double totalPrice = data.OriginMoney*data.Discount.AllPackDiscount*0.1*data.Discount.MonthDiscountList.get(selectedIndex).TotalMonth;
                    double money = totalPrice*data.Discount.MonthDiscountList.get(selectedIndex).Discount*0.1;
                    double originPrice = data.OriginPrice * data.Discount.MonthDiscountList.get(selectedIndex).TotalMonth;

                    // For type "2" the bundle total ignores OriginMoney and AllPackDiscount; for
                    // example, OtherAllPrice 50 for 6 months at Discount 9 gives 50*6*0.9 = 270,
                    // while the struck-through price still uses OriginPrice.
                    if (!TextUtils.isEmpty(type) && type.equals("2")){
                        double OriginPrice = data.OtherAllPrice * data.Discount.MonthDiscountList.get(selectedIndex).TotalMonth;
                        money = OriginPrice*data.Discount.MonthDiscountList.get(selectedIndex).Discount*0.1;
                    }


                    DebugLog.logInfo("money:"+money);
                    // Always prints two decimals with at least one integer digit, so 432 shows as
                    // "432.00".
                    DecimalFormat df = new DecimalFormat("######0.00");
                    totalView.setText("¥ " + df.format(money));
                    priceView.setText("¥ " + df.format(originPrice));
                }else {
                    // Unchecking reverts to the single-product price. Example: CurrentPrice 20, 6
                    // months, Discount 9 gives 20*6*0.9 = 108, and the original shows 6*Price.
                    if (selectedIndex!=-1){
                        allPackCheckBox.setButtonDrawable(AppUtils.getDrawable(R.mipmap.unselect_allpack));
                        isByOther =0;
                        //总报价=题库现价*购买课时数
                        double monthTime =data.Discount.MonthDiscountList.get(selectedIndex).TotalMonth;
                        double price = monthTime*data.Discount.MonthDiscountList.get(selectedIndex).Discount*0.1;
                        double totalPrice = data.CurrentPrice*price;
                        double originPrice = data.Discount.MonthDiscountList.get(selectedIndex).TotalMonth*data.Price;
                        DecimalFormat df = new DecimalFormat("######0.00");
                        totalView.setText("¥ " + df.format(totalPrice));
                        priceView.setText("¥ " + df.format(originPrice));
                    }
                }
            }
        });
        totalView= (TextView) findViewById(R.id.estimate_buy_total);
        priceView= (TextView) findViewById(R.id.estimate_buy_price);
        // Adds the strike-through flag to the existing paint flags, so the original price is
        // crossed out and the other flags stay as they were.
        priceView.getPaint().setFlags(priceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        confirmView= (TextView) findViewById(R.id.estimate_buy_confirm);
        confirmView.setOnClickListener(this);
        //获取RecyclerView并设置LayoutManager
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_test_rv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//水平方向
        recyclerView.setLayoutManager(mLayoutManager);
        //创建数据适配器，并且通过recyclerview显示
        adapter = new DiscountAdapter();
        // The 8 dp gap is converted to pixels once and applied by ItemOffsetDecoration to each
        // tier card.
        int offset = AppUtils.dpToPx(8.0);
        recyclerView.addItemDecoration(new ItemOffsetDecoration(offset));
        recyclerView.setAdapter(adapter);
        // The loader chosen here must match the branch submitOrder and requestSignProtocol take
        // for the same type, because all three test type the same way.
        if (!TextUtils.isEmpty(type) && type.equals("2")){//高频考点
            loadFrequencyProducts();
        }else if (!TextUtils.isEmpty(type) && type.equals("1")){//考点练习
            loadProductsPaper();
        }else {//章节课
            loadClassHours();
        }

        invoiceProtocolIv = (ImageView) findViewById(R.id.invoice_protocol_estimate_iv);
        invoiceProtocolIv.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.invoice_select),R.attr.colorTheme));
        invoiceProtocolIv.setOnClickListener(this);

        protocolWebView = (WebView) findViewById(R.id.user_protocol_estimate_wb);
        protocolWebView.getSettings().setJavaScriptEnabled(true);
        // Background color 0 is fully transparent, so the layout shows behind the protocol HTML.
        protocolWebView.setBackgroundColor(0);
        protocolWebView.setWebViewClient(new WebViewClient() {
            // Links inside the protocol open in a separate web screen; returning true keeps the
            // embedded view on the protocol page.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(AppUtils.getAppContext(), Activity_WebView.class);
                intent.putExtra("url", url);
                intent.putExtra("title", "协议");
                startActivity(intent);
                return true;
            }
        });

        protocolWebView.setOnLongClickListener(new View.OnLongClickListener() {
            // Consuming the long click stops the WebView's default long-press handling, such as
            // text selection.
            public boolean onLongClick(View v) {
                return true;
            }
        });
        //协议
        invoiceProtocolLl = (LinearLayout) findViewById(R.id.invoice_protocol_estimate_ll);
        // Runs after invoiceProtocolLl is assigned, because the msgProtocol case shows that
        // container when the reply arrives.
        loadProtocol();
    }

    public void loadProtocol(){
        // The app's UUID is sent as SysClassId, and the reply goes to the msgProtocol case.
        String url = UrlConfig.apiMvcUrl+"STExams/GetProtocolHTML?SysClassId="+AppUtils.getUuid()+"&id=ec2a0530-4cf2-4142-9d4a-ee33a3e0479d";
        DebugLog.logInfo("订单协议:" + url);
        new HttpHelper(AppUtils.getAppContext(), handler, url, msgProtocol).getRequest();
    }

    public void loadClassHours(){
        loadingDialog.showLoading();
        String url;
        // A SysClassId extra takes priority; otherwise the subject stored in preferences is used.
        if (!TextUtils.isEmpty(sysClassId)){
            url = UrlConfig.apiMvcRootUrl+"ZhangJieKeService/GetClassHoursBuy?username="+username+"&subjectId="+sysClassId+"&ClassHoursId="+itemId+"&key="+AppUtils.buildLoginToken();
        }else {
            url = UrlConfig.apiMvcRootUrl+"ZhangJieKeService/GetClassHoursBuy?username="+username+"&subjectId="+subjectId+"&ClassHoursId="+itemId+"&key="+AppUtils.buildLoginToken();
        }
        //日志中不输出登录令牌
        DebugLog.logInfo("章节课请求连接:" + url.substring(0, url.lastIndexOf("&key=")));
        // GET request; the reply is handled by the msgClassHoursData case.
        new HttpHelper(AppUtils.getAppContext(), handler, url, msgClassHoursData).getRequest();
    }

    //请求高频考点产品数据
    public void loadFrequencyProducts(){
        loadingDialog.showLoading();
        String url =UrlConfig.tikuApiV2Url+"TestPaper/ProductsBuy";
        FrequencyPurchaseBean bean = new FrequencyPurchaseBean();
        FrequencyPurchaseBean.FrequencyPurchaseBeanData data = new FrequencyPurchaseBean.FrequencyPurchaseBeanData();
        data.username = username;
        DebugLog.logInfo("difficultType:"+difficultType);
        // ProductsType depends on the difficulty: 1 and 2 give different codes, and any other
        // value leaves the field at its default.
        if (difficultType==1){
            data.ProductsType =14;
        }else if (difficultType==2){
            data.ProductsType =11;
        }
        // A non-empty tagId overrides the difficulty code and adds the unlock type and tag, so
        // tag-based products ignore DifficultType.
        if (!TextUtils.isEmpty(tagId)){
            data.ProductsType =15;
            data.UnlockType =5;
            data.TagID =tagId;
        }
        data.Id =itemId;
        bean.Data =data;
        DebugLog.logInfo("章节课数据:" + new Gson().toJson(bean));
        // Posts the bean as JSON; both TestPaper loaders share msgFrequencyData, so one handler
        // case fills the list for either.
        new HttpHelper(AppUtils.getAppContext(), handler, url,new Gson().toJson(bean), msgFrequencyData).postJson();

    }

    //请求考点练习产品数据
    public void loadProductsPaper(){
        loadingDialog.showLoading();
        String url =UrlConfig.tikuApiV2Url+"TestPaper/ProductsBuy";
        FrequencyPurchaseBean bean = new FrequencyPurchaseBean();
        FrequencyPurchaseBean.FrequencyPurchaseBeanData data = new FrequencyPurchaseBean.FrequencyPurchaseBeanData();
        data.username = username;
        // Practice products always use the same ProductsType and UnlockType, with no difficulty or
        // tag inputs.
        data.ProductsType =13;
        data.UnlockType =2;
        data.Id =itemId;
        bean.Data =data;
        DebugLog.logInfo("章节课数据:" + new Gson().toJson(bean));
        new HttpHelper(AppUtils.getAppContext(), handler, url,new Gson().toJson(bean), msgFrequencyData).postJson();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logInfo("requestCode="+requestCode+";resultCode="+resultCode);
        // Result 100 from the order screen means the purchase ended there, so this screen passes
        // 100 to its own caller and closes.
        if(requestCode==100&&resultCode==100) {
            setResult(100);
            finish();
        }
        // Clearing needSign before submitOrder makes requestSignProtocol return false, so the
        // order request is sent instead of another check.
        if(requestCode==7&&resultCode==100) {//协议签署完成，继续下单
            needSign = false;
            submitOrder();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
                //确定购买
            case R.id.estimate_buy_confirm:
                if (!protocolAgreed) {
                    toast.showToast("请先同意购买协议");
                    return;
                }
                // The username is read again here instead of reusing the value from onCreate, so
                // the order uses whatever name is stored at confirm time.
                username = (String) PrefsUtils.get(AppUtils.getAppContext(), "username", "");
                boolean isVisitor = (boolean) PrefsUtils.get(AppUtils.getAppContext(), "IsVisitor", false);
                // Visitors get the login prompt and no order is sent; only registered users reach
                // submitOrder.
                if (isVisitor) {//游客
                    loginHelper.showPrompt();
                } else {//正式用户
                    loginHelper.dismissSafely();
                    submitOrder();
                }

                break;
            case R.id.invoice_protocol_estimate_iv:
                // Toggles consent; the icon and the confirm button color follow the new state, and
                // confirm refuses to proceed while it is false.
                protocolAgreed = !protocolAgreed;
                if (protocolAgreed){
                    invoiceProtocolIv.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.invoice_select),R.attr.colorTheme));
                    confirmView.setBackgroundColor(AppUtils.getColor(R.color.colorAccount));
                }else {
                    invoiceProtocolIv.setImageResource(R.mipmap.invoice_unselect);
                    confirmView.setBackgroundColor(AppUtils.getColor(android.R.color.darker_gray));
                }
                break;
        }
    }

    private void submitOrder() {
        // requestSignProtocol returns true when it has just sent the signing check; the order is
        // then sent later from the msgSignProtocol case or from onActivityResult.
        if (!requestSignProtocol()){
            loadingDialog.showLoading(R.string.msg_load_ing);
            if (!TextUtils.isEmpty(type) && type.equals("2")){//高频考点
                String url =UrlConfig.tikuApiV2Url+"TestPaper/BuyDeal";
                FrequencyPurchaseBean bean = new FrequencyPurchaseBean();
                FrequencyPurchaseBean.FrequencyPurchaseBeanData data = new FrequencyPurchaseBean.FrequencyPurchaseBeanData();
                data.username = username;
                if (difficultType==1){
                    data.ProductsType =14;
                }else if (difficultType==2){
                    data.ProductsType =11;
                }
                if (!TextUtils.isEmpty(tagId)){
                    data.ProductsType =15;
                    data.UnlockType =5;
                    data.TagID =tagId;
                }
                data.Id =itemId;
                // Carries the tier months and the bundle flag chosen in the UI; if no tier was
                // selected, buyMonthCount is still 0.
                data.BuyMonthCount = buyMonthCount;
                data.IsByOther = isByOther;
                // TestPaper orders identify the app with getUuid and getAppSign, while the chapter
                // order below uses getExamId and getExamSign.
                data.AppSysClassID = AppUtils.getUuid();
                data.AppSign = AppUtils.getAppSign();
                bean.Data =data;
                DebugLog.logInfo("高频数据:" + new Gson().toJson(bean));
                new HttpHelper(AppUtils.getAppContext(), handler, url,new Gson().toJson(bean), msgFrequencyOrder).postJson();
            }else if (!TextUtils.isEmpty(type) && type.equals("1")){//考点练习
                String url =UrlConfig.tikuApiV2Url+"TestPaper/BuyDeal";
                FrequencyPurchaseBean bean = new FrequencyPurchaseBean();
                FrequencyPurchaseBean.FrequencyPurchaseBeanData data = new FrequencyPurchaseBean.FrequencyPurchaseBeanData();
                data.username = username;
                // The practice order sends no IsByOther, because its checkbox choice plays no part
                // in this request.
                data.ProductsType =13;
                data.UnlockType =2;
                data.Id =itemId;
                data.BuyMonthCount = buyMonthCount;
                data.AppSysClassID = AppUtils.getUuid();
                data.AppSign = AppUtils.getAppSign();
                bean.Data =data;
                DebugLog.logInfo("章节课数据:" + new Gson().toJson(bean));
                new HttpHelper(AppUtils.getAppContext(), handler, url,new Gson().toJson(bean), msgFrequencyOrder).postJson();
            }else {
                //下订单，是否买全包：是则传1，否则传0
                String orderUrl = UrlConfig.apiMvcRootUrl + "ZhangJieKeService/GetOrder?username="
                        + username + "&buyMonthCount=" + buyMonthCount+"&IsBuyAllPack="+isByOther
                        + "&subjectId=" + (TextUtils.isEmpty(sysClassId) ? subjectId : sysClassId)+ "&ClassHoursId="+itemId + "&OrderFromType=1&AppSysClassID=" + AppUtils.getExamId()+"&AppSign="+AppUtils.getExamSign()+"&key=" + AppUtils.buildLoginToken();
                //日志中不输出登录令牌
                DebugLog.logInfo("下订单url:" + orderUrl.substring(0, orderUrl.lastIndexOf("&key=")));
                // The chapter order is a GET with every value in the query string, and its reply
                // goes to the msgOrder case.
                new HttpHelper(AppUtils.getAppContext(), handler, orderUrl, msgOrder).getRequest();
            }
        }

    }

    //请求是否需要签署协议
    private boolean requestSignProtocol() {
        // When needSign is true, a check request is sent and true is returned; otherwise the
        // method sends nothing and returns false.
        if (needSign) {
            loadingDialog.showLoading();
            String url = UrlConfig.apiMvcUrl + "Protocol/GetProductsProtocol";
            // A fresh body is built on each check, so a changed bundle choice or product is
            // carried to the signing screen.
            submitBean = new UserSignProtocolSubmitBean();
            if (!TextUtils.isEmpty(type) && type.equals("2")){
                if (difficultType==1){
                    submitBean.ProductsType =14;
                }else if (difficultType==2){
                    submitBean.ProductsType =11;
                }
                if (!TextUtils.isEmpty(tagId)){
                    submitBean.ProductsType =15;
                    submitBean.UnlockType =5;
                    // The tag is parsed to an int here, while the TestPaper requests send the same
                    // tagId as a string.
                    submitBean.TagID =Integer.parseInt(tagId);
                }
                submitBean.Id =itemId;
                submitBean.IsByOther = isByOther;

                DebugLog.logInfo("高频数据签署协议:" + new Gson().toJson(submitBean));
            }else if (!TextUtils.isEmpty(type) && type.equals("1")){
                submitBean.ProductsType =13;
                submitBean.UnlockType =2;
                submitBean.Id =itemId;
                DebugLog.logInfo("考点练习签署协议:" + new Gson().toJson(submitBean));
            }else {
                // Chapter products are identified by a one-element ProductsId array instead of Id
                // and ProductsType.
                submitBean.ProductsId = new String[]{itemId};
                DebugLog.logInfo("章节课签署协议:" + new Gson().toJson(submitBean));
            }
            new HttpHelper(AppUtils.getAppContext(), handler, url, new Gson().toJson(submitBean), msgSignProtocol).postJson();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a visitor who comes back without logging in sees the prompt
        // again.
        boolean isVisitor = (Boolean) PrefsUtils.get(AppUtils.getAppContext(), "IsVisitor", false);
        if (isVisitor) {//游客
            loginHelper.showPrompt();
        } else {//正式用户
            loginHelper.dismissSafely();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is consumed here: the screen finishes, the login prompt is dismissed, and the
        // default handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //执行返回操作
            finish();
            loginHelper.dismiss();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued replies, so handleMessage never runs against this screen's views after it
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        SysApplication.getInstance().removeActivity(this);
    }

    /**
     * Shows the month tiers from data.Discount.MonthDiscountList as cards and owns tier selection;
     * selection results are written into the activity's fields.
     */
    class DiscountAdapter extends RecyclerView.Adapter {
        /**
         * Starts at 1, so with two or more tiers the second card is the default selection;
         * getItemCount resets it to 0 when there is only one tier.
         */
        private int selectedPosition = 1;
        private EstimateBuyBean.Data data;
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createItemHolder(viewGroup,i);
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((DiscountViewHolder) viewHolder, position);
        }

        @Override
        public int getItemCount() {
            // With no data yet the field access throws, and the catch reports 0 items, so the list
            // stays empty until setData and notifyDataSetChanged.
            try {
                if(data.Discount.MonthDiscountList!=null&&data.Discount.MonthDiscountList.size()==1){//如果返回数据只有一条
                    selectedPosition = 0;
                }
                return data.Discount.MonthDiscountList.size();
            } catch (Exception e) {
                return 0;
            }
        }

        public class DiscountViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private TextView discountView, monthView;
            public DiscountViewHolder(View rootView) {
                super(rootView);
                this.rootView = rootView;
                this.discountView = (TextView) rootView.findViewById(R.id.estimate_buy_discount);
                this.monthView = (TextView) rootView.findViewById(R.id.estimate_buy_month);
            }
        }

        public DiscountViewHolder createItemHolder(final ViewGroup viewGroup, int viewType) {
            final View rootView = AppUtils.inflateView(R.layout.item_estimate_buy);
            final DiscountViewHolder viewHolder = new DiscountViewHolder(rootView);
            //点击事件 记录选中样式
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the adapter position set in bindItem, so holders reused by the
                    // RecyclerView report their current position.
                    int position = (int) v.getTag();
                    DebugLog.logInfo("Estimatebuy position:"+position);
                    // Tapping the card that is already selected changes nothing.
                    if (position != selectedPosition) {//不是上次选择的
                        // The old entry is looked up by adapter position. If it is not shown, its
                        // highlight is reset when it is bound again.
                        RecyclerView.ViewHolder lastHolder = recyclerView.findViewHolderForAdapterPosition(selectedPosition);
                        View lastView = lastHolder == null ? null : lastHolder.itemView;
                        if (lastView != null) {
                            lastView.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.estimate_buy_default));
                        }
                        v.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.estimate_buy_select),R.attr.colorTheme));
                        selectedPosition = position;
                        // Recomputes the totals the same way as the checkbox listener, but for the
                        // tapped position; buyMonthCount is what submitOrder sends.
                        buyMonthCount = data.Discount.MonthDiscountList.get(position).TotalMonth;
                        //总报价=题库现价*购买课时数
                        double monthTime =data.Discount.MonthDiscountList.get(position).TotalMonth;
                        double price = monthTime*data.Discount.MonthDiscountList.get(position).Discount*0.1;
                        double totalPrice = data.CurrentPrice*price;
                        double originPrice = data.Discount.MonthDiscountList.get(position).TotalMonth*data.Price;
                        // With the bundle checked, the totals use the bundle formula; for example,
                        // OriginMoney 100, AllPackDiscount 8, 6 months and Discount 9 give 432.
                        if (isByOther==1){
                            EstimateBuyBean.Data activityData = EstimateBuyActivity.this.data;
                            double money = activityData.OriginMoney*activityData.Discount.AllPackDiscount*0.1*activityData.Discount.MonthDiscountList.get(position).TotalMonth;
                            totalPrice = money*activityData.Discount.MonthDiscountList.get(position).Discount*0.1;
                            originPrice = activityData.OriginPrice * activityData.Discount.MonthDiscountList.get(position).TotalMonth;
                            if (!TextUtils.isEmpty(type) && type.equals("2")){
                                double OriginPrice = activityData.OtherAllPrice * activityData.Discount.MonthDiscountList.get(position).TotalMonth;
                                totalPrice = activityData.Discount.MonthDiscountList.get(position).Discount*OriginPrice*0.1;
                            }
                        }
                        DebugLog.logInfo("money:"+totalPrice);
                        DecimalFormat df = new DecimalFormat("######0.00");
                        totalView.setText("¥ " + df.format(totalPrice));
                        priceView.setText("¥ " + df.format(originPrice));
                        // Keeps the checkbox listener pointed at the same tier, so toggling the
                        // bundle later uses this row.
                        selectedIndex = position;
                    }
                }
            });

            return viewHolder;
        }

        //进行数据绑定
        public void bindItem(DiscountViewHolder holder, int position) {
            // Discount is shown with "折" and TotalMonth with "个月", the same figures the price
            // formulas use.
            holder.discountView.setText(data.Discount.MonthDiscountList.get(position).Discount + "折");
            holder.monthView.setText(data.Discount.MonthDiscountList.get(position).TotalMonth + "个月");
            //绑定位置
            holder.rootView.setTag(position);
            // Whenever position 1 is bound while there are two or more tiers, it is highlighted
            // and the totals, buyMonthCount and selectedIndex are set from it, so prices appear
            // without a tap.
            if (data.Discount.MonthDiscountList.size()>1&&position==1){
                holder.rootView.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.estimate_buy_select),R.attr.colorTheme));
                //总报价=题库现价*购买课时数
                double monthTime =data.Discount.MonthDiscountList.get(position).TotalMonth;
                // Same as the unchecked formula: CurrentPrice 20, 6 months and Discount 9 give
                // 20*0.9*6 = 108.
                double Discount = data.Discount.MonthDiscountList.get(position).Discount*monthTime*0.1;
                double totalPrice = data.CurrentPrice*Discount;
                double originTTime =data.Discount.MonthDiscountList.get(position).TotalMonth;
                double originPrice = originTTime*data.Price;
                if(isByOther==1){
                    double money = data.OriginMoney*data.Discount.AllPackDiscount*0.1*data.Discount.MonthDiscountList.get(position).TotalMonth;
                    totalPrice = money*data.Discount.MonthDiscountList.get(position).Discount*0.1;
                    originPrice = data.OriginPrice * monthTime;
                    if (!TextUtils.isEmpty(type) && type.equals("2")){
                        totalPrice = data.OtherAllPrice * monthTime * data.Discount.MonthDiscountList.get(position).Discount*0.1;
                    }
                }
                DecimalFormat df = new DecimalFormat("######0.00");
                buyMonthCount = data.Discount.MonthDiscountList.get(position).TotalMonth;
                totalView.setText("¥ " + df.format(totalPrice));
                priceView.setText("¥ " + df.format(originPrice));
                selectedIndex = position;
            }else if (data.Discount.MonthDiscountList.size()==1){
                holder.rootView.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.estimate_buy_select),R.attr.colorTheme));
                buyMonthCount = data.Discount.MonthDiscountList.get(position).TotalMonth;
                totalView.setText("¥ "+EstimateBuyActivity.this.data.CurrentPrice);
                priceView.setText("¥ "+EstimateBuyActivity.this.data.Price);
                selectedIndex = position;
                if (buyMonthCount==0){
                    holder.monthView.setText("永久");
                }else {
                    holder.monthView.setText(buyMonthCount+"天");
                }
                holder.discountView.setVisibility(View.GONE);
                allPackCheckBox.setVisibility(View.GONE);
                //修改版面
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.monthView.getLayoutParams();
                params.topMargin = AppUtils.dpToPx(8.0);
                holder.monthView.setLayoutParams(params);
            }else if (position == selectedPosition){
                holder.rootView.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.estimate_buy_select),R.attr.colorTheme));
            }else {
                holder.rootView.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.estimate_buy_default));
            }
        }


        /**
         * Only stores the reference; the caller must call notifyDataSetChanged for the list to
         * refresh.
         */
        public void setData( EstimateBuyBean.Data data2) {
            data = data2;
        }
    }
    /**
     * Spaces the tier cards by adding the same offset on the top, left and bottom of each item,
     * with no right offset; in this horizontal list the left offset alone separates neighbouring
     * cards.
     */
    public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

        private int offset;

        /**
         * @param offset item之间间距
         */
        public ItemOffsetDecoration(int offset) {
            this.offset = offset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = offset;
            outRect.left = offset;
            outRect.bottom = offset;
        }
    }
}
