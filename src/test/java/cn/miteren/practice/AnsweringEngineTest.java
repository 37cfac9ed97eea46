/*
 * Exercises the answering screen opened from a chapter or a paper, with choose() picking an option
 * by index on the current page. The first test answers the second question right and the first
 * wrong. It then checks the wrong book, the favourite state, the write-analysis link and an error
 * report reaching the server log. Two tests close screens while a delayed page turn or a refused
 * request is pending, then search stderr for OnErrorNotImplementedException. The last two hand in
 * papers and check the accuracy dialog, the result counts and the recommended courses.
 */
package cn.miteren.practice;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;

import cn.miteren.activity.ErrorCheckActivity;
import cn.miteren.activity.ExeciseResultActivity;
import cn.miteren.activity.OwnAnalysisActivity;
import cn.miteren.activity.TestDetailActivity;
import cn.miteren.activity.TestPointDetailActivity;
import cn.miteren.bean.NewTestPaperTestCountStatusBean;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.shgyoutiku.R;

/** job 17: the answering screen in practice modes records each answer, reveals it, files wrong ones, and shows the result */
public class AnsweringEngineTest extends PracticeRun {

    @Test
    public void practiceAnswersAreRecordedAndWrongOnesFiled() {
        signedIn();
        TestPointDetailActivity d = open(TestPointDetailActivity.class, new Intent().putExtra("id", "c11").putExtra("isChapter", true));
        tap(d, "testpoint_detail_start");
        NewTestPaperActivity a = open(NewTestPaperActivity.class, nextScreen());
        ViewPager pager = view(a, "newtest_viewpager");
        // setCurrentItem with false jumps without animation, and idle() runs queued work before an
        // option is chosen.
        pager.setCurrentItem(1, false);
        idle();
        choose(a, 2); // q2 选 C，对
        pager.setCurrentItem(0, false);
        idle();
        // Before answering, the button reads 答案; the wrong choice below reveals the answer and
        // flips it to 取消查看.
        assertEquals("答案", ((TextView) view(a, "newtest_look_answer")).getText().toString());
        choose(a, 1); // q1 选 B，错
        assertEquals("取消查看", ((TextView) view(a, "newtest_look_answer")).getText().toString());
        // Wrong answers reach the wrong book asynchronously. The quoted id avoids matching q1
        // inside a longer id such as q10.
        assertTrue(until(() -> wrongBook().contains("\"q1\"")));
        assertFalse(wrongBook().contains("\"q2\""));
        // 翻到一题只查它是否已收藏；点星才收藏
        assertTrue(until(() -> NewTestPaperActivity.userTestInfoMap.get(0).getUserCollectStatus() == 1));
        assertFalse(book(1).contains("\"q1\""));
        tap(a, "imageView_title_right");
        assertTrue(until(() -> book(1).contains("\"q1\"")));
        // 解析下的"写解析"打开写解析页
        laidOut((RecyclerView) page(a).getView().findViewById(R.id.paper_option_rcv));
        TextView write = page(a).getChildFragmentManager().findFragmentById(R.id.text_anay_fragment).getView().findViewById(R.id.text_analy_note);
        assertEquals("写解析", write.getText().toString());
        write.performClick();
        assertTrue(opens(nextScreen(), OwnAnalysisActivity.class));
        // 纠错：选类型、写内容、提交，服务端收下
        tap(a, "newtest_recovery_test");
        ErrorCheckActivity e = open(ErrorCheckActivity.class, nextScreen());
        RadioButton kind = view(e, "rb2");
        assertEquals("答案不正确", kind.getText().toString());
        // A single ACTION_DOWN event at (0,0) is dispatched to the button, with no matching
        // ACTION_UP.
        kind.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        type(e, "input_error_check", "答案应为A");
        tap(e, "error_check_submit");
        assertTrue(until(e::isFinishing));
        assertEquals("纠错已提交，感谢您的反馈", toastText());
        // The log line joins question id, chosen type and text, so one match proves all three were
        // sent.
        assertTrue(server.log().contains("纠错 q1 [答案不正确]：答案应为A"));
    }

