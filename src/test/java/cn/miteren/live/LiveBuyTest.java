/*
 * Covers the purchase sheet opened from a product pushed into a live room, and the month-based buy
 * page opened directly. pushedSheet enters the room, sends the product push, and checks that the
 * next screen is DetailBuyFrament. It then opens that screen and returns the child activity its
 * LocalActivityManager currently shows, which the tests read and tap. Order outcomes are checked
 * on the server: orders reads the unpaid (status 0) order list, and data cuts the Data value out
 * of such a response.
 */
package cn.miteren.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import cn.miteren.activity.DetailsBuyYesTimeActivity;
import cn.miteren.bean.GetProductsBean;
import cn.miteren.fragment.DetailBuyFrament;
import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import cn.miteren.utils.UrlConfig;

/** 直播间推送的商品：购买页显示服务端的商品，微信未安装时不下单，支付宝下单后订单待支付；免费课程购买即开通 */
public class LiveBuyTest extends LiveRun {

    @Test
    public void pushedProductMakesUnpaidOrder() {
        // Room la1 carries product live1, and the pushed product is the same live1.
        Activity page = pushedSheet("la1", "live1", "live1");
        assertEquals("会计基础直播班", ((TextView) view(page, "datailsno_title")).getText().toString());
        assertEquals("¥99.00", ((TextView) view(page, "details_price")).getText().toString());
        assertTrue(((TextView) view(page, "datails_canSaleCount")).getText().toString().contains("剩余100席"));

        // The first tap, with the payment choice left as it opened, ends in the
        // WeChat-not-installed toast. The loading dialog it raised must already be dismissed, and
        // no unpaid order may exist ("[]" is an empty Data array).
        tap(page, "details_buy");
        assertTrue(until(() -> "请安装微信".equals(toast())));
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof cn.miteren.utils.LoadingDialog && !loading.isShowing());
        assertEquals("[]", data(orders()));

        ((RadioGroup) view(page, "details_rg_zhifu")).check(id("details_alipay"));
        // After switching to Alipay, an order for the course appears in the unpaid list with
        // OrderStatus 0.
        tap(page, "details_buy");
        assertTrue(until(() -> orders().contains("会计基础直播班")));
        assertTrue(orders().contains("\"OrderStatus\":0"));
        // 付过款的订单不能再用学币支付
        String number = orders().replaceFirst("(?s).*\"OrderNumber\":\"([^\"]+)\".*", "$1");
        server.markPaid(number);
        // Opening the already-paid order with study coins must be refused with the
        // not-awaiting-payment message.
        assertTrue(signedRequest(UrlConfig.apiAppUrl, "user.ashx?t=open&username=13800138000&ordernumber=" + number).contains("订单不是待支付状态"));
    }

    /** 免费直播推送的免费课程：购买即开通，按学币支付成功收尾，购买页关上，课程只开通一次；余量不低于 0 */
    @Test
    public void pushedFreeCourseOpensOnce() {
        // Room la4 has no room product; the push offers prod3, the free course.
        Activity page = pushedSheet("la4", "", "prod3");
        ((RadioGroup) view(page, "details_rg_zhifu")).check(id("details_alipay"));
        tap(page, "details_buy");
        assertTrue(until(() -> "使用学币支付成功".equals(toast())));
        assertTrue(until(page::isFinishing));
        String paid = signedRequest(UrlConfig.apiMvcUrl, "STExams/GetOrderList?username=13800138000&OrderStatus=1");
        // With limit -1, split keeps trailing empty parts, so parts minus one counts occurrences.
        // For example, "x会计入门公开课y" gives two parts, so one paid order.
        assertEquals(1, paid.split("会计入门公开课", -1).length - 1);
        // 不限售的课程卖出后余量不为负
        Activity again = pushedSheet("la4", "", "prod3");
        // Seats are re-read from a fresh push after the sale; the count must read 0 rather than
        // going negative.
        assertTrue(until(() -> ((TextView) view(again, "datails_canSaleCount")).getText().toString().contains("剩余0席")));
    }

    /** 按月购买的时长比屏幕长：滑到末尾点一项，再点另一项，价格随所点的项，不崩溃（推送的商品不带时长，直接打开有期限的购买页） */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void monthListScrolledThenTapped() {
        // The bean is built by hand because a pushed product carries no duration. With Price 20,
        // choosing 12 months must show 20 × 12 = 240.00, and choosing 11 months 20 × 11 = 220.00.
        GetProductsBean bean = new GetProductsBean();
        bean.Data = new GetProductsBean.Data();
        bean.Data.Title = "会计基础高频考点题库";
        bean.Data.Price = 20;
        bean.Data.ProductsType = 14;
        bean.Data.ExpiresType = 3;
        bean.Data.MonthDiscountList = new java.util.ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            GetProductsBean.Data.MonthDiscountList m = new GetProductsBean.Data.MonthDiscountList();
            m.TotalMonth = i;
            m.Discount = 10;
            bean.Data.MonthDiscountList.add(m);
        }
        Bundle extras = new Bundle();
        extras.putSerializable("productsBeanData", bean);
        DetailsBuyYesTimeActivity page = open(DetailsBuyYesTimeActivity.class, new Intent().putExtras(extras));
        RecyclerView months = view(page, "details_buy_recycler");
        months.scrollToPosition(11);
        idle();
        // Fewer than 12 children proves the list is longer than the screen, so the tapped holders
        // come from a scrolled, recycling list.
        assertTrue(months.getChildCount() < 12);
        months.findViewHolderForAdapterPosition(11).itemView.performClick();
        assertEquals("¥ 240.00", ((TextView) view(page, "tvdetails_buy_price")).getText().toString());
        months.findViewHolderForAdapterPosition(10).itemView.performClick();
        assertEquals("¥ 220.00", ((TextView) view(page, "tvdetails_buy_price")).getText().toString());
        // Scrolling back to the top rebinds the first rows, and the price must stay at the last
        // tapped choice.
        months.scrollToPosition(0);
        idle();
        assertEquals("¥ 220.00", ((TextView) view(page, "tvdetails_buy_price")).getText().toString());
    }

    /** 进直播间，收到推送的商品，打开它的购买页，返回购买页当前的子界面 */
    private Activity pushedSheet(String liveId, String roomProduct, String pushed) {
        enterLive(liveId, roomProduct);
        forgetStarted();
        push("{\"Type\":\"3\",\"TypeAction\":\"6\",\"ID\":\"" + pushed + "\",\"LiveActivityId\":\"" + liveId + "\"}");
        Intent in = nextScreen();
        assertTrue(opens(in, DetailBuyFrament.class));
        // 购买页的各页是 ActivityGroup 的子界面：Robolectric 不支持 SDK 沙盒的界面检查，关掉这个开关
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        DetailBuyFrament d = open(DetailBuyFrament.class, in);
        // The child activity may not exist right after open, so the test waits for it before
        // returning it.
        assertTrue(until(() -> d.getLocalActivityManager().getCurrentActivity() != null));
        return d.getLocalActivityManager().getCurrentActivity();
    }

    /** 用户待支付的订单 */
    private String orders() {
        return signedRequest(UrlConfig.apiMvcUrl, "STExams/GetOrderList?username=13800138000&OrderStatus=0");
    }

    private static String data(String body) {
        // Adding 7 skips the seven characters of "Data": and dropping the last character removes
        // the closing brace, which assumes Data is the response's last field. For example,
        // {"Code":0,"Data":[]} yields [].
        return body.substring(body.indexOf("\"Data\":") + 7, body.length() - 1);
    }
}
