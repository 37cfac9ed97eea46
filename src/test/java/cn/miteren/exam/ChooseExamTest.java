/*
 * Covers choosing an exam, subject, zone and education. Switching subject from the study page
 * stores it in preferences and brings the running home up to date. A first-run account must pick
 * zone and education before starting, and a refused zone save changes nothing. Zone and education
 * are also checked in the server's record through the app's own request. Results from separately
 * opened child screens are handed back by hand.
 */
package cn.miteren.exam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.miteren.AppRun;
import cn.miteren.activity.SelectExamActivity;
import cn.miteren.activity.SelectExamAndZoneActivity;
import cn.miteren.activity.SettingZoneActivity;
import cn.miteren.activity.SubjectActivity;
import cn.miteren.activity.UserFillDegreeActivity;
import cn.miteren.fragment.TestPointFrament;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.SpUtils;
import cn.miteren.zhuntiku.MainActivity;

/** 选择考试、科目、报考地与学历（job 9） */
public class ChooseExamTest extends AppRun {

    /** 列表里的第 i 行（等列表排好版） */
    private View row(Activity a, String listId, int i) {
        ViewGroup list = view(a, listId);
        // The list id doubles as the assertion message, naming the list that never filled.
        assertTrue(listId, until(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > i));
        return list.getChildAt(i);
    }

    private String sp(String key) {
        // Reads a preference as text, with an empty default for missing keys.
        return String.valueOf(SpUtils.get(app, key, ""));
    }

    private String userSelect() {
        // Returns the server's stored zone and education as raw JSON text, checked by substring.
        return ApiRequests.getApplyAreaAndEducation().toBlocking().first().response().body();
    }

    /** 学习页（会计基础）标题栏进入考试选择，选同一考试的财经法规：回到的主界面学习页跟上新科目 */
    @Test
    public void examThenSubjectIsStoredAndMainOpens() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
        sp("subjectId", "s1");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The controller is kept so the same home can be paused and later resumed with the new
        // intent.
        opened.add(home);
        assertTrue(until(() -> "会计基础2;会计基础2;".equals(TikuHomeTest.chapterPages(home.get()))));
        // Clearing earlier started screens means the next one read is the one the title button
        // starts.
        shadowOf(app).clearNextStartedActivities();
        home.get().getStudyFragmentView().findViewById(R.id.imageview_title_back).performClick();
        assertTrue(opens(nextScreen(), SelectExamActivity.class));
        // Pausing the home mimics it going to the background while the selection screens run.
        home.pause();
        SelectExamActivity select = open(SelectExamActivity.class);
        RecyclerView grid = view(select, "select_exam_lv");
        assertTrue(until(() -> grid.getChildCount() > 0));
        // The exam label may sit inside nested groups, so the text is searched depth-first.
        TextView exam = findText(grid, "会计从业资格");
        exam.performClick();
        Intent next = nextScreen();
        assertTrue(opens(next, SubjectActivity.class));
        assertEquals("YOUR_SYS_CLASS_ID", next.getStringExtra("examID"));

        SubjectActivity subject = open(SubjectActivity.class, next);
        View second = row(subject, "subject_rlv", 1);
        assertEquals("财经法规", ((TextView) second.findViewById(subject.getResources().getIdentifier("subject_name", "id", subject.getPackageName()))).getText().toString());
        second.performClick();
        // Choosing the subject stores its id, its name, the exam and a sign value before moving
        // on.
        assertEquals("s2", sp("subjectId"));
        assertEquals("财经法规", sp("subjectName"));
        assertEquals("YOUR_SYS_CLASS_ID", sp("examId"));
        assertEquals("kjcy", sp("sign"));
        Intent main = nextScreen();
        assertTrue(opens(main, MainActivity.class));
        assertTrue(main.getBooleanExtra("showConcernDialog", false));
        assertTrue(subject.isFinishing());

