package cn.miteren.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import cn.miteren.activity.RankOfAllActivity;
import cn.miteren.retrofit.ApiRequests;

/** job 23: the leaderboard ranks users by what they answered in the exam: count per day and in total, and rate of right answers */
public class RankTest extends Records {

    @Test
    public void ranksUsersByAnswerCountAndByRightRate() {
        pastGuide(EXAM);
        // a guest answers one question right
        JsonObject guest = new JsonParser().parse(ApiRequests.visitorLogin().toBlocking().first().response().body()).getAsJsonObject();
        sp("username", guest.getAsJsonObject("Data").get("Username").getAsString());
        answer("q1", "A", null);
        // the signed-in user answers three, two right
        signIn("13800138000", "123456");
        answer("q1", "A", null);
        answer("q2", "C", null);
        answer("q3", "A", null);

        RankOfAllActivity a = open(RankOfAllActivity.class);
        ListView list = view(a, "lv_rank");
        assertTrue(until(() -> list.getAdapter().getCount() == 2));
        assertEquals("138****8000|3道|", texts(row(list.getAdapter(), 0, list)));
        assertTrue(texts(row(list.getAdapter(), 1, list)).endsWith("|1道|"));

        tap(a, "xuebabang"); // 学霸榜: today's right rate
        assertTrue(until(() -> texts(row(list.getAdapter(), 0, list)).endsWith("|100%|")));
        assertEquals("138****8000|66%|", texts(row(list.getAdapter(), 1, list)));
        tap(a, "rank_total"); // 总正确率 over all days: same order
        assertTrue(until(() -> texts(row(list.getAdapter(), 1, list)).equals("138****8000|66%|")));

        // nobody answered in the other exam: its board is empty
        sp("examId", "4002e700-3a81-4ef1-9fcd-4ad738b68416");
        RankOfAllActivity other = open(RankOfAllActivity.class);
        assertTrue(until(() -> "暂无数据".equals(toast())));
        assertEquals(0, ((ListView) view(other, "lv_rank")).getAdapter().getCount());
    }
}
