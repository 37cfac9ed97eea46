package cn.miteren.me;

import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.miteren.activity.Activity_PlayRecord;
import cn.miteren.activity.MyCourseActivity;
import cn.miteren.activity.MyCourseAddLuboActivity;
import cn.miteren.activity.MyCourseZikaoActivity;
import cn.miteren.activity.OnlineVideoPlayActivity;
import cn.miteren.activity.ZhunShuTeachActivity;

public class TeacherCourseTest extends MeRun {
    /** a signed-in user sees the teacher the server assigns and copies the teacher's WeChat id */
    @Test
    public void dedicatedTeacher() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
        ZhunShuTeachActivity a = open(ZhunShuTeachActivity.class);
        assertTrue(until(() -> "王老师".equals(((TextView) view(a, "zhujiao_teach_name")).getText().toString())));
        assertEquals(View.VISIBLE, view(a, "zhujiao_yesll_data").getVisibility());
        assertEquals(View.GONE, view(a, "zhujiao_noll_data").getVisibility());
        tap(a, "order_tverweima");
        ClipboardManager cb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("kjcy_wang", cb.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** a new user owns no course: every "my courses" screen says so */
    @Test
    public void newUserHasNoCourses() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
        MyCourseZikaoActivity z = open(MyCourseZikaoActivity.class);
        assertTrue(until(() -> view(z, "coursezikao_show").getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, view(z, "coursezikao_lv").getVisibility());
        MyCourseAddLuboActivity l = open(MyCourseAddLuboActivity.class);
        assertTrue(until(() -> view(l, "courselubo_show").getVisibility() == View.VISIBLE));
        open(MyCourseActivity.class);
        assertTrue(until(() -> "还未购买课程".equals(shown())));
    }

    /** a lesson watched is listed in the play history, which opens it again */
    @Test
    public void playHistory() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
        Activity_PlayRecord empty = open(Activity_PlayRecord.class);
        assertTrue(until(() -> view(empty, "playrecord_none").getVisibility() == View.VISIBLE));

        Intent play = new Intent().putExtra("id", "h1").putExtra("title", "第一章 总论（上）").putExtra("classType", "1");
        org.robolectric.Robolectric.buildActivity(OnlineVideoPlayActivity.class, play.setClass(app, OnlineVideoPlayActivity.class)).setup().pause();
        settle();
        Activity_PlayRecord a = open(Activity_PlayRecord.class);
        ListView lv = view(a, "playrecord_lv");
        assertTrue(until(() -> lv.getAdapter().getCount() == 1));
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent again = nextScreen();
        assertTrue(opens(again, OnlineVideoPlayActivity.class));
        assertEquals("h1", again.getStringExtra("id"));
    }
}
