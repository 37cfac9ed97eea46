/*
 * Tests the user's own profile screens: the info screen with nickname, sex, qualification, WeChat
 * binding and avatar upload, the nickname editor, and the password change form. Changes are
 * checked by opening a new info screen or logging in again, so each check reads what the server
 * kept, and avatar downloads are counted in the server log.
 */
package cn.miteren.me;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.miteren.activity.ChangeUserInfoActivity;
import cn.miteren.activity.ChangeUserNicketActivity;
import cn.miteren.activity.ChangeUserPassWordActivity;
import cn.miteren.retrofit.ApiRequests;

public class ProfileTest extends MeRun {
    /**
     * Text of a TextView found by its id name.
     */
    private String text(android.app.Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** the profile shows the server's nickname, sex and WeChat binding; a new nickname, sex and avatar are kept by the server */
    @Test
    public void profileIsKept() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
        sp("ThirdSign", "qqweixin"); // 微信登录时绑定了这个账号
        // Binds wx-open-2 to this account on the server, so the profile shows WeChat as bound.
        assertTrue(ApiRequests.thirdPartyLogin(1, "13800138000", "123456", "wx-open-2", "", "").toBlocking().first().response().body().contains("\"State\":1"));
        ChangeUserInfoActivity info = open(ChangeUserInfoActivity.class);
        assertTrue(until(() -> text(info, "username_niket").equals("学员小李")));
        assertTrue(((RadioButton) view(info, "sex_change_man")).isChecked());
        assertEquals("本科", text(info, "user_qualifications_name"));

        // 解除微信绑定；再点去微信授权，本机没有微信，不会绑定
        assertTrue(text(info, "change_user_weixin").contains("已绑定"));
        tap(info, "change_user_weixin");
        // Confirms the unbind through the dialog's submit_submit button.
        ShadowDialog.getLatestDialog().findViewById(info.getResources().getIdentifier("submit_submit", "id", info.getPackageName())).performClick();
        assertTrue(until(() -> "已解除绑定".equals(shown())));
        assertTrue(text(info, "change_user_weixin").contains("未绑定"));
        tap(info, "change_user_weixin");
        // A second tap starts WeChat authorisation, which fails with no WeChat on the device, so
        // the binding stays off.
        assertTrue(until(() -> "授权失败".equals(shown())));

        // 头像：选图、裁剪后上传
        tap(info, "user_up_header");
        // The avatar flow is two results in order: the picked image's uri first, then the crop
        // screen's bitmap in the "data" extra.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        // A 250 by 250 ARGB_8888 bitmap stands for the cropped image handed back.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
        assertTrue(until(() -> "上传头像成功".equals(shown())));

        tap(info, "change_nicket");
        Intent next = nextScreen();
        assertTrue(opens(next, ChangeUserNicketActivity.class));
        ChangeUserNicketActivity nick = open(ChangeUserNicketActivity.class, next);
        tap(nick, "textview_title_right");
        // An empty nickname is refused at once, without a request.
        assertEquals("昵称不能为空", shown());
        type(nick, "input_new_nicket", "小李会计");
        tap(nick, "textview_title_right");
        assertTrue(until(nick::isFinishing));
        assertEquals("修改成功", shown());

        ((RadioButton) view(info, "sex_change_female")).setChecked(true);
        settle();
        // Avatar downloads logged so far, taken before the new screen opens, so the later count
        // proves it fetched the stored image again.
        int fetched = count("file head/13800138000-");
        ChangeUserInfoActivity again = open(ChangeUserInfoActivity.class);
        assertTrue(until(() -> text(again, "username_niket").equals("小李会计")));
        assertTrue(until(() -> ((RadioButton) view(again, "sex_change_female")).isChecked()));
        assertTrue(text(again, "change_user_weixin").contains("未绑定"));
        // 资料页从服务器给的头像地址取回存下的图片
        assertTrue(until(() -> count("file head/13800138000-") > fetched));
    }

    private int count(String part) {
        // Counts server log lines containing the given part.
        return (int) server.log().stream().filter(l -> l.contains(part)).count();
    }

    /** the password form checks its input, the server checks the old password, then the new one signs in */
    @Test
    public void passwordChange() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
        ChangeUserPassWordActivity a = open(ChangeUserPassWordActivity.class);
        // The form labels the account with "账户:" and the username.
        assertEquals("账户:13800138000", text(a, "username_change"));
        type(a, "pre_password_et", "123456");
        // "abc" has three characters, fewer than the six the form requires.
        type(a, "new_password_et", "abc");
        type(a, "cofirm_new_password_et", "abc");
        tap(a, "textview_title_right");
        assertEquals("密码不能少于六位", shown());
        type(a, "new_password_et", "654321");
        // The confirmation differs in its last digit, so the mismatch check fires.
        type(a, "cofirm_new_password_et", "654320");
        tap(a, "textview_title_right");
        assertEquals("两次密码输入不一致", shown());
        type(a, "pre_password_et", "111111");
        // Old password wrong while both new fields match, so only the server's check can refuse.
        type(a, "cofirm_new_password_et", "654321");
        tap(a, "textview_title_right");
        assertTrue(until(() -> "原密码错误".equals(shown())));
        assertFalse(a.isFinishing());

        type(a, "pre_password_et", "123456");
        tap(a, "textview_title_right");
        assertTrue(until(a::isFinishing));
        String old = ApiRequests.login("13800138000", "123456").toBlocking().first().response().body();
        // The old password is now refused with State 0; the body is the message if it is not.
        assertTrue(old, old.contains("\"State\":0"));
        // The new password must sign in.
        signIn("13800138000", "654321");
    }
}
