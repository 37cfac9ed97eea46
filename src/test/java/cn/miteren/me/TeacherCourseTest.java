/*
 * Drives the app's teacher, course, player and play-history screens end to end under Robolectric,
 * and checks them against what a signed-in account gets back from the server. Every test except
 * the unplayable-file case first passes the guide and signs in. Each then opens a screen through
 * helpers inherited from MeRun and checks views looked up by their resource names. Playback runs
 * on Robolectric's ShadowMediaPlayer: the tests register media info or a data-source exception,
 * fire the fake surface callbacks by hand, and move the main looper's clock forward so the
 * player's position advances. Course and history rows are built straight from the list adapters,
 * and the id helper resolves the ids inside those rows.
 */
package cn.miteren.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import cn.miteren.PullToRefresh.PullToRefreshListView;
import cn.miteren.activity.Activity_MyCourseDetail;
import cn.miteren.activity.Activity_PlayRecord;
import cn.miteren.activity.ClassCodeActivity;
import cn.miteren.activity.MediaPlayerActivity;
import cn.miteren.activity.ZhangJieDetailActivity;
import cn.miteren.activity.MyCourseActivity;
import cn.miteren.activity.MyCourseAddLuboActivity;
import cn.miteren.activity.MyCourseZikaoActivity;
import cn.miteren.activity.MyDindanRecActivity;
import cn.miteren.activity.OnlineVideoPlayActivity;
import cn.miteren.activity.ZhunShuTeachActivity;

public class TeacherCourseTest extends MeRun {
    /** a signed-in user sees the teacher the server assigns and copies the teacher's WeChat id */
    @Test
    public void dedicatedTeacher() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
        ZhunShuTeachActivity a = open(ZhunShuTeachActivity.class);
        // The teacher's name arrives from the server, so it is checked inside until; the two
        // visibility checks that follow only hold once that data has filled the screen.
        assertTrue(until(() -> "王老师".equals(((TextView) view(a, "zhujiao_teach_name")).getText().toString())));
        assertEquals(View.VISIBLE, view(a, "zhujiao_yesll_data").getVisibility());
        assertEquals(View.GONE, view(a, "zhujiao_noll_data").getVisibility());
        // Tapping this view copies the teacher's WeChat id, which is read back from the system
        // ClipboardManager as the text of the first clip item.
        tap(a, "order_tverweima");
        ClipboardManager cb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("kjcy_wang", cb.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** a new user owns no course: every "my courses" screen says so; a course opened by a class code is listed with its lessons, which play and download */
    @Test
    public void myCourses() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
        // Before any course is activated, each of the three "my courses" screens must show its own
        // empty state: a placeholder view, or the shown message.
        MyCourseZikaoActivity z = open(MyCourseZikaoActivity.class);
        assertTrue(until(() -> view(z, "coursezikao_show").getVisibility() == View.VISIBLE
                && view(z, "coursezikao_lv").getVisibility() == View.GONE));
        MyCourseAddLuboActivity l = open(MyCourseAddLuboActivity.class);
        assertTrue(until(() -> view(l, "courselubo_show").getVisibility() == View.VISIBLE));
        open(MyCourseActivity.class);
        assertTrue(until(() -> "还未购买课程".equals(shown())));

        // Activating a course by class code is what gives the account its one course; the success
        // toast is followed by a move to the order list.
        ClassCodeActivity code = open(ClassCodeActivity.class);
        type(code, "input_classcode", "ZTK2026C");
        tap(code, "confirm_classcode");
        assertTrue(until(() -> "激活成功".equals(toast())));
        assertTrue(opens(nextScreen(), MyDindanRecActivity.class));
        MyCourseActivity mine = open(MyCourseActivity.class);
        ExpandableListView elv = view(mine, "mycourse_elv");
        // After activation the expandable list must hold exactly one course group.
        assertTrue(until(() -> elv.getExpandableListAdapter().getGroupCount() == 1));
        // The row is built directly from the adapter, so its views can be read without the list
        // laying out its children.
        View group = elv.getExpandableListAdapter().getGroupView(0, true, null, elv);
        group.measure(0, 0);
        assertEquals("会计基础精讲班", ((TextView) group.findViewById(id("item_mycourse_tv_title"))).getText().toString());
        View course = elv.getExpandableListAdapter().getChildView(0, 0, true, null, elv);
        // The child row's button opens the course detail, and the course id travels as the "id"
        // extra (prod1).
        course.findViewById(id("bt_pre_course")).performClick();
        Intent detail = nextScreen();
        assertTrue(opens(detail, Activity_MyCourseDetail.class));
        assertEquals("prod1", detail.getStringExtra("id"));
        Activity_MyCourseDetail d = open(Activity_MyCourseDetail.class, detail);
        // PullToRefreshListView wraps the real ListView; getRefreshableView returns the list whose
        // adapter holds the two lessons.
        ListView hours = ((PullToRefreshListView) view(d, "mycourse_lv")).getRefreshableView();
        assertTrue(until(() -> hours.getAdapter().getCount() == 2));
        View first = hours.getAdapter().getView(0, null, hours);
        assertEquals("[第1课时]", ((TextView) first.findViewById(id("item_mycoursedetail_tv_index"))).getText().toString());
        // Clicking lesson 0 opens its lesson screen with id h1; lesson 1 gives h2 in the same way.
        hours.performItemClick(first, 0, 0);
        Intent play = nextScreen();
        assertTrue(opens(play, ZhangJieDetailActivity.class));
        assertEquals("h1", play.getStringExtra("id"));
        // 课程含的收费课时（第 2 课时）也已开通：能播放，也能下载
        hours.performItemClick(hours.getAdapter().getView(1, null, hours), 1, 1);
        Intent second = nextScreen();
        assertEquals("h2", second.getStringExtra("id"));
        ZhangJieDetailActivity p = open(ZhangJieDetailActivity.class, second);
        // The lesson screen's data has loaded once the viewer count reads "0人观看/"; only then is
        // download tapped.
        assertTrue(until(() -> "0人观看/".equals(((TextView) view(p, "zhangjie_lookpeople")).getText().toString())));
        tap(p, "zhangjie_download_class");
        assertTrue(until(() -> "视频开始下载...".equals(toast())));
    }

