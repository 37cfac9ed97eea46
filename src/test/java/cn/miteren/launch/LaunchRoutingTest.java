package cn.miteren.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import cn.miteren.AppRun;
import cn.miteren.activity.FirstShowLoginActivity;
import cn.miteren.activity.GuideActivity;
import cn.miteren.activity.SelectExamAndZoneActivity;
import cn.miteren.activity.SplashActivity;
import cn.miteren.utils.SpUtils;
import cn.miteren.zhuntiku.MainActivity;

/** Job 1: the splash loads the app config from the server and routes by the state that decides it. */
public class LaunchRoutingTest extends AppRun {

    @Test
    public void firstRunGoesToTheGuideWithTheServersConfig() {
        open(SplashActivity.class);
        Intent next = nextScreen();
        assertTrue(String.valueOf(next), opens(next, GuideActivity.class));
        // the config came from the server and was kept
        assertEquals("kjcy", SpUtils.get(app, "totalSign", ""));
    }

    @Test
    public void noUserGoesToTheFirstLoginChoice() {
        sp("isFirstIn", false);
        open(SplashActivity.class);
        assertTrue(opens(nextScreen(), FirstShowLoginActivity.class));
    }

    @Test
    public void userWithoutExamAndRegionGoesToTheirSelection() {
        sp("isFirstIn", false);
        signIn("13800138001", "123456");
        open(SplashActivity.class);
        assertTrue(opens(nextScreen(), SelectExamAndZoneActivity.class));
        assertEquals(false, SpUtils.get(app, "enter_select_zone", false));
    }

    @Test
    public void userWhoHasChosenGoesToTheMainScreenWithItsTabs() {
        signIn("13800138000", "123456");
        sp("isFirstIn", false);
        open(SplashActivity.class);
        Intent next = nextScreen();
        assertTrue(opens(next, MainActivity.class));
        // the server said no selection is needed: later launches go straight to the main screen
        assertEquals(true, SpUtils.get(app, "enter_select_zone", false));
        MainActivity main = open(MainActivity.class, next);
        assertTrue(until(() -> main.getModules() != null));
        android.support.v4.view.ViewPager pager = view(main, "main_viewpager");
        assertTrue(pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() >= 4);
    }
}
