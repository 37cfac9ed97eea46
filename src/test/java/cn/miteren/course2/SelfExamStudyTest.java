/*
 * Follows the self-study exam course in three tests. The first goes from the course center to an
 * unjoined course's detail and its free knowledge point with a test. It marks points mastered or
 * for review, hits the lock on the next point and resumes from the study home. The second covers
 * the catalogue gates, joining through the cart, the practice prep screen and the server's refusal
 * of a locked point. The third covers the read-aloud catalogue. RecyclerView rows that get no
 * height under Robolectric are built through row() instead of read as children.
 */
package cn.miteren.course2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.miteren.activity.Activity_buy_list;
import cn.miteren.activity.SelectSelfCourseActivity;
import cn.miteren.activity.SelfContentActivity;
import cn.miteren.activity.SelfReadContentActivity;
import cn.miteren.activity.SelfExamCourseDetailActivity;
import cn.miteren.activity.SelfExamNewTestPointActivity;
import cn.miteren.activity.SelfExamSectionDetailActivity;
import cn.miteren.course.CourseRun;
import cn.miteren.fragment.StudyFragment;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.UnlockDialog;
import cn.miteren.zhuntiku.MainActivity;

/** 自考课程：选课中心 → 课程详情（未参加）→ 免费知识点（有题时可测试）→ 标记掌握；其余知识点的门；做题准备页 */
public class SelfExamStudyTest extends CourseRun {

