/*
 * Tests launching a crowdfunded payment for an order. The order is placed with the isZhongChou
 * extra, so the crowdfund screen opens instead of the normal payment screen. Two checks block the
 * launch: an unticked agreement and an empty message. The server's FundStatus stays 0 until a
 * launch succeeds. The share dialog's first item is then chosen; sharing fails, the screen
 * finishes with result 100, and it opens the order detail, which the test checks.
 */
package cn.miteren.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.miteren.activity.MyDindanDetailsRcyActivity;
import cn.miteren.activity.ZhongchouZhifuActivity;

/** 众筹支付：发起众筹后分享（未安装客户端），订单成为众筹中的待支付订单 */
public class CrowdfundTest extends OrderRun {

    @Test
    public void launchCrowdfundKeepsOrderUnpaid() {
        Intent intent = placeOrder("prod2", ZhongchouZhifuActivity.class, new Intent().putExtra("isZhongChou", true));
        ZhongchouZhifuActivity a = open(ZhongchouZhifuActivity.class, intent);
        assertTrue(until(() -> "3天".equals(((TextView) view(a, "zhongchou_youxiao_time")).getText().toString())));
        assertEquals("帮我付一下学费吧！", ((TextView) view(a, "zhongchou_shere")).getText().toString());
        // 不同意协议、说明为空时不发起
        tap(a, "zhongchou_xieyi");
        tap(a, "zhongchou_faqi_but");
        assertEquals("请选择协议", toast());
        tap(a, "zhongchou_xieyi");
        type(a, "zhongchou_shere", "");
        tap(a, "zhongchou_faqi_but");
        assertEquals("请添加内容", toast());
        // Neither refused launch has changed the order's fund status.
        assertEquals("0", orders("").get(0).getAsJsonObject().get("FundStatus").getAsString());

        type(a, "zhongchou_shere", "帮帮我");
        tap(a, "zhongchou_faqi_but");
        // 分享面板：选微信，客户端没有安装
        assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // Item 0 of the share dialog is the WeChat option named above; with no client installed,
        // the toast starts with "分享失败".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent detail = nextScreen();
        assertTrue(opens(detail, MyDindanDetailsRcyActivity.class));
        assertTrue(toast(), toast().startsWith("分享失败"));
        assertEquals(100, shadowOf(a).getResultCode());
        JsonObject order = orders("").get(0).getAsJsonObject();
        // After the launch the order is type 2 with FundStatus 1, and it is still unpaid
        // (OrderStatus 0).
        assertEquals(2, order.get("OrderType").getAsInt());
        assertEquals(1, order.get("FundStatus").getAsInt());
        assertEquals(0, order.get("OrderStatus").getAsInt());
        assertEquals(order.get("OrderNumber").getAsString(), detail.getStringExtra("OrderNumber"));
        // 详情：众筹中，已筹金额、支持人数和所选的有效期
        MyDindanDetailsRcyActivity d = open(MyDindanDetailsRcyActivity.class, detail);
        assertTrue(until(() -> "订单状态：众筹中".equals(((TextView) view(d, "tv_details_zhuangtai")).getText().toString())));
        assertEquals("已筹到0.00元", ((TextView) view(d, "zhongchou_detail_morey")).getText().toString());
        assertEquals("共0人支持", ((TextView) view(d, "zhongchou_detail_pople")).getText().toString());
        // The validity period matches the "3天" shown on the crowdfund screen.
        assertTrue(((TextView) view(d, "zhongchou_detail_youxiao")).getText().toString().startsWith("有效期3天，至"));
    }
}
