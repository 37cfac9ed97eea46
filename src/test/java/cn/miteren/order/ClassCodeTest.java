/*
 * Tests the class-code screen: empty and unknown codes are refused, a valid code activates its
 * product once, and a code that ships materials first collects a delivery address. The server's
 * order list is queried by status after each step. Status "1" holds activated orders, and an empty
 * status gives all of them. The address screen reports back with result code 100, which the test
 * delivers to the code screen by hand before the order list opens.
 */
package cn.miteren.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;

import cn.miteren.activity.ClassCodeActivity;
import cn.miteren.activity.CodeAddressActivity;
import cn.miteren.activity.MyDindanRecActivity;

/** 报课码：空码和错码被拒；有效码开通商品（已开通的订单），同一个码不能再用；寄资料的码先保存收货地址 */
public class ClassCodeTest extends OrderRun {

    @Test
    public void validCodeGrantsProductOnce() {
        ClassCodeActivity a = open(ClassCodeActivity.class);
        tap(a, "confirm_classcode");
        assertEquals("报课码不能为空哦", toast());
        type(a, "input_classcode", "WRONG1");
        tap(a, "confirm_classcode");
        assertTrue(until(() -> "报课码不存在".equals(toast())));
        // Neither refused code creates an order.
        assertEquals(0, orders("").size());

        type(a, "input_classcode", "ZTK2026A");
        tap(a, "confirm_classcode");
        Intent next = nextScreen();
        assertTrue(opens(next, MyDindanRecActivity.class));
        assertEquals("激活成功", toast());
        // Code ZTK2026A activates prod2 as the first status-1 order.
        assertEquals("prod2", orders("1").get(0).getAsJsonObject().getAsJsonArray("Products").get(0).getAsJsonObject().get("ProductsId").getAsString());

        ClassCodeActivity again = open(ClassCodeActivity.class);
        type(again, "input_classcode", "ZTK2026A");
        tap(again, "confirm_classcode");
        assertTrue(until(() -> "报课码已使用".equals(toast())));
        // Using the same code again is refused and leaves the order count at one.
        assertEquals(1, orders("").size());

        // Code ZTK2026B needs a delivery address, so it opens the address screen instead of
        // activating at once.
        type(again, "input_classcode", "ZTK2026B");
        tap(again, "confirm_classcode");
        Intent address = nextScreen();
        assertTrue(opens(address, CodeAddressActivity.class));
        CodeAddressActivity a2 = open(CodeAddressActivity.class, address);
        // 地区一栏待选、按钮是保存；没选地区就保存会被提示
        assertEquals("请选择所在地区", ((TextView) view(a2, "codeaddre_shouhuo")).getHint().toString());
        assertEquals("保存", ((TextView) view(a2, "codeaddre_ok")).getText().toString());
        // Saving with no region chosen is refused with a toast.
        tap(a2, "codeaddre_ok");
        assertEquals("请输入完整的收货地区...", toast());
        tap(a2, "codeaddre_shouhuo");
        PopupWindow zones = shadowOf(app).getLatestPopupWindow();
        zones.getContentView().findViewById(a2.getResources().getIdentifier("select_zone_confirm", "id", a2.getPackageName())).performClick();
        type(a2, "codeaddre_dizhi", "长安街1号");
        type(a2, "codeaddre_name", "李明");
        type(a2, "codeaddre_phone", "13800138000");
        tap(a2, "codeaddre_ok");
        assertTrue(until(a2::isFinishing));
        assertEquals("收货地址已保存", toast());
        // The saved address returns result 100; feeding it back makes the code screen activate and
        // move to the order list.
        shadowOf(again).receiveResult(address, 100, null);
        assertTrue(opens(nextScreen(), MyDindanRecActivity.class));
        // The second activated order carries the region plus street typed above.
        assertEquals("北京北京市 长安街1号", orders("1").get(1).getAsJsonObject().get("Address").getAsString());
    }
}
