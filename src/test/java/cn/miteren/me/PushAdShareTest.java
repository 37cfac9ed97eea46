/*
 * Tests what the main screen starts on its own and the app's routing: the study ad shown once per
 * exam, the update dialog, module routing, push messages, the share and scan popup, and the unlock
 * dialogs. started() settles and then drains every intent started so far, so each test can search
 * one run's screens with find() and know the next started intent belongs to its own later step.
 */
package cn.miteren.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


import cn.miteren.activity.Activity_Login;
import cn.miteren.activity.EveryDayExeciseActivity;
import cn.miteren.activity.MainGuanggaoActivity;
import cn.miteren.activity.TongZhiDetails_Activity;
import cn.miteren.activity.TongZhi_Activity;
import cn.miteren.activity.WrongNewClassfiActivity;
import cn.miteren.bean.CourseJsInterBean;
import cn.miteren.utils.NavigationUtils;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UnlockDialog;
import cn.miteren.view.UpdateAppDialog;
import cn.miteren.utils.ZhiBoDialog;
import cn.miteren.zhuntiku.MainActivity;
import cn.miteren.zxing.activity.CaptureActivity;

public class PushAdShareTest extends MeRun {
    /** the screens that a run of the main screen starts */
    private List<Intent> started() {
        List<Intent> all = new ArrayList<>();
        settle();
        // Pulls started intents until the shadow returns null, which leaves the queue empty.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) all.add(i);
        return all;
    }

    /**
     * First intent in the list that opens the class, or null.
     */
    private Intent find(List<Intent> all, Class<?> cls) {
        for (Intent i : all) if (opens(i, cls)) return i;
        return null;
    }

