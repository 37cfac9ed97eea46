/*
 * Covers the refund application form and the path from payment to refund. The first test submits
 * the form repeatedly, each time filling the field the previous toast complained about, until the
 * server refuses because the order is unpaid. It then marks the order paid on the test server,
 * returns to the payment screen and follows the dialogs to the teacher dialog. Finally it applies
 * again from the order detail. Both tests add to the static SelectedImages.images list, which
 * clears the "documents cannot be empty" error. The second test refuses connections and expects
 * the network error toast with the loading dialog dismissed.
 */
package cn.miteren.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.miteren.activity.Activity_Tuikuan_Apply;
import cn.miteren.activity.MyDindanDetailsRcyActivity;
import cn.miteren.activity.OrderBuyActivity;
import cn.miteren.pop.ImageItem;
import cn.miteren.pop.SelectedImages;
import cn.miteren.utils.TeacherQrDialog;

/** 申请退款：表单检查；未支付的订单不能退款；付款后（推荐班主任）从订单详情申请退款 */
public class RefundTest extends OrderRun {

    @Test
    public void unpaidOrderRefundIsRefused() throws Exception {
        Intent pay = placeOrder("prod2");
        String number = pay.getStringExtra("OrderNumber");
        Activity_Tuikuan_Apply a = open(Activity_Tuikuan_Apply.class, new Intent().putExtra("OrderNumber", number));
        tap(a, "textview_title_right");
        // Validation runs in field order: empty description first, then phone format, then
        // documents. Each step therefore fills only the field that blocked the previous submit.
        assertEquals("退款说明不能为空", toast());
        type(a, "et_tuikuan_shuom", "课程不适合我");
        type(a, "et_tuikuan_phone", "12345");
        tap(a, "textview_title_right");
        assertEquals("无效的手机号!", toast());
        type(a, "et_tuikuan_phone", "13800138000");
        tap(a, "textview_title_right");
        assertEquals("证件不能为空", toast());

        File photo = File.createTempFile("receipt", ".jpg");
        // Writes a few bytes so the attached file is not empty.
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        ImageItem item = new ImageItem();
        item.setImagePath(photo.getPath());
        // SelectedImages.images is static and is not cleared in this test, so the item stays
        // attached for the later submits here.
        SelectedImages.images.add(item);
        tap(a, "textview_title_right");
        assertTrue(until(() -> "订单未支付，不能申请退款".equals(toast())));
        assertFalse(a.isFinishing());
        // The refused request leaves the form open and the order still in the unpaid list.
        assertEquals(1, orders("0").size());

        // 支付宝付款：支付替身不会付款，由测试在服务端记为已支付；回到支付界面点“支付成功”，推荐班主任
        ActivityController<OrderBuyActivity> payScreen = Robolectric.buildActivity(OrderBuyActivity.class, pay.setClass(app, OrderBuyActivity.class)).setup();
        tap(payScreen.get(), "order_alipayh5");
        tap(payScreen.get(), "orderh5_confirm");
        server.markPaid(number);
        // The order is marked paid before the pause and resume. The dialog shown after idle() is
        // then confirmed through its submit_submit button, which leads to the teacher dialog.
        payScreen.pause().resume();
        idle();
        ShadowDialog.getLatestDialog().findViewById(id("submit_submit")).performClick();
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof TeacherQrDialog));
        Dialog teacher = ShadowDialog.getLatestDialog();
        assertEquals("王老师", ((TextView) teacher.findViewById(id("zhujiao_teach_name"))).getText().toString());

        // 订单详情：已付款，退款按钮打开退款申请
        MyDindanDetailsRcyActivity d = open(MyDindanDetailsRcyActivity.class, new Intent().putExtra("OrderNumber", number));
        assertTrue(until(() -> "订单状态：已付款".equals(((TextView) view(d, "tv_details_zhuangtai")).getText().toString())));
        tap(d, "an_details_tuikuan");
        Intent form = nextScreen();
        assertTrue(opens(form, Activity_Tuikuan_Apply.class));
        Activity_Tuikuan_Apply b = open(Activity_Tuikuan_Apply.class, form);
        type(b, "et_tuikuan_shuom", "课程不适合我");
        type(b, "et_tuikuan_phone", "13800138000");
        SelectedImages.images.add(item);
        tap(b, "textview_title_right");
        assertTrue(until(() -> "退款申请已提交".equals(toast())));
        // The single paid order is read back with ReFundStatus 0 after the request.
        assertEquals(0, orders("1").get(0).getAsJsonObject().get("ReFundStatus").getAsInt());
    }

    /** 连不上服务器时提交退款申请：加载框关掉，说网络有问题 */
    @Test
    public void refundUploadWithoutNetworkSaysSo() throws Exception {
        // No order is placed in this test; the submit is made after connections are refused, so
        // only the network failure path is exercised.
        Activity_Tuikuan_Apply a = open(Activity_Tuikuan_Apply.class, new Intent().putExtra("OrderNumber", "1"));
        type(a, "et_tuikuan_shuom", "课程不适合我");
        type(a, "et_tuikuan_phone", "13800138000");
        ImageItem item = new ImageItem();
        item.setImagePath(File.createTempFile("receipt", ".jpg").getPath());
        SelectedImages.images.add(item);
        refuseConnections();
        tap(a, "textview_title_right");
        assertTrue(until(() -> "网络异常，请稍后重试".equals(toast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Looks up the resource id with this name in the app package. getIdentifier returns 0 when no
     * such id exists.
     */
    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
