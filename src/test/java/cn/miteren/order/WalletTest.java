package cn.miteren.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import cn.miteren.activity.MyWalletActivity;
import cn.miteren.activity.XuebiRechargerActivity;

/** 钱包：学币余额 0、可用优惠券数；充值走微信时提示未安装，余额不变 */
public class WalletTest extends OrderRun {

    @Test
    public void walletShowsBalanceAndRechargeCannotPay() {
        MyWalletActivity w = open(MyWalletActivity.class);
        TextView money = view(w, "tv_wallet_money");
        assertTrue(until(() -> "0元".equals(money.getText().toString())));
        assertEquals("优惠券：2张", ((TextView) view(w, "tv_coupons")).getText().toString());

        tap(w, "chongxuebi");
        Intent next = nextScreen();
        assertTrue(opens(next, XuebiRechargerActivity.class));
        XuebiRechargerActivity r = open(XuebiRechargerActivity.class, next);
        tap(r, "rb_yuan2");
        tap(r, "xuebi_weixin");
        assertEquals("请先安装微信...", toast());

        MyWalletActivity again = open(MyWalletActivity.class);
        assertTrue(until(() -> "0元".equals(((TextView) view(again, "tv_wallet_money")).getText().toString())));
    }
}
