/*
 * Walks the study-target flow. Picking the single target stores "t1" and opens the major list.
 * There a search that finds a match and then one that finds nothing must restore all three rows.
 * The header row is not clickable, and picking row 2 stores exam "e2", starts MainActivity and
 * sets result 100. A second test feeds a one-category list through the "dataChildren" extra and
 * expects a single row.
 */
package cn.miteren.exam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

import cn.miteren.AppRun;
import cn.miteren.activity.ActivityMajorSelect;
import cn.miteren.activity.StudyTargetActivity;
import cn.miteren.bean.STExamsBean;
import cn.miteren.utils.SpUtils;
import cn.miteren.zhuntiku.MainActivity;

/** 设置学习目标（job 12）：目标 → 专业列表 → 选中考试后进入主界面 */
public class StudyTargetTest extends AppRun {
    @Test
    public void targetThenMajorSetsExam() {
        signIn("13800138000", "123456");
        StudyTargetActivity target = open(StudyTargetActivity.class);
        ListView targets = view(target, "lv_tudy_target");
        assertTrue(until(() -> targets.getChildCount() == 1));
        targets.getChildAt(0).performClick();
        assertEquals("t1", SpUtils.get(app, "LearningObjectivesID", ""));
        Intent next = nextScreen();
        assertTrue(opens(next, ActivityMajorSelect.class));

        ActivityMajorSelect major = open(ActivityMajorSelect.class, next);
        ListView rows = view(major, "lv_major");
        assertTrue(until(() -> rows.getChildCount() == 3));
        // 搜到结果后再搜没有的专业：列表回到全部专业
        type(major, "et_sousuo_context", "初级");
        tap(major, "textview_sousuotitle_right");
        type(major, "et_sousuo_context", "法学");
        tap(major, "textview_sousuotitle_right");
        // getChildCount counts only laid-out children, so a layout pass and idle are forced before
        // counting the restored rows.
        rows.requestLayout();
        idle();
        assertEquals(3, rows.getChildCount());
        // 标题行不可选
        rows.getChildAt(0).performClick();
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        rows.getChildAt(2).performClick();
        idle();
        assertEquals("e2", SpUtils.get(app, "examId", ""));
        assertTrue(opens(nextScreen(), MainActivity.class));
        assertEquals(100, shadowOf(major).getResultCode());
        // 搜索没有的专业
        type(major, "et_sousuo_context", "法学");
        tap(major, "textview_sousuotitle_right");
        assertEquals("没有相关专业", toast());
    }

    /** 只有一行（类别下还没有考试）的专业列表照常显示 */
    @Test
    public void singleRowMajorList() {
        // Builds one top-level category holding a single entry with an empty child list, the case
        // where a category has no exams yet.
        STExamsBean.Data.Children entry = new STExamsBean.Data.Children();
        entry.ID = "k12";
        entry.Name = "税务";
        entry.ParentID = "k1";
        entry.Children = new ArrayList<>();
        STExamsBean.Data.Children top = new STExamsBean.Data.Children();
        top.ID = "k1";
        top.Name = "财会类";
        top.Children = new ArrayList<>(Collections.singletonList(entry));
        // The categories go in as an ArrayList under "dataChildren", which is the only data this
        // screen gets in this test.
        ActivityMajorSelect major = open(ActivityMajorSelect.class, new Intent().putExtra("dataChildren", new ArrayList<>(Collections.singletonList(top))));
        assertEquals(1, ((ListView) view(major, "lv_major")).getChildCount());
        assertEquals("税务", ((TextView) view(major, "zhuanyeitem_majortitle_text")).getText().toString());
    }
}
