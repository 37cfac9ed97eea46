/*
 * Shows the signed-in user's cart and keeps it in step with the server. A single GET request is
 * used for loading, and another for deleting. Both replies come back through one Handler, which
 * tells them apart by the message code. The list in cartItems is shared with the adapter and is
 * refilled in place. showCart then recomputes totalMoney from it, and checkout sends that total to
 * the order screen. A successful delete triggers a full reload rather than a local removal.
 * Returning from checkout either passes result code 100 up and closes, or reloads the cart.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.miteren.adapter.CartBuyAdapter;
import cn.miteren.bean.AddShopCarBean;
import cn.miteren.bean.CartBuyBean;
import cn.miteren.interf.OnDeleteSingleGoodsListener;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoginPromptDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 购物车：列出 cart.ashx t=gets 的商品，可逐个删除（t=del），显示合计，去结算进入确认订单 Activity_InputInfo。
 * 带 "isZhongChou" 时（抽奖补丁路由）显示众筹提示，下单后走众筹支付。
 */
public class Activity_buy_list extends BaseActivity implements OnDeleteSingleGoodsListener {

    ListView buy_listView;
    TextView tv_total;
    TextView pay_rightnow;
    TextView buy_nogoods;
    TextView zhongchou_tips;

    private static final int MSG_CART = 1;
    private static final int MSG_DELETE = 2;

    /**
     * The adapter is given this final list. It is cleared and refilled in place, and
     * notifyDataSetChanged in showCart redraws it.
     */
    private final ArrayList<CartBuyBean.CartBuyData> cartItems = new ArrayList<>();
    private CartBuyAdapter adapter;
    private boolean isZhongChou;
    private double totalMoney;

    @Override
    public int getLayoutId() {
        return R.layout.activity_buy_cart;
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("购物车");
        titleBar.setRightText("订单");
        // Any non-empty extra turns the flag on, whatever its text. A missing extra or "" leaves
        // it false.
        isZhongChou = !TextUtils.isEmpty(getIntent().getStringExtra("isZhongChou"));
        zhongchou_tips.setVisibility(isZhongChou ? View.VISIBLE : View.GONE);
        adapter = new CartBuyAdapter(this, cartItems);
        adapter.setDeleteListener(this);
        buy_listView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
    }

    @Override
    protected void initNetData() {
        loadCart();
    }

    private void loadCart() {
        dialogHelper.showLoading();
        String url = UrlConfig.apiAppUrl + "cart.ashx?t=gets&username=" + AppUtils.getUsername();
        // The reply reaches handler with what set to MSG_CART.
        new HttpHelper(AppUtils.getAppContext(), handler, url, MSG_CART).getRequest();
    }

    @Override
    public void deleteSingleGoods(int position) {
        // position indexes cartItems directly. The row stays in the list until the reload that
        // follows a successful delete.
        dialogHelper.showLoading();
        String url = UrlConfig.apiAppUrl + "cart.ashx?t=del&username=" + AppUtils.getUsername()
                + "&productid=" + cartItems.get(position).ProductId;
        new HttpHelper(AppUtils.getAppContext(), handler, url, MSG_DELETE).getRequest();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is closed before parsing, so it also closes when parsing throws.
            AppUtils.dismissDialog(dialogHelper);
            String result = (String) msg.obj;
            DebugLog.logInfo("购物车:" + result);
            try {
                if (msg.what == MSG_CART) {
                    CartBuyBean bean = new Gson().fromJson(result, CartBuyBean.class);
                    // The list is cleared before State is checked. A reply with State other than
                    // 1, or with null Data, therefore shows the empty-cart view instead of stale
                    // rows.
                    cartItems.clear();
                    if (bean.State == 1 && bean.Data != null) {
                        cartItems.addAll(bean.Data);
                    }
                    showCart();
                } else if (msg.what == MSG_DELETE) {
                    AddShopCarBean bean = new Gson().fromJson(result, AddShopCarBean.class);
                    if (bean.State == 1) {
                        // A successful delete reloads the whole cart, which also recomputes the
                        // total.
                        loadCart();
                    } else {
                        toastHelper.showToast("" + bean.Message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                toastHelper.showToast(AppUtils.getString(R.string.check_net));
            }
        }
    };

    private void showCart() {
        // The total is reset on every call so that repeated loads don't add up. Each item
        // contributes CurrentPrice once, with no quantity factor. For example, items priced 19.9
        // and 30 give 49.9.
        totalMoney = 0;
        for (CartBuyBean.CartBuyData item : cartItems) {
            totalMoney += item.CurrentPrice;
        }
        tv_total.setText("合计:¥" + AppUtils.formatPrice(totalMoney));
        buy_nogoods.setVisibility(cartItems.isEmpty() ? View.VISIBLE : View.GONE);
        buy_listView.setVisibility(cartItems.isEmpty() ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.textview_title_right:
                startActivity(new Intent(this, MyDindanRecActivity.class));
                break;
            case R.id.pay_select_goods:
                startActivity(new Intent(this, CurriculumNewActivity.class));
                break;
            case R.id.pay_rightnow:
                // The empty check comes first, so a visitor with an empty cart sees the empty
                // toast, not the login prompt.
                if (cartItems.isEmpty()) {
                    toastHelper.showToast("购物车还是空的");
                } else if ((boolean) SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false)) {
                    new LoginPromptDialog(this, 1).showPrompt();
                } else {
                    Intent intent = new Intent(this, Activity_InputInfo.class);
                    intent.putExtra("totalMoney", totalMoney);
                    intent.putExtra("isZhongChou", isZhongChou);
                    startActivityForResult(intent, 100);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result for request 100, including plain back navigation, reloads the cart
        // because checkout may have changed it.
        if (requestCode == 100 && resultCode == 100) {
            // 支付完成，把结果交给打开购物车的界面
            setResult(100);
            finish();
        } else if (requestCode == 100) {
            loadCart();
        }
    }
}
