/*
 * Covers a signed-in user with a chosen exam entering MainActivity. An order submitted beforehand
 * must trigger the unpaid-order dialog and a stored count. The study page must show an upgrade
 * banner and a share board limited to the service's channels, and each bottom tab must select its
 * matching pager page. A second test delays the app-config reply until after the screen is closed,
 * then checks that stderr shows no fatal exception.
 */
package cn.miteren.exam;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.miteren.AppRun;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UnpaidOrderDialog;
import cn.miteren.zhuntiku.MainActivity;

/** 选了考试的用户进入主界面：未支付订单的提示、学习页的升级横幅与分享，各页（学习、课程、直播、发现、我的）都能切换并显示 */
public class MainTabsTest extends AppRun {
    @Test
    public void tabsRenderForChosenExam() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
        // The order is submitted synchronously by blocking on the first emission, so exactly one
        // unpaid order exists before the screen opens.
        ApiRequests.submitOrder("prod1").toBlocking().first();
        MainActivity a = open(MainActivity.class);
        ViewPager pager = view(a, "main_viewpager");
        // 有一个未支付的订单：提示去支付，并记下数目
        assertTrue(until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UnpaidOrderDialog)));
        // Several dialogs may be shown at once, so the unpaid-order one is picked by type.
        Dialog unpaid = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UnpaidOrderDialog).findFirst().get();
        assertEquals("您有1个订单尚未支付，是", ((TextView) unpaid.findViewById(a.getResources().getIdentifier("dindannum_tv", "id", a.getPackageName()))).getText().toString());
        // The unpaid count is also stored under "MySelfDindan", with 0 as the default when the key
        // is absent.
        assertEquals(1, SpUtils.get(app, "MySelfDindan", 0));
        // 学习页向服务取应用相关配置后显示"发现"页
        assertTrue(until(() -> view(a, "main_tab_find").getVisibility() == View.VISIBLE));
        // 学习页的升级横幅：还没开通的升级服务
        View study = a.getStudyFragmentView();
        assertTrue(until(() -> study.findViewById(a.getResources().getIdentifier("study_upgrade_ll", "id", a.getPackageName())).getVisibility() == View.VISIBLE));
        assertEquals("开通「会计基础升级服务」仅需 99.0 元，享受升级服务",
                ((TextView) study.findViewById(a.getResources().getIdentifier("study_upgrad_title", "id", a.getPackageName()))).getText().toString());
        // 分享按服务的模板只列出它的渠道
        study.findViewById(a.getResources().getIdentifier("imageView_title_right", "id", a.getPackageName())).performClick();
        ListView more = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(a.getResources().getIdentifier("titlepop_lv", "id", a.getPackageName()));
        // Item 0 of the title popup opens the share board; the board lists 3 channels, and WeChat
        // ("微信") is first.
        more.performItemClick(null, 0, 0);
        ListView board = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(3, board.getAdapter().getCount());
        assertEquals("微信", board.getAdapter().getItem(0));
        String[] tabs = {"main_tab_study", "main_tab_course", "main_tab_live", "main_tab_find", "main_tab_myself"};
        // Tabs are tapped from last to first, and the expected pager index is each tab's position
        // in the array, so the array order must match the pager order.
        for (int i = tabs.length - 1; i >= 0; i--) {
            tap(a, tabs[i]);
            assertTrue(tabs[i], ((RadioButton) view(a, tabs[i])).isChecked());
            assertEquals(i, pager.getCurrentItem());
        }
        // The study page view must still exist after switching away and back.
        assertNotNull(a.getStudyFragmentView());
    }

    /** 应用配置回来之前就离开了主界面：迟到的回应不再交给已关的界面 */
    @Test
    public void lateConfigAfterLeaving() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
        // The server is told to answer GetAppConfigs late, using the value 1500, so the reply
        // lands after the screen is gone.
        server.answerLate("GetAppConfigs", 1500);
        open(MainActivity.class);
        // 主线程上未捕获的异常（手机上即闪退）会打印出来
        String err = stderrAfterClosing(opened.remove(opened.size() - 1));
        // Requiring at least one GetAppConfigs request proves the late reply was really pending
        // when the screen closed.
        assertTrue(server.requests("GetAppConfigs") > 0);
        assertFalse(err, err.contains("Fatal Exception"));
    }
}
