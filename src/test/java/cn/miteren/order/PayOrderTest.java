/*
 * Drives the payment screen for a freshly placed order through the shared order-test helpers and
 * checks that nothing gets paid. The first test waits for a zero coin balance and taps confirm. It
 * expects the WeChat-not-installed toast, then checks the order lists for statuses "1" and "0".
 * Backing out must return result code 100 and open the order detail for the same order number. The
 * screen is then reopened with DebugLog.infoLevel raised, and the level is restored in finally.
 * The second test marks the user a visitor and expects a login prompt instead of any payment
 * attempt.
 */
package cn.miteren.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.miteren.activity.MyDindanDetailsRcyActivity;
import cn.miteren.activity.OrderBuyActivity;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.LoginPromptDialog;

/** 支付：学币余额为 0 不能用学币付，微信未安装，订单保持未支付 */
public class PayOrderTest extends OrderRun {

    @Test
    public void zeroBalanceAndMissingWeChatLeaveOrderUnpaid() {
        Intent intent = placeOrder("prod2");
        OrderBuyActivity pay = open(OrderBuyActivity.class, intent);
        TextView confirm = view(pay, "orderh5_confirm");
        // The balance loads asynchronously, so the deduction text on the confirm button is checked
        // only after the balance reads 0元.
        assertTrue(until(() -> "0元".equals(((TextView) view(pay, "order_user_balance")).getText().toString())));
        assertEquals("确认支付（已抵扣0元学币）", confirm.getText().toString());
        // 下单的支付方式 1、2：有众筹，没有代付
        assertTrue(view(pay, "zhongchou_select_pay").isShown());
        assertFalse(view(pay, "daifu_select_pay").isShown());
        tap(pay, "orderh5_confirm");
        assertEquals("请先安装微信...", toast());
        // Status "1" holds no orders and status "0" holds exactly the one placed, so the failed
        // payment left the order unpaid.
        assertEquals(0, orders("1").size());
        assertEquals(1, orders("0").size());
        tap(pay, "imageview_title_back");
        assertEquals(100, shadowOf(pay).getResultCode());
        Intent detail = nextScreen();
        assertTrue(opens(detail, MyDindanDetailsRcyActivity.class));
        assertEquals(intent.getStringExtra("OrderNumber"), detail.getStringExtra("OrderNumber"));

        // 华为渠道的包：服务端的支付方式里没有华为支付，微信和支付宝回到界面
        DebugLog.infoLevel = 1;
        try {
            OrderBuyActivity huawei = open(OrderBuyActivity.class, intent);
            assertTrue(until(() -> view(huawei, "payway_ll").getVisibility() == View.VISIBLE
                    && ((TextView) view(huawei, "orderh5_confirm")).getText().toString().startsWith("确认支付")));
        } finally {
            // infoLevel is a static field, so it is reset in finally; otherwise later tests would
            // run with the raised level even after a failed assertion.
            DebugLog.infoLevel = 0;
        }
    }

    @Test
    public void visitorIsAskedToLogInInsteadOfPaying() {
        Intent intent = placeOrder("prod2");
        sp("IsVisitor", true);
        OrderBuyActivity pay = open(OrderBuyActivity.class, intent);
        tap(pay, "orderh5_confirm");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginPromptDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull("no payment channel is tried", toast());
        assertEquals(1, orders("0").size());
    }
}
