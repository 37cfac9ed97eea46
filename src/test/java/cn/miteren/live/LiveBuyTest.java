package cn.miteren.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import cn.miteren.fragment.DetailBuyFrament;
import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import cn.miteren.utils.UrlConfig;

/** 直播间推送的商品：购买页显示服务端的商品，微信未安装时不下单，支付宝下单后订单待支付 */
public class LiveBuyTest extends LiveRun {

    @Test
    public void pushedProductMakesUnpaidOrder() {
        enterLive("la1", "live1");
        forgetStarted();
        push("{\"Type\":\"3\",\"TypeAction\":\"6\",\"ID\":\"live1\",\"LiveActivityId\":\"la1\"}");
        Intent in = nextScreen();
        assertTrue(opens(in, DetailBuyFrament.class));
        // 购买页的各页是 ActivityGroup 的子界面：Robolectric 不支持 SDK 沙盒的界面检查，关掉这个开关
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        DetailBuyFrament d = open(DetailBuyFrament.class, in);
        assertTrue(until(() -> d.getLocalActivityManager().getCurrentActivity() != null));
        Activity page = d.getLocalActivityManager().getCurrentActivity();
        assertEquals("会计基础直播班", ((TextView) view(page, "datailsno_title")).getText().toString());
        assertEquals("¥99.00", ((TextView) view(page, "details_price")).getText().toString());
        assertTrue(((TextView) view(page, "datails_canSaleCount")).getText().toString().contains("剩余100席"));

        tap(page, "details_buy");
        assertTrue(until(() -> "请安装微信".equals(toast())));
        assertEquals("[]", data(orders()));

        ((RadioGroup) view(page, "details_rg_zhifu")).check(id("details_alipay"));
        tap(page, "details_buy");
        assertTrue(until(() -> orders().contains("会计基础直播班")));
        assertTrue(orders().contains("\"OrderStatus\":0"));
    }

    /** 用户待支付的订单 */
    private String orders() {
        return signedRequest(UrlConfig.apiMvcUrl, "STExams/GetOrderList?username=13800138000&OrderStatus=0");
    }

    private static String data(String body) {
        return body.substring(body.indexOf("\"Data\":") + 7, body.length() - 1);
    }
}
