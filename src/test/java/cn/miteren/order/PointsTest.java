/*
 * Checks the points page and the points mall, both web pages whose last loaded URL is fetched and
 * searched for text. Sharing is triggered by calling the page's JavaScript interface directly and
 * choosing the second item in the share dialog. The test then expects a share-failed toast and no
 * "JF task" line in the server log. The title's right button leads to the mall, where a 200-point
 * item shows a disabled button.
 */
package cn.miteren.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.miteren.interf.Activity_JifenMain;
import cn.miteren.interf.Activity_JifenMall;

/** 积分：积分页与积分商城；积分页的“分享赚积分”在没有分享客户端时失败，不记积分 */
public class PointsTest extends OrderRun {

    @Test
    public void failedShareEarnsNoPoints() throws Exception {
        Activity_JifenMain a = open(Activity_JifenMain.class);
        WebView page = view(a, "jifen_webview");
        assertTrue(fetchPage(shadowOf(page).getLastLoadedUrl()).contains("我的积分：0"));
        // 页面按钮调用 android.share()
        ((Activity_JifenMain.MyObject) shadowOf(page).getJavascriptInterface("android")).share();
        assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // clickOnItem(1) picks the second entry of the share dialog's list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(until(() -> "分享失败".equals(toast())));
        assertTrue(server.log().stream().noneMatch(l -> l.startsWith("JF task")));

        tap(a, "textview_title_right");
        Intent next = nextScreen();
        assertTrue(opens(next, Activity_JifenMall.class));
        Activity_JifenMall mall = open(Activity_JifenMall.class, next);
        String goods = fetchPage(shadowOf((WebView) view(mall, "jifenmall_webview")).getLastLoadedUrl());
        assertTrue(goods, goods.contains("考点速记手册（纸质版），200积分 <button disabled>积分不足"));
    }
}
