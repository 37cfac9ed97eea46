package cn.miteren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.miteren.retrofit.ApiRequests;
import cn.miteren.utils.SpUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/**
 * The start: Robolectric builds SysApplication from the manifest, the stand-in server of stubs/ starts
 * and the JVM is pointed at it, the manifest's launcher (SplashActivity) is launched, and the screens
 * that it opens follow, as a user who taps "skip" in the guide and "随便看看" (try as a visitor) would;
 * then the app starts again for the seeded user who has chosen an exam, and reaches the main screen.
 * A PNG of each screen reached is written to target/screens/ and its path printed.
 * Not a *Test class: run with `mvn -q test -Dtest=LaunchApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    /** what a user taps on a screen to go on: activity simple name → view id name */
    private static final String[][] TAPS = {
            {"GuideActivity", "iv_skip"},
            {"FirstShowLoginActivity", "first_login_try"},
            {"SelectExamAndZoneActivity", "select_start_study"},
    };

    @Test
    public void launch() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            Device.prepare(app);

            System.out.println("First start (a new install):");
            follow(app);
            // a second start, as the seeded user who has chosen an exam and region
            String body = ApiRequests.login("13800138000", "123456").toBlocking().first().response().body();
            JsonObject bean = new JsonParser().parse(body).getAsJsonObject();
            SpUtils.put(app, "username", bean.get("Data").getAsString());
            SpUtils.put(app, "loginToken", bean.get("Token").getAsString());
            SpUtils.put(app, "IsVisitor", false);
            System.out.println("Second start (signed in as 13800138000):");
            follow(app);
            for (String line : server.log()) {
                System.out.println("Server: " + line);
            }
        } finally {
            server.shutdown();
        }
    }

    private int shown;

    /** launches the manifest's launcher and follows the screens that it opens */
    private void follow(Application app) throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        assertTrue("no launcher activity in manifest", !found.isEmpty());
        Intent next = new Intent(main).setClassName(app, found.get(0).activityInfo.name);
        for (int n = 0; next != null && n < 6; n++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            next = settle(app, activity);
            shot(activity, ++shown);
            if (next == null) {
                View tap = tapFor(activity);
                if (tap != null) {
                    System.out.println("  tap: " + app.getResources().getResourceEntryName(tap.getId()));
                    tap.performClick();
                    next = settle(app, activity);
                    if (next == null && ShadowToast.getTextOfLatestToast() != null) {
                        System.out.println("  the screen says: " + ShadowToast.getTextOfLatestToast());
                    }
                }
            }
        }
    }

    /** runs the main looper while requests are answered, until a screen is started or 5 s pass */
    static Intent settle(Application app, Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                shadowOf(Looper.getMainLooper()).idle();
                return started;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static View tapFor(Activity activity) {
        for (String[] tap : TAPS) {
            if (activity.getClass().getSimpleName().equals(tap[0])) {
                int id = activity.getResources().getIdentifier(tap[1], "id", activity.getPackageName());
                return activity.findViewById(id);
            }
        }
        return null;
    }

    private static void shot(Activity activity, int n) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screens/" + n + "-" + activity.getClass().getSimpleName() + ".png").getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Screen " + n + ": " + activity.getClass().getName() + " -> " + out);
    }
}
