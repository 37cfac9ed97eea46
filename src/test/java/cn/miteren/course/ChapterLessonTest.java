/*
 * Runs the chapter-lesson flows of the study page, the handout page and the play page against the
 * test server. Progress is built in a fixed order before a screen is reopened: watched seconds
 * through the app's own reportStudyTime request, grasp through the handout button, and purchases
 * through boughtOrder or markPaid. The screen then reads that state back from the server.
 * firstChapterOpened opens a fresh main screen each time, so the list shows the server's current
 * state. line and head turn a list row and the page header into compact strings. grey treats the
 * grey text colour of the grasp button as the grasped mark.
 */
package cn.miteren.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import cn.miteren.PullToRefresh.PullToRefreshListView;
import cn.miteren.shgyoutiku.R;
import cn.miteren.activity.ConCernCourseActivity;
import cn.miteren.activity.EstimateBuyActivity;
import cn.miteren.activity.HandOutActivity;
import cn.miteren.activity.ZhangJieDetailActivity;
import cn.miteren.exam.TikuHomeTest;
import cn.miteren.fragment.ZhangjieNewFragment;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.zhuntiku.MainActivity;

/** 章节课（学习页）：列表、免费课时进入播放页、收费课时进入购买页、讲义与掌握、关注 */
public class ChapterLessonTest extends CourseRun {

    /** 学习页的章节课列表：展开第一章，免费课时打开播放页，收费课时打开购买页 */
    @Test
    public void listOpensFreeLessonAndGatesPaidOne() {
        // After the first chapter is expanded there are four rows: 0 is chapter 1, 1 is free
        // lesson h1, 2 is priced lesson h2, and 3 is chapter 2, still collapsed.
        ListView list = firstChapterOpened();
        assertEquals(4, list.getCount());
        forgetStarted();
        // The click goes to the row's chapter_test view, which starts the screen; a click on the
        // row itself is not used.
        rowView(list, 1, "chapter_test").performClick();
        Intent play = nextScreen();
        assertTrue(opens(play, ZhangJieDetailActivity.class));
        assertEquals("h1", play.getStringExtra("id"));
        rowView(list, 2, "chapter_test").performClick();
        Intent buy = nextScreen();
        assertTrue(opens(buy, EstimateBuyActivity.class));
        assertEquals("h2", buy.getStringExtra("id"));
        // A row built from a null convertView shows the adapter's current data for that position.
        assertEquals("¥30", text(list.getAdapter().getView(2, null, list), "study_pBuy"));
        // 开通了含它的课程（prod1）后，这个收费课时写着已购买，点开就播放
        boughtOrder("prod1");
        pricedLessonIsHeldAndPlays();
    }

    /** 章节课、讲义的行：一章写课时数、看到的进度、掌握几个和还要买的课时，一个课时写时长、进度和是否掌握；看过、掌握后跟着变 */
    @Test
    public void rowsCountLessonsAndFollowProgress() {
        ListView list = firstChapterOpened();
        // Chapter 1 counts two lessons, and one of them is priced.
        assertEquals("共2课时 已学0%|1课时收费", line(list, 0));
        assertEquals("时长10:00 已学0%|免费", line(list, 1));
        assertEquals("共1课时 已学0%|1课时收费", line(list, 3));
        assertEquals("0/3 0%", head());
        // Blocking on the request puts the 300 watched seconds on the server before any screen
        // reopens.
        ApiRequests.reportStudyTime("h1", 300).toBlocking().first();
        HandOutActivity handout = open(HandOutActivity.class, new Intent().putExtra("id", "h2").putExtra("title", "会计要素"));
        // Grasping h2 here is what the handout page shows below as 已掌握1 and 已掌握.
        tap(handout, "handout_grasp");
        assertTrue(until(() -> grey(handout)));
        boughtOrder("prod1");
        ListView again = firstChapterOpened();
        // Lesson h1 shows 50% (300 of its 600 s), but its chapter shows 20%, so the chapter's
        // percentage is measured against the whole chapter's duration.
        assertEquals("共2课时 已学20%|已购买", line(again, 0));
        assertEquals("时长10:00 已学50%|免费", line(again, 1));
        // 页头：看过 1 个课时，看到的秒数占全部时长的 13%（300 / 2200）
        assertEquals("1/3 13%", head());
        // 讲义页：第一章掌握了 1 个，会计要素已掌握
        MainActivity main = lastOpened();
        // Page 1 of the study pager holds the handouts; page 0 holds the chapter lessons that head
        // reads.
        ListView handouts = TikuHomeTest.studyPages(main, ZhangjieNewFragment.class).get(1).findViewById(R.id.study_pager_elv);
        assertTrue(until(() -> handouts.getCount() == 2));
        // A null view with position 0 clicks the first group, which expands it; idle lets the list
        // redraw.
        handouts.performItemClick(null, 0, 0);
        idle();
        assertEquals("共2课时 已掌握1", text(TikuHomeTest.rowOf(main, 1, 0), "testpoint_count"));
        assertEquals("未掌握", text(TikuHomeTest.rowOf(main, 1, 1), "testpoint_count"));
        assertEquals("已掌握", text(TikuHomeTest.rowOf(main, 1, 2), "testpoint_count"));
    }

