// Stand-in for the Umeng share SDK (not served): behaves as on a device without the WeChat and QQ clients.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** No client app was started, so no result belongs to this SDK. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Authorization needs the platform's client, which is not installed: the listener gets onError. */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onError(platform, 0, notInstalled(platform));
            }
        });
    }

    static Throwable notInstalled(SHARE_MEDIA platform) {
        boolean qq = platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE;
        return new IllegalStateException(qq ? "没有安装QQ客户端" : "没有安装微信客户端");
    }

    /** Callbacks arrive later on the main thread, as the real SDK delivers them. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
