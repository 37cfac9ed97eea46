package cn.miteren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.miteren.retrofit.ApiRequests;
import cn.miteren.utils.SpUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import server.StandInServer;

/**
 * Base of the job tests: the stand-in server runs for each test and the JVM is pointed at it; the app is
 * the one that Robolectric builds from the manifest; screens are started as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
    protected StandInServer server;
    protected Application app;

    @Before
    public void startServer() {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        Device.prepare(app);
    }

    /** the screens this test opened, closed when it ends, as leaving the app closes them */
    protected final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    @After
    public void stopServer() {
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        server.shutdown();
    }

    /** the server stops while the proxy still points at its port: every connection is refused */
    protected void refuseConnections() {
        String port = String.valueOf(server.port());
        server.shutdown();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    /** the app's own preference store (SpUtils) */
    protected void sp(String key, Object value) {
        SpUtils.put(app, key, value);
    }

    /** signs in through the app's own login request and keeps what the password login screen keeps */
    protected void signIn(String username, String password) {
        String body = ApiRequests.login(username, password).toBlocking().first().response().body();
        JsonObject bean = new JsonParser().parse(body).getAsJsonObject();
        if (bean.get("State").getAsInt() != 1) throw new AssertionError("login refused: " + body);
        sp("username", bean.get("Data").getAsString());
        sp("loginToken", bean.get("Token").getAsString());
        sp("IsVisitor", bean.get("IsVisitor").getAsBoolean());
    }

    /** state of a user who has been through the guide and chosen an exam */
    protected void pastGuide(String examId) {
        sp("isFirstIn", false);
        sp("examId", examId);
        sp("enter_select_zone", true);
    }

    protected <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(app, cls));
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup();
        opened.add(c);
        idle();
        return c.get();
    }

    /** the screen this test opened last */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T lastOpened() {
        return (T) opened.get(opened.size() - 1).get();
    }

    /** runs the main looper once */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** runs the main looper while the server answers, until cond holds; false after 20 s */
    protected boolean until(BooleanSupplier cond) {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (cond.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** lets the server answer what is in flight (about 1.5 s) */
    protected void settle() {
        long end = System.currentTimeMillis() + 1500;
        until(() -> System.currentTimeMillis() > end);
    }

    /** what is printed to standard error while the screen closes and late answers arrive (RxJava prints a callback's exception there) */
    protected String stderrAfterClosing(ActivityController<?> c) {
        java.io.ByteArrayOutputStream err = new java.io.ByteArrayOutputStream();
        java.io.PrintStream stderr = System.err;
        System.setErr(new java.io.PrintStream(err, true));
        try {
            c.pause().stop().destroy();
            settle();
            settle();
            settle();
        } finally {
            System.setErr(stderr);
        }
        return err.toString();
    }

    /** forgets the screens started so far */
    protected void forgetStarted() {
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    /** waits for the next screen that the app starts; null when none comes */
    protected Intent nextScreen() {
        Intent[] got = new Intent[1];
        until(() -> (got[0] = shadowOf(app).getNextStartedActivity()) != null);
        return got[0];
    }

    protected static boolean opens(Intent intent, Class<?> cls) {
        return intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName());
    }

    /** a view by its id name, as a user finds it on the screen */
    @SuppressWarnings("unchecked")
    protected <V extends View> V view(Activity a, String idName) {
        return (V) a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()));
    }

    protected void tap(Activity a, String idName) {
        View v = view(a, idName);
        v.performClick();
        idle();
    }

    protected void type(Activity a, String idName, String text) {
        ((TextView) view(a, idName)).setText(text);
    }

    /** the last toast the app showed (also CustomToast's, whose text sits in its own view) */
    protected String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t != null && t.getView() != null) {
            TextView text = t.getView().findViewById(android.support.design.R.id.text);
            if (text != null) return text.getText().toString();
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }
}
