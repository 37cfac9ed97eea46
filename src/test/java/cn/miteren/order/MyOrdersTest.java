package cn.miteren.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;

import cn.miteren.activity.MyDindanDetailsRcyActivity;
import cn.miteren.activity.MyDindanRecActivity;

/** 我的订单：列表 → 详情 → 取消（删除）→ 恢复 */
public class MyOrdersTest extends OrderRun {

    @Test
    public void listDetailCancelRestore() {
        placeOrder("prod2");
        MyDindanRecActivity list = open(MyDindanRecActivity.class);
        RecyclerView rows = view(list, "lv_zikaoall");
        assertTrue(until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3));
        until(() -> rows.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder head = rows.findViewHolderForAdapterPosition(0);
        assertEquals("待付款", ((TextView) view(list, "zikaoall_order")).getText().toString());
        head.itemView.performClick();
        Intent next = nextScreen();
        assertTrue(opens(next, MyDindanDetailsRcyActivity.class));

        MyDindanDetailsRcyActivity d = open(MyDindanDetailsRcyActivity.class, next);
        TextView status = view(d, "tv_details_zhuangtai");
        assertTrue(until(() -> "订单状态：待付款".equals(status.getText().toString())));
        assertEquals("¥68.0", ((TextView) view(d, "tv_details_Price")).getText().toString());
        tap(d, "tvgo_details_delect");
        assertTrue(until(() -> "订单状态：已取消".equals(status.getText().toString())));
        assertEquals(1, orders("2").size());
        tap(d, "tvgo_details_huifu");
        assertTrue(until(() -> "订单状态：待付款".equals(status.getText().toString())));
        assertEquals(1, orders("0").size());
    }
}
