/*
 * Drives the past-paper screens through the shared PracticeRun helpers against the test server,
 * checking intent extras and the text each screen shows. The first test takes a paper from its
 * detail screen into exam mode. It goes through the back-key prompt and the answer sheet, then
 * hands the paper in and checks the result screen's score, recommendations and chapter counts.
 * Another test scores a partly right multiple-choice answer by calling TestPaperPresenter and
 * NewTestPaperAdapter directly. Those two share the static NewTestPaperActivity.userTestInfoMap
 * and testType, which must be set before either is called. The last two tests check which list
 * rows open directly or lead to a purchase, and the year filter.
 */
package cn.miteren.practice;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.miteren.activity.EstimateBuyActivity;
import cn.miteren.adapter2.NewTestPaperAdapter;
import cn.miteren.activity.NewAnswerSheetActivity;
import cn.miteren.activity.OrderBuyActivity;
import cn.miteren.activity.TestDetailActivity;
import cn.miteren.activity.TestResultActivity;
import cn.miteren.activity.ZhentiActivity;
import cn.miteren.bean.GetPaperRuleQuestionsInfo;
import cn.miteren.bean.GetResultInfo;
import cn.miteren.mode.ExamMode;
import cn.miteren.retrofit.ApiRequests2;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.retrofit.testpaper.TestPaperPresenter;
import cn.miteren.PullToRefresh.PullToRefreshListView;
import cn.miteren.shgyoutiku.R;

/** job 16: past papers — the list open where no paper pack is sold or it is paid, else behind its purchase gate; a paper taken in exam mode, handed in, scored */
public class PaperExamTest extends PracticeRun {

    @Test
    public void examIsTakenHandedInAndScored() {
        // Sets the subject to s1 and signs in before any screen opens, because every screen below
        // reads the chosen subject and the signed-in user.
        signedIn();
        // 2/11 路由直接打开试卷详情
        TestDetailActivity d = open(TestDetailActivity.class, new Intent().putExtra("ProductsId", "p1").putExtra("type", "历年真题"));
        // The title arrives from the server after the screen opens, so it is polled with until
        // rather than read once.
        assertTrue(until(() -> "2016年会计基础真题".contentEquals(((android.widget.TextView) view(d, "test_detail_title")).getText())));
        assertEquals("考试模式", ((android.widget.TextView) view(d, "startTest")).getText().toString());
        tap(d, "startTest");
        Intent exam = nextScreen();
        assertTrue(opens(exam, NewTestPaperActivity.class));
        // The start button must hand ExamMode.EXAMINE to the answering screen; the countdown check
        // below depends on that mode.
        assertEquals(ExamMode.EXAMINE, exam.getSerializableExtra("type"));
        NewTestPaperActivity a = open(NewTestPaperActivity.class, exam);
        // A visible countdown is the sign that the answering screen took the exam mode from the
        // intent.
        assertEquals(android.view.View.VISIBLE, view(a, "newtest_time_countdown").getVisibility());
        choose(a, 0); // q1 答 A，对
        // 返回键先问是否退出，试卷不关
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Down and up are both dispatched so the activity sees one complete back press.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The exit prompt is closed so that the paper stays open for the answer-sheet and submit
        // steps.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        // 答题卡：按大题分组，标题行在前
        tap(a, "newtest_answersheet");
        NewAnswerSheetActivity sheet = open(NewAnswerSheetActivity.class, nextScreen());
        // The grid must be measured and laid out first, or findViewHolderForAdapterPosition
        // returns null because no rows are bound.
        RecyclerView cells = laidOut(view(sheet, "new_answersheet_rcv"));
        // Position 0 is the section heading row and position 1 is the cell for question 1, so the
        // heading comes before its questions.
        assertEquals("单项选择题", texts(cells.findViewHolderForAdapterPosition(0).itemView));
        assertEquals("1", texts(cells.findViewHolderForAdapterPosition(1).itemView));
        // Submit is tapped on the answering screen a, not on the sheet, which was only opened to
        // inspect its cells.
        tap(a, "newtest_submit");
        // The submit confirmation is a dialog, and submit_submit is its confirm button.
        tapDialog("submit_submit");
        Intent result = nextScreen();
        assertTrue(opens(result, TestResultActivity.class));
        GetResultInfo info = (GetResultInfo) result.getSerializableExtra("getResultInfo");
        // Only q1 was answered, and it was answered correctly, which gives a score of 2.0.
        assertEquals(2.0, info.Data.UserScore, 0.001);
        assertEquals(100.0, info.Data.DefeatPercent, 0.001);
        TestResultActivity r = open(TestResultActivity.class, result);
        assertEquals("2.0", ((android.widget.TextView) view(r, "test_result_scores")).getText().toString());
        // The accuracy is 1 right out of 5 questions, which is 0.2, shown as "20.0%".
        assertEquals("20.0%", ((android.widget.TextView) view(r, "yours_accuracy")).getText().toString());
        // 推荐本科目的课程与题库（带上本次对题数），题库行有加老师微信的按钮
        RecyclerView courses = view(r, "test_result_tuijian");
        // Recommendations load after the screen opens, so the test waits for at least one row.
        assertTrue(until(() -> courses.getAdapter().getItemCount() > 0));
        assertEquals("本次答对1/5题，推荐以下课程巩固", ((android.widget.TextView) view(r, "test_result_name")).getText().toString());
        String rows = texts(laidOut(courses));
        // The joined row text is passed as the failure message, so a failed check shows what the
        // rows actually held.
        assertTrue(rows, rows.contains("会计基础精讲班") && rows.contains("加王老师微信"));
        // 按章节统计：第一章 3 题对 1，第二章 2 题
        android.widget.ExpandableListView chapters = view(r, "test_result_elv");
        // The chapter adapter is only set once the statistics arrive, so the test waits for it
        // before counting groups.
        assertTrue(until(() -> chapters.getExpandableListAdapter() != null));
        assertEquals(2, chapters.getExpandableListAdapter().getGroupCount());
        // Passing a null convertView makes the adapter inflate a new group row, whose text then
        // includes the chapter's count and its right answers.
        assertTrue(texts(chapters.getExpandableListAdapter().getGroupView(0, false, null, chapters)).contains("第一章 总论共 3 道,答对 1 道"));
    }

