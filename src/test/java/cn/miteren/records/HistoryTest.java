/*
 * Builds paper history on the test server the way the paper screens would. start opens a record
 * through continueStudy and returns its id from the reply. answer stores choices against that
 * record, and handIn submits it with Status 1. practise combines them into one handed-in paper and
 * one unfinished paper saved at question 2. The tests then check HistoryExeciseActivity and the
 * record tab of AllUserRecordActivity: the row text, that pull-to-refresh adds no duplicate rows,
 * that continuing reopens the saved page with its saved answer, and that 95 records load ten per
 * page.
 */
package cn.miteren.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.Test;

import cn.miteren.PullToRefresh.PullToRefreshListView;
import cn.miteren.activity.AllUserRecordActivity;
import cn.miteren.activity.HistoryExeciseActivity;
import cn.miteren.bean.GetLastDetail;
import cn.miteren.bean.GetLastDetailAndSubmit;
import cn.miteren.bean.GetPaperRuleQuestionsInfo;
import cn.miteren.fragment.NewTestPaperFragment;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.api.ServiceProvider;
import cn.miteren.retrofit.alluserrecord.UserHistoryExamRecordFragment;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.shgyoutiku.R;

/** job 22: the papers a user started or handed in are listed, and an unfinished one is continued */
public class HistoryTest extends Records {

    /** starts a paper as the paper screen does (PaperHistory/GetLastDetail); returns the record's id */
    String start(String paperId, String title, int source) {
        GetLastDetailAndSubmit.GetLastDetailAndSubmitData d = new GetLastDetailAndSubmit.GetLastDetailAndSubmitData();
        d.Source = source;
        d.PaperID = paperId;
        d.PaperTitle = title;
        d.SubjectID = "s1";
        d.ExamID = EXAM;
        d.Username = "13800138000";
        // Blocks on the server call so the record exists before its id is read.
        String body = ServiceProvider.getStudyService().continueStudy(new Gson().toJson(new GetLastDetailAndSubmit(d)))
                .toBlocking().first().response().body();
        // The record id is read from Data.ID of the raw reply. Later answers, the hand-in and the
        // page position are all stored against this id.
        return new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("Data").get("ID").getAsString();
    }

    /** hands the paper in as the answering engine does (PaperHistory/Submit) */
    void handIn(String id, String paperId) {
        GetLastDetailAndSubmit.GetLastDetailAndSubmitData d = new GetLastDetailAndSubmit.GetLastDetailAndSubmitData();
        d.ID = id;
        d.PaperID = paperId;
        d.Username = "13800138000";
        // Status 1 is what this helper submits to hand the paper in.
        d.Status = 1;
        ApiRequests.submitPaperHistory(new Gson().toJson(new GetLastDetailAndSubmit(d))).toBlocking().first();
    }

    void practise() {
        // p1 is answered twice and handed in, so it is listed as finished.
        String done = start("p1", "2016年会计基础真题", 0);
        answer("q1", "A", done);
        answer("q2", "B", done);
        handIn(done, "p1");
        // p3 is left open with one answer, C to q2, which makes it the unfinished row.
        String open = start("p3", "会计基础模拟卷（一）", 1);
        answer("q2", "C", open);
        // 停在第 2 题时"下次继续"（PaperHistory/Update）
        GetLastDetail at = new GetLastDetail();
        at.Data = new GetLastDetail.Data();
        at.Data.ID = open;
        // Saves the open record's position at question 2, which continuing later returns to.
        ApiRequests.submitPaperNext(at, 2, 0).toBlocking().first();
    }

