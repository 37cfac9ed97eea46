/*
 * Stars questions directly through ApiRequests.updateCollect on the test server, then opens the
 * favourites screens. WrongExeciseActivity in "collect" mode groups favourites by chapter.
 * AllUserRecordActivity's LatestCollectFragment lists them with the newest first. Both lists start
 * an exercise made only of the chosen question. Un-starring q1 through the same call removes its
 * row once the screen is reopened.
 */
package cn.miteren.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.Arrays;

import org.junit.Test;

import cn.miteren.activity.AllUserRecordActivity;
import cn.miteren.activity.WrongExeciseActivity;
import cn.miteren.bean.GsonTurnStringBean;
import cn.miteren.bean.Questions;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.alluserrecord.LatestCollectFragment;
import cn.miteren.shgyoutiku.R;

/** job 20: favourites that the user starred are listed by chapter and as latest, practised, and gone once un-starred */
public class FavouritesTest extends Records {

    /** stars a question as the answering engine does (TestPaperPresenter.setUserBean, status 1) */
    void star(String questionId) {
        Questions q = new Questions();
        q.ID = questionId;
        // Blocks until the server replies, so the star is stored before any screen loads its list.
        ApiRequests.updateCollect(1, GsonTurnStringBean.webUserCollectInfo(q)).toBlocking().first();
    }

    @Test
    public void starredQuestionsListedByChapterAndPractised() {
        signedIn();
        star("q4");
        // q1 is starred after q4, which makes q1 the newest favourite.
        star("q1");
        // as the TiKu "收藏" button opens it
        WrongExeciseActivity a = open(WrongExeciseActivity.class,
                new Intent().putExtra("mode", "collect").putExtra("subjectID", "s1").putExtra("title", "我的收藏"));
        ExpandableListView list = view(a, "wrong_elv");
        ExpandableListAdapter ad = list.getExpandableListAdapter();
        // q4 and q1 are in different chapters, so two starred questions give two groups.
        assertTrue(until(() -> ad.getGroupCount() == 2));
        // Group 0 is chapter two with its single starred question, q4.
        assertTrue(texts(ad.getGroupView(0, false, null, list)).startsWith("第二章 会计科目|1道|"));
        ad.getGroupView(0, false, null, list).findViewById(R.id.wrong_do).performClick();
        Intent next = nextScreen();
        // exercise checks that the intent opens a practice titled 我的收藏.
        assertTrue(exercise(next, "我的收藏"));
        // The chapter's button practises only the favourites in that chapter, here just q4.
        assertEquals(Arrays.asList("q4"), questions(next));
    }

    @Test
    public void latestFavouritesNewestFirstAndUnstarredOnesLeave() {
        signedIn();
        star("q4");
        star("q1");
        Questions q1 = new Questions();
        q1.ID = "q1";
        Intent subject = new Intent().putExtra("subjectID", "s1").putExtra("title", "会计基础");
        RecyclerView rv = latest(open(AllUserRecordActivity.class, subject));
        assertTrue(until(() -> rv.getAdapter().getItemCount() == 2));
        // Row 0 is the question starred last (q1) and row 1 is q4, so the newest comes first.
        assertTrue(texts(row(rv, 0)).contains("会计的基本职能是"));
        assertTrue(texts(row(rv, 1)).contains("会计科目按反映的经济内容分为几类"));
        // Starting from row 1 practises only that row's question, q4.
        row(rv, 1).findViewById(R.id.latest_collect_start_test).performClick();
        Intent next = nextScreen();
        assertTrue(exercise(next, "我的收藏"));
        assertEquals(Arrays.asList("q4"), questions(next));

        // un-starred in the answering engine (TestPaperPresenter.setUserBean, status 2)
        ApiRequests.updateCollect(2, GsonTurnStringBean.webUserCollectInfo(q1)).toBlocking().first();
        // A new screen is opened so the list is fetched again after the un-star.
        RecyclerView again = latest(open(AllUserRecordActivity.class, subject));
        assertTrue(until(() -> again.getAdapter().getItemCount() == 1));
        assertFalse(texts(row(again, 0)).contains("会计的基本职能是"));
    }

    /** the "最新收藏" list of the favourites tab */
    RecyclerView latest(AllUserRecordActivity a) {
        LatestCollectFragment f = fragments(a, LatestCollectFragment.class).get(0);
        // Status 1 in the fragment's arguments marks it as the favourites list, not another kind.
        assertEquals(1, f.getArguments().getInt("status"));
        return f.getView().findViewById(R.id.fragment_latest_recycleview);
    }
}