    /** 最近打开的主界面里章节课的页头：已学/总学时与进度圆环 */
    private String head() {
        // The percentage is read by reflection from the circle view's field, because the circle
        // draws it and exposes no text.
        View page = TikuHomeTest.studyPages(lastOpened(), ZhangjieNewFragment.class).get(0);
        return text(page, "pager_study_already") + "/" + text(page, "pager_study_total") + " "
                + ReflectionHelpers.getField(page.findViewById(R.id.study_fragment_circle), "percentage") + "%";
    }

    /** 章节课一行的进度文字与价格文字 */
    private String line(ListView list, int pos) {
        View row = list.getAdapter().getView(pos, null, list);
        return text(row, "testpoint_count") + "|" + text(row, "study_pBuy");
    }

    /** 打开主界面的学习页，等章节课列出两章，展开第一章 */
    private ListView firstChapterOpened() {
        // A new main screen is opened on every call, so its list is loaded from the server again.
        MainActivity main = open(MainActivity.class, new Intent().putExtra("page", 0));
        // The list view appears only after the page is built, so both its presence and its count
        // of two chapters are polled.
        assertTrue(until(() -> view(main, "study_pager_elv") != null && ((ListView) view(main, "study_pager_elv")).getCount() == 2));
        ListView list = view(main, "study_pager_elv");
        // Clicking group 0 expands chapter 1, which turns two rows into four.
        list.performItemClick(null, 0, 0);
        idle();
        return list;
    }

    /** 学习页的章节课：第一章的收费课时 h2 写着已购买，点开就播放 */
    private void pricedLessonIsHeldAndPlays() {
        ListView held = firstChapterOpened();
        // Position 2 is h2, the priced lesson in chapter 1.
        assertEquals("已购买", text(held.getAdapter().getView(2, null, held), "study_pBuy"));
        forgetStarted();
        rowView(held, 2, "chapter_test").performClick();
        assertTrue(opens(nextScreen(), ZhangJieDetailActivity.class));
    }

    /** 全部收费课时八折：从一个课时买下全包，付款后定价所含的每个收费课时都写着已购买，点开就播放 */
    @Test
    public void allLessonsPackHoldsEveryPricedLesson() {
        // The pack is bought from h3, a lesson in chapter 2.
        EstimateBuyActivity buy = open(EstimateBuyActivity.class, new Intent().putExtra("id", "h3").putExtra("title", "会计科目的分类"));
        android.widget.CheckBox all = view(buy, "estimate_buy_cb");
        // The checkbox label comes from the server, so the test waits for it before checking the
        // box.
        assertTrue(until(() -> "全部收费课时八折".equals(all.getText().toString())));
        all.performClick();
        forgetStarted();
        tap(buy, "estimate_buy_confirm");
        Intent pay = nextScreen();
        // 6 个月九折：支付页的金额与订单一样到分
        assertEquals("259.2", pay.getStringExtra("money"));
        server.markPaid(pay.getStringExtra("OrderNumber"));
        // The check is made on h2 in chapter 1, which shows that the pack covers priced lessons
        // other than the one it was bought from.
        pricedLessonIsHeldAndPlays();
    }

    /** 讲义：显示讲义，点"掌握"后服务端记下，再次打开时按钮只提示已掌握 */
    @Test
    public void handoutMarksGrasped() {
        // The same intent serves both opens, so the second screen differs only by what the server
        // recorded.
        Intent in = new Intent().putExtra("id", "h1").putExtra("title", "会计的概念与目标");
        HandOutActivity a = open(HandOutActivity.class, in);
        tap(a, "handout_grasp");
        assertTrue(until(() -> grey(a)));
        HandOutActivity again = open(HandOutActivity.class, in);
        // A freshly opened page shows the grasped state, so it comes from the server and not from
        // the first page.
        assertTrue(until(() -> grey(again)));
        // Once the lesson is grasped, a tap only shows the toast and changes nothing.
        tap(again, "handout_grasp");
        assertEquals("已掌握", toast());
    }

