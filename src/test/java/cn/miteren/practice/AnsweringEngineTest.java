package cn.miteren.practice;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;

import cn.miteren.activity.ExeciseResultActivity;
import cn.miteren.activity.TestDetailActivity;
import cn.miteren.activity.TestPointDetailActivity;
import cn.miteren.bean.NewTestPaperTestCountStatusBean;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;

/** job 17: the answering screen in practice modes records each answer, reveals it, files wrong ones, and shows the result */
public class AnsweringEngineTest extends PracticeRun {

    @Test
    public void practiceAnswersAreRecordedAndWrongOnesFiled() {
        signedIn();
        TestPointDetailActivity d = open(TestPointDetailActivity.class, new Intent().putExtra("id", "c11").putExtra("isChapter", true));
        tap(d, "testpoint_detail_start");
        NewTestPaperActivity a = open(NewTestPaperActivity.class, nextScreen());
        ViewPager pager = view(a, "newtest_viewpager");
        pager.setCurrentItem(1, false);
        idle();
        choose(a, 2); // q2 选 C，对
        pager.setCurrentItem(0, false);
        idle();
        assertEquals("答案", ((TextView) view(a, "newtest_look_answer")).getText().toString());
        choose(a, 1); // q1 选 B，错
        assertEquals("取消查看", ((TextView) view(a, "newtest_look_answer")).getText().toString());
        assertTrue(until(() -> wrongBook().contains("\"q1\"")));
        assertFalse(wrongBook().contains("\"q2\""));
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
        NewTestPaperTestCountStatusBean counts = (NewTestPaperTestCountStatusBean) result.getSerializableExtra("result");
        assertEquals(1, counts.getSingleTrue());
        assertEquals(2, counts.getSingleTotal());
        assertEquals(1, counts.getMulTotal());
        open(ExeciseResultActivity.class, result);
    }
}
