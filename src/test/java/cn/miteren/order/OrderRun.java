/*
 * Base for the order tests: before each test it passes the guide and signs in. It then offers
 * API-level shortcuts built on AppRun's screen helpers. Products are added to the cart by blocking
 * on the API. placeOrder goes through the confirmation screen and returns the intent of whatever
 * screen opened next, so callers can point it at normal or crowdfund payment. orders reads the
 * server's order list as a JSON array for assertions.
 */
package cn.miteren.order;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;

import cn.miteren.AppRun;
import cn.miteren.activity.Activity_InputInfo;
import cn.miteren.activity.OrderBuyActivity;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.ApiRequests2;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

/** 订单一组测试的起点：已登录的学员，可经确认订单界面下单 */
abstract class OrderRun extends AppRun {

    @Before
    public void signedIn() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
    }

    /**
     * Blocks until the add-to-cart request emits its first result, so the product is in the cart
     * before any screen loads it.
     */
    void addToCart(String productId) {
        ApiRequests.addProductToCart(productId).toBlocking().first();
    }

    /** 把商品放进购物车，在确认订单界面提交；返回打开支付界面的 Intent */
    Intent placeOrder(String productId) {
        return placeOrder(productId, OrderBuyActivity.class, new Intent());
    }

    /**
     * The confirmation screen must list exactly one product before commit, so the cart is expected
     * to hold only this product; the returned intent must target payScreen.
     */
    Intent placeOrder(String productId, Class<?> payScreen, Intent confirmIntent) {
        addToCart(productId);
        Activity_InputInfo confirm = open(Activity_InputInfo.class, confirmIntent);
        assertTrue(until(() -> ((ListView) view(confirm, "lv_goods_list")).getCount() == 1));
        tap(confirm, "order_commit");
        Intent pay = nextScreen();
        // String.valueOf keeps the failure message readable when no next screen was opened.
        assertTrue(String.valueOf(pay), pay != null && pay.getComponent().getClassName().equals(payScreen.getName()));
        return pay;
    }

    /** 像手机上的 WebView 那样取网页（不带签名头）：须是 text/html */
    String fetchPage(String url) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        // Fails unless the content type starts with text/html; String.valueOf turns a missing
        // header into "null" so the check fails instead of throwing.
        assertTrue(c.getContentType(), String.valueOf(c.getContentType()).startsWith("text/html"));
        try (java.io.InputStream in = c.getInputStream()) {
            // The whole body is read as UTF-8, and the stream is closed by try-with-resources.
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** 服务端的订单（我的订单接口），OrderStatus 为空时全部 */
    JsonArray orders(String orderStatus) {
        String body = ApiRequests2.getOrderList("YOUR_SYS_CLASS_ID", orderStatus, "", "").toBlocking().first().response().body();
        // The list sits under the response's "Data" key; an empty orderStatus returns orders of
        // every status.
        return new JsonParser().parse(body).getAsJsonObject().getAsJsonArray("Data");
    }
}
