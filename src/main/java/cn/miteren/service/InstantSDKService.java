/*
 * Initializes the app's third-party SDKs on the IntentService worker thread rather than the
 * caller's thread. start() queues an intent, and onHandleIntent then sets up the media player,
 * image loader, LeCloud player, speech, chat and push libraries in that order. The LeCloud host
 * type is read from the private "host" preferences.
 */
package cn.miteren.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.miteren.utils.AppUtils;

import com.alivc.player.AliVcMediaPlayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.iflytek.cloud.SpeechUtility;
import com.lecloud.sdk.config.LeCloudPlayerConfig;
import com.tencent.TIMManager;

public class InstantSDKService extends IntentService {


    /**
     * IntentService needs a public no-argument constructor so the system can create it, and the
     * name passed up labels its worker thread.
     */
    public InstantSDKService() {
        super("InstantSDKService");
    }

    /**
     * Starts this service to perform action Foo. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, InstantSDKService.class);
        intent.setAction(ACTION_FOO);
        // If the service is already running, this intent waits in its queue, so each start() call
        // runs the whole initialization again.
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private static final String ACTION_FOO = "cn.miteren.service.action.FOO";

    @Override
    protected void onHandleIntent(Intent intent) {


        //AliCloud云播放器
        AliVcMediaPlayer.init(AppUtils.getAppContext(), "");
        // 初始化ImageLoader
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Host type 1 is used when nothing was saved under the "host" key.
        int hostType = AppUtils.getAppContext().getSharedPreferences("host", Context.MODE_PRIVATE).getInt("host", 1);
        // A failure in LeCloud setup is only printed, so the speech, chat and push setup below
        // still runs.
        try {
            LeCloudPlayerConfig.setHostType(hostType);
            LeCloudPlayerConfig.init(AppUtils.getAppContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 讯飞语音
        SpeechUtility.createUtility(AppUtils.getAppContext(), "appid=YOUR_IFLYTEK_APPID");

        //腾讯聊天
        TIMManager.getInstance().init(AppUtils.getAppContext());
        // 极光推送
        JPushInterface.setDebugMode(false);
        JPushInterface.init(AppUtils.getAppContext());
    }
}