    /** 多选题少选：选的 A、C 都在正确答案 A,B,C 里，每个选项得选项分；选错一项不得分 */
    @Test
    public void partOfAMultipleChoiceEarnsEachPickedOption() {
        // Gson reads this relaxed JSON with unquoted names and single quotes. The question is
        // multiple choice with A, B and C right, and its rule score is '2|0.5'.
        GetPaperRuleQuestionsInfo paper = new com.google.gson.Gson().fromJson("{Data:{PaperRuleQuestions:[{PaperRule:{QuestionsScore:'2|0.5'},Questions:[{ID:'q3',QuestionType:2,"
                + "Options:[{Name:'A',IsRight:1},{Name:'B',IsRight:1},{Name:'C',IsRight:1},{Name:'D',IsRight:0}]}]}]}}", GetPaperRuleQuestionsInfo.class);
        TestPaperPresenter p = new TestPaperPresenter();
        // The presenter's map of answers is stored in the static field that calculateScore reads,
        // so scoring needs no screen.
        NewTestPaperActivity.userTestInfoMap = p.buildPaperMap(paper, null).getUserTestInfoList();
        NewTestPaperActivity.userTestInfoMap.get(0).setUserChoice("A,C");
        // A and C are both right, so the score is 2 picks times the 0.5 option score, which is
        // 1.0.
        assertEquals(1.0, p.calculateScore(), 0.001);
        // 视频知识点里的同一题，看答案时也算差一点
        NewTestPaperActivity.userTestInfoMap.get(0).setShowAnswer(true);
        // The adapter reads the static testType, so the mode is set before the adapter is built.
        NewTestPaperActivity.testType = ExamMode.PRACTICE;
        NewTestPaperAdapter adapter = new NewTestPaperAdapter(LayoutInflater.from(app));
        adapter.setUserBean(NewTestPaperActivity.userTestInfoMap.get(0));
        // The last item is the row that carries the warning text shown with the answer.
        int last = adapter.getItemCount() - 1;
        // The holder is created with the last item's own view type so that onBindViewHolder fills
        // the right layout.
        RecyclerView.ViewHolder h = adapter.onCreateViewHolder(new FrameLayout(app), adapter.getItemViewType(last));
        adapter.onBindViewHolder(h, last);
        assertEquals("就差一点了，继续努力！", ((TextView) h.itemView.findViewById(R.id.newtest_warning_content)).getText().toString());
        NewTestPaperActivity.userTestInfoMap.get(0).setUserChoice("A,D");
        // Picking D, which is wrong, drops the whole question to 0 even though A is right.
        assertEquals(0.0, p.calculateScore(), 0.001);
    }

