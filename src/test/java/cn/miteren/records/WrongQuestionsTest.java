/*
 * Checks the wrong-question screens against answers reported through `answer()`, which is the only
 * data the tests create. The first two tests follow the chapter and section lists down to an
 * exercise Intent. The third starts at the per-subject book. Rows are compared as `texts()`
 * output, in which each label is followed by `|`. Each test expects the right answers, such as q2
 * with C, to stay out of every count.
 */
package cn.miteren.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;

import cn.miteren.activity.WrongExeciseActivity;
import cn.miteren.activity.WrongExeciseChangeActivity;
import cn.miteren.activity.WrongExeciseChangeDetailActivity;
import cn.miteren.activity.WrongNewClassfiActivity;
import cn.miteren.shgyoutiku.R;

/** job 19: the wrong-question book lists what the user answered wrong, by chapter and section, and redoes it */
public class WrongQuestionsTest extends Records {

    @Test
    public void wrongAnswersListedByChapterAndSectionThenRedone() {
        signedIn();
        // q1 and q3 are both expected to be wrong and to fall in the same chapter, which gives the
        // "2道" in its group row.
        answer("q1", "B", null);
        answer("q2", "C", null); // 答对的不进错题本
        answer("q3", "A", null);
        // as the TiKu "错题" button opens it
        WrongExeciseActivity a = open(WrongExeciseActivity.class, new Intent().putExtra("subjectID", "s1").putExtra("title", "会计基础"));
        ExpandableListView list = view(a, "wrong_elv");
        ExpandableListAdapter ad = list.getExpandableListAdapter();
        assertTrue(until(() -> ad.getGroupCount() == 1));
        // The "做题" button label is removed so that only the chapter title and count are compared.
        assertEquals("第一章 总论|2道|", texts(ad.getGroupView(0, false, null, list)).replace("做题|", ""));
        // The group is expanded before its children are counted.
        list.expandGroup(0);
        assertTrue(until(() -> ad.getChildrenCount(0) == 2));
        // `startsWith` is used because more labels follow the section title and count in the child
        // row.
        assertTrue(texts(ad.getChildView(0, 1, true, null, list)).startsWith("会计要素|1道|"));
        // The child view is drawn anew, so the click relies on a listener the adapter set on
        // `wrong_do`.
        ad.getChildView(0, 1, true, null, list).findViewById(R.id.wrong_do).performClick();
        Intent next = nextScreen();
        assertTrue(exercise(next, "错题练习"));
        // Only q3 is expected, which puts q1 in the other section at child 0.
        assertEquals(Arrays.asList("q3"), questions(next));
    }

    @Test
    public void wrongPracticeRouteListsChaptersAndOpensTheirQuestions() {
        signedIn();
        answer("q1", "C", null);
        answer("q4", "A", null);
        answer("q5", "B", null);
        WrongNewClassfiActivity a = open(WrongNewClassfiActivity.class);
        ExpandableListView list = view(a, "classfi_collect_expandablelistview");
        // The adapter is checked for null first, since it may not be set until the data has
        // arrived.
        assertTrue(until(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2));
        View second = list.getExpandableListAdapter().getGroupView(1, false, null, list);
        assertTrue(texts(second), texts(second).contains("第二章 会计科目"));
        second.findViewById(R.id.collect_classfi_test).performClick();
        Intent next = nextScreen();
        assertTrue(exercise(next, "错题练习"));
        // q4 and q5 are expected in the second chapter, in this order. q1 fills the first chapter.
        assertEquals(Arrays.asList("q4", "q5"), questions(next));
    }

    @Test
    public void wrongBookBySubjectOpensTheSubjectsChapters() {
        signedIn();
        open(WrongExeciseChangeActivity.class);
        // With nothing answered yet, the subject book is expected to report no data.
        assertTrue(until(() -> "暂无数据".equals(toast())));
        answer("q1", "B", null);
        answer("q4", "A", null);
        WrongExeciseChangeActivity a = open(WrongExeciseChangeActivity.class);
        ListView subjects = view(a, "wrong_exam_lv");
        assertTrue(until(() -> subjects.getAdapter().getCount() == 1));
        assertEquals("会计基础|2道|", texts(row(subjects.getAdapter(), 0, subjects)));
        // Passing a null view, position 0 and id 0 fires the list's item-click listener for the
        // first subject.
        subjects.performItemClick(null, 0, 0);
        Intent detail = nextScreen();
        assertTrue(opens(detail, WrongExeciseChangeDetailActivity.class));
        WrongExeciseChangeDetailActivity d = open(WrongExeciseChangeDetailActivity.class, detail);
        ExpandableListView chapters = view(d, "wrong_detail_elv");
        // There is no `until` here, so both chapters are expected as soon as `open()` returns. One
        // holds q1 and the other q4.
        assertEquals(2, chapters.getExpandableListAdapter().getGroupCount());
        assertEquals("会计基础", ((android.widget.TextView) view(d, "textview_title_bar")).getText().toString());
    }
}
