package cn.miteren.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.miteren.activity.Activity_InputInfo;
import cn.miteren.activity.Activity_buy_list;
import cn.miteren.activity.OrderBuyActivity;
import cn.miteren.activity.UserSignProtocolActivity;

/** 购物车 → 确认订单（协议门）→ 支付界面 */
public class CartOrderTest extends OrderRun {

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
        tap(confirm, "order_commit");
        Intent gate = nextScreen();
        assertTrue("unsigned protocol opens the signing screen", opens(gate, UserSignProtocolActivity.class));
        assertEquals("no order before the protocol is signed", 0, orders("").size());

        UserSignProtocolActivity sign = open(UserSignProtocolActivity.class, gate);
        type(sign, "sign_protocol_username", "李明");
        type(sign, "sign_protocol_identif", "12345");
        tap(sign, "sign_protocol_confirm");
        assertEquals("请输入正确身份证号...", toast());
        type(sign, "sign_protocol_identif", "110101199003071234");
        tap(sign, "sign_protocol_confirm");
        assertTrue(until(sign::isFinishing));
        assertEquals(100, shadowOf(sign).getResultCode());

        shadowOf(confirm).receiveResult(gate, 100, null);
        Intent pay = nextScreen();
        assertTrue(opens(pay, OrderBuyActivity.class));
        assertEquals("198.0", pay.getStringExtra("money"));
        assertEquals("0", orders("").get(0).getAsJsonObject().get("OrderStatus").getAsString());
    }
}