        // 同一考试换了科目：标题、科目弹窗、三页都是财经法规，章节课、讲义两页各重取一次章节（回到前台时在看的一页照常另取一次）
        int requests = server.requests("ZhangJieKeService/GetClassHours");
        home.newIntent(main).resume();
        MainActivity m = home.get();
        TextView title = m.getStudyFragmentView().findViewById(R.id.textview_title_bar);
        assertTrue(until(() -> "财经法规".equals(title.getText().toString()) && "财经法规2;财经法规2;".equals(TikuHomeTest.chapterPages(m))));
        // settle lets the refetches finish so the request count is final.
        settle();
        assertEquals(requests + 3, server.requests("ZhangJieKeService/GetClassHours"));
        View points = TikuHomeTest.studyPages(m, TestPointFrament.class).get(0);
        assertEquals("财经法规", ((TextView) points.findViewById(R.id.fragment_study_subjectname)).getText().toString());
        title.performClick();
        idle();
        ListView subjects = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.zhenti_lv_children);
        int accent = m.getResources().getColor(R.color.colorAccount);
        // The accent colour marks the current subject: row 1, the new subject, has it and row 0
        // does not.
        assertNotEquals(accent, ((TextView) subjects.getAdapter().getView(0, null, subjects).findViewById(R.id.subject_left_name)).getCurrentTextColor());
        assertEquals(accent, ((TextView) subjects.getAdapter().getView(1, null, subjects).findViewById(R.id.subject_left_name)).getCurrentTextColor());
    }

    private static TextView findText(ViewGroup g, String text) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
            // A match inside a subgroup is searched for again to return it; the first match in
            // depth-first order wins, and null comes back if there is none.
            if (v instanceof ViewGroup && findText((ViewGroup) v, text) != null) return findText((ViewGroup) v, text);
        }
        return null;
    }

    @Test
    public void firstRunNeedsZoneAndEducationBeforeStudy() {
        // A different account, without pastGuide, so the start button first asks for a zone.
        signIn("13800138001", "123456");
        sp("examId", "YOUR_SYS_CLASS_ID");
        ActivityController<SelectExamAndZoneActivity> c = Robolectric.buildActivity(SelectExamAndZoneActivity.class,
                new Intent(app, SelectExamAndZoneActivity.class)).setup();
        SelectExamAndZoneActivity a = c.get();
        tap(a, "select_start_study");
        assertEquals("请选择报考地", toast());
        // A refused start opens no screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // 报考地：先省后市，服务记下地区
        tap(a, "select_exam_zone");
        Intent zoneIntent = nextScreen();
        assertTrue(opens(zoneIntent, SettingZoneActivity.class));
        SettingZoneActivity zone = open(SettingZoneActivity.class, zoneIntent);
        row(zone, "zone_province", 1).performClick();
        // Province row 1 then city row 0; the stored name joins both with two spaces.
        row(zone, "zone_city", 0).performClick();
        assertTrue(until(zone::isFinishing));
        assertEquals("上海  上海市", sp("SelectZoneName"));
        assertTrue(userSelect().contains("\"areaName\":\"上海市\""));
        // Pause and resume bring the screen back to the front before the next tap, as after
        // returning from the zone screen.
        c.pause().resume();
        tap(a, "select_start_study");
        assertEquals("请选择学历信息", toast());

        // 学历：选中即保存，结果带回学历名称
        tap(a, "select_user_education");
        Intent degreeIntent = nextScreen();
        assertTrue(opens(degreeIntent, UserFillDegreeActivity.class));
        UserFillDegreeActivity degree = open(UserFillDegreeActivity.class, degreeIntent);
        row(degree, "user_fill_check_recycleview", 2).performClick();
        assertTrue(until(degree::isFinishing));
        assertTrue(userSelect().contains("\"education\":\"本科\""));
        // The degree screen's result intent and code 1 are handed back to the starting screen by
        // hand.
        Intent result = shadowOf(degree).getResultIntent();
        assertEquals(1, shadowOf(degree).getResultCode());
        shadowOf(a).receiveResult(degreeIntent, 1, result);
        c.pause().resume();

        tap(a, "select_start_study");
        Intent mainIntent = nextScreen();
        assertTrue(opens(mainIntent, MainActivity.class));
        // The first-run flag enter_select_zone is stored as true once study starts.
        assertEquals(Boolean.TRUE, SpUtils.get(app, "enter_select_zone", false));
        assertTrue(a.isFinishing());

        // 主界面的学习页列出所选考试的科目
        MainActivity main = open(MainActivity.class, mainIntent);
        assertTrue(until(() -> main.getStudyFragmentView() != null));
        TextView title = main.getStudyFragmentView().findViewById(main.getResources().getIdentifier("textview_title_bar", "id", main.getPackageName()));
        assertTrue(title.getText().toString(), until(() -> "初级会计实务".equals(title.getText().toString())));
        // The stored subject becomes cj1, whose name the title shows.
        assertEquals("cj1", sp("subjectId"));
    }

    /** 服务拒绝保存报考地（未登录）：不记下、不带回结果，说访问出错，仍在选择页 */
    @Test
    public void zoneRefusedIsNotStored() {
        // No sign-in here, so the service refuses the save.
        sp("examId", "YOUR_SYS_CLASS_ID");
        SettingZoneActivity zone = open(SettingZoneActivity.class);
        row(zone, "zone_province", 1).performClick();
        row(zone, "zone_city", 0).performClick();
        // settle lets the refused request finish before checking that the screen stays open.
        settle();
        assertFalse(zone.isFinishing());
        assertEquals("", sp("SelectZoneName"));
        assertEquals("访问出错", toast());
    }
}
