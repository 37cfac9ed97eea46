/*
 * Starts from the splash screen, which opens the main screen, before checking the wallet for a
 * zero balance and two coupons. The recharge screen picks an amount and taps WeChat, which brings
 * the not-installed toast. Its service link opens a web view whose URL serves a page with a phone
 * contact. Reopening the wallet shows the balance still at zero.
 */
package cn.miteren.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import cn.miteren.activity.Activity_WebView;
import cn.miteren.activity.MyWalletActivity;
import cn.miteren.activity.SplashActivity;
import cn.miteren.activity.XuebiRechargerActivity;

/** 钱包：学币余额 0、可用优惠券数；充值走微信时提示未安装，余额不变；充值页的客服是配置里的客服页 */
public class WalletTest extends OrderRun {

    @Test
    public void walletShowsBalanceAndRechargeCannotPay() throws Exception {
        // 从启动页进入（它存下服务端的配置）
        open(SplashActivity.class);
        assertTrue(opens(nextScreen(), cn.miteren.zhuntiku.MainActivity.class));
        MyWalletActivity w = open(MyWalletActivity.class);
        TextView money = view(w, "tv_wallet_money");
        // The balance arrives asynchronously, so the test waits for it; the coupon count is then
        // read from the same loaded page.
        assertTrue(until(() -> "0元".equals(money.getText().toString())));
        assertEquals("优惠券：2张", ((TextView) view(w, "tv_coupons")).getText().toString());

        tap(w, "chongxuebi");
        Intent next = nextScreen();
        assertTrue(opens(next, XuebiRechargerActivity.class));
        XuebiRechargerActivity r = open(XuebiRechargerActivity.class, next);
        tap(r, "rb_yuan2");
        tap(r, "xuebi_weixin");
        assertEquals("请先安装微信...", toast());
        tap(r, "tv_recha_kefu");
        Intent service = nextScreen();
        assertTrue(opens(service, Activity_WebView.class));
        assertTrue(fetchPage(service.getStringExtra("url")).contains("客服电话"));

        MyWalletActivity again = open(MyWalletActivity.class);
        assertTrue(until(() -> "0元".equals(((TextView) view(again, "tv_wallet_money")).getText().toString())));
    }
}
