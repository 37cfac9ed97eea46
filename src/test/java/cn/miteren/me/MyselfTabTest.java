/*
 * Tests the "me" tab of MainActivity: that its entries open the account screens, that a guest
 * created late is still named on it, and that entries needing an account send a signed-out user to
 * login. meTab() brings the tab up in a settled state, and each test then taps entries and reads
 * the started intents from the application shadow.
 */
package cn.miteren.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;

import cn.miteren.activity.Activity_Login;
import cn.miteren.activity.Activity_PlayRecord;
import cn.miteren.activity.Activity_Suggestion;
import cn.miteren.activity.ChangeUserInfoActivity;
import cn.miteren.activity.MyCourseActivity;
import cn.miteren.activity.MyCourseAddLuboActivity;
import cn.miteren.activity.MyCourseZikaoActivity;
import cn.miteren.activity.SettingActivity;
import cn.miteren.activity.TongZhi_Activity;
import cn.miteren.activity.ZhunShuTeachActivity;
import cn.miteren.utils.AppUtils;
import cn.miteren.zhuntiku.MainActivity;

public class MyselfTabTest extends MeRun {
    /**
     * Waits for the pager adapter before tapping the tab and for myself_notice before returning,
     * since both appear only after loading.
     */
    private MainActivity meTab() {
        MainActivity a = open(MainActivity.class);
        ViewPager pager = view(a, "main_viewpager");
        assertTrue(until(() -> pager.getAdapter() != null));
        tap(a, "main_tab_myself");
        assertTrue(until(() -> view(a, "myself_notice") != null));
        // settle runs before forgetStarted so whatever the tab's loading starts has happened
        // before the forget step.
        settle();
        forgetStarted();
        return a;
    }

    /** the "me" tab names the user and its entries open the screens of the user's own account */
    @Test
    public void entriesReachTheirScreens() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
        // An empty stored nickname for the signed-in user before the tab is built.
        sp("nickname", "");
        MainActivity a = meTab();
        // Pairs of view id and the screen that tapping it must start.
        Object[][] entries = {{"myself_name", ChangeUserInfoActivity.class}, {"myself_course", MyCourseActivity.class},
                {"myself_course_zikao", MyCourseZikaoActivity.class}, {"myself_course_lubo", MyCourseAddLuboActivity.class},
                {"myself_play_record", Activity_PlayRecord.class}, {"myself_notice", TongZhi_Activity.class},
                {"myself_teacher", ZhunShuTeachActivity.class}, {"myself_feedback", Activity_Suggestion.class},
                {"myself_setting", SettingActivity.class}};
        for (Object[] e : entries) {
            tap(a, (String) e[0]);
            // The id is the assertion message, so a failure names the entry that opened the wrong
            // screen.
            assertTrue((String) e[0], opens(shadowOf(app).getNextStartedActivity(), (Class<?>) e[1]));
        }
        // 通知列出用户的通知
        tap(a, "myself_notice");
        TongZhi_Activity n = open(TongZhi_Activity.class, shadowOf(app).getNextStartedActivity());
        android.widget.ListView lv = ((cn.miteren.PullToRefresh.PullToRefreshListView) view(n, "LV_TongZhi")).getRefreshableView();
        // The server holds one notice for this user, so the list ends with one row.
        assertTrue(until(() -> lv.getAdapter().getCount() == 1));
    }

    /** the guest account the main screen makes is named on the "me" tab though the app config answers first */
    @Test
    public void guestIsNamedWhenSignedInAfterTheTabsAreBuilt() {
        pastGuide("YOUR_SYS_CLASS_ID");
        // Holds back answers for user.ashx by 2000, so the guest sign-in arrives after the app
        // config and after the tabs exist.
        server.answerLate("user.ashx", 2000);
        MainActivity a = meTab();
        assertTrue(until(() -> AppUtils.getUsername().startsWith("visitor")));
        idle();
        // The tab must refresh the name when the late sign-in lands: "游客" followed by the guest
        // username.
        assertEquals("游客" + AppUtils.getUsername(), ((TextView) view(a, "myself_name")).getText().toString());
    }

    /** without an account the entries that need one go to the login screen; settings and feedback stay open */
    @Test
    public void signedOutGoesToLogin() {
        pastGuide("YOUR_SYS_CLASS_ID");
        MainActivity a = meTab();
        // The username is cleared after the tab is built, so only the check made at tap time sees
        // no account.
        sp("username", "");
        tap(a, "myself_notice");
        assertTrue(opens(shadowOf(app).getNextStartedActivity(), Activity_Login.class));
        // Feedback still opens its own screen without an account.
        tap(a, "myself_feedback");
        assertTrue(opens(shadowOf(app).getNextStartedActivity(), Activity_Suggestion.class));
    }
}