    /** the study ad pops up once per exam, its page routes in the app; no newer version means no update dialog */
    @Test
    public void adShownOnceAndRoutes() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
        open(MainActivity.class);
        List<Intent> first = started();
        Intent ad = find(first, MainGuanggaoActivity.class);
        // The list of started intents is the message if no ad screen is among them.
        assertNotNull(String.valueOf(first), ad);
        // GetAppVersion: 1.0 is the newest, so no update dialog
        assertTrue(logged("app version 1.0, newest 1.0"));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof UpdateAppDialog));

        MainGuanggaoActivity a = open(MainGuanggaoActivity.class, ad);
        ViewPager pager = view(a, "main_guanggao");
        assertTrue(until(() -> pager.getChildCount() > 0));
        // Tapping the first ad page closes the ad and routes in the app.
        pager.getChildAt(0).performClick();
        assertTrue(a.isFinishing());
        assertTrue(opens(nextScreen(), TongZhi_Activity.class)); // type 1 / action 1: system notices

        open(MainActivity.class);
        // A second main screen for the same exam starts no ad.
        assertNull(find(started(), MainGuanggaoActivity.class));

        // 服务端有了新版本：更新对话框的"立即下载"下载完成后交给安装
        server.publishVersion("9.0");
        MainActivity main = open(MainActivity.class);
        // Drains this run's intents so the next started one is the installer.
        started();
        UpdateAppDialog update = (UpdateAppDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpdateAppDialog).findFirst().orElse(null);
        assertNotNull(update);
        update.findViewById(main.getResources().getIdentifier("update_textview_button", "id", main.getPackageName())).performClick();
        Intent install = nextScreen();
        // The download is handed on with the APK MIME type and a path ending in .apk.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith(".apk"));
        assertTrue(logged("file zhuntiku.apk"));
        assertTrue(main.isFinishing());
    }

    /** module routing: the wrong-question module needs a login, the notice route carries the id */
    @Test
    public void moduleRouting() {
        pastGuide("YOUR_SYS_CLASS_ID");
        CourseJsInterBean wrong = new CourseJsInterBean();
        // Type 2 with TypeAction 5 is the wrong-question module route.
        wrong.Type = 2;
        wrong.TypeAction = 5;
        NavigationUtils.handleJsInterAction(wrong);
        // Signed out, the route goes to login instead of the module.
        assertTrue(opens(nextScreen(), Activity_Login.class));
        signIn("13800138000", "123456");
        NavigationUtils.handleJsInterAction(wrong);
        assertTrue(opens(nextScreen(), WrongNewClassfiActivity.class));
    }

    /** a push shows the in-app dialog while the main screen is up; opening a push goes where it points */
    @Test
    public void pushOpensItsScreen() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
        // Push extra as JSON: Type 1, TypeAction 5, ID n1 and ring 1.
        String extra = "{\"Type\":\"1\",\"TypeAction\":\"5\",\"ID\":\"n1\",\"ring\":1}";
        // Setting the package keeps the broadcast within the app's own receivers.
        Intent received = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.ALERT", "题库更新通知").putExtra("cn.jpush.android.EXTRA", extra);
        app.sendBroadcast(received);
        idle();
        assertNull(shadowOf(app).getNextStartedActivity()); // main screen not open: no dialog
        // With no main screen up the push only sets LIVE_UNREAD.
        assertEquals(true, SpUtils.get(app, "LIVE_UNREAD", false));

        open(MainActivity.class);
        // Drains what the main screen started so the next intent is the dialog.
        started();
        app.sendBroadcast(received);
        idle();
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertTrue(opens(dialog, ZhiBoDialog.class));
        assertEquals("题库更新通知", dialog.getStringExtra("dialogContent"));

        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extra));
        idle();
        // Opening the push routes to the notice detail and passes its ID n1.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertTrue(opens(detail, TongZhiDetails_Activity.class));
        assertEquals("n1", detail.getStringExtra("ID"));
    }

    /** "more" popup: share fails where no share app is installed (no reward asked), scan returns cancelled */
    @Test
    public void shareAndScanFromTitlePopup() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
        EveryDayExeciseActivity a = open(EveryDayExeciseActivity.class);
        tap(a, "imageView_title_right");
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        ListView items = pop.getContentView().findViewById(a.getResources().getIdentifier("titlepop_lv", "id", a.getPackageName()));
        // No row view is passed; position 0 of the popup list is share.
        items.performItemClick(null, 0, 0);
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first share target fails where no share app is installed, so no reward is asked.
        shadowOf(board).clickOnItem(0);
        assertTrue(until(() -> "分享失败".equals(shown())));

        tap(a, "imageView_title_right");
        ListView items2 = shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(a.getResources().getIdentifier("titlepop_lv", "id", a.getPackageName()));
        // Position 2 of the same popup opens the scanner.
        items2.performItemClick(null, 2, 2);
        Intent scan = nextScreen();
        assertTrue(opens(scan, CaptureActivity.class));
        CaptureActivity c = open(CaptureActivity.class, scan);
        // The scanner sets RESULT_CANCELED when nothing is scanned.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
    }

    /** unlock dialogs: rating opens the market and tells the screen; adding WeChat copies the teacher id */
    @Test
    public void rateAndWeixinUnlock() {
        pastGuide("YOUR_SYS_CLASS_ID");
        EveryDayExeciseActivity a = open(EveryDayExeciseActivity.class);
        List<Integer> got = new ArrayList<>();
        // Handler on the main looper that records each message's what, to see what the dialog
        // tells the screen.
        Handler h = new Handler(Looper.getMainLooper(), m -> got.add(m.what));
        UnlockDialog rate = new UnlockDialog(a, 2, 2, h);
        rate.showDialog();
        rate.findViewById(a.getResources().getIdentifier("btn_unlock", "id", a.getPackageName())).performClick();
        idle();
        Intent market = nextScreen();
        assertTrue(market.getDataString().startsWith("market://details?id="));
        // The rating dialog sends exactly one message, with what 6, after opening the market link.
        assertEquals(List.of(6), got);
        assertTrue(UnlockDialog.lastActionTime > 0);

        UnlockDialog wx = new UnlockDialog(a, 4, 2, h);
        wx.setFriendName("kjcy_wang");
        wx.show();
        wx.findViewById(a.getResources().getIdentifier("btn_unlock", "id", a.getPackageName())).performClick();
        idle();
        // Tapping unlock in the WeChat dialog sets actionState to 1 and puts the friend name on
        // the clipboard.
        assertEquals(1, UnlockDialog.actionState);
        android.content.ClipboardManager cb = (android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("kjcy_wang", cb.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
