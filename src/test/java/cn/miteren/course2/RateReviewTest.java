/*
 * Checks reviews on the free course prod3. The course page starts at zero reviews, and its review
 * button opens the rating screen with three items. Confirm turns away visitors, empty text and
 * partial ratings. A full submission ends with result 1, after which the course page shows the new
 * count, average and labels, with the review as its last row.
 */
package cn.miteren.course2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.miteren.PullToRefresh.PullToRefreshListView2;
import cn.miteren.activity.MySelfEstimateActivity;
import cn.miteren.activity.RecordPlayActivity;
import cn.miteren.course.CourseRun;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.utils.LoginPromptDialog;

/** 评价已报名的录播课程：逐项打分和写评价，提交后汇总和评价列表都显示出来 */
public class RateReviewTest extends CourseRun {

    @Test
    public void ratingShowsInSummaryAndList() {
        ApiRequests.submitOrder("prod3").toBlocking().first();
        RecordPlayActivity a = open(RecordPlayActivity.class, new Intent().putExtra("ProductsId", "prod3"));
        TextView count = view(a, "headermarkName0");
        assertTrue(until(() -> count != null && "共0次".equals(count.getText().toString())));
        forgetStarted();
        tap(a, "record_user_review");
        Intent write = nextScreen();
        assertTrue(opens(write, MySelfEstimateActivity.class));
        // The item names arrive joined with a trailing comma; the rating list has one row per
        // name, hence three rows.
        assertEquals("课程内容,老师讲解,学习体验,", write.getStringExtra("starName"));

        MySelfEstimateActivity e = open(MySelfEstimateActivity.class, write);
        ListView items = view(e, "myself_estimate_lv");
        assertEquals(3, items.getCount());
        // The visitor flag is flipped in preferences around the same tap, so one open screen
        // covers both the visitor and the member case.
        sp("IsVisitor", true);
        tap(e, "myself_estimate_confirm");
        assertTrue("visitors are asked to log in", ShadowDialog.getLatestDialog() instanceof LoginPromptDialog);
        sp("IsVisitor", false);
        tap(e, "myself_estimate_confirm");
        assertEquals("请填写评价内容", toast());
        type(e, "myself_estimate_input", "讲得清楚，例题实用");
        rate(e, items, 0, 5);
        rate(e, items, 1, 4);
        tap(e, "myself_estimate_confirm");
        // With only two of three items rated the submit is refused; the third rating below
        // completes it, and 5, 4 and 3 average to the 4.0 checked later on the course page.
        assertTrue("every item must be rated", until(() -> "请为每一项打分".equals(toast())));
        rate(e, items, 2, 3);
        tap(e, "myself_estimate_confirm");
        assertTrue(until(e::isFinishing));
        assertEquals(1, shadowOf(e).getResultCode());

        // The two screens were opened separately, so the finished screen's result is handed to the
        // course page by hand with code 1 to make it reload.
        shadowOf(a).receiveResult(write, 1, null);
        assertTrue(until(() -> "共1次".equals(count.getText().toString())));
        assertEquals("4.0", ((TextView) view(a, "headerstar_tv0")).getText().toString());
        assertEquals("力荐", ((TextView) view(a, "headermarkName1")).getText().toString());
        assertEquals("还行", ((TextView) view(a, "headermarkName3")).getText().toString());
        ListView list = ((PullToRefreshListView2) view(a, "estimate_ptlv")).getRefreshableView();
        assertTrue(until(() -> list.getAdapter().getCount() > 1));
        // The new review is read from the last adapter position.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("讲得清楚，例题实用", ((TextView) row.findViewById(a.getResources().getIdentifier("estimate_comm_text", "id", a.getPackageName()))).getText().toString());
        assertEquals("学员小李", ((TextView) row.findViewById(a.getResources().getIdentifier("eatimate_comm_username", "id", a.getPackageName()))).getText().toString());
    }

    /** 打分：列表行里的星级条，分值记入该行 */
    private void rate(MySelfEstimateActivity e, ListView items, int pos, float stars) {
        View row = items.getAdapter().getView(pos, null, items);
        ((RatingBar) row.findViewById(e.getResources().getIdentifier("myself_estimate_rb", "id", e.getPackageName()))).setRating(stars);
        idle();
    }
}
