/*
 * Base class for the live tests: before each test it passes the guide, signs in the fixed student
 * and selects subject s1, so every subclass starts signed in. Its helpers find views across all
 * windows, enter a live room through the pre-room screen, deliver JPush custom-message broadcasts,
 * resolve view ids by name, and send signed GETs to the app's APIs.
 */
package cn.miteren.live;


import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;

import cn.miteren.AppRun;
import cn.miteren.activity.LivingActivity;
import cn.miteren.activity.LivingShowPreActivity;

/** 直播各测试的起点：登录的学员，选好科目；以及找视图、进直播间的小工具 */
public abstract class LiveRun extends AppRun {

    /**
     * JUnit runs this before every test in each subclass: the guide first, then sign-in, then the
     * subject preference.
     */
    @Before
    public void signedIn() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
        sp("subjectId", "s1");
    }

    /** 所有窗口（界面、弹窗）里 id 为 idName 的视图 */
    protected List<View> all(String idName) {
        // getIdentifier gives 0 for an unknown name, and no view with an assigned id matches 0, so
        // the list then comes back empty.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> out = new ArrayList<>();
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        // Each window root is searched in the order WindowManagerGlobal reports the names,
        // covering activities, dialogs and popups alike.
        for (String name : wm.getViewRootNames()) collect(wm.getRootView(name), id, out);
        return out;
    }

    private static void collect(View v, int id, List<View> out) {
        // Pre-order: a matching parent comes before matching descendants, and nested matches are
        // all kept.
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** 像推送、深链接那样经 LivingShowPreActivity 进入直播间 */
    protected LivingActivity enterLive(String liveId, String productId) {
        // Clearing first makes nextScreen return what the pre-room screen starts. Anything other
        // than a LivingActivity intent fails with that intent in the message.
        forgetStarted();
        open(LivingShowPreActivity.class, LivingShowPreActivity.createIntent(liveId, productId));
        Intent in = nextScreen();
        if (!opens(in, LivingActivity.class)) throw new AssertionError("no live room: " + in);
        return open(LivingActivity.class, in);
    }

    /** JPush 送来的自定义消息（直播间的推送：试题、统计、商品） */
    protected void push(String extra) {
        // These are the JPush custom-message action and extra keys; the payload goes in EXTRA and
        // MESSAGE is left empty. idle lets the receivers and the UI they post run before the
        // caller asserts.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.EXTRA", extra)
                .putExtra("cn.jpush.android.MESSAGE", ""));
        idle();
    }

    protected int id(String name) {
        // Returns 0 for a name not in the app's resources.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** 以 app 的签名和登录令牌发一个 GET（base 为 app 的接口地址之一），返回回应 */
    protected String signedRequest(String base, String pathAndQuery) {
        try {
            // The login token is appended as "&key=", so pathAndQuery must already contain a "?".
            // The sign token goes in the key header, and an IOException becomes an AssertionError
            // that fails the test.
            okhttp3.Request r = new okhttp3.Request.Builder().url(base + pathAndQuery
                    + "&key=" + cn.miteren.utils.AppUtils.buildLoginToken()).header("key", cn.miteren.utils.AppUtils.buildSignToken()).build();
            return new okhttp3.OkHttpClient().newCall(r).execute().body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