    /** a downloaded lesson's player shows its length; left while playing and come back to, it goes on where it was; its back arrow, tapped while paused, keeps the place in the play history and releases the player */
    @Test
    public void downloadedLessonPlays() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
        String path = app.getFilesDir() + "/download/h1.mp4";
        // MediaInfo(600000, 0) gives a 600000 ms duration and no preparation delay, so the player
        // screen shows 600000 / 1000 = 600 s = "00:10:00".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(600000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // The create listener records every MediaPlayer constructed from here on, so
        // players.get(0) is the one the activity made.
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
        MediaPlayerActivity a = open(MediaPlayerActivity.class, new Intent().putExtra("videopath", path).putExtra("title", "第1课时").putExtra("id", "h1"));
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) view(a, "mSurfaceView")).getFakeSurfaceHolder();
        MediaPlayer player = players.get(0);
        // The fake surface holder does not create a surface on its own, so the test fires
        // surfaceCreated on every registered callback to start playback.
        for (SurfaceHolder.Callback c : surface.getCallbacks()) c.surfaceCreated(surface);
        assertTrue(until(() -> shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED));
        assertTrue(until(() -> "00:10:00".equals(((TextView) view(a, "video_txt_max_time")).getText().toString())));
        // Advancing the main looper 30 s also advances a started shadow player, so its position
        // reaches about 30000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // home and back to the app: the surface goes and comes again
        opened.get(opened.size() - 1).pause().stop();
        for (SurfaceHolder.Callback c : surface.getCallbacks()) c.surfaceDestroyed(surface);
        opened.get(opened.size() - 1).restart().resume();
        for (SurfaceHolder.Callback c : surface.getCallbacks()) c.surfaceCreated(surface);
        assertTrue(until(() -> shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED));
        // The message carries the actual position, so a failure shows where playback restarted
        // instead of 30000 ms or later.
        assertTrue("plays from " + player.getCurrentPosition(), player.getCurrentPosition() >= 30000);
        // A second 30 s brings the position to about 60000 ms, which is the value the play history
        // must keep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        tap(a, "video_img_start");
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        tap(a, "iv_back");
        // The back arrow releases the player, and ShadowMediaPlayer reports END after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // The finished player screen is taken out of opened and destroyed, so it is no longer the
        // most recent screen.
        opened.remove(opened.size() - 1).pause().stop().destroy();
        Activity_PlayRecord r = open(Activity_PlayRecord.class);
        ListView lv = view(r, "playrecord_lv");
        assertTrue(until(() -> lv.getAdapter().getCount() == 1));
        String time = ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(id("item_playrecord_tv_time"))).getText().toString();
        // 60000 ms is one minute, shown as the suffix "已学习到:00:01:00".
        assertTrue(time, time.endsWith("已学习到:00:01:00"));
    }

    /** a downloaded lesson whose file can't be played ends the player with a message */
    @Test
    public void unplayableLessonSaysSo() {
        String path = app.getFilesDir() + "/download/h2.mp4";
        // addException makes setDataSource throw this IOException for the path, so playback fails
        // as soon as the surface appears.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new java.io.IOException("no such file"));
        MediaPlayerActivity a = open(MediaPlayerActivity.class, new Intent().putExtra("videopath", path).putExtra("title", "第2课时").putExtra("id", "h2"));
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) view(a, "mSurfaceView")).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : surface.getCallbacks()) c.surfaceCreated(surface);
        assertTrue(until(() -> "您所播放的视频不存在".equals(toast())));
        assertTrue(a.isFinishing());
    }

    /**
     * Resolves a view id by its resource name in the app's package; Resources.getIdentifier
     * returns 0 when there is no such name.
     */
    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** a lesson watched is listed in the play history, which opens it again */
    @Test
    public void playHistory() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
        Activity_PlayRecord empty = open(Activity_PlayRecord.class);
        // With nothing watched yet, the history screen shows its "none" view.
        assertTrue(until(() -> view(empty, "playrecord_none").getVisibility() == View.VISIBLE));

        Intent play = new Intent().putExtra("id", "h1").putExtra("title", "第一章 总论（上）").putExtra("classType", "1");
        // The online player is built directly with Robolectric, run up to resumed, then paused, so
        // its pause handling runs before the history is read.
        org.robolectric.Robolectric.buildActivity(OnlineVideoPlayActivity.class, play.setClass(app, OnlineVideoPlayActivity.class)).setup().pause();
        settle();
        Activity_PlayRecord a = open(Activity_PlayRecord.class);
        ListView lv = view(a, "playrecord_lv");
        assertTrue(until(() -> lv.getAdapter().getCount() == 1));
        View row = lv.getAdapter().getView(0, null, lv);
        // The row title is not the "title" extra passed to the player; it joins the course name
        // and the lesson label.
        assertEquals("会计基础精讲班  第1课时", ((TextView) row.findViewById(id("item_playrecord_tv_title"))).getText().toString());
        lv.performItemClick(row, 0, 0);
        Intent again = nextScreen();
        assertTrue(opens(again, OnlineVideoPlayActivity.class));
        assertEquals("h1", again.getStringExtra("id"));
        // Reopening from history passes the video data as a "video" bundle whose "vuid" belongs to
        // lesson h1.
        assertEquals("vu-h1", again.getBundleExtra("video").getString("vuid"));
    }
}
