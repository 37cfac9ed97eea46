/*
 * Checks the daily practice list and what its rows open. A helper waits for the list's fourteen
 * items and lays the list out at a fixed size so row view holders exist. A signed-in user opening
 * the second row gets the answering screen in daily-practice mode with three questions. Handing in
 * that paper shows a dialog with answer-sheet and finish buttons. A signed-out user tapping a row
 * gets a login dialog whose button opens the login screen.
 */
package cn.miteren.practice;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.miteren.activity.Activity_Login;
import cn.miteren.activity.EveryDayExeciseActivity;
import cn.miteren.mode.ExamMode;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.shgyoutiku.R;

/** job 14: 每日一练 lists the last seven days and opens a day's questions in the answering screen */
public class DailyPracticeTest extends PracticeRun {

    /**
     * Fourteen adapter items cover seven days: position 0 is the label 今天 and position 1 that
     * day's practice entry.
     */
    private RecyclerView days(EveryDayExeciseActivity a) {
        RecyclerView list = view(a, "activity_day_rcv");
        assertTrue(until(() -> list.getAdapter().getItemCount() == 14));
        // RecyclerView creates view holders only after measure and layout. The tall exact size is
        // used so later positions such as 3 have holders to click.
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
        // 交卷：结果弹窗的两个按钮说出各自的去处
        NewTestPaperActivity paper = open(NewTestPaperActivity.class, next);
        // Handing in with no answers given still opens the result dialog.
        tap(paper, "newtest_submit");
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("查看答题卡", ((TextView) result.findViewById(R.id.start_all_look_answersheet)).getText().toString());
        assertEquals("完成", ((TextView) result.findViewById(R.id.start_all_teset_finish)).getText().toString());
    }

    @Test
    public void loggedOutUserIsSentToLogin() {
        // Unlike the first test there is no signedIn() here, only the guide step and a subject id.
        pastGuide("YOUR_SYS_CLASS_ID");
        sp("subjectId", "s1");
        EveryDayExeciseActivity a = open(EveryDayExeciseActivity.class);
        days(a).findViewHolderForAdapterPosition(3).itemView.performClick();
        tapDialog("login_submit");
        assertTrue(opens(nextScreen(), Activity_Login.class));
    }
}
