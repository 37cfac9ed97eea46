/*
 * Covers the chapter-practice flow. Each chapter row's chapter_test button leads to the filter
 * screen, to a purchase screen or to a dialog. The filter screen goes on to the answering screen
 * in TESTPOINTPRACTICE mode, carrying the chapter's question ids. Other tests use the
 * TestPointFrament page inside MainActivity. They check its done/total counters and continue-last
 * card after an answer, the window token of its subject popup, and that a destroyed main screen
 * ignores the RxBus subject-switch event. chapters waits for the two collapsed chapter rows, and
 * tapChapter taps a row's button.
 */
package cn.miteren.practice;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;

import cn.miteren.activity.EstimateBuyActivity;
import cn.miteren.activity.TestPointActivity;
import cn.miteren.activity.TestPointDetailActivity;
import cn.miteren.exam.TikuHomeTest;
import cn.miteren.fragment.TestPointFrament;
import cn.miteren.mode.ExamMode;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.zhuntiku.MainActivity;

/** job 15: 考点练习 — chapters with their unlock ways, the filter screen, and the chapter's questions */
public class TestPointPracticeTest extends PracticeRun {

    private void tapChapter(TestPointActivity a, int row) {
        ListView list = view(a, "point_elv_activty");
        // The row's own chapter_test button is clicked rather than the row. A click on the row
        // itself expands the chapter, as the locked-chapter test shows.
        list.getAdapter().getView(row, null, list).findViewById(R.id.chapter_test).performClick();
        idle();
    }

    private ListView chapters(TestPointActivity a) {
        ListView list = view(a, "point_elv_activty");
        // Exactly two rows means both chapters are loaded and neither is expanded.
        assertTrue(until(() -> list.getAdapter().getCount() == 2));
        return list;
    }

