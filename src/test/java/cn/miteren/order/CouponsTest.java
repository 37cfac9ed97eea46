/*
 * Tests coupons: the coupon list, a coupon's detail, applying a coupon at order confirmation, and
 * moving a used coupon to the used tab. The page helper switches the coupon pager and reads the
 * list from the fragment at the same index. The tests take tabs 0, 1 and 2 as usable, used and
 * expired.
 */
package cn.miteren.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.miteren.activity.Activity_InputInfo;
import cn.miteren.activity.MyouNewCouponXQ;
import cn.miteren.activity.MyouNewCouponsActivity;
import cn.miteren.activity.OrderBuyActivity;

/** 优惠券：未满额的券不能用；用过的券从“未使用”移到“已使用” */
public class CouponsTest extends OrderRun {

    /**
     * Assumes the fragment manager lists the fragments in page order; the idle after
     * setCurrentItem lets the page's view be created before it is read.
     */
    private ListView page(MyouNewCouponsActivity a, int i) {
        ViewPager pager = view(a, "indicator_pager");
        pager.setCurrentItem(i);
        idle();
        return ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments().get(i).getView()
                .findViewById(a.getResources().getIdentifier("list", "id", a.getPackageName()));
    }

    @Test
    public void couponAppliesOnlyAboveLimitAndIsThenUsed() {
        MyouNewCouponsActivity before = open(MyouNewCouponsActivity.class);
        ListView usable = page(before, 0);
        // Two coupons start as usable and one as expired.
        assertTrue(until(() -> usable.getCount() == 2));
        ListView expired = page(before, 2);
        assertTrue(until(() -> expired.getCount() == 1));
        // 券的详情
        usable.getAdapter().getView(0, null, usable).performClick();
        Intent detail = nextScreen();
        assertTrue(opens(detail, MyouNewCouponXQ.class));
        MyouNewCouponXQ xq = open(MyouNewCouponXQ.class, detail);
        assertTrue(until(() -> ".优惠券号：YH1001".equals(((TextView) view(xq, "tv_couponxq_quan")).getText().toString())));
        assertEquals("新学员立减券", ((TextView) view(xq, "tv_coupon_title")).getText().toString());
        assertTrue(((TextView) view(xq, "tv_couponxq_suo")).getText().toString().startsWith(".使用考试：会计从业资格"));

        // prod2 costs 68; of the two coupons offered, the one at position 1 is refused because the
        // order does not reach its minimum.
        addToCart("prod2");
        Activity_InputInfo confirm = open(Activity_InputInfo.class);
        ListView coupons = view(confirm, "coupon_list");
        assertTrue(until(() -> coupons.getCount() == 2));
        // The view argument is null; only the position reaches the list's click handling.
        coupons.performItemClick(null, 1, 1);
        assertEquals("不满足优惠券使用条件", toast());
        coupons.performItemClick(null, 0, 0);
        tap(confirm, "order_commit");
        Intent pay = nextScreen();
        assertTrue(opens(pay, OrderBuyActivity.class));
        // Applying coupon 0 brings 68 down to 48.0, a discount of 20.
        assertEquals("48.0", pay.getStringExtra("money"));

        MyouNewCouponsActivity after = open(MyouNewCouponsActivity.class);
        ListView usableNow = page(after, 0);
        // After the order, one coupon is left usable and one appears as used.
        assertTrue(until(() -> usableNow.getCount() == 1));
        ListView used = page(after, 1);
        assertTrue(until(() -> used.getCount() == 1));
    }
}
