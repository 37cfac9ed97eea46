/*
 * Opens the Q&A participation screen. It checks that only the "my questions" badge shows, with a
 * count of 1, and that tapping it opens the detail screen with type 0, whose list fills with one
 * question.
 */
package cn.miteren.exam;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.miteren.AppRun;
import cn.miteren.activity.PartTakeActivity;
import cn.miteren.activity.PartTakeDetailActivity;

/** 答疑参与（job 25）：角标按服务统计显示，点开看我的提问 */
public class PartTakeTest extends AppRun {
    @Test
    public void badgesAndMyQuestions() {
        signIn("13800138000", "123456");
        PartTakeActivity a = open(PartTakeActivity.class);
        TextView asked = view(a, "tv_parttake_myask_rot");
        assertTrue(until(() -> asked.getVisibility() == View.VISIBLE));
        assertEquals("1", asked.getText().toString());
        // Both reply badges must stay hidden; being GONE or INVISIBLE both pass.
        assertNotEquals(View.VISIBLE, view(a, "tv_parttake_response_rot").getVisibility());
        assertNotEquals(View.VISIBLE, view(a, "parttake_response_rot").getVisibility());

        tap(a, "rl_parttake_myask");
        Intent next = nextScreen();
        assertTrue(opens(next, PartTakeDetailActivity.class));
        // The default -1 makes a missing "type" extra fail rather than read as 0.
        assertEquals(0, next.getIntExtra("type", -1));
        PartTakeDetailActivity detail = open(PartTakeDetailActivity.class, next);
        ListView list = view(detail, "part_detail_lv");
        assertTrue(until(() -> list.getAdapter().getCount() == 1));
    }
}
