/*
 * Receives JPush broadcasts and branches on the intent action. Registration, custom message,
 * rich-push and connection intents are only read or logged. Notification intents carry a JSON
 * extra that Gson parses into a LivingGetQuestionBean. On arrival, the receiver checks
 * SysApplication's activity list and foreground state to decide whether to pop up ZhiBoDialog and
 * whether to play the sound chosen by the payload's ring value. Opening a notification passes the
 * payload to NavigationUtils. An exception outside the sound blocks ends handling for that
 * broadcast and is only printed.
 */
package cn.miteren.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

import cn.miteren.application.SysApplication;
import cn.miteren.bean.LivingGetQuestionBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.NavigationUtils;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.ZhiBoDialog;

import com.google.gson.Gson;

/**
 * 接收JPush推送的广播接收器
 */
public class MainActivityRecevier extends BroadcastReceiver {
	private static final String jpushTag = "JPush";
	/**
	 * This is static so the player survives across receiver instances. Each ring releases the
	 * previous player before creating a new one.
	 */
	private static MediaPlayer ringPlayer;

	@Override
	public void onReceive(Context context, Intent intent) {
		// getExtras can return null. The first read from the bundle would then throw, and the
		// outer catch ends handling.
		Bundle bundle = intent.getExtras();
		DebugLog.logInfo("[MyReceiver] onReceive - " + intent.getAction() + ", extras: ");
		try {
			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				DebugLog.logInfo("[MyReceiver] 接收Registration Id : " + regId);

			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
				DebugLog.logInfo("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.EXTRA")
						+ ";message:" + bundle.getString("cn.jpush.android.MESSAGE"));
			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
				String result = bundle.getString("cn.jpush.android.ALERT");
				DebugLog.logInfo("MyReceiver result:" + result);
				String extra = (String) bundle.get("cn.jpush.android.EXTRA");
				DebugLog.logInfo("extra:" + extra);
				// Gson returns null for a null extra, so the log line below then throws, and the
				// outer catch skips both the dialog and the sound.
				LivingGetQuestionBean livingGetQuestionData = new Gson().fromJson(extra, LivingGetQuestionBean.class);
				DebugLog.logInfo(
						"ACTION_NOTIFICATION_OPENED type:" + livingGetQuestionData.Type + ";typeAction:"
								+ livingGetQuestionData.TypeAction);
				/**
				 * 用户在app内收到消息，弹框提示
				 */
				if (SysApplication.getInstance().containsActivityName("mainActivity")
						&& !SysApplication.getInstance().containsActivityName("livingActivity")) {
					if (!SysApplication.isBackground()) {
						//前台
						Intent dialogIntent = new Intent(AppUtils.getAppContext(), ZhiBoDialog.class);
						dialogIntent.putExtra("bean", livingGetQuestionData);
						dialogIntent.putExtra("dialogContent", result);
						// A receiver's context is not an Activity, so starting an activity from it
						// needs FLAG_ACTIVITY_NEW_TASK.
						dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(dialogIntent);
					}
				}

				if (!SysApplication.getInstance().containsActivityName("livingActivity")) {
					// ring 1 plays the live sound and stores LIVE_UNREAD as true, ring 2 plays the
					// daily sound without that flag, and any other value plays nothing.
					if (livingGetQuestionData.ring == 1) {
						//直播声音
						try {
							SpUtils.put(AppUtils.getAppContext(), "LIVE_UNREAD", Boolean.valueOf(true));
							if (ringPlayer != null) {
								ringPlayer.release();
							}
							// MediaPlayer.create returns null when it cannot build the player.
							// start() then throws, and the inner catch keeps that failure from
							// reaching the outer one.
							ringPlayer = MediaPlayer.create(AppUtils.getAppContext(), R.raw.living_voice);
							ringPlayer.start();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (livingGetQuestionData.ring == 2) {
						//日精进声音
						try {
							if (ringPlayer != null) {
								ringPlayer.release();
							}
							ringPlayer = MediaPlayer.create(AppUtils.getAppContext(), R.raw.everyday_voice);
							ringPlayer.start();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				DebugLog.logInfo("[MyReceiver] 用户点击打开了通知");
				String extra = (String) bundle.get("cn.jpush.android.EXTRA");
				DebugLog.logInfo("ACTION_NOTIFICATION_OPENED extra:" + extra);
				LivingGetQuestionBean livingGetQuestionData = new Gson().fromJson(extra, LivingGetQuestionBean.class);
				DebugLog.logInfo(
						"ACTION_NOTIFICATION_OPENED type:" + livingGetQuestionData.Type + ";typeAction:"
								+ livingGetQuestionData.TypeAction);
				// The parsed payload goes to NavigationUtils without any check of which activities
				// are open.
				NavigationUtils.handleLivingQuestion(livingGetQuestionData);
			} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
				DebugLog.logInfo("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

			} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
				intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