    @Test
    public void chapterPracticeOpensTheChaptersUnansweredQuestions() {
        signedIn();
        TestPointActivity a = open(TestPointActivity.class);
        ListView list = chapters(a);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("第一章 总论"));
        tapChapter(a, 0);
        Intent filter = nextScreen();
        assertTrue(opens(filter, TestPointDetailActivity.class));
        // The filter screen is handed the first chapter's id, c11.
        assertEquals("c11", filter.getStringExtra("id"));
        TestPointDetailActivity d = open(TestPointDetailActivity.class, filter);
        tap(d, "testpoint_detail_start");
        Intent paper = nextScreen();
        assertTrue(opens(paper, NewTestPaperActivity.class));
        assertEquals(ExamMode.TESTPOINTPRACTICE, paper.getSerializableExtra("type"));
        // The paper holds chapter one's three questions, in order q1, q2, q3.
        assertEquals(Arrays.asList("q1", "q2", "q3"), questions(paper));
    }

    /** 学习页的考点练习：页头数此科目做过的题与总题数，做题后跟着变，并接着最近做的那一节 */
    @Test
    public void studyPageHeadFollowsTheAnswers() {
        signedIn();
        // Nothing has been answered and the continue card is hidden. pointsHead therefore ends in
        // an empty section name after the space: "0道/5道 ".
        assertEquals("0道/5道 ", pointsHead());
        TestPointDetailActivity d = open(TestPointDetailActivity.class, new Intent().putExtra("id", "c11").putExtra("isChapter", true));
        tap(d, "testpoint_detail_start");
        NewTestPaperActivity a = open(NewTestPaperActivity.class, nextScreen());
        ((android.support.v4.view.ViewPager) view(a, "newtest_viewpager")).setCurrentItem(1, false);
        idle();
        // choose(a, 2) taps option C, because position 1 + 2 = 3 in the option list.
        choose(a, 2); // q2（会计要素）选 C
        settle();
        // After one answer the counter reads 1 out of 5, and the continue card names the section
        // of q2.
        assertEquals("1道/5道 会计要素", pointsHead());
        // lastOpened is the main screen that pointsHead just opened, which holds the continue
        // button.
        tap(lastOpened(), "main_last_continue_click");
        Intent last = nextScreen();
        assertTrue(opens(last, TestPointActivity.class));
        // The continue button passes the id x112 of the section studied last.
        assertEquals("x112", last.getStringExtra("lastStudyId"));
        // 继续学习打开时第一章已展开，选中会计要素
        ListView list = view(open(TestPointActivity.class, last), "point_elv_activty");
        // Four rows means chapter one is expanded with its two sections between the two chapters.
        // Selected position 2 is that chapter's second section.
        assertTrue(until(() -> list.getAdapter().getCount() == 4 && list.getSelectedItemPosition() == 2));
        assertTrue(texts(list.getAdapter().getView(2, null, list)).contains("会计要素"));
    }

    /** 学习页的考点练习：点科目名，科目列表在科目名下弹出 */
    @Test
    public void subjectTitleOpensTheSubjectList() {
        signedIn();
        MainActivity main = open(MainActivity.class);
        // The test waits until the study pager has made exactly one chapter-practice page.
        assertTrue(until(() -> TikuHomeTest.studyPages(main, TestPointFrament.class).size() == 1));
        View page = TikuHomeTest.studyPages(main, TestPointFrament.class).get(0);
        page.findViewById(R.id.testpoint_tv).performClick();
        idle();
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // 弹在界面的窗口上（锚点是页里的视图，不是弹窗里还没显示的那个）
        android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        assertNotNull(lp.token);
        // A token equal to the page's window token shows the popup is anchored to a view shown in
        // the page, not to one inside the popup.
        assertEquals(page.getApplicationWindowToken(), lp.token);
    }

    /** 关掉主界面后，考点练习页不再跟着换科目 */
    @Test
    public void closedStudyPageStopsFollowingSubjectSwitch() {
        signedIn();
        MainActivity main = open(MainActivity.class);
        assertTrue(until(() -> TikuHomeTest.studyPages(main, TestPointFrament.class).size() == 1));
        TextView name = TikuHomeTest.studyPages(main, TestPointFrament.class).get(0).findViewById(R.id.fragment_study_subjectname);
        // The main screen is taken off the opened list and driven through pause, stop and destroy,
        // so its page is torn down.
        opened.remove(opened.size() - 1).pause().stop().destroy();
        // This is the event that switches subject while the page is live; here it comes after the
        // page was destroyed.
        cn.miteren.utils.RxBus.getInstance().post("StudyFragment_Refresh", "财经法规");
        idle();
        // The subject name stays at 会计基础 because the closed page no longer handles the event.
        assertEquals("会计基础", name.getText().toString());
    }

    /** 打开主界面，学习页翻到考点练习，读它的页头（已学习、总习题）和"继续学习"里的节名 */
    private String pointsHead() {
        // Each call opens a fresh main screen, so the counters are read after any answers made
        // since the last call.
        MainActivity main = open(MainActivity.class);
        assertTrue(until(() -> TikuHomeTest.studyPages(main, TestPointFrament.class).size() == 1));
        ((android.support.v4.view.ViewPager) view(main, "study_new_viewpager")).setCurrentItem(2, false);
        View page = TikuHomeTest.studyPages(main, TestPointFrament.class).get(0);
        TextView done = page.findViewById(R.id.pager_study_already), all = page.findViewById(R.id.pager_study_total);
        // The test waits for the total "5道", which shows the counters have loaded from the server.
        assertTrue(until(() -> all.getText().toString().equals("5道")));
        forgetStarted();
        View card = view(main, "main_continue_last_study");
        // The section name is added only while the continue card is visible; otherwise an empty
        // string follows the space.
        return done.getText() + "/" + all.getText() + " " + (card.getVisibility() == View.VISIBLE ? ((TextView) view(main, "main_last_textview")).getText() : "");
    }

    @Test
    public void lockedChapterAndEmptyFilterStopBeforeTheQuestions() {
        signedIn();
        TestPointActivity a = open(TestPointActivity.class);
        chapters(a);
        // 第二章只能购买解锁：去购买页
        tapChapter(a, 1);
        Intent buy = nextScreen();
        assertTrue(opens(buy, EstimateBuyActivity.class));
        // The purchase screen gets the locked chapter's id, c12.
        assertEquals("c12", buy.getStringExtra("id"));
        // 展开第一章：第二节加老师微信解锁，对话框给出此考试老师的微信号
        ListView list = view(a, "point_elv_activty");
        // Clicking row 0 itself expands chapter one, giving 2 chapters + 2 sections = 4 rows.
        list.performItemClick(null, 0, 0);
        assertEquals(4, list.getAdapter().getCount());
        // Row 2 is chapter one's second section, whose button opens the dialog checked below.
        tapChapter(a, 2);
        // All text in the dialog's decor view is joined so that the message can be searched for
        // the account name.
        String wechat = texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(wechat, wechat.contains("请添加kjcy_wang为好友"));
        // 一题未做时筛"已做"：没有题目，不进做题页
        TestPointDetailActivity d = open(TestPointDetailActivity.class, new Intent().putExtra("id", "c11").putExtra("isChapter", true));
        ((android.widget.RadioButton) view(d, "already_do_rb")).setChecked(true);
        tap(d, "testpoint_detail_start");
        // With nothing answered yet, the "已做" filter finds no questions and only a toast appears.
        assertTrue(until(() -> "没有记录".equals(toastText())));
        assertNull(shadowNext());
    }

    private Intent shadowNext() {
        // Returns the next activity that Robolectric recorded as started, or null if none was
        // started.
        return org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
    }
}
