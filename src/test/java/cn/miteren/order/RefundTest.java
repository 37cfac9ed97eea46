package cn.miteren.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import cn.miteren.activity.Activity_Tuikuan_Apply;
import cn.miteren.pop.ImageItem;
import cn.miteren.pop.SelectedImages;

/** 申请退款：表单检查；未支付的订单不能退款 */
public class RefundTest extends OrderRun {

    @Test
    public void unpaidOrderRefundIsRefused() throws Exception {
        String number = placeOrder("prod2").getStringExtra("OrderNumber");
        Activity_Tuikuan_Apply a = open(Activity_Tuikuan_Apply.class, new Intent().putExtra("OrderNumber", number));
        tap(a, "textview_title_right");
        assertEquals("退款说明不能为空", toast());
        type(a, "et_tuikuan_shuom", "课程不适合我");
        type(a, "et_tuikuan_phone", "12345");
        tap(a, "textview_title_right");
        assertEquals("无效的手机号!", toast());
        type(a, "et_tuikuan_phone", "13800138000");
        tap(a, "textview_title_right");
        assertEquals("证件不能为空", toast());

        File photo = File.createTempFile("receipt", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        ImageItem item = new ImageItem();
        item.setImagePath(photo.getPath());
        SelectedImages.images.add(item);
        tap(a, "textview_title_right");
        assertTrue(until(() -> "订单未支付，不能申请退款".equals(toast())));
        assertFalse(a.isFinishing());
        assertEquals(1, orders("0").size());
    }
}
