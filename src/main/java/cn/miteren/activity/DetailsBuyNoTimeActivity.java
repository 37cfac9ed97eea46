/*
 * Shows a purchase screen for an untimed course whose product bean, physical-goods flag and flow
 * state arrive as Intent extras, and hands a purchase to PaymentHelper. onCreate reads the extras,
 * then initView binds title, price, tags, teachers, seat counts, any saved address and the coupon
 * list, and configures the payment WebView. Coupon taps recompute payPrice from the base price and
 * set selectYHQ and bbbbbuy, and the radio group sets isAlipay. The buy click validates the
 * address when needed, then either runs the visitor exit animation or builds a PaymentHelper from
 * the form values. onActivityResult later resets that helper's protocol flag.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.adapter.CouponAdapter4;
import cn.miteren.bean.GetProductsBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.BuyFlowState;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.PaymentHelper;
import cn.miteren.utils.SpUtils;

import java.text.DecimalFormat;

/**
 * 不限时购买界面
 */
public class DetailsBuyNoTimeActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {



    /**
     * Found in initView and later passed to PaymentHelper as its last view argument.
     */
    public RelativeLayout detailsRoot;
    //购买流程状态
    private BuyFlowState buyFlowState;
    //详细地址
    private EditText ed_address;
    /**
     * Snapshot of the form text taken on each buy click; the four values are checked for emptiness
     * only when isHasReal is true.
     */
    private String address;
    //收货人
    private EditText ed_consignee;
    private String consignee;
    //收货手机号
    private EditText ed_mobile;
    private String mobile;
    //邮编
    private EditText ed_postcode;
    private String postcode;
    //优惠券
    private ListView lv;
    //优惠券适配器
    private CouponAdapter4 adapter;
    //返回按钮
    private LinearLayout ll_details;
    //商品标签父布局
    private LinearLayout datails_ll;
    //选择支付方式的RadioGroup
    private RadioGroup details_rg_zhifu;
    //微信RadioButton
    private RadioButton details_weixin;
    //支付宝RadioButton
    private RadioButton details_alipay;
    //立即购买TextView
    private TextView details_buy;
    //商品数据
    private GetProductsBean productsData;
    //课程标题
    private TextView datailsno_title;
    //价格
    private TextView details_price;
    //授课老师标签
    private TextView datails_teachers;
    //剩余标签
    private TextView datails_canSaleCount;
    //已更新课时标签
    private TextView datails_updateClassHoursCount;

