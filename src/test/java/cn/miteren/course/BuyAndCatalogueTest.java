package cn.miteren.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import cn.miteren.activity.CourseNewDetailActivity;
import cn.miteren.activity.EstimateBuyActivity;
import cn.miteren.activity.OrderBuyActivity;
import cn.miteren.zhuntiku.MainActivity;

/** 购买章节课（下单后订单待支付）与课程首页 */
public class BuyAndCatalogueTest extends CourseRun {

    /** 购买页按服务端的折扣报价，确认后服务端生成待支付订单并进入支付页 */
    @Test
    public void buyLessonMakesUnpaidOrder() {
        EstimateBuyActivity a = open(EstimateBuyActivity.class, new Intent().putExtra("id", "h2").putExtra("title", "会计要素"));
        TextView total = view(a, "estimate_buy_total");
        assertTrue(until(() -> "¥ 162.00".equals(total.getText().toString())));
        forgetStarted();
        tap(a, "estimate_buy_confirm");
        Intent pay = nextScreen();
        assertTrue(opens(pay, OrderBuyActivity.class));
        assertEquals("162.0", pay.getStringExtra("money"));
        String number = pay.getStringExtra("OrderNumber");
        assertTrue(signedRequest("order.ashx?t=list&username=13800138000&ordernumber=" + number).contains("订单未支付"));
    }

    /** 课程页列出服务端的课程套餐，点开进入课程详情 */
    @Test
    public void courseTabListsCoursesAndOpensDetail() {
        MainActivity main = open(MainActivity.class, new Intent().putExtra("page", 1));
        // the tabs come with the app config
        assertTrue(until(() -> view(main, "fragment_course_rcv") != null));
        RecyclerView list = view(main, "fragment_course_rcv");
        assertTrue(until(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0));
        forgetStarted();
        View item = null;
        for (int i = 0; i < list.getChildCount() && item == null; i++) {
            if (list.getChildAt(i).hasOnClickListeners()) item = list.getChildAt(i);
        }
        item.performClick();
        Intent detail = nextScreen();
        assertTrue(opens(detail, CourseNewDetailActivity.class));
        assertTrue(detail.getStringExtra("courseUrl").contains("ProductsId=prod1"));
    }
}