    /** 答对后随即离开：延时翻到下一题的计时不再找已关的做题页 */
    @Test
    public void leavingRightAfterARightAnswer() {
        signedIn();
        TestPointDetailActivity d = open(TestPointDetailActivity.class, new Intent().putExtra("id", "c11").putExtra("isChapter", true));
        tap(d, "testpoint_detail_start");
        NewTestPaperActivity a = open(NewTestPaperActivity.class, nextScreen());
        choose(a, 0); // q1 选 A，对：1.2 秒后翻题
        // Removing the last entry of opened closes the answering screen before the delayed page
        // turn fires; the stderr printed afterwards is what gets checked.
        String err = stderrAfterClosing(opened.remove(opened.size() - 1));
        assertFalse(err, err.contains("OnErrorNotImplementedException"));
    }

    /** 视频解析的统计请求连不上服务器：做题页不闪退 */
    @Test
    public void videoAnalysisCountWithoutNetwork() {
        signedIn();
        TestPointDetailActivity d = open(TestPointDetailActivity.class, new Intent().putExtra("id", "c11").putExtra("isChapter", true));
        tap(d, "testpoint_detail_start");
        NewTestPaperActivity a = open(NewTestPaperActivity.class, nextScreen());
        refuseConnections();
        a.refreshCurrentItem();
        // 做题页开着；关掉其下的章节页的这段时间里，请求的失败回到做题页
        String err = stderrAfterClosing(opened.remove(0));
        assertFalse(err, err.contains("OnErrorNotImplementedException"));
    }

    /** 章节练习交卷：答对的判断题也算进正确率 */
    @Test
    public void judgementAnsweredRightCountsInTheAccuracy() {
        signedIn();
        sp("subjectId", "s2");
        sp("subjectName", "财经法规");
        TestPointDetailActivity d = open(TestPointDetailActivity.class, new Intent().putExtra("id", "c21").putExtra("isChapter", true));
        tap(d, "testpoint_detail_start");
        Intent paper = nextScreen();
        // Chapter c21 of subject s2 holds three questions, so two right answers give 2/3, shown as
        // 66.7% to one decimal.
        assertEquals(java.util.Arrays.asList("q6", "q7", "q8"), questions(paper));
        NewTestPaperActivity a = open(NewTestPaperActivity.class, paper);
        choose(a, 0); // q6 选 A，对
        ((ViewPager) view(a, "newtest_viewpager")).setCurrentItem(1, false);
        idle();
        choose(a, 0); // q7（判断）选 A，对
        tap(a, "newtest_submit");
        TextView accuracy = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.accurary_test_dialog);
        assertEquals("正确率66.7%", accuracy.getText().toString());
    }

    @Test
    public void paperPracticeHandedInShowsTheExerciseResult() {
        signedIn();
        TestDetailActivity d = open(TestDetailActivity.class, new Intent().putExtra("ProductsId", "p3").putExtra("type", "模拟考试"));
        assertTrue(until(() -> "会计基础模拟卷（一）".contentEquals(((TextView) view(d, "test_detail_title")).getText())));
        tap(d, "startExecise");
        NewTestPaperActivity a = open(NewTestPaperActivity.class, nextScreen());
        choose(a, 2); // q2 选 C，对
        tap(a, "newtest_submit");
        tapDialog("submit_submit");
        Intent result = nextScreen();
        assertTrue(opens(result, ExeciseResultActivity.class));
        // One of two single-choice questions is right, plus one multiple-choice question: three in
        // all, matching the "1/3" text on the result screen.
        NewTestPaperTestCountStatusBean counts = (NewTestPaperTestCountStatusBean) result.getSerializableExtra("result");
        assertEquals(1, counts.getSingleTrue());
        assertEquals(2, counts.getSingleTotal());
        assertEquals(1, counts.getMulTotal());
        ExeciseResultActivity r = open(ExeciseResultActivity.class, result);
        RecyclerView courses = view(r, "answer_execise_tuijian");
        assertTrue(until(() -> courses.getAdapter().getItemCount() > 0));
        assertEquals("本次答对1/3题，推荐以下课程巩固", ((TextView) view(r, "answer_execise_tuiname")).getText().toString());
        assertTrue(texts(laidOut(courses)).contains("会计基础精讲班"));
    }
}
