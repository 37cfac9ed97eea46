/*
 * Tests the "my orders" screens. The first test follows one order from the list to its detail,
 * cancels it and restores it, and checks the server's status counts after each step. The second
 * launches crowdfunding on an order directly through the API, then checks that the tab showing all
 * orders and the tab showing orders being funded each fill their own RecyclerView. Views in the
 * second test are reached through the pager adapter's fragments and the generated R ids.
 */
package cn.miteren.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;

import cn.miteren.activity.MyDindanDetailsRcyActivity;
import cn.miteren.activity.MyDindanRecActivity;
import cn.miteren.adapter.TabPagerAdapter2;
import cn.miteren.retrofit.ApiRequests2;
import cn.miteren.shgyoutiku.R;

/** 我的订单：列表 → 详情 → 取消（删除）→ 恢复 */
public class MyOrdersTest extends OrderRun {

    @Test
    public void listDetailCancelRestore() {
        placeOrder("prod2");
        MyDindanRecActivity list = open(MyDindanRecActivity.class);
        RecyclerView rows = view(list, "lv_zikaoall");
        assertTrue(until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3));
        // Waits for the first row's holder to be bound, so its itemView can be clicked to open the
        // detail.
        until(() -> rows.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder head = rows.findViewHolderForAdapterPosition(0);
        assertEquals("待付款", ((TextView) view(list, "zikaoall_order")).getText().toString());
        head.itemView.performClick();
        Intent next = nextScreen();
        assertTrue(opens(next, MyDindanDetailsRcyActivity.class));

        MyDindanDetailsRcyActivity d = open(MyDindanDetailsRcyActivity.class, next);
        TextView status = view(d, "tv_details_zhuangtai");
        assertTrue(until(() -> "订单状态：待付款".equals(status.getText().toString())));
        // prod2 is priced at 68.0.
        assertEquals("¥68.0", ((TextView) view(d, "tv_details_Price")).getText().toString());
        tap(d, "tvgo_details_delect");
        assertTrue(until(() -> "订单状态：已取消".equals(status.getText().toString())));
        // Cancelling moves the order to status "2", and restoring puts it back under status "0".
        assertEquals(1, orders("2").size());
        tap(d, "tvgo_details_huifu");
        assertTrue(until(() -> "订单状态：待付款".equals(status.getText().toString())));
        assertEquals(1, orders("0").size());
    }

    /** 众筹订单：每个标签按它自己的状态取订单，众筹中的订单也列在"众筹中"里 */
    @Test
    public void crowdfundTabsListTheirOwnStatus() {
        // Launches crowdfunding on the placed order by calling the API and blocking for its first
        // result, without going through the crowdfund screen.
        ApiRequests2.submitOrder(placeOrder("prod2").getStringExtra("OrderNumber"), "1", "帮帮我", "3", null).toBlocking().first();
        MyDindanRecActivity list = open(MyDindanRecActivity.class);
        tap(list, "my_protocol_rb");
        ViewPager pager = view(list, "zhongdin_viewpager");
        TabPagerAdapter2 pages = (TabPagerAdapter2) pager.getAdapter();
        // Both lists come from the adapter's fragments 0 and 1 and share the lv_zikaoall id, each
        // inside its own fragment view.
        RecyclerView all = pages.getItem(0).getView().findViewById(R.id.lv_zikaoall), funding = pages.getItem(1).getView().findViewById(R.id.lv_zikaoall);
        assertTrue(until(() -> all.getAdapter().getItemCount() == 3));
        // 滑到"众筹中"
        pager.setCurrentItem(1);
        assertTrue(until(() -> funding.getAdapter().getItemCount() == 3));
    }
}