    /** 播放页：收费课时未购买时服务端拒绝播放；免费课时可关注，关注的课时列在我关注的课程里，看过的课时在学习页可继续 */
    @Test
    public void playPageFollowsAndRefusesUnboughtLesson() {
        ZhangJieDetailActivity paid = open(ZhangJieDetailActivity.class, new Intent().putExtra("id", "h2").putExtra("title", "会计要素"));
        // Opening unbought h2 directly gives the server's refusal as a toast.
        assertTrue(until(() -> "购买后才能观看".equals(toast())));
        ZhangJieDetailActivity a = open(ZhangJieDetailActivity.class, new Intent().putExtra("id", "h1").putExtra("title", "会计的概念与目标"));
        // The result is not asserted: the wait only places the follow tap after the lesson info
        // has loaded.
        until(() -> watchers(a).contains("人观看"));
        tap(a, "zhangjie_guanzhu");
        assertTrue(until(() -> "关注成功".equals(toast())));
        // 播放页报来看到的秒数（播放器替身不走进度，这里以 app 的请求替它报）；我关注的课程列出它和看到哪里
        ApiRequests.reportStudyTime("h1", 75).toBlocking().first();
        ConCernCourseActivity concern = open(ConCernCourseActivity.class);
        // The rows live in the inner ListView that PullToRefreshListView wraps, not in the wrapper
        // itself.
        ListView followed = ((PullToRefreshListView) view(concern, "concern_course_lv")).getRefreshableView();
        assertTrue(until(() -> followed.getAdapter().getCount() == 1));
        assertEquals("会计的概念与目标", ((android.widget.TextView) rowView(followed, 0, "concern_course_title")).getText().toString());
        assertEquals("已学习至01:15,共10:00", ((android.widget.TextView) rowView(followed, 0, "concern_course_learn")).getText().toString());
        // 学习页的"继续上次学习"回到看过的课时
        MainActivity main = open(MainActivity.class, new Intent().putExtra("page", 0));
        // The lesson title and the continue bar appear separately, so both are waited for.
        assertTrue(until(() -> view(main, "main_last_textview") != null && "会计的概念与目标".equals(((android.widget.TextView) view(main, "main_last_textview")).getText().toString())
                && view(main, "main_continue_last_study").isShown()));
        forgetStarted();
        tap(main, "main_last_continue_click");
        assertEquals("h1", nextScreen().getStringExtra("id"));
        ZhangJieDetailActivity again = open(ZhangJieDetailActivity.class, new Intent().putExtra("id", "h1").putExtra("title", "会计的概念与目标"));
        until(() -> watchers(again).contains("人观看"));
        // Tapping follow on a lesson that is already followed unfollows it.
        tap(again, "zhangjie_guanzhu");
        assertTrue(until(() -> "取消关注成功".equals(toast())));
    }

    /** 课时信息未到时关掉播放页：晚到的信息不再交给已关的页面（否则回调在已清空的 view 上抛出，RxJava 交给 errorHandler 打印） */
    @Test
    public void closedBeforeLessonInfoArrivesGetsNoLateInfo() {
        // Delaying that answer by 3000 ms lets the screen close before the lesson info arrives.
        server.answerLate("ZhangJieKeService/GetClassHoursSubject", 3000);
        // The controller is built directly and not through open, so it stays out of the opened
        // list; stderrAfterClosing closes it, and the end of the test does not close it again.
        org.robolectric.android.controller.ActivityController<ZhangJieDetailActivity> c = Robolectric.buildActivity(ZhangJieDetailActivity.class,
                new Intent(app, ZhangJieDetailActivity.class).putExtra("id", "h1").putExtra("title", "会计的概念与目标")).setup();
        // With (?s), .* also matches line breaks, so the pattern finds a NullPointerException with
        // a call frame of an anonymous class in VideoPlayPresenter anywhere in the printed stack
        // trace.
        assertFalse(stderrAfterClosing(c).matches("(?s).*NullPointerException.*VideoPlayPresenter\\$\\d+\\.call.*"));
    }

    private boolean grey(HandOutActivity a) {
        // 0xff999999 is opaque grey, the grasp button's grasped colour.
        return ((android.widget.TextView) view(a, "handout_grasp")).getCurrentTextColor() == 0xff999999;
    }

    private String watchers(ZhangJieDetailActivity a) {
        // String.valueOf copes with a null text and turns the CharSequence into a String for
        // contains.
        return String.valueOf(((android.widget.TextView) view(a, "zhangjie_lookpeople")).getText());
    }
}
