/*
 * Tests the notice screens: system notices with their detail view, unread mark and clearing, and
 * teacher messages in My_Message, which are cleared separately. The two lists share the server's
 * data, so each test opens fresh screens after a change to see what the server now returns, and
 * finishes on the notice category screen.
 */
package cn.miteren.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.miteren.PullToRefresh.PullToRefreshListView;
import cn.miteren.activity.Message_Detail_Activity;
import cn.miteren.activity.My_Message;
import cn.miteren.activity.TongZhiCategoryActivity;
import cn.miteren.activity.TongZhiDetails_Activity;
import cn.miteren.activity.TongZhi_Activity;
import cn.miteren.activity.ZiXunAddEventActivity;
import cn.miteren.utils.AppUtils;
import android.app.Dialog;

public class NoticeTest extends MeRun {
    /**
     * The notice list is wrapped in a pull-to-refresh view; the rows live in its inner ListView.
     */
    private ListView list(TongZhi_Activity a) {
        return ((PullToRefreshListView) view(a, "LV_TongZhi")).getRefreshableView();
    }

    /** system notices (route 1/1): the list, the detail, read state kept by the server, clearing */
    @Test
    public void noticesAreReadThenCleared() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
        // Route 1/1 sent through startTargetPage must start TongZhi_Activity.
        AppUtils.startTargetPage(app, "", "1", "1", "", "", null, true);
        Intent route = nextScreen();
        assertTrue(opens(route, TongZhi_Activity.class));
        TongZhi_Activity a = open(TongZhi_Activity.class, route);
        ListView lv = list(a);
        assertTrue(until(() -> lv.getAdapter().getCount() == 1)); // only the system notice, not the teacher message
        // Builds row 0 with no view to reuse, so its fields reflect the adapter's data at this
        // moment.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("题库更新通知", ((TextView) row.findViewById(a.getResources().getIdentifier("item_notice_name", "id", a.getPackageName()))).getText().toString());
        // item_notice_image is visible while the notice is unread.
        assertEquals(View.VISIBLE, row.findViewById(a.getResources().getIdentifier("item_notice_image", "id", a.getPackageName())).getVisibility());

        // Clicking the row opens the detail, which is what marks the notice read on the server.
        lv.performItemClick(row, 0, 0);
        Intent detail = nextScreen();
        assertTrue(opens(detail, TongZhiDetails_Activity.class));
        TongZhiDetails_Activity d = open(TongZhiDetails_Activity.class, detail);
        assertTrue(until(() -> "题库更新通知".equals(((TextView) view(d, "TV_Title")).getText().toString())));
        assertEquals("2016-06-02 08:00:00", ((TextView) view(d, "TV_Time")).getText().toString());

        // a new visit reads the read state from the server
        TongZhi_Activity again = open(TongZhi_Activity.class);
        ListView lv2 = list(again);
        assertTrue(until(() -> lv2.getAdapter().getCount() == 1));
        View row2 = lv2.getAdapter().getView(0, null, lv2);
        // The same row opened on a fresh screen now has the mark INVISIBLE, so the read state came
        // back from the server.
        assertEquals(View.INVISIBLE, row2.findViewById(a.getResources().getIdentifier("item_notice_image", "id", a.getPackageName())).getVisibility());

        tap(again, "imageView_title_right");
        Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Clears through the confirm dialog's login_submit button; the list is then read from a
        // new screen.
        confirm.findViewById(again.getResources().getIdentifier("login_submit", "id", again.getPackageName())).performClick();
        settle();
        TongZhi_Activity cleared = open(TongZhi_Activity.class);
        settle();
        // Read after settle rather than with until, because the expected count is zero.
        assertEquals(0, list(cleared).getAdapter().getCount());
        // 老师消息不随通知清空
        My_Message m = open(My_Message.class);
        ListView ml = view(m, "LV_Message");
        assertTrue(until(() -> ml.getAdapter() != null && ml.getAdapter().getCount() == 1));
    }

    /** teacher messages (route 1/2) open their own detail; the category screen opens the news rows */
    @Test
    public void teacherMessagesAndCategories() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
        My_Message m = open(My_Message.class);
        ListView lv = view(m, "LV_Message");
        assertTrue(until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1));
        // Clicking the single message passes its title and content to the detail screen as extras.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent detail = nextScreen();
        assertTrue(opens(detail, Message_Detail_Activity.class));
        assertEquals("报名提醒", detail.getStringExtra("Title"));
        assertEquals("考试报名将于下月开始。", detail.getStringExtra("MessContent"));
        // 清空老师消息，通知还在
        tap(m, "imageView_title_right");
        settle();
        My_Message again = open(My_Message.class);
        ListView lv2 = view(again, "LV_Message");
        assertTrue(until(() -> lv2.getAdapter() != null));
        assertEquals(0, lv2.getAdapter().getCount());
        ListView notices = list(open(TongZhi_Activity.class));
        // The system notice survives clearing the teacher messages.
        assertTrue(until(() -> notices.getAdapter().getCount() == 1));

        TongZhiCategoryActivity c = open(TongZhiCategoryActivity.class);
        android.widget.LinearLayout rows = view(c, "tongzhi_mainll");
        // The category screen builds five rows; the fourth (index 3) is the news entry.
        assertEquals(5, rows.getChildCount());
        rows.getChildAt(3).performClick();
        Intent news = nextScreen();
        assertTrue(opens(news, ZiXunAddEventActivity.class));
        assertEquals("最新资讯", news.getStringExtra("titleName"));
    }
}