    //用什么支付，微信或支付宝支付
    private boolean isAlipay = false;
    private LoadingDialog dialogHelper;
    private WebView webView;
    private CustomToast toast;
    private String countDownTime;
    /**
     * Boxed type, but filled by getBoolean, which yields false when the extra is absent, so it is
     * never null here.
     */
    private Boolean isHasReal;
    //是否使用了优惠券（"true" 或 ""）
    private String bbbbbuy = "";
    /**
     * Built in initView; used for both the initial and the coupon-adjusted price display.
     */
    private DecimalFormat format;
    /**
     * Null until the first buy click by a non-visitor; each later such click replaces it with a
     * new helper.
     */
    private PaymentHelper paymentHelper;



    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_details_buynotime);
        toast = new CustomToast(this);
        dialogHelper = new LoadingDialog(this);
        //购买流程状态
        buyFlowState = (BuyFlowState) getIntent().getExtras().getSerializable("DetailsBuyNoTimeActivity");
        //是否有实物（需要收货地址）
        isHasReal = getIntent().getExtras().getBoolean("IsHasReal");
        //整个课程数据
        productsData = (GetProductsBean) getIntent().getExtras().getSerializable("productsBeanData");

        // initView dereferences productsData.Data without a null check, so the product extra must
        // be read first, as above.
        initView();
    }

    private void initView() {
        //根布局
        detailsRoot = (RelativeLayout) findViewById(R.id.ll_detailsno);

        //返回按钮
        ll_details = (LinearLayout) findViewById(R.id.ll_details);
        ll_details.setOnClickListener(this);

        //显示标签的父布局
        datails_ll = (LinearLayout) findViewById(R.id.datails_ll);
        //选择支付方式的RadioGroup
        details_rg_zhifu = (RadioGroup) findViewById(R.id.details_rg_zhifu);
        //微信RadioButton
        details_weixin = (RadioButton) findViewById(R.id.details_weixin);
        //支付宝RadioButton
        details_alipay = (RadioButton) findViewById(R.id.details_alipay);

        //显示收货人的layout
        conpon = (LinearLayout) findViewById(R.id.dizhi_selset_ll);
        datailsno_title = (TextView) findViewById(R.id.datailsno_title);
        details_price = (TextView) findViewById(R.id.details_price);
        datails_teachers = (TextView) findViewById(R.id.datails_teachers);
        datails_canSaleCount = (TextView) findViewById(R.id.datails_canSaleCount);
        datails_updateClassHoursCount = (TextView) findViewById(R.id.datails_updateClassHoursCount);

        ed_address = (EditText) findViewById(R.id.ed_datails_address);
        ed_consignee = (EditText) findViewById(R.id.ed_datails_consignee);
        ed_mobile = (EditText) findViewById(R.id.ed_datails_mobile);
        ed_postcode = (EditText) findViewById(R.id.ed_datails_postcode);

        //优惠券
        lv = (ListView) findViewById(R.id.details_youhui_lv);
        // Pattern gives at least one integer digit and exactly two decimals, e.g. 0.5 becomes
        // "0.50" and 12 becomes "12.00".
        format = new DecimalFormat("######0.00");
        adapter = new CouponAdapter4(this);

        // Coupons are handed over only when the list is non-empty; the click listener indexes
        // YHCard by row position, so rows and list entries must stay in the same order.
        if (productsData.Data.YHCard != null && productsData.Data.YHCard.size() > 0) {
            adapter.setCoupons(productsData.Data.YHCard);
        }

        lv.setAdapter(adapter);
        //支付使用的WebView
        webView = (WebView) findViewById(R.id.detail_order_webview);
        WebSettings settings2 = webView.getSettings();
        settings2.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 能打开新的窗口
        settings2.setSupportMultipleWindows(true);
        // Script is enabled because the page loaded into this WebView for payment may rely on it.
        settings2.setJavaScriptEnabled(true);
        //设置密码不保存
        settings2.setSavePassword(false);
        // 允许Js自动打开窗口
        settings2.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置字体的大小
        settings2.setMinimumFontSize(settings2.getMinimumFontSize() + 8);
        //禁止访问文件
        settings2.setAllowFileAccess(false);
        // TextSize.NORMAL keeps the scale at 100%, so only the raised minimum font size changes
        // text size.
        settings2.setTextSize(WebSettings.TextSize.NORMAL);

        //选择支付方式
        details_rg_zhifu.check(R.id.details_weixin);
        // check runs before the listener is attached, so the initial selection does not fire
        // onCheckedChanged; hence the WeChat background is set by hand on the next line and
        // isAlipay keeps its false default.
        details_rg_zhifu.setOnCheckedChangeListener(this);
        details_weixin.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_select_orange));

        //加载标签
        datails_ll.removeAllViews();
        details_buy = (TextView) findViewById(R.id.details_buy);
        details_buy.setOnClickListener(this);
        // A null tag list leaves the tag row empty after removeAllViews.
        if (productsData.Data.Tags != null) {
            for (int i = 0; i < productsData.Data.Tags.size(); i++) {
                View inflate = AppUtils.inflateView(R.layout.item_tags_curriculun);
                TextView taocan_tv = (TextView) inflate.findViewById(R.id.taocan_tv);
                //标签的内容
                taocan_tv.setText(productsData.Data.Tags.get(i).Title + "");

                //设置边框颜色
                GradientDrawable myGrad = (GradientDrawable) taocan_tv.getBackground();
                // The cast needs the tag item's background to be a shape drawable; each tag's
                // Color must be a string Color.parseColor accepts, such as "#FF6700", or it
                // throws. The border is 0.5dp converted to pixels.
                myGrad.setStroke(AppUtils.dpToPx(0.5), Color.parseColor(productsData.Data.Tags.get(i).Color + ""));
                //设置标签字体的颜色
                taocan_tv.setTextColor(Color.parseColor(productsData.Data.Tags.get(i).Color + ""));
                datails_ll.addView(inflate);
            }
        }

        //有实物时显示收货地址
        if (isHasReal) {
            conpon.setVisibility(View.VISIBLE);
        } else {
            conpon.setVisibility(View.GONE);
        }

        //设置价格和课程信息
        payPrice = productsData.Data.Price;
        datailsno_title.setText(productsData.Data.Title + "");
        details_price.setText("\u00A5" + format.format(productsData.Data.Price));
        datails_teachers.setText("授课老师：" + productsData.Data.Teachers);
        // Only the remaining-seat number is rendered orange through the HTML font tag; the limit
        // count stays in the default colour.
        datails_canSaleCount.setText(Html.fromHtml("剩余<font color='#FF6700'>" + productsData.Data.CanSaleCount + "</font>席  限售" + productsData.Data.LimitSaleCount + "席"));
        // Address fields are prefilled only when the product carries a saved user address;
        // otherwise they start empty.
        if (productsData.Data.UserAddress != null) {
            ed_address.setText(productsData.Data.UserAddress.Address);
            ed_consignee.setText(productsData.Data.UserAddress.Consignee);
            ed_mobile.setText(productsData.Data.UserAddress.Mobile);
            ed_postcode.setText(productsData.Data.UserAddress.Postcode);
        }
        // A null lesson count shows an empty label instead of "已更新null课时".
        if (productsData.Data.UpdateClassHoursCount == null) {
            datails_updateClassHoursCount.setText("");
        } else {
            datails_updateClassHoursCount.setText("已更新" + productsData.Data.UpdateClassHoursCount + "课时");
        }

        //默认为1
        BuyFlowState.state.pageFlag = 1;
        BuyFlowState.state.loginFlag = 1;
        BuyFlowState.state.buyFlag = 1;

        // Purchase status only changes the buy button's background here; both branches leave all
        // three shared BuyFlowState.state flags at 1.
        if (!productsData.Data.IsBuy) {
            //为未购买
            details_buy.setBackgroundDrawable(AppUtils.getDrawable(R.drawable.details_text_corner));
            BuyFlowState.state.pageFlag = 1;
            BuyFlowState.state.loginFlag = 1;
            BuyFlowState.state.buyFlag = 1;
        } else {
            //已经购买
            details_buy.setBackgroundDrawable(AppUtils.getDrawable(R.drawable.details_text_corner_buy));
            BuyFlowState.state.pageFlag = 1;
            BuyFlowState.state.loginFlag = 1;
            BuyFlowState.state.buyFlag = 1;
        }


        //ListView选中的效果
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Coupons flagged as not usable leave the selection and price untouched and only
                // show a toast.
                if (productsData.Data.YHCard.get(position).CanUse) {

                    DebugLog.logInfo("点击的position:" + position);
                    // Starting each tap from the base price stops discounts from stacking: with
                    // price 100, picking a 20-off coupon gives 80, and then picking an 8 discount
                    // gives 100 × 0.8 = 80, not 80 × 0.8.
                    payPrice = productsData.Data.Price;
                    // Matching is by coupon number, not row, so tapping the selected coupon again
                    // clears it; a null YhNumber never matches the selection.
                    if (selectYHQ.equals(productsData.Data.YHCard.get(position).YhNumber)) {
                        //再次点击已选中的优惠券时取消选择
                        selectYHQ = "";
                        adapter.setCurrentSelect(-1);
                        adapter.notifyDataSetChanged();
                        payPrice = productsData.Data.Price;
                        bbbbbuy = "";
                    } else {
                        selectYHQ = productsData.Data.YHCard.get(position).YhNumber;
                        adapter.setCurrentSelect(position);
                        adapter.notifyDataSetChanged();

                        //按优惠券类型计算价格：0为减免金额，1为折扣
                        if (productsData.Data.YHCard.get(position).YHQType == 0) {
                            // Type 0 subtracts a fixed amount, e.g. 100 − 30 = 70.
                            payPrice -= productsData.Data.YHCard.get(position).YhMoney;
                        } else if (productsData.Data.YHCard.get(position).YHQType == 1) {
                            // Type 1 treats YhMoney as tenths, so 8 becomes a factor of 0.8 and
                            // 100 becomes 80. Any other type keeps the base price but still marks
                            // a coupon as used.
                            payPrice *= (productsData.Data.YHCard.get(position).YhMoney / 10.0);
                        }
                        bbbbbuy = "true";
                    }
                    // Runs after both selecting and clearing, so the label always matches payPrice
                    // for usable coupons.
                    details_price.setText("\u00A5" + format.format(payPrice));
                } else {
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            toast.showToast("不满足优惠券使用条件");
                        }
                    });
                }
            }

        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Besides swapping the two backgrounds, this sets isAlipay, which is read only when the
        // buy click builds the PaymentHelper.
        if (checkedId == details_weixin.getId()) {
            //微信
            DebugLog.logInfo("微信");
            details_weixin.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_select_orange));
            details_alipay.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
            isAlipay = false;
        } else if (checkedId == details_alipay.getId()) {
            //支付宝
            DebugLog.logInfo("支付宝");
            details_weixin.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
            details_alipay.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_select_orange));
            isAlipay = true;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_details:
                finish();
                break;
            case R.id.details_buy:
                // Fields are read fresh on every click, so edits after a failed validation are
                // picked up on the next tap.
                address = ed_address.getText().toString();
                consignee = ed_consignee.getText().toString();
                mobile = ed_mobile.getText().toString();
                postcode = ed_postcode.getText().toString();
                //isHasReal根据该商品有无收货地址
                if (isHasReal) {
                    // Checks run in a fixed order and stop at the first empty field with its own
                    // toast; isEmpty does not trim, so a field holding only spaces passes.
                    if (address.isEmpty()) {
                        toast.showToast("请添加收货地址");
                        return;
                    }

                    if (consignee.isEmpty()) {
                        toast.showToast("请添加联系人");
                        return;
                    }

                    if (mobile.isEmpty()) {
                        toast.showToast("请添加联系方式");
                        return;
                    }

                    if (postcode.isEmpty()) {
                        toast.showToast("请添加邮编");
                        return;
                    }
                }

                if (!productsData.Data.IsBuy) {
                    //是不是为游客
                    Boolean isYoke = (Boolean) SpUtils.get(AppUtils.getAppContext(),
                            "IsVisitor", false);

                    // The visitor flag comes from shared preferences and defaults to false when
                    // never stored; visitors get no PaymentHelper, only the exit animation, and
                    // loginFlag is set to 0 while the other two flags stay 1.
                    if (isYoke) {
                        //代表游客
                        buyFlowState.startExitAnimation(1, 0.0F, -90.0F);
                        BuyFlowState.state.pageFlag = 1;
                        BuyFlowState.state.loginFlag = 0;
                        BuyFlowState.state.buyFlag = 1;
                    } else {
                        DebugLog.logInfo("不是游客点击购买" + getIntent().getStringExtra("LiveActivityId"));
                        // The helper is kept in a field so onActivityResult can reach it. It
                        // receives the current form text, the selected coupon and the page root
                        // that its close animation runs on.
                        paymentHelper = new PaymentHelper(this, webView, isAlipay, productsData.Data.ProductsType, productsData.Data.Id, productsData,

                                ed_address.getText() + "", ed_consignee.getText() + "", ed_mobile.getText() + "", ed_postcode.getText() + "", selectYHQ, bbbbbuy, detailsRoot, 0, getIntent().getStringExtra("LiveActivityId"));
                        // After a non-visitor click all three shared flags are 1 again, whatever a
                        // previous visitor click set.
                        BuyFlowState.state.pageFlag = 1;
                        BuyFlowState.state.loginFlag = 1;
                        BuyFlowState.state.buyFlag = 1;
                    }
                } else {
                    // Already-bought products never reach payment; the click only shows a toast
                    // and resets the flags.
                    toast.showToast("您已购买");
                    BuyFlowState.state.pageFlag = 1;
                    BuyFlowState.state.loginFlag = 1;
                    BuyFlowState.state.buyFlag = 1;
                }

                break;
            default:
                break;
        }
    }

    //收货编辑地址和收货人的layout
    private LinearLayout conpon;
    //选择的优惠券编号
    private String selectYHQ = "";
    //价格
    public double payPrice;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logInfo("DetailsBuyNoTimeActivity requestCode=" + requestCode + ";resultCode=" + resultCode);
        // Only request code 7 combined with result code 100 is handled; other results are logged
        // and ignored.
        if (requestCode == 7 && resultCode == 100) {
            // The helper exists only after a non-visitor buy click, so a result arriving before
            // that is ignored.
            if (paymentHelper != null) {
                paymentHelper.setProtocolSigned(false);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and returns true, so the default key handling is
        // skipped for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DebugLog.logInfo("不是游客点击购买返回键");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
