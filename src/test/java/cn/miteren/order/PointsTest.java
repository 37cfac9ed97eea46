package cn.miteren.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.miteren.interf.Activity_JifenMain;

/** 积分：积分页的“分享赚积分”在没有分享客户端时失败，不记积分 */
public class PointsTest extends OrderRun {

    @Test
    public void failedShareEarnsNoPoints() {
        Activity_JifenMain a = open(Activity_JifenMain.class);
        WebView page = view(a, "jifen_webview");
        // 页面按钮调用 android.share()
        ((Activity_JifenMain.MyObject) shadowOf(page).getJavascriptInterface("android")).share();
        assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(until(() -> "分享失败".equals(toast())));
        assertTrue(server.log().stream().noneMatch(l -> l.startsWith("JF task")));
    }
}