    @Test
    public void papersOpenUnlessTheSubjectsPackIsSoldAndUnpaid() {
        signedIn();
        // 会计基础没有在售的试卷包：p1 从列表打开，p2（单独购买）生成它自己的待支付订单
        tapRow(paperList(), 0);
        assertTrue(opens(nextScreen(), TestDetailActivity.class));
        tapRow(paperList(), 1);
        Intent single = nextScreen();
        assertTrue(opens(single, OrderBuyActivity.class));
        // Reads the unpaid orders (status "0") straight from the server, blocking until the reply
        // comes back. It checks that the order number the buy screen received is in the list, next
        // to the paper's title.
        String unpaid = ApiRequests2.getOrderList("YOUR_SYS_CLASS_ID", "0", "", "").toBlocking().first().response().body();
        assertTrue(unpaid, unpaid.contains(single.getStringExtra("OrderNumber")) && unpaid.contains("2015年会计基础真题"));
        // 财经法规的试卷在试卷包 prod2 支付前锁着：点卷子出购买框，购买页买的是 prod2
        sp("subjectId", "s2");
        sp("subjectName", "财经法规");
        tapRow(paperList(), 0);
        // No screen is started, because the locked paper shows a purchase dialog instead.
        assertNull(org.robolectric.Shadows.shadowOf(app).getNextStartedActivity());
        tapDialog("bugjinp_submit");
        Intent buy = nextScreen();
        assertTrue(opens(buy, EstimateBuyActivity.class));
        // The purchase screen is handed the subject id s2, not the paper id.
        assertEquals("s2", buy.getStringExtra("id"));
        EstimateBuyActivity b = open(EstimateBuyActivity.class, buy);
        RecyclerView months = view(b, "recycler_view_test_rv");
        // The test waits until the purchase screen lists exactly one option.
        assertTrue(until(() -> months.getAdapter().getItemCount() == 1));
        tap(b, "estimate_buy_confirm");
        Intent pay = nextScreen();
        assertTrue(opens(pay, OrderBuyActivity.class));
        // The amount handed to the payment screen comes from that single option: "68.0".
        assertEquals("68.0", pay.getStringExtra("money"));
        // Marking the order paid on the test server is what unlocks the pack. The list is then
        // reopened so that it reads the new state.
        server.markPaid(pay.getStringExtra("OrderNumber"));
        tapRow(paperList(), 0);
        assertTrue(opens(nextScreen(), TestDetailActivity.class));
    }

    /** 年份筛选：选 2015 只列出当前科目 2015 年的卷子 */
    @Test
    public void yearFilterListsThatYearsPapers() {
        signedIn();
        ListView list = paperList();
        // Subject s1 lists two papers before any filter is applied.
        assertEquals(2, list.getAdapter().getCount());
        tap(lastOpened(), "year");
        // The year choices sit in a popup window, so the list is looked up in the latest popup's
        // content view.
        ListView years = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(cn.miteren.shgyoutiku.R.id.zhenti_lv);
        years.performItemClick(null, 2, 2); // 全部, 2017, 2015
        // Filtering reloads the list, so the test waits for the row count to drop to one.
        assertTrue(until(() -> list.getAdapter().getCount() == 1));
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("2015年会计基础真题"));
    }

    /** 当前科目的历年真题列表，等到列出试卷 */
    private ListView paperList() {
        // Each call opens a new list screen, so it always reads the subject currently saved in
        // preferences.
        ZhentiActivity z = open(ZhentiActivity.class, new Intent().putExtra("type", "历年真题"));
        // The pull-to-refresh widget wraps the real ListView, which is what holds the adapter.
        ListView list = ((PullToRefreshListView) view(z, "zhenti_news_lv")).getRefreshableView();
        // The test waits until the adapter exists and has at least one row, since the papers load
        // asynchronously.
        assertTrue(until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        return list;
    }

    private void tapRow(ListView list, int i) {
        // A new row view is built for the click. idle then runs the pending work so that
        // nextScreen can see any screen started by the tap.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
        idle();
    }
}
