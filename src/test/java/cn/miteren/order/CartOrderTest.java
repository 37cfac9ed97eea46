/*
 * Tests the cart, order confirmation, protocol signing and payment hand-off, and checks the order
 * detail against what was entered. Products are put in the cart through the API, and the server's
 * order list is then queried to prove when an order exists. Committing an order first goes through
 * the protocol-signing screen. Its result code 100 is fed back to the confirmation screen by hand,
 * and only then does the payment screen open. fillAddress is shared by both tests and picks the
 * default region from the popup.
 */
package cn.miteren.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.miteren.activity.Activity_InputInfo;
import cn.miteren.activity.Activity_buy_list;
import cn.miteren.activity.MyDindanDetailsRcyActivity;
import cn.miteren.activity.OrderBuyActivity;
import cn.miteren.activity.UserSignProtocolActivity;

/** 购物车 → 确认订单（发票与收货地址，协议门）→ 支付界面；订单详情里的发票和地址 */
public class CartOrderTest extends OrderRun {

    /**
     * Totals work out as prod1 + prod2 = 266.00; after prod2 (68) is deleted, 198 remains, and
     * that is the amount passed to payment.
     */
    @Test
    public void cartToConfirmedOrderPassesProtocolGate() {
        addToCart("prod1");
        addToCart("prod2");
        Activity_buy_list cart = open(Activity_buy_list.class);
        ListView list = view(cart, "buy_listView");
        assertTrue(until(() -> list.getCount() == 2));
        assertEquals("合计:¥266.00", ((TextView) view(cart, "total_thing_havebuy")).getText().toString());
        // 删除第二件
        list.getAdapter().getView(1, null, list).findViewById(cart.getResources().getIdentifier("delete", "id", cart.getPackageName())).performClick();
        assertTrue(until(() -> list.getCount() == 1));
        tap(cart, "pay_rightnow");
        Intent next = nextScreen();
        assertTrue(opens(next, Activity_InputInfo.class));

        Activity_InputInfo confirm = open(Activity_InputInfo.class, next);
        assertTrue(until(() -> ((ListView) view(confirm, "lv_goods_list")).getCount() == 1));
        ((CompoundButton) view(confirm, "input_invoice_toggle_button")).setChecked(true);
        tap(confirm, "commitinfo_invoice_company");
        type(confirm, "invoice_input_et", "北京明德会计服务有限公司");
        type(confirm, "commitinfo_edittext_taxid", "91110105MA01ABCD1X");
        fillAddress(confirm);
        tap(confirm, "order_commit");
        Intent gate = nextScreen();
        assertTrue("unsigned protocol opens the signing screen", opens(gate, UserSignProtocolActivity.class));
        // Committing with an unsigned protocol opens only the signing screen; orders("") lists
        // every order, and it is still empty here.
        assertEquals("no order before the protocol is signed", 0, orders("").size());

        UserSignProtocolActivity sign = open(UserSignProtocolActivity.class, gate);
        type(sign, "sign_protocol_username", "李明");
        type(sign, "sign_protocol_identif", "12345");
        tap(sign, "sign_protocol_confirm");
        // A five-digit ID number is rejected with a toast; the 18-digit one passes, and the screen
        // finishes with result code 100.
        assertEquals("请输入正确身份证号...", toast());
        type(sign, "sign_protocol_identif", "110101199003071234");
        tap(sign, "sign_protocol_confirm");
        assertTrue(until(sign::isFinishing));
        assertEquals(100, shadowOf(sign).getResultCode());

        // The signing result is delivered to the confirmation screen by hand, which then opens
        // payment for the single remaining product.
        shadowOf(confirm).receiveResult(gate, 100, null);
        Intent pay = nextScreen();
        assertTrue(opens(pay, OrderBuyActivity.class));
        assertEquals("198.0", pay.getStringExtra("money"));
        // The new order has OrderStatus "0", the status the order list labels as awaiting payment.
        assertEquals("0", orders("").get(0).getAsJsonObject().get("OrderStatus").getAsString());

        MyDindanDetailsRcyActivity d = open(MyDindanDetailsRcyActivity.class, new Intent().putExtra("OrderNumber", pay.getStringExtra("OrderNumber")));
        TextView invoice = view(d, "tv_details_invoice");
        assertTrue(until(() -> "发     票：单位发票".equals(invoice.getText().toString())));
        assertEquals("抬     头：北京明德会计服务有限公司", ((TextView) view(d, "tv_details_rise")).getText().toString());
        assertEquals("税务登记号：91110105MA01ABCD1X", ((TextView) view(d, "tv_details_shuwu")).getText().toString());
        // The region is the popup's default selection, followed by the typed street.
        assertEquals("收货地址：北京北京市 长安街1号", ((TextView) view(d, "tv_details_oddReceiving")).getText().toString());
        assertEquals("收 货 人：李明", ((TextView) view(d, "tv_details_consignee")).getText().toString());
    }

    @Test
    public void personalInvoiceOrderNeedsNoTitle() {
        addToCart("prod1");
        // totalMoney 198 matches prod1, the only product in the cart.
        Activity_InputInfo confirm = open(Activity_InputInfo.class, new Intent().putExtra("totalMoney", 198d));
        assertTrue(until(() -> ((ListView) view(confirm, "lv_goods_list")).getCount() == 1));
        // 个人发票没有抬头栏：不填抬头也能提交，接着到协议门
        tap(confirm, "person_invoice");
        fillAddress(confirm);
        tap(confirm, "order_commit");
        assertTrue(opens(nextScreen(), UserSignProtocolActivity.class));
    }

    /** picks the region and fills the delivery address, consignee and phone */
    void fillAddress(Activity_InputInfo confirm) {
        tap(confirm, "select_zone_tv");
        shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(confirm.getResources().getIdentifier("select_zone_confirm", "id", confirm.getPackageName())).performClick();
        type(confirm, "commit_user_address", "长安街1号");
        type(confirm, "commit_user_username", "李明");
        type(confirm, "commit_user_tel", "13800138000");
    }
}