    private static String text(android.app.Activity a, String id) {
        return String.valueOf(((TextView) a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()))).getText());
    }

    @Test
    public void chooseCourseStudyFreeSectionAndMarkMastered() {
        SelectSelfCourseActivity center = open(SelectSelfCourseActivity.class);
        RecyclerView list = view(center, "select_self_course_rcv");
        // Exactly one course is offered in the center.
        assertTrue(until(() -> list.getChildCount() == 1));
        forgetStarted();
        list.getChildAt(0).performClick();
        Intent detail = nextScreen();
        assertTrue(opens(detail, SelfExamCourseDetailActivity.class));

        SelfExamCourseDetailActivity d = open(SelfExamCourseDetailActivity.class, detail);
        assertTrue(until(() -> "自考基础会计学精讲".equals(text(d, "self_exam_title"))));
        assertEquals("现价¥99.0", text(d, "self_exam_current_price"));
        // The continue button reads as joining, since the course is not joined yet.
        assertEquals("参加课程", text(d, "self_exam_continue_tv"));
        forgetStarted();
        tap(d, "self_exam_freestudy");
        Intent free = nextScreen();
        assertTrue(opens(free, SelfExamSectionDetailActivity.class));
        assertEquals("ss1", free.getStringExtra("SectionId"));

        SelfExamSectionDetailActivity s = open(SelfExamSectionDetailActivity.class, free);
        assertTrue(until(() -> "共4个知识点 0个已掌握 0个需复习".equals(text(s, "self_section_knowledge"))));
        assertEquals("第一章 总论", text(s, "self_section_product_title"));
        // 有题的知识点给出测试
        forgetStarted();
        tap(s, "self_exam_detail_testtv");
        // A point with questions offers a test that opens the paper screen.
        assertTrue(opens(nextScreen(), NewTestPaperActivity.class));
        tap(s, "self_section_grasp_tv");
        assertTrue(until(() -> "共4个知识点 1个已掌握 0个需复习".equals(text(s, "self_section_knowledge"))));
        // One of four points mastered shows as 1/4 = 25%.
        assertEquals("25%", text(s, "self_section_progress_text"));

        tap(s, "self_section_review_tv");
        // Marking the same point for review moves it out of mastered, so each point holds one
        // state.
        assertTrue(until(() -> "共4个知识点 0个已掌握 1个需复习".equals(text(s, "self_section_knowledge"))));
        // 下一个知识点要分享或好评解锁
        tap(s, "self_section_nextsection");
        // Moving on to the next point raises the unlock dialog instead of opening it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof UnlockDialog);

        // 学习首页：最近学习的课程和知识点，继续学习回到该知识点
        MainActivity main = open(MainActivity.class);
        StudyFragment home = new StudyFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        TextView last = home.getView().findViewById(main.getResources().getIdentifier("study_last_name", "id", main.getPackageName()));
        assertTrue(until(() -> "最近学习:自考基础会计学精讲".equals(last.getText().toString())));
        forgetStarted();
        home.getView().findViewById(main.getResources().getIdentifier("study_last_continuestudy", "id", main.getPackageName())).performClick();
        Intent resume = nextScreen();
        assertTrue(opens(resume, SelfExamSectionDetailActivity.class));
        // Continuing returns to ss1, the section studied last.
        assertEquals("ss1", resume.getStringExtra("SectionId"));
    }

    /** 目录：免费知识点可学，其余要解锁或参加课程；参加课程把课程放进购物车；服务端也不给未开通的知识点 */
    @Test
    public void catalogueGatesAndJoinCourse() {
        SelfExamCourseDetailActivity d = open(SelfExamCourseDetailActivity.class, new Intent().putExtra("productId", "se1"));
        RecyclerView catalog = view(d, "self_exam_new_point_recyclerview");
        // 布局在 Robolectric 里不给这一页高度：行由列表自己的适配器生成
        assertTrue(until(() -> catalog.getAdapter().getItemCount() == 2));
        row(catalog, 0).performClick();
        // Clicking the first row expands it, growing the count from 2 to 5.
        assertEquals(5, catalog.getAdapter().getItemCount());
        View locked3 = row(catalog, 3);
        // Row 3 is a point outside the free one, so its status button asks the user to join.
        assertEquals("会计的对象", ((TextView) locked3.findViewById(d.getResources().getIdentifier("item_recod_title", "id", d.getPackageName()))).getText().toString());
        locked3.findViewById(d.getResources().getIdentifier("record_group_status", "id", d.getPackageName())).performClick();
        android.app.Dialog join = ShadowDialog.getLatestDialog();
        // The dialog's login_submit button is the one labelled as joining the course.
        assertEquals("参加课程", ((TextView) join.findViewById(d.getResources().getIdentifier("login_submit", "id", d.getPackageName()))).getText().toString());
        forgetStarted();
        join.findViewById(d.getResources().getIdentifier("login_submit", "id", d.getPackageName())).performClick();
        assertTrue(opens(nextScreen(), Activity_buy_list.class));
        // The signed cart request confirms the course reached the server's cart, not just the
        // screen.
        assertTrue(signedRequest("cart.ashx?t=gets&username=13800138000").contains("se1"));

        // 做题准备页（路由 2/9）：当前科目的自考课程的考点
        AppUtils.startTargetPage(app, "", "2", "9", "核心考点", "", null, true);
        // Route 2/9 opens the prep screen, which lists the points of the current subject's
        // self-study course.
        Intent prep = nextScreen();
        assertTrue(opens(prep, SelfExamNewTestPointActivity.class));
        SelfExamNewTestPointActivity p = open(SelfExamNewTestPointActivity.class, prep);
        RecyclerView points = view(p, "self_exam_new_point_recyclerview");
        assertTrue(until(() -> points.getAdapter().getItemCount() == 2));
        assertEquals("第一章 总论", text(row(points, 0), "item_recod_title"));

        SelfExamSectionDetailActivity locked = open(SelfExamSectionDetailActivity.class, new Intent().putExtra("ProductsId", "se1").putExtra("SectionId", "ss3"));
        assertTrue(until(() -> "参加课程后才能学习该知识点".equals(toast())));
        // The toast and the empty counts show the server gave nothing for ss3, which the course
        // does not open.
        assertEquals("", text(locked, "self_section_knowledge"));
    }

    /** 朗读目录：点开知识点进入朗读页，朗读页向服务端取知识点（朗读是替身，没有声音） */
    @Test
    public void readAloudFromCatalogue() {
        // With type 1 the content screen's rows lead to the read-aloud page.
        SelfContentActivity c = open(SelfContentActivity.class, new Intent().putExtra("ProductsId", "se1").putExtra("type", 1));
        RecyclerView list = view(c, "activity_self_content_lv");
        assertTrue(until(() -> list.getAdapter().getItemCount() == 1));
        row(list, 0).performClick();
        row(list, 1).performClick();
        // Expanding row 0 and then its child row 1 takes the count from 1 to 6.
        assertEquals(6, list.getAdapter().getItemCount());
        forgetStarted();
        row(list, 2).findViewById(c.getResources().getIdentifier("record_group_status", "id", c.getPackageName())).performClick();
        Intent read = nextScreen();
        assertTrue(opens(read, SelfReadContentActivity.class));
        SelfReadContentActivity r = open(SelfReadContentActivity.class, read);
        // The title appears once the reader's request for the point returns.
        assertTrue(until(() -> "自考基础会计学精讲".equals(text(r, "read_productttitle"))));
    }
}