    @Test
    public void historyListsFinishedAndUnfinishedPapersAndContinues() {
        signedIn();
        practise();
        // as the TiKu "做题记录" button opens it
        HistoryExeciseActivity a = open(HistoryExeciseActivity.class, new Intent().putExtra("subjectID", "s1").putExtra("title", "会计基础"));
        ListView list = ((PullToRefreshListView) view(a, "history_exe_lv")).getRefreshableView();
        // The test waits for the adapter to exist and for exactly two rows.
        assertTrue(until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // 下拉刷新：从第一页重新取，行不重复
        PullToRefreshListView pull = view(a, "history_exe_lv");
        // A synthetic drag is built from a down at y 0, moves in 100-pixel steps to y 1000 and an
        // up there; it is far enough to start a refresh.
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int y = 100; y <= 1000; y += 100) {
            pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0));
        }
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
        settle();
        // The count stays 2 after the refresh, so the first page replaced the rows instead of
        // being added to them.
        assertEquals(2, list.getAdapter().getCount());
        View unfinished = row(list.getAdapter(), 0, list);
        // The unfinished paper is listed first with "继续", and the handed-in one follows with "重做".
        assertTrue(texts(unfinished).startsWith("会计基础模拟卷（一）|继续|"));
        assertTrue(texts(row(list.getAdapter(), 1, list)).startsWith("2016年会计基础真题|重做|"));
        unfinished.findViewById(R.id.history_do).performClick();
        Intent next = nextScreen();
        assertTrue(opens(next, NewTestPaperActivity.class));
        GetPaperRuleQuestionsInfo paper = (GetPaperRuleQuestionsInfo) next.getSerializableExtra("questionsInfo");
        assertEquals("会计基础模拟卷（一）", paper.Data.TestPaper.Title);
        assertEquals("练习模式", next.getStringExtra("title"));
        // 接着上次：停在第 2 题，第 1 题（q2）的作答还在
        NewTestPaperActivity p = open(NewTestPaperActivity.class, next);
        // Pager index 1 is question 2, the position saved by submitPaperNext.
        assertEquals(1, ((ViewPager) view(p, "newtest_viewpager")).getCurrentItem());
        // Entry 0 of the restored answers is q2, and it still holds the saved choice C.
        assertEquals("C", NewTestPaperActivity.userTestInfoMap.get(0).getUserChoice());
        // 第 1 题再选 C：解析的全站统计是服务端的作答（q2 答过两次，一对一错）
        ((ViewPager) view(p, "newtest_viewpager")).setCurrentItem(0, false);
        idle();
        // Position 3 of the option list is option C, since row 0 comes before A at position 1.
        page(p, 0).findViewHolderForAdapterPosition(3).itemView.performClick();
        idle();
        String analysis = texts(page(p, 0));
        // The server has two answers to q2, B in p1 and C here; one right and one wrong gives
        // 50.0%.
        assertTrue(analysis, analysis.contains("全站统计：本题共被作答2次，正确率为50.0%"));
    }

    /** the option list of page i of the answering screen, laid out as a phone lays it out */
    static RecyclerView page(NewTestPaperActivity p, int i) {
        for (NewTestPaperFragment f : fragments(p, NewTestPaperFragment.class)) {
            // Fragments for other pages, or ones whose view is not created, are skipped.
            if (f.getArguments().getInt("position") != i || f.getView() == null) continue;
            RecyclerView rv = (RecyclerView) f.getView().findViewById(R.id.paper_option_rcv);
            // Measuring and laying out at 480 by 4000 binds the rows, so their view holders can be
            // found.
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 4000);
            return rv;
        }
        throw new AssertionError("no page " + i);
    }

    @Test
    public void recordTabShowsScoreOrProgressAndContinuesByRecord() {
        signedIn();
        practise();
        AllUserRecordActivity a = open(AllUserRecordActivity.class, new Intent().putExtra("subjectID", "s1").putExtra("title", "会计基础"));
        RecyclerView rv = fragments(a, UserHistoryExamRecordFragment.class).get(0).getView().findViewById(R.id.histor_main_recy);
        assertTrue(until(() -> rv.getAdapter().getItemCount() == 2));
        String unfinished = texts(row(rv, 0)), finished = texts(row(rv, 1));
        // The unfinished record shows its one stored answer.
        assertTrue(unfinished, unfinished.contains("已答题1"));
        // The finished record shows its score of 2.0 and its five questions.
        assertTrue(finished, finished.contains("2.0分") && finished.contains("共5道"));
        row(rv, 0).findViewById(R.id.histor_jixu_answer).performClick();
        Intent next = nextScreen();
        GetPaperRuleQuestionsInfo paper = (GetPaperRuleQuestionsInfo) next.getSerializableExtra("questionsInfo");
        assertEquals("会计基础模拟卷（一）", paper.Data.TestPaper.Title);
    }

    /** 做题记录页滚到底逐页加载，直到全部记录（第 10 页也加载） */
    @Test
    public void recordTabLoadsMorePagesToTheLast() {
        signedIn();
        // 95 records make nine full pages of 10 plus a last page of 5.
        for (int i = 0; i < 95; i++) handIn(start("p1", "2016年会计基础真题", 0), "p1");
        AllUserRecordActivity a = open(AllUserRecordActivity.class, new Intent().putExtra("subjectID", "s1").putExtra("title", "会计基础"));
        RecyclerView rv = fragments(a, UserHistoryExamRecordFragment.class).get(0).getView().findViewById(R.id.histor_main_recy);
        // After each page arrives, the list is given an 800-pixel view and scrolled far past its
        // end, which asks for the next page. shown runs 10, 20 … 90.
        for (int shown = 10; shown < 95; shown += 10) {
            // The loop value is copied into an effectively final local so the lambda can use it.
            int n = shown;
            assertTrue(until(() -> rv.getAdapter().getItemCount() == n));
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 800);
            rv.scrollBy(0, 100000);
        }
        // Reaching 95 shows the tenth page, the one with 5 rows, was loaded too.
        assertTrue(until(() -> rv.getAdapter().getItemCount() == 95));
    }
}
