/*
 * Checks the ability assessment screen. Two answers sent through the app's own request give
 * subject s1 its counts. The unanswered subject counts as weakest and gets a course
 * recommendation. Each subject row opens details for that subject even when another subject is
 * stored.
 */
package cn.miteren.exam;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.miteren.AppRun;
import cn.miteren.activity.NengliPingguActivity;
import cn.miteren.activity.NengliPingguDetailsActivity;
import cn.miteren.bean.NewTestPaperUserBean;
import cn.miteren.bean.Questions;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.shgyoutiku.R;

/** 能力评估（job 24）：各科统计来自作答，推荐最弱科目的课程 */
public class AbilityTest extends AppRun {

    /** 通过 app 自己的作答请求答一题 */
    private void answer(String questionId, String option) {
        // Only the question ID and chosen option are filled in before the request is sent for
        // subject s1 and awaited.
        NewTestPaperUserBean b = new NewTestPaperUserBean();
        Questions q = new Questions();
        q.ID = questionId;
        b.setQuestions(q);
        b.setUserChoice(option);
        ApiRequests.updateUserQuestion(null, "s1", b, 0, null).toBlocking().first();
    }

    private static String text(View row, String id) {
        return ((TextView) row.findViewById(row.getResources().getIdentifier(id, "id", row.getContext().getPackageName()))).getText().toString();
    }

    @Test
    public void statsPerSubjectAndWeakestCourse() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
        answer("q1", "A");
        answer("q2", "B");
        NengliPingguActivity a = open(NengliPingguActivity.class);
        ViewGroup list = view(a, "ability_list");
        // One row per subject, two in all.
        assertTrue(until(() -> list.getChildCount() == 2));
        View first = list.getChildAt(0);
        assertEquals("会计基础", text(first, "ability_name"));
        // One of the two answers counts as right, so 1 of 2 gives 50%.
        assertEquals("50%", text(first, "ability_zhenqu"));
        assertEquals("1", text(first, "ability_duiti"));
        assertEquals("2", text(first, "ability_zongshu"));
        // The second subject has no answers at all.
        assertEquals("0", text(list.getChildAt(1), "ability_zongshu"));
        // 最弱的是没做过题的财经法规
        ViewGroup courses = view(a, "ability_llhs");
        assertTrue(until(() -> courses.getChildCount() == 1));
        // With nothing answered, that subject ranks weakest and its pack is the single
        // recommendation.
        assertEquals("财经法规题库通关包", text(courses.getChildAt(0), "tv_ability_list"));
        assertTrue(((TextView) view(a, "ability_miaoshu")).getText().toString().contains("财经法规"));

        first.performClick();
        Intent next = nextScreen();
        assertTrue(opens(next, NengliPingguDetailsActivity.class));
        // The row passes its subject id as the ID extra.
        assertEquals("s1", next.getStringExtra("ID"));

        // 存下的科目是会计基础，财经法规的详情仍列出财经法规自己的章节
        sp("subjectId", "s1");
        list.getChildAt(1).performClick();
        NengliPingguDetailsActivity detail = open(NengliPingguDetailsActivity.class, nextScreen());
        ListView chapters = view(detail, "nengli_list");
        assertTrue(until(() -> chapters.getAdapter().getCount() > 0));
        View row = chapters.getAdapter().getView(0, null, chapters);
        assertEquals("第一章 会计法律制度", ((TextView) row.findViewById(R.id.kaodian_sign)).getText().toString());
        // 有章节时不显示空提示
        assertEquals(View.GONE, view(detail, "tv_detaildkaodian").getVisibility());
    }
}
