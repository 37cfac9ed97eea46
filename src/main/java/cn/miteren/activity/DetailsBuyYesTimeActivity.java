/*
 * Shows the purchase page for a product sold for a limited term. onCreate reads a BuyFlowState and
 * a GetProductsBean from the launching Intent, fills in the title, price and buyer count, and
 * builds a horizontal list of term options from MonthDiscountList. Tapping a term in MMAdapter
 * updates the shown price and discountMonths, and the radio group sets isAlipay. The buy button
 * either starts the BuyFlowState exit animation for visitors or passes the product, payment
 * choice, WebView and discountMonths to a new PaymentHelper. The static BuyFlowState.Flags are set
 * to 1 on every path except a visitor's buy tap, which sets flipFlag to 0.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.bean.GetProductsBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.BuyFlowState;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.PaymentHelper;
import cn.miteren.utils.SpUtils;

import java.text.DecimalFormat;

/**
 * 查看详情购买-有期限
 */

public class DetailsBuyYesTimeActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {


    private TextView buycourse;
    private TextView coursetitle;
    private TextView coursepice;//价格
    private RecyclerView recyclerView;
    /**
     * Number of months in the chosen term: the tapped or default row's TotalMonth when ExpiresType
     * is 3, otherwise 0. It is passed to PaymentHelper when buying, so it must be set by binding
     * or a tap before the buy click.
     */
    private int discountMonths;
    private RadioGroup paymentmethod;
    private RadioButton weixinpayment;
    private RadioButton alipay;
    private TextView buypeoplenum;
    /**
     * Read only when the buy button is pressed, so the choice current at that moment decides the
     * payment method given to PaymentHelper.
     */
    private boolean isAlipay = false;
    private RelativeLayout ll_detailsyes;
    private RelativeLayout rl_main_detailsyes;
    private WebView wv_pay;
    private GetProductsBean productsBean;
    /**
     * Reads productsBean directly, so productsBean must be assigned before the adapter is attached
     * and bound.
     */
    private MMAdapter monthAdapter;
    private PaymentHelper paymentHelper;
    private LinearLayout detailsbuyll;
    private CustomToast customToast;
    private BuyFlowState buyFlowState;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_details_buyyestime);

        // Both extras are required: getExtras() and the two keys are used without null checks, and
        // productsBean.Data is dereferenced below.
        buyFlowState = (BuyFlowState) getIntent().getExtras().getSerializable("DetailsBuyYesTimeActivity");
        productsBean = (GetProductsBean) getIntent().getExtras().getSerializable("productsBeanData");
        customToast = new CustomToast(this);
        recyclerView = findViewById(R.id.details_buy_recycler);
        paymentmethod = findViewById(R.id.details_buyrg_zhifu);
        weixinpayment = findViewById(R.id.detailsbuy_weixin);

        alipay = findViewById(R.id.detailsbuy_alipay);
        ll_detailsyes = findViewById(R.id.ll_detailsyes);
        rl_main_detailsyes = findViewById(R.id.rl_main_detailsyes);
        rl_main_detailsyes.setOnClickListener(this);
        coursetitle = findViewById(R.id.detailsyes_title);
        coursepice = findViewById(R.id.tvdetails_buy_price);//价格
        detailsbuyll = findViewById(R.id.details_buy_ll);

        paymentmethod.check(R.id.xuebi_weixin);
        paymentmethod.setOnCheckedChangeListener(this);
        // The WeChat button starts highlighted to match isAlipay being false, before any
        // check-change callback runs.
        weixinpayment.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_select_orange));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        monthAdapter = new MMAdapter();

        int space = getResources().getDimensionPixelSize(R.dimen.space);
        // Each item gets space pixels on top, left and bottom.
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        recyclerView.setAdapter(monthAdapter);


        buycourse = findViewById(R.id.tvdetails_buy_recycler);//购买
        buycourse.setOnClickListener(this);

        buypeoplenum = findViewById(R.id.detailsyes_pBuy);
        wv_pay = findViewById(R.id.detailyes_order_webview);
        WebSettings webSettings = wv_pay.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //设置是否可以打开窗口
        webSettings.setSupportMultipleWindows(true);
        //支持js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Raises the minimum font size by 8 over the WebView's current default rather than setting
        // an absolute value.
        webSettings.setMinimumFontSize(webSettings.getMinimumFontSize() + 8);
        //禁止访问文件
        webSettings.setAllowFileAccess(false);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        BuyFlowState.Flags.pageFlag = 1;
        BuyFlowState.Flags.payFlag = 1;
        BuyFlowState.Flags.flipFlag = 1;
        ll_detailsyes.setOnClickListener(this);
        coursetitle.setText(productsBean.Data.Title + "");
        coursepice.setText("¥" + productsBean.Data.Price);
        buypeoplenum.setText("已有" + productsBean.Data.pBuy + "人购买");
        if (!productsBean.Data.IsBuy) {
            buycourse.setBackgroundDrawable(AppUtils.getDrawable(R.drawable.details_text_corner));
            BuyFlowState.Flags.pageFlag = 1;
            BuyFlowState.Flags.flipFlag = 1;
            BuyFlowState.Flags.payFlag = 1;
        } else {
            buycourse.setBackgroundDrawable(AppUtils.getDrawable(R.drawable.details_text_corner_buy));
            BuyFlowState.Flags.pageFlag = 1;
            BuyFlowState.Flags.flipFlag = 1;
            BuyFlowState.Flags.payFlag = 1;
        }
        // ExpiresType 0 hides the whole term list; any other value shows it, and MMAdapter then
        // tells type 3 (months with discount) apart from the rest (days).
        if (productsBean.Data.ExpiresType == 0) {
            detailsbuyll.setVisibility(View.GONE);
        } else {
            detailsbuyll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // IDs are compared with the buttons' own IDs, so a checked ID that matches neither leaves
        // the backgrounds and isAlipay unchanged.
        if (checkedId == weixinpayment.getId()) {
            DebugLog.logInfo("微信");
            weixinpayment.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_select_orange));
            alipay.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
            isAlipay = false;
        } else if (checkedId == alipay.getId()) {
            DebugLog.logInfo("支付宝");
            weixinpayment.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_unselect));
            alipay.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_select_orange));
            isAlipay = true;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the outer layout closes the page the same way as the back key.
            case R.id.rl_main_detailsyes:
                finish();
                break;
            case R.id.tvdetails_buy_recycler://购买
                if (!productsBean.Data.IsBuy) {
                    // The visitor flag comes from shared preferences and defaults to false, so a
                    // missing entry is treated as a signed-in user.
                    if ((Boolean)SpUtils.get(AppUtils.getAppContext(), "IsVisitor",false)) {
                        // Visitors do not reach payment; the flow flips away instead and flipFlag
                        // 0 records that this branch ran.
                        buyFlowState.startExitAnimation(1, 0.0F, -90.0F);
                        BuyFlowState.Flags.flipFlag = 0;
                        BuyFlowState.Flags.pageFlag = 1;
                        BuyFlowState.Flags.payFlag = 1;
                    }else {
                        DebugLog.logInfo("不是游客点击选择时间购买"+getIntent().getStringExtra("LiveActivityId"));
                        // A fresh PaymentHelper is built on each tap and kept in the field so
                        // onActivityResult can reach it. The six empty strings and the
                        // LiveActivityId extra are passed as they stand; LiveActivityId may be
                        // null when the Intent lacks it.
                        paymentHelper = new PaymentHelper(this, wv_pay, this.isAlipay, productsBean.Data.ProductsType,productsBean.Data.Id,productsBean ,"","","","","","",ll_detailsyes,discountMonths
                                            ,getIntent().getStringExtra("LiveActivityId"));
                        BuyFlowState.Flags.flipFlag = 1;
                        BuyFlowState.Flags.pageFlag = 1;
                        BuyFlowState.Flags.payFlag = 1;
                    }
                } else {
                    // Already-bought products only show a toast and reset the flags; no payment
                    // object is created.
                    customToast.showToast("您已购买");
                    BuyFlowState.Flags.flipFlag = 1;
                    BuyFlowState.Flags.pageFlag = 1;
                    BuyFlowState.Flags.payFlag = 1;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logInfo("DetailsBuyYesTimeActivity requestCode="+requestCode+";resultCode="+resultCode);
        // Only request 7 with result 100 is handled; it clears the protocol-signed state on the
        // current PaymentHelper. Before any non-visitor buy tap paymentHelper is null and nothing
        // happens.
        if (requestCode == 7){
            if (resultCode == 100){
                if (paymentHelper != null)
                    paymentHelper.setProtocolSigned(false);
            }
        }
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Right is left at 0, so in this horizontal list each gap between items is exactly one
            // space and the last item has no trailing gap.
            outRect.top = space;
            outRect.left = space;
            outRect.bottom = space;
        }
    }

    class MMAdapter extends RecyclerView.Adapter {
        /**
         * Adapter position of the highlighted term. It starts at 0 so the first row is selected
         * without a tap.
         */
        private int selectedPos = 0;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((MonthViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            return createHolder(viewGroup, i);
        }

        /**
         * viewType is ignored because every row uses the same layout.
         */
        public MonthViewHolder createHolder(final ViewGroup parent, int viewType) {
            final View view = AppUtils.inflateView(R.layout.item_detailtimate_buy);
            MonthViewHolder holder = new MonthViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag bindItem set, not from the holder, so the
                    // listener created once per view stays right after the view is recycled to
                    // another row.
                    int position = (Integer) v.getTag();
                    DebugLog.logInfo("DetailsBuyYesTime position:"+position);
                    // The previous selection is found by its adapter position, not by child index,
                    // which shifts as the list scrolls, and its highlight is cleared before the
                    // tapped item is highlighted. Off screen it has no view; bindItem clears it
                    // when it is bound again.
                    View selectedView = recyclerView.getLayoutManager().findViewByPosition(selectedPos);
                    if (selectedView != null)
                        selectedView.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.estimate_buy_default));

                    v.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.estimate_buy_select_botton), R.attr.colorTheme));

                    selectedPos = position;
                    if (productsBean.Data.ExpiresType == 3) {
                        // Price is months times Discount times 0.1 times the base price. For
                        // example, TotalMonth 3, Discount 8 and Price 10 give 3 × 8 × 0.1 × 10 =
                        // 24.0, shown as "¥ 24.00".
                        double DiscountPrice = (productsBean.Data.MonthDiscountList.get(position).TotalMonth) * (productsBean.Data.MonthDiscountList.get(position).Discount) * 0.1 * (productsBean.Data.Price);
                        // The pattern always prints two decimals and at least one integer digit,
                        // so 0.5 becomes "0.50".
                        DecimalFormat dateformat = new DecimalFormat("######0.00");
                        coursepice.setText("¥ " + dateformat.format(DiscountPrice));//选择包月价格
                        discountMonths = productsBean.Data.MonthDiscountList.get(position).TotalMonth;
                    } else {

                        // For non-monthly terms the tapped row does not change the price; the base
                        // price is shown and discountMonths becomes 0.
                        coursepice.setText("¥ " + productsBean.Data.Price);
                        discountMonths = 0;//判断是否有包月， 0 无
                    }


                }
            });
            return holder;
        }

        public void bindItem(MonthViewHolder holder, int position) {
            // With no term list there is nothing to show; getItemCount already returns 0 in that
            // case, so this only guards a direct call.
            if (productsBean.Data.MonthDiscountList == null || productsBean.Data.MonthDiscountList.size() <= 0) {
                return;
            }
            if (productsBean.Data.ExpiresType == 3) {
                holder.monthTv.setText(productsBean.Data.MonthDiscountList.get(position).TotalMonth + "个月");
                holder.disountTv.setText((productsBean.Data.MonthDiscountList.get(position).Discount) + "折");
            } else {
                holder.monthTv.setText(productsBean.Data.MonthDiscountList.get(position).TotalMonth + "天");
                // The discount label is hidden for day-based terms and is never made visible again
                // in this method, so a recycled row keeps it hidden.
                holder.disountTv.setVisibility(View.GONE);
            }

            holder.rootView.setTag(position);
            // A recycled view keeps the background of the row it showed before, so every row is
            // highlighted or cleared by selectedPos.
            holder.rootView.setBackgroundDrawable(position == selectedPos ? AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.estimate_buy_select_botton), R.attr.colorTheme) : AppUtils.getDrawable(R.mipmap.estimate_buy_default));

            // Position 0 is the default selection, matching selectedPos = 0, so its highlight,
            // price and discountMonths are set as it binds, before any tap; once another term is
            // tapped, binding row 0 again leaves them to that term.
            if (productsBean.Data.ExpiresType == 3) {
                if (position == 0 && selectedPos == 0) {
                    discountMonths = productsBean.Data.MonthDiscountList.get(0).TotalMonth;
                    holder.rootView.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.estimate_buy_select_botton), R.attr.colorTheme));
                    // Despite the variable name, this holds the term length; the price is built
                    // the same way as in the tap handler so the default and tapped prices agree.
                    double price = productsBean.Data.MonthDiscountList.get(position).TotalMonth;
                    double TimePacket = (price) * (productsBean.Data.MonthDiscountList.get(position).Discount) * 0.1 * (productsBean.Data.Price);
                    DecimalFormat dateformat = new DecimalFormat("######0.00");
                    coursepice.setText("¥ " + dateformat.format(TimePacket));
                }
            } else {
                if (position == 0 && selectedPos == 0) {
                    discountMonths = 0;
                    holder.rootView.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.estimate_buy_select_botton), R.attr.colorTheme));
                    coursepice.setText("¥ " + productsBean.Data.Price);
                }
            }

        }

        @Override
        public int getItemCount() {
            try {
                // Any exception while reading the list, such as a null Data, is swallowed and
                // counted as an empty list.
                return productsBean.Data.MonthDiscountList == null ?
                        0 : productsBean.Data.MonthDiscountList.size();
            } catch (Exception e) {

            }
            return 0;
        }

        public class MonthViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private TextView monthTv;//几个月
            private TextView disountTv;//折

            public MonthViewHolder(View itemView) {
                super(itemView);

                // rootView is the whole row, which carries the position tag, the click listener
                // and the selection background.
                rootView = itemView;
                monthTv = (TextView) itemView.findViewById(R.id.datail_timate_buy_month);
                disountTv = (TextView) itemView.findViewById(R.id.datail_timate_buy_discount);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back closes the page and returns true so the system does not handle the key again;
            // other keys go to the default handling.
            case KeyEvent.KEYCODE_BACK:
                DebugLog.logInfo("不是游客选择时间点击购买返回键");
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
