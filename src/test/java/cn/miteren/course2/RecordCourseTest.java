/*
 * Drives the recorded-course player page against the test server. A paid course has a trial lesson
 * that plays, a catalogue that expands on demand, and paid lessons that lead through the agreement
 * screen only to unpaid orders. A free course is opened for viewing and download as soon as the
 * user enrols. A third case closes the page before its detail arrives. Orders are read back
 * through the app's own order-list request, so assertions check what the server recorded as well
 * as what the screen shows.
 */
package cn.miteren.course2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.miteren.activity.OrderBuyActivity;
import cn.miteren.activity.RecordPlayActivity;
import cn.miteren.activity.UserSignProtocolActivity;
import cn.miteren.course.CourseRun;
import cn.miteren.database.DownloadDatabase;
import cn.miteren.retrofit.ApiRequests2;
import cn.miteren.view.PagerSlidingTabStrip;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

/** 录播课程：试听、目录、报名（收费课经协议门生成待支付订单，免费课直接开通）、下载 */
public class RecordCourseTest extends CourseRun {

    /**
     * Resolves the id through the given activity and reads from a row or popup that is not part of
     * the activity's own content.
     */
    private static String text(android.app.Activity a, View root, String id) {
        return ((TextView) root.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()))).getText().toString();
    }

    /** 收费课程：试听课时直接播放，目录里收费课时要报名；报名先签协议，之后生成待支付订单；单买课时也生成待支付订单 */
    @Test
    public void paidCourseTrialCatalogueAndEnrolGate() {
        RecordPlayActivity a = open(RecordPlayActivity.class, new Intent().putExtra("ProductsId", "prod1"));
        TextView price = view(a, "record_productbuy");
        // Price and label share one TextView, split by a newline.
        assertTrue(until(() -> "¥198.0\n立即报名".equals(price.getText().toString())));
        assertEquals("第一章 总论（上）", ((TextView) view(a, "online_play_title")).getText().toString());
        assertEquals(5, ((PagerSlidingTabStrip) view(a, "pager_tabstrip")).getTabCount());

        // 目录：套餐自动展开，点开班次向服务端取课时
        ListView list = view(a, "fragment_record_content_rcv");
        assertTrue(until(() -> list.getAdapter() != null && list.getCount() == 1));
        // Only building row 0 through the adapter expands the package, taking the count from 1 to
        // 2 with no click; clicking row 1 then loads its lessons from the server, giving 4.
        list.getAdapter().getView(0, null, list);
        assertEquals(2, list.getCount());
        list.getAdapter().getView(1, null, list).performClick();
        assertTrue(until(() -> list.getCount() == 4));
        View paid = list.getAdapter().getView(3, null, list);
        assertEquals("第一章 总论（下）", text(a, paid, "item_recod_title"));

        // 收费课时 → 报名提示 → 报名整个课程 → 协议门
        forgetStarted();
        paid.findViewById(a.getResources().getIdentifier("record_group_status", "id", a.getPackageName())).performClick();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        // The popup prices the whole course: its 2 lessons for 198.0.
        assertEquals("报名课程(含2课时):198.0元", text(a, pop.getContentView(), "course_pop_totalprice"));
        pop.getContentView().findViewById(a.getResources().getIdentifier("course_pop_totalprice", "id", a.getPackageName())).performClick();
        Intent gate = nextScreen();
        assertTrue(opens(gate, UserSignProtocolActivity.class));
        // No order exists until the agreement is signed.
        assertEquals(0, orders().size());

        UserSignProtocolActivity sign = open(UserSignProtocolActivity.class, gate);
        type(sign, "sign_protocol_username", "李明");
        type(sign, "sign_protocol_identif", "110101199003071234");
        tap(sign, "sign_protocol_confirm");
        assertTrue(until(sign::isFinishing));
        // The agreement result is handed back with code 100, after which the player creates the
        // order.
        shadowOf(a).receiveResult(gate, 100, null);
        assertTrue(until(() -> "订单已生成，请到我的订单中支付".equals(toast())));
        JsonArray orders = orders();
        assertEquals(1, orders.size());
        // The new order has OrderStatus 0, while the enrolled free course below has 1.
        assertEquals(0, orders.get(0).getAsJsonObject().get("OrderStatus").getAsInt());
        assertEquals("prod1", orders.get(0).getAsJsonObject().getAsJsonArray("Products").get(0).getAsJsonObject().get("ProductsId").getAsString());

        // 单买这个课时：也只生成待支付订单
        paid.findViewById(a.getResources().getIdentifier("record_group_status", "id", a.getPackageName())).performClick();
        View one = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(a.getResources().getIdentifier("course_pop_oneprice", "id", a.getPackageName()));
        assertEquals("报名本课时：30元", ((TextView) one).getText().toString());
        forgetStarted();
        one.performClick();
        Intent pay = nextScreen();
        assertTrue(opens(pay, OrderBuyActivity.class));
        assertEquals("30.0", pay.getStringExtra("money"));
        assertEquals(2, orders().size());
        // Buying one lesson adds a second order whose product is the lesson h2, and money carries
        // its price as 30.0.
        assertEquals("h2", orders().get(1).getAsJsonObject().getAsJsonArray("Products").get(0).getAsJsonObject().get("ProductsId").getAsString());
    }

    /** 免费课程：未报名时播放器显示报名；报名即开通，课时可看、可下载 */
    @Test
    public void freeCourseEnrolThenPlayAndDownload() {
        RecordPlayActivity a = open(RecordPlayActivity.class, new Intent().putExtra("ProductsId", "prod3"));
        TextView enrol = view(a, "record_rightnow_buy");
        assertTrue(until(() -> enrol.isShown() && "立即报名".equals(enrol.getText().toString())));
        assertEquals("该课程需要报名后才能观看，请先报名", ((TextView) view(a, "record_status_content")).getText().toString());

        enrol.performClick();
        assertTrue(until(() -> "会计是什么".equals(((TextView) view(a, "online_play_title")).getText().toString())));
        assertEquals("恭喜您报名成功...", toast());
        // Once enrolled, the page has four tabs against the paid course's five, and the buy bar is
        // gone.
        assertEquals(4, ((PagerSlidingTabStrip) view(a, "pager_tabstrip")).getTabCount());
        assertEquals(View.GONE, view(a, "record_productbuy").getVisibility());
        assertEquals(1, orders().get(0).getAsJsonObject().get("OrderStatus").getAsInt());

        // 下载正在看的课时
        tap(a, "record_download");
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        pop.getContentView().findViewById(a.getResources().getIdentifier("record_download_class", "id", a.getPackageName())).performClick();
        assertTrue(until(() -> "视频开始下载...".equals(toast())));
        // The download is checked in the local database by the lesson's video id.
        assertTrue(new DownloadDatabase(app).hasVideo("vu-f1"));
    }

    /** 课程详情未到时关掉播放页：晚到的详情不再交给已关的页面（否则回调在已清空的 view 上抛出，RxJava 交给 errorAction 打印） */
    @Test
    public void closedBeforeDetailArrivesGetsNoLateDetail() {
        // The detail answer is delayed by 3000 so the page closes before it arrives.
        server.answerLate("Course/Detail", 3000);
        org.robolectric.android.controller.ActivityController<RecordPlayActivity> c = Robolectric.buildActivity(RecordPlayActivity.class,
                new Intent(app, RecordPlayActivity.class).putExtra("ProductsId", "prod1")).setup();
        // (?s) lets the pattern span the multi-line trace; a frame in the presenter's anonymous
        // handleResponse would mean the late detail reached the closed page.
        assertFalse(stderrAfterClosing(c).matches("(?s).*CourseDetailPresenter\\$\\d+\\.handleResponse.*"));
    }

    private JsonArray orders() {
        String body = ApiRequests2.getOrderList("YOUR_SYS_CLASS_ID", "", "", "").toBlocking().first().response().body();
        return new JsonParser().parse(body).getAsJsonObject().getAsJsonArray("Data");
    }
}
