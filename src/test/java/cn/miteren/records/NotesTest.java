/*
 * Checks that a note written on a question shows up on the user's notes screens and that opening
 * it leads back to that question. Each test starts from `signedIn()` and writes through `write()`,
 * the only way notes get created here. It then opens the list screens and polls with `until()`
 * while their adapters fill. Rows are read as the `|`-joined text that `texts()` builds from
 * freshly drawn row views. Clicks are checked on the Intent that `nextScreen()` gives back, using
 * `exercise`/`opens` and `questions`.
 */
package cn.miteren.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;

import cn.miteren.PullToRefresh.PullToRefreshListView;
import cn.miteren.activity.AllUserRecordActivity;
import cn.miteren.activity.MyAnalysisActivity;
import cn.miteren.activity.OwnAnalysisActivity;
import cn.miteren.activity.UserNoteListActivity;
import cn.miteren.fragment.LatestNotesFragment;
import cn.miteren.retrofit.alluserrecord.CollectClassfiFragment;
import cn.miteren.shgyoutiku.R;

/** job 21: what the user wrote on a question shows in "my notes", in the notes tab and its chapter lists, and opens the question */
public class NotesTest extends Records {

    /** writes an analysis on a question the way the answering engine's analysis page opens the editor */
    OwnAnalysisActivity write(String questionId, String text) {
        // The question id goes in as the "questionID" extra. The activity is returned so that
        // callers can check whether saving closed it.
        OwnAnalysisActivity w = open(OwnAnalysisActivity.class, new Intent().putExtra("questionID", questionId));
        type(w, "et_own_analysis", text);
        tap(w, "btn_own_analysis");
        return w;
    }

    @Test
    public void writtenNoteListedInMyNotesAndOpensItsQuestion() {
        signedIn();
        // A note of only spaces is expected to be refused with a toast and to leave the editor
        // open.
        OwnAnalysisActivity blank = write("q1", "   ");
        assertEquals("解析内容不能为空", toast());
        assertTrue(!blank.isFinishing());
        OwnAnalysisActivity w = write("q2", "应收账款是债权");
        assertTrue(until(w::isFinishing));

        MyAnalysisActivity a = open(MyAnalysisActivity.class);
        // Rows live in the inner ListView of the pull-to-refresh wrapper, not in the wrapper
        // itself.
        ListView list = ((PullToRefreshListView) view(a, "lv_my_analysis")).getRefreshableView();
        assertTrue(until(() -> list.getAdapter().getCount() == 1));
        // The row is built anew by `getView` with no recycled view. `texts` adds every label plus
        // a `|` after each, so the checks use `contains` rather than equality.
        String row = texts(row(list.getAdapter(), 0, list));
        assertTrue(row, row.contains("我的解析：应收账款是债权") && row.contains("下列属于资产要素的是"));
        // This view is not attached to the list, so the click only does something if the adapter
        // set a listener on the row view itself.
        row(list.getAdapter(), 0, list).performClick();
        Intent next = nextScreen();
        assertTrue(exercise(next, "我解析的试题"));
        // Only q2 is expected, because the blank note on q1 was refused.
        assertEquals(Arrays.asList("q2"), questions(next));
    }

    @Test
    public void notesTabShowsLatestAndChapterListsWithLikes() {
        signedIn();
        // `until` gets a method reference bound to the editor that this `write` call returned.
        assertTrue(until(write("q2", "应收账款是债权")::isFinishing));
        AllUserRecordActivity a = open(AllUserRecordActivity.class, new Intent().putExtra("subjectID", "s1").putExtra("title", "会计基础"));
        // `fragments` also searches child fragment managers, in the order they were added, so
        // index 0 is the first `LatestNotesFragment` anywhere in the activity.
        RecyclerView latest = fragments(a, LatestNotesFragment.class).get(0).getView().findViewById(R.id.latest_notes_recycleview);
        assertTrue(until(() -> latest.getAdapter().getItemCount() >= 1));
        assertTrue(texts(row(latest, 0)).contains("应收账款是债权"));

        // 笔记分类: chapters with notes; a chapter opens its note list
        CollectClassfiFragment byChapter = fragments(a, CollectClassfiFragment.class).get(2);
        // Index 2 relies on the add order of the `CollectClassfiFragment` instances; the status
        // argument confirms the right one was picked.
        assertEquals(3, byChapter.getArguments().getInt("status"));
        // The tab view sits in the parent fragment, and it is clicked before the chapter list is
        // read.
        byChapter.getParentFragment().getView().findViewById(R.id.user_notes_classfi).performClick();
        ExpandableListView chapters = byChapter.getView().findViewById(R.id.classfi_collect_expandablelistview);
        assertTrue(until(() -> chapters.getExpandableListAdapter().getGroupCount() == 1));
        // The group view is drawn with no convertView, so the click needs a listener set inside
        // the adapter's group view.
        chapters.getExpandableListAdapter().getGroupView(0, false, null, chapters).findViewById(R.id.collect_classfi_test).performClick();
        Intent listIntent = nextScreen();
        assertTrue(opens(listIntent, UserNoteListActivity.class));
        UserNoteListActivity notes = open(UserNoteListActivity.class, listIntent);
        RecyclerView rv = view(notes, "user_notes_recycler");
        assertTrue(until(() -> rv.getAdapter().getItemCount() == 1));
        // a like lands in "我赞过的" (status 2 of the note list)
        row(rv, 0).findViewById(R.id.latest_user_approve).performClick();
        // `new Intent(listIntent)` keeps the chapter extras, so only "status" changes.
        UserNoteListActivity liked = open(UserNoteListActivity.class, new Intent(listIntent).putExtra("status", 2));
        RecyclerView likedRv = view(liked, "user_notes_recycler");
        assertTrue(until(() -> likedRv.getAdapter().getItemCount() == 1));
        assertTrue(texts(row(likedRv, 0)).contains("赞过  1"));
    }
}
