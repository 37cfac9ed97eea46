/*
 * Schedules and cancels wakeup alarms whose broadcasts go to CallAlarm: a daily reminder that
 * repeats every 24 hours, and a one-shot reminder 10 seconds before a live session starts. Each
 * alarm is a PendingIntent keyed by a request code. Cancelling rebuilds a PendingIntent with the
 * same component and request code, because Android matches PendingIntents on those and not on
 * extras. The daily pair uses the int id as request code. The live pair uses a long cast to int,
 * so a cancel finds a live alarm only when liveId and the scheduled start time truncate to the
 * same int.
 */
package cn.miteren.FindPager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;

import com.lecloud.skin.R;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Schedules wakeup alarms delivered as broadcasts to CallAlarm (the daily reminder repeats every
 * day, a live reservation fires once), and cancels them by rebuilding a PendingIntent that matches
 * the scheduled one.
 */
public class AlarmScheduler {

    private AlarmManager alarmManager;
    private Context appContext;

    public AlarmScheduler(Context context) {
        // Keeps the application context, so the scheduler does not hold on to a caller's Activity.
        this.appContext = context.getApplicationContext();
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * 设置定时提醒
     */
    public void scheduleDailyAlarm(int id, String title, String content, Calendar calendar) {
        DebugLog.logInfo("openAlarm id:" + id);

        // Mutates the caller's Calendar: its zone becomes the device default, and the roll-forward
        // below also advances it by a day.
        calendar.setTimeZone(TimeZone.getDefault());
        String time = String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

        long startTime = calendar.getTimeInMillis();
        Intent intent1 = new Intent();
        intent1.putExtra("_id", id);
        // The title extra is always the app name plus fixed text; the title argument only reaches
        // the log.
        intent1.putExtra("title", AppUtils.getString(R.string.app_name) + "喊你来学习！");
        intent1.putExtra("content", content != null ? content : "每日答题提醒 " + time + "，快来做题吧！");

        intent1.setClass(appContext, CallAlarm.class);
        // With flags 0, an existing PendingIntent for the same id is returned with its old extras,
        // so new content does not replace them.
        PendingIntent senderR = PendingIntent.getBroadcast(appContext, id, intent1, 0); // 用于提醒服务
        AlarmManager am0 = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);

        // 时间已过则顺延到第二天
        if (System.currentTimeMillis() > startTime) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            startTime = calendar.getTimeInMillis();
        }

        // Repeats at the same time every day.
        am0.setRepeating(AlarmManager.RTC_WAKEUP, startTime, AlarmManager.INTERVAL_DAY, senderR);

        DebugLog.logInfo("每日提醒成功：id:" + id + ";title:" + title + ":selectTime:" + startTime);
    }

    /**
     * 设置直播预约
     *
     * @param startTimeMillis 开始时间
     */
    public void scheduleLiveAlarm(long startTimeMillis, Bundle data, String liveId, String type, String typeAction) {
        Intent intent = new Intent();
        // Here "_id" is a long, unlike the int stored by scheduleDailyAlarm.
        intent.putExtra("_id", startTimeMillis);
        intent.putExtra("title", "您在" + AppUtils.getString(R.string.app_name) + "预约的直播课程要开播啦！");
        intent.putExtra("type", type);
        intent.putExtra("typeAction", typeAction);
        intent.putExtra("data", data);
        intent.putExtra("liveId", liveId);
        intent.setClass(appContext, CallAlarm.class);
        // FLAG_UPDATE_CURRENT lets rebooking the same start time replace the stored type, data and
        // liveId extras.
        PendingIntent senderR = PendingIntent.getBroadcast(appContext, (int) startTimeMillis, intent, PendingIntent.FLAG_UPDATE_CURRENT); // 用于提醒服务
        // Fires once; a start time less than 10 s away gives a past trigger, which AlarmManager
        // delivers immediately.
        alarmManager.set(AlarmManager.RTC_WAKEUP, startTimeMillis - 10 * 1000, senderR); // 开播前10秒提醒
        DebugLog.logInfo("直播预约成功");
    }

    public void cancelLiveAlarm(String title, long liveId) {
        // Must equal the (int) startTimeMillis used in scheduleLiveAlarm, or the cancel matches
        // nothing; the title argument plays no part.
        int rq = (int) liveId;
        Intent intent = new Intent();
        intent.putExtra("_id", liveId);
        intent.setClass(appContext, CallAlarm.class);
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(appContext, rq, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(mPendingIntent);
        DebugLog.logInfo("取消：" + rq);
    }

    public void cancelAlarm(int id, String title, String beizhu) {
        DebugLog.logInfo("closeAlarm:" + id);

        Intent intent2 = new Intent();
        // Extras do not affect PendingIntent matching, so title and content only ride along and
        // reach the log.
        intent2.putExtra("_id", id);
        intent2.putExtra("title", title);
        intent2.putExtra("content", beizhu);
        intent2.setClass(appContext, CallAlarm.class);
        PendingIntent sender = PendingIntent.getBroadcast(appContext, id, intent2, 0);
        alarmManager.cancel(sender);
        DebugLog.logInfo("id:" + id + ";title:" + title);
    }
}
