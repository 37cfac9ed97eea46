/*
 * Walks the pre-exam question pack purchase. The home web page lists the pack, and opening the
 * home screen with type "2" goes straight to the protocol screen. Accepting the protocol opens the
 * shop, where buying the single item on a first purchase opens the agreement form. The form
 * rejects a ten-digit phone and returns result code 50 once the phone has eleven digits. Passing
 * that code back to the shop opens payment for 30.0, with a new unpaid order holding product yt1.
 */
package cn.miteren.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import cn.miteren.activity.OrderBuyActivity;
import cn.miteren.activity.ShengJiSeverActivity;
import cn.miteren.activity.YaTiBookFirstActivity;
import cn.miteren.activity.YaTiProtocolActivity;
import cn.miteren.utils.ShengJiSeverDailog;

/** 考前押题：协议 → 选商品 → 首次购买签保密协议 → 生成待支付订单 */
public class UpgradeServiceTest extends OrderRun {

    @Test
    public void pressPackNeedsAgreementThenOrderStaysUnpaid() throws Exception {
        // 考前押密首页（网页，不带签名头）列出押题商品
        YaTiBookFirstActivity home = open(YaTiBookFirstActivity.class);
        // The page text is fetched from the last URL the WebView loaded, not read from the
        // rendered view.
        assertTrue(fetchPage(shadowOf((android.webkit.WebView) view(home, "yami_first_wv")).getLastLoadedUrl()).contains("会计基础押题卷 ¥30.0"));

        YaTiBookFirstActivity first = open(YaTiBookFirstActivity.class, new Intent().putExtra("type", "2"));
        Intent protocol = nextScreen();
        assertTrue(opens(protocol, YaTiProtocolActivity.class));
        YaTiProtocolActivity p = open(YaTiProtocolActivity.class, protocol);
        tap(p, "yati_protocol_tv");
        Intent shop = nextScreen();
        assertTrue(opens(shop, ShengJiSeverActivity.class));

        ShengJiSeverActivity s = open(ShengJiSeverActivity.class, shop);
        assertTrue(until(() -> ((android.widget.ListView) view(s, "yati_danke")).getCount() == 1));
        tap(s, "tvshenji_danke_gozhifu");
        Intent sign = nextScreen();
        assertTrue("first purchase asks for the agreement", opens(sign, ShengJiSeverDailog.class));
        ShengJiSeverDailog d = open(ShengJiSeverDailog.class, sign);
        type(d, "zhifu_name", "李明");
        type(d, "zhifu_shenfen", "110101199003071234");
        // Ten digits, one short of the number used below, so the phone check is the one that
        // fails.
        type(d, "zhifu_shouji", "1380013800");
        tap(d, "zhifu_ok");
        assertEquals("手机号有误", toast());
        type(d, "zhifu_shouji", "13800138000");
        tap(d, "zhifu_ok");
        assertEquals(50, shadowOf(d).getResultCode());

        // The result is delivered by hand with the same request intent, since the finished form's
        // result does not reach the shop on its own.
        shadowOf(s).receiveResult(sign, 50, null);
        Intent pay = nextScreen();
        assertTrue(opens(pay, OrderBuyActivity.class));
        assertEquals("30.0", pay.getStringExtra("money"));
        assertEquals("yt1", orders("0").get(0).getAsJsonObject().getAsJsonArray("Products").get(0).getAsJsonObject().get("ProductsId").getAsString());
    }
}
