package cn.miteren.practice;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;


import org.junit.Test;

import cn.miteren.activity.Activity_Login;
import cn.miteren.activity.EveryDayExeciseActivity;
import cn.miteren.mode.ExamMode;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;

/** job 14: 每日一练 lists the last seven days and opens a day's questions in the answering screen */
public class DailyPracticeTest extends PracticeRun {

    private RecyclerView days(EveryDayExeciseActivity a) {
        RecyclerView list = view(a, "activity_day_rcv");
        assertTrue(until(() -> list.getAdapter().getItemCount() == 14));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    @Test
    public void dailyPracticeListsDaysAndOpensTheDaysQuestions() {
        signedIn();
        EveryDayExeciseActivity a = open(EveryDayExeciseActivity.class);
        RecyclerView list = days(a);
        assertEquals("今天", texts(list.findViewHolderForAdapterPosition(0).itemView));
        assertTrue(texts(list.findViewHolderForAdapterPosition(1).itemView).contains("会计基础》每日一练3道0人做过"));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = nextScreen();
        assertTrue(opens(next, NewTestPaperActivity.class));
        assertEquals(ExamMode.EVERYDAYPRACTICE, next.getSerializableExtra("type"));
        assertEquals("每日一练", next.getStringExtra("title"));
        assertEquals(3, questions(next).size());
    }

    @Test
    public void loggedOutUserIsSentToLogin() {
        pastGuide("YOUR_SYS_CLASS_ID");
        sp("subjectId", "s1");
        EveryDayExeciseActivity a = open(EveryDayExeciseActivity.class);
        days(a).findViewHolderForAdapterPosition(3).itemView.performClick();
        tapDialog("login_submit");
        assertTrue(opens(nextScreen(), Activity_Login.class));
    }
}
