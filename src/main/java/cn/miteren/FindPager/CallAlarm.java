/*
 * Turns an alarm broadcast into a notification: the intent's "title" and "content" extras become
 * its text, a tap opens the app's launch activity, and the "_id" extra picks the notification
 * slot.
 */
package cn.miteren.FindPager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.miteren.shgyoutiku.R;

/**
 * AlarmScheduler 的闹钟到点（每日学习提醒、直播预约）：发一条通知，点击打开应用
 */
public class CallAlarm extends BroadcastReceiver {

    private static final String CHANNEL_ID = "remind";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the notification service the alarm is dropped silently.
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a notification needs a channel; creating it on each alarm removes any
            // separate setup step.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "提醒", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        // 每日提醒的 _id 为 int，直播预约为 long
        long id = intent.getLongExtra("_id", intent.getIntExtra("_id", 0));
        // A long "_id" is read directly, while an int one makes getLongExtra fall back to the
        // getIntExtra default, so both give their value and a missing one gives 0; posting with an
        // id already showing replaces that notification.
        manager.notify((int) id, builder.build());
    }
}
