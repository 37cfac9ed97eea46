/*
 * Drives the discovery tab of MainActivity under Robolectric, using AppRun helpers that open
 * screens, tap views by resource name, wait on conditions and read toasts. findTab gives both
 * tests a signed-in user on that tab. The countdown test sets exam dates through pickExamDay and
 * checks the text and the stored "contentday" value. It then follows the recommended-apps list
 * into a download dialog and waits for an installer intent. The reminder test covers the default
 * alarm, firing and rescheduling it, switching it off, adding a second time, and reading the rows
 * back on a fresh screen.
 */
package cn.miteren.exam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.miteren.AppRun;
import cn.miteren.FindPager.EveryDay_remind;
import cn.miteren.FindPager.TuiJian;
import cn.miteren.utils.SpUtils;
import cn.miteren.zhuntiku.MainActivity;

/** 发现页（job 57）：考试倒计时、推荐应用及其下载；每日答题提醒（job 56） */
public class FindTabTest extends AppRun {

    /**
     * The guide must be passed and the user signed in before MainActivity opens, and the find tab
     * is tapped only once it becomes visible; if it never appears, the assertion fails.
     */
    private MainActivity findTab() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
        MainActivity a = open(MainActivity.class);
        assertTrue(until(() -> view(a, "main_tab_find").getVisibility() == View.VISIBLE));
        tap(a, "main_tab_find");
        return a;
    }

    /** 倒计时对话框里选 days 天后的日期并确认 */
    private void pickExamDay(MainActivity a, int days) {
        // Tapping the countdown text must open the AlertDialog whose date picker is looked up by
        // resource name. With days = 45 the calendar moves 45 days past today, and a negative
        // value gives a past date.
        tap(a, "TV_DaoJiShi");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        ((DatePicker) d.findViewById(a.getResources().getIdentifier("datepicker", "id", a.getPackageName())))
                .updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // idle runs the work posted by the positive button before the caller reads the text or the
        // stored value.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void examCountdownAndRecommendedApps() {
        MainActivity a = findTab();
        TextView countdown = view(a, "TV_DaoJiShi");
        // The initial text has no spaces around the number, unlike the text shown after a valid
        // date is chosen.
        assertEquals("距离考试倒计时0天", countdown.getText().toString());
        pickExamDay(a, 45);
        assertEquals("距离考试倒计时 45 天", countdown.getText().toString());
        assertEquals("45", SpUtils.get(app, "contentday", ""));
        // A date three days in the past is rejected with a toast, and the stored day count is
        // reset to "0".
        pickExamDay(a, -3);
        assertEquals("时间无效，请重新设置！", toast());
        assertEquals("0", SpUtils.get(app, "contentday", ""));

        assertEquals("应用推荐", ((TextView) view(a, "recomm_app")).getText().toString());
        tap(a, "recomm_app");
        Intent next = nextScreen();
        assertTrue(opens(next, TuiJian.class));
        TuiJian apps = open(TuiJian.class, next);
        ListView list = view(apps, "Lv_ViewA");
        // The item click is made only after the list has built exactly one child view for the
        // single recommended app.
        assertTrue(until(() -> list.getChildCount() == 1));
        list.performItemClick(list.getChildAt(0), 0, 0);
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("软件下载", shadowOf(download).getTitle().toString());
        assertEquals("立即下载", download.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // 立即下载：下载完交给安装程序
        download.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install;
        // Started intents are drained until one carries the APK MIME type; if none remains,
        // install is null and the next assertion prints the latest toast as its message.
        do install = nextScreen(); while (install != null && !"application/vnd.android.package-archive".equals(install.getType()));
        assertNotNull(toast(), install);
        // The installer's data path must name a non-empty file, which shows the download wrote
        // bytes.
        assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void dailyReminderSchedulesAlarms() {
        MainActivity main = findTab();
        assertEquals("每日答题提醒", ((TextView) view(main, "everyday_notice")).getText().toString());
        tap(main, "everyday_notice");
        Intent next = nextScreen();
        assertTrue(opens(next, EveryDay_remind.class));
        EveryDay_remind a = open(EveryDay_remind.class, next);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ListView list = view(a, "LV_View");
        // 第一次进入：默认 21:30，并排好闹钟
        assertTrue(until(() -> list.getChildCount() == 1));
        assertEquals("21:30", ((TextView) list.getChildAt(0).findViewById(a.getResources().getIdentifier("TV_Time", "id", a.getPackageName()))).getText().toString());
        // Only the default 21:30 row exists, so exactly one alarm is expected.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // 提醒按本机时区排：选的是几点，就在本机的几点响
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // The trigger time is read in the default time zone and compared as minutes past midnight:
        // 21 * 60 + 30 = 1290.
        assertEquals(21 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        // 到点发出提醒，第二天同一时间再响
        shadowOf(alarms).fireAlarm(alarm);
        idle();
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("每日答题提醒 21:30，快来做题吧！", shadowOf(notices).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        // After firing, the next alarm must be exactly INTERVAL_DAY (one day in milliseconds)
        // after the one that fired.
        assertEquals(alarm.getTriggerAtMs() + AlarmManager.INTERVAL_DAY, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());

        // 关掉开关取消默认的闹钟
        list.getChildAt(0).findViewById(a.getResources().getIdentifier("Toggle_Button", "id", a.getPackageName())).performClick();
        // The toggle sits inside the first list row, not in the activity's own layout.
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());

        // 加一个 07:05 的提醒
        tap(a, "imageView_title_right");
        Dialog d = ShadowDialog.getLatestDialog();
        TimePicker picker = d.findViewById(a.getResources().getIdentifier("time", "id", a.getPackageName()));
        picker.setHour(7);
        picker.setMinute(5);
        d.findViewById(a.getResources().getIdentifier("time_ok", "id", a.getPackageName())).performClick();
        idle();
        // Two rows but only one alarm, because the default row stays switched off. The new trigger
        // must be 7 * 60 + 5 = 425 minutes past midnight.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        at.setTimeInMillis(shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(7 * 60 + 5, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));

        // 提醒存在本机，再进来还在
        EveryDay_remind again = open(EveryDay_remind.class);
        assertEquals(2, ((ListView) view(again, "LV_View")).getAdapter().getCount());
    }
}
