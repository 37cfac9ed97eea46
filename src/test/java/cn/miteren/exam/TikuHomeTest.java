/*
 * Tests subject switching on the question-bank home page and on the study page of MainActivity.
 * The first test switches subjects from the title popup and checks that shortcuts carry the new
 * subject. It then switches back through "more subjects" and checks that the chapter-course and
 * handout pages reload, counting GetClassHours requests. After a purchase and a mastered handout,
 * a further switch must show both. The second test closes and rebuilds MainActivity and checks
 * that only the live screen reloads. Three static helpers locate the study page's child fragments
 * and summarise them as text.
 */
package cn.miteren.exam;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import static org.robolectric.Shadows.shadowOf;

import cn.miteren.AppRun;
import cn.miteren.activity.EveryDayExeciseActivity;
import cn.miteren.activity.HandOutActivity;
import cn.miteren.activity.MainModule1Activity;
import cn.miteren.activity.SubjectMoreActivity;
import cn.miteren.activity.WrongExeciseActivity;
import cn.miteren.fragment.TestPointFrament;
import cn.miteren.fragment.TiKuModule2Fragment;
import cn.miteren.fragment.ZhangjieNewFragment;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.SpUtils;
import cn.miteren.zhuntiku.MainActivity;

/** 题库首页（job 13）与页内切换科目（job 10），也在主界面学习页的"更多科目"里切换 */
public class TikuHomeTest extends AppRun {
    @Test
    public void switchSubjectThenShortcutsUseIt() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
        MainModule1Activity a = open(MainModule1Activity.class);
        // 各页都有标题栏，取题库页自己的
        android.view.View page = a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TiKuModule2Fragment).findFirst().get().getView();
        TextView title = page.findViewById(a.getResources().getIdentifier("textview_title_bar", "id", a.getPackageName()));
        assertTrue(until(() -> "会计基础".equals(title.getText().toString())));
        assertEquals("s1", SpUtils.get(app, "subjectId", ""));

        // 点标题弹出科目列表，选第二个科目
        // 首次点标题时页内还没记下科目，先重新取科目；再点才弹出
        title.performClick();
        // The first click only re-fetches subjects, so the title is clicked again on every poll
        // until a popup window exists.
        assertTrue(until(() -> {
            title.performClick();
            return shadowOf(app).getLatestPopupWindow() != null;
        }));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView subjects = popup.getContentView().findViewById(a.getResources().getIdentifier("zhenti_lv_children", "id", a.getPackageName()));
        assertEquals(2, subjects.getAdapter().getCount());
        // Position 1 selects the second subject, "s2"; the popup must close and the title must
        // follow.
        subjects.performItemClick(null, 1, 1);
        idle();
        assertFalse(popup.isShowing());
        assertEquals("s2", SpUtils.get(app, "subjectId", ""));
        assertEquals("财经法规", title.getText().toString());

        // 快捷入口带上当前科目
        page.findViewById(a.getResources().getIdentifier("main_module1_error", "id", a.getPackageName())).performClick();
        Intent wrong = nextScreen();
        assertTrue(opens(wrong, WrongExeciseActivity.class));
        assertEquals("s2", wrong.getStringExtra("subjectID"));
        // Opening wrong-answer practice also stores "0" under "ErrordiologPrompt".
        assertEquals("0", SpUtils.get(app, "ErrordiologPrompt", ""));
        page.findViewById(a.getResources().getIdentifier("module2_tiku_everyday", "id", a.getPackageName())).performClick();
        assertTrue(opens(nextScreen(), EveryDayExeciseActivity.class));

        // 主界面学习页：科目弹窗的"更多科目"里换回会计基础，标题与列表一致
        MainActivity main = open(MainActivity.class);
        assertTrue(until(() -> main.getStudyFragmentView() != null));
        View study = main.getStudyFragmentView();
        TextView studyTitle = study.findViewById(a.getResources().getIdentifier("textview_title_bar", "id", a.getPackageName()));
        assertTrue(until(() -> "财经法规".equals(studyTitle.getText().toString())));
        studyTitle.performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(a.getResources().getIdentifier("tv_morekumu", "id", a.getPackageName())).performClick();
        Intent moreIntent = nextScreen();
        assertTrue(opens(moreIntent, SubjectMoreActivity.class));
        SubjectMoreActivity more = open(SubjectMoreActivity.class, moreIntent);
        ((ListView) view(more, "zhenti_lv_children")).performItemClick(null, 0, 0);
        assertTrue(more.isFinishing());
        // This is the baseline request count before the subject result is delivered, compared
        // after everything has settled.
        int requests = server.requests("ZhangJieKeService/GetClassHours");
        // The finished screen's result code and intent are passed to MainActivity by hand.
        shadowOf(main).receiveResult(moreIntent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        idle();
        assertEquals("会计基础", studyTitle.getText().toString());
        assertEquals("s1", SpUtils.get(app, "subjectId", ""));
        // 考点练习列表随之换成会计基础
        View points = studyPages(main, TestPointFrament.class).get(0);
        assertEquals("会计基础", ((TextView) points.findViewById(a.getResources().getIdentifier("fragment_study_subjectname", "id", a.getPackageName()))).getText().toString());
        // 章节课、讲义两页也换成会计基础并各重取一次章节（服务端的课时表不分科目）；再在弹窗里换到财经法规，两页又都跟上
        until(() -> "会计基础2;会计基础2;".equals(chapterPages(main)));
        assertEquals("会计基础2;会计基础2;", chapterPages(main));
        settle();
        // 题库首页里的学习页与主界面的各有这两页
        assertEquals(requests + 4, server.requests("ZhangJieKeService/GetClassHours"));
        // 两页各展开第一章；其间开通含第 2 课时的课程、掌握第 1 课时的讲义，换科目后两页重取的章节带上它们
        for (View chapters : chapterPageViews(main)) ((ListView) chapters.findViewById(R.id.study_pager_elv)).performItemClick(null, 0, 0);
        String order = ApiRequests.submitOrder("prod1").toBlocking().first().response().body();
        // The order number is read from Data.OrderNumber in the JSON body and marked paid on the
        // server.
        server.markPaid(new JsonParser().parse(order).getAsJsonObject().getAsJsonObject("Data").get("OrderNumber").getAsString());
        HandOutActivity handout = open(HandOutActivity.class, new Intent().putExtra("id", "h1").putExtra("title", "会计的概念与目标"));
        handout.findViewById(R.id.handout_grasp).performClick();
        studyTitle.performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(a.getResources().getIdentifier("zhenti_lv_children", "id", a.getPackageName()))).performItemClick(null, 1, 1);
        // Waits for both pages to show four rows, row 2 of page 0 to read purchased, and row 1 of
        // page 1 to show progress 1.
        until(() -> "财经法规4;财经法规4;".equals(chapterPages(main)) && "已购买".equals(rowOf(main, 0, 2).<TextView>findViewById(R.id.study_pBuy).getText().toString())
                && rowOf(main, 1, 1).<ProgressBar>findViewById(R.id.testpoint_pb).getProgress() == 1);
        assertEquals("财经法规4;财经法规4;", chapterPages(main));
        assertEquals("已购买", rowOf(main, 0, 2).<TextView>findViewById(R.id.study_pBuy).getText().toString());
        assertEquals(1, rowOf(main, 1, 1).<ProgressBar>findViewById(R.id.testpoint_pb).getProgress());
    }

    /** 主界面按返回关掉再打开、换了考试重建之后，换科目只有当前主界面的章节课、讲义两页跟上，各重取一次章节，主线程上没有错误 */
    @Test
    public void subjectSwitchReloadsOnlyTheLiveMainScreen() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
        sp("subjectId", "s1");
        // Uncaught main-thread exceptions are collected instead of thrown, and the finally block
        // restores the previous handler.
        List<Throwable> errors = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> errors.add(e));
        try {
            // This first screen is finished and fully destroyed so that it stays alive only as a
            // closed instance.
            ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(until(() -> chapterPageViews(closed.get()).size() == 2));
            closed.get().finish();
            closed.pause().stop().destroy();
            ActivityController<MainActivity> rebuilt = Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(until(() -> chapterPageViews(rebuilt.get()).size() == 2));
            // 科目选择里换了考试：主界面回到前台时重建自己
            sp("examId", "4002e700-3a81-4ef1-9fcd-4ad738b68416");
            // Changing examId and setting the static pageSource to 1 makes the next resume finish
            // the screen and start a fresh one.
            MainActivity.pageSource = 1;
            // Clearing earlier started intents ensures nextScreen returns the relaunch intent.
            shadowOf(app).clearNextStartedActivities();
            rebuilt.pause().resume();
            assertTrue(rebuilt.get().isFinishing());
            Intent again = nextScreen();
            rebuilt.pause().stop().destroy();
            MainActivity main = open(MainActivity.class, again);
            // The summary only has to end in "2;", since the subject name shown after the exam
            // change is not checked here.
            assertTrue(until(() -> chapterPageViews(main).size() == 2 && chapterPages(main).endsWith("2;")));

            int requests = server.requests("ZhangJieKeService/GetClassHours");
            TextView studyTitle = main.getStudyFragmentView().findViewById(R.id.textview_title_bar);
            studyTitle.performClick();
            ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.zhenti_lv_children)).performItemClick(null, 1, 1);
            assertTrue(until(() -> "经济法基础2;经济法基础2;".equals(chapterPages(main))));
            settle();
            // Only two requests are allowed, one per page of the live screen; the closed and the
            // rebuilt screens must not reload.
            assertEquals(requests + 2, server.requests("ZhangJieKeService/GetClassHours"));
            assertEquals(new ArrayList<Throwable>(), errors);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(before);
        }
    }

    /** 第 page 页（0 章节课、1 讲义）列表的第 pos 行 */
    public static View rowOf(MainActivity main, int page, int pos) {
        // getView with a null convertView builds a fresh row from the adapter's current data,
        // independent of which rows are on screen.
        ListView list = chapterPageViews(main).get(page).findViewById(R.id.study_pager_elv);
        return list.getAdapter().getView(pos, null, list);
    }

    /** 学习页的章节课、讲义两页 */
    private static List<View> chapterPageViews(MainActivity main) {
        return studyPages(main, ZhangjieNewFragment.class);
    }

    /** 学习页里这一类的页（章节课、讲义是 ZhangjieNewFragment，考点练习是 TestPointFrament）；学习页还没建好时没有 */
    public static List<View> studyPages(MainActivity main, Class<? extends Fragment> kind) {
        List<View> out = new ArrayList<>();
        // The first fragment of MainActivity's manager is taken as the study page, and its child
        // fragments are scanned. When the study view is not built yet, the result is an empty
        // list.
        List<Fragment> pages = main.getStudyFragmentView() == null ? null : main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments();
        if (pages != null) for (Fragment f : pages) {
            if (kind.isInstance(f)) out.add(f.getView());
        }
        return out;
    }

    /** 两页各自的科目名与列表行数 */
    static String chapterPages(MainActivity main) {
        // Example: two pages each showing 会计基础 with 2 rows give "会计基础2;会计基础2;".
        StringBuilder sb = new StringBuilder();
        for (View v : chapterPageViews(main)) {
            sb.append(((TextView) v.findViewById(R.id.fragment_study_subjectname)).getText())
                    .append(((ListView) v.findViewById(R.id.study_pager_elv)).getAdapter().getCount()).append(';');
        }
        return sb.toString();
    }
}
