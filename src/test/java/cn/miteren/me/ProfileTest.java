package cn.miteren.me;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;

import cn.miteren.activity.ChangeUserInfoActivity;
import cn.miteren.activity.ChangeUserNicketActivity;
import cn.miteren.activity.ChangeUserPassWordActivity;
import cn.miteren.retrofit.ApiRequests;

public class ProfileTest extends MeRun {
    private String text(android.app.Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** the profile shows the server's nickname and sex; a new nickname is kept by the server */
    @Test
    public void nicknameAndSexAreKept() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
        ChangeUserInfoActivity info = open(ChangeUserInfoActivity.class);
        assertTrue(until(() -> text(info, "username_niket").equals("学员小李")));
        assertTrue(((RadioButton) view(info, "sex_change_man")).isChecked());
        assertEquals("本科", text(info, "user_qualifications_name"));

        tap(info, "change_nicket");
        Intent next = nextScreen();
        assertTrue(opens(next, ChangeUserNicketActivity.class));
        ChangeUserNicketActivity nick = open(ChangeUserNicketActivity.class, next);
        tap(nick, "textview_title_right");
        assertEquals("昵称不能为空", shown());
        type(nick, "input_new_nicket", "小李会计");
        tap(nick, "textview_title_right");
        assertTrue(until(nick::isFinishing));
        assertEquals("修改成功", shown());

        ((RadioButton) view(info, "sex_change_female")).setChecked(true);
        settle();
        ChangeUserInfoActivity again = open(ChangeUserInfoActivity.class);
        assertTrue(until(() -> text(again, "username_niket").equals("小李会计")));
        assertTrue(until(() -> ((RadioButton) view(again, "sex_change_female")).isChecked()));
    }

    /** the password form checks its input, the server checks the old password, then the new one signs in */
    @Test
    public void passwordChange() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
        ChangeUserPassWordActivity a = open(ChangeUserPassWordActivity.class);
        assertEquals("账户:13800138000", text(a, "username_change"));
        type(a, "pre_password_et", "123456");
        type(a, "new_password_et", "abc");
        type(a, "cofirm_new_password_et", "abc");
        tap(a, "textview_title_right");
        assertEquals("密码不能少于六位", shown());
        type(a, "new_password_et", "654321");
        type(a, "cofirm_new_password_et", "654320");
        tap(a, "textview_title_right");
        assertEquals("两次密码输入不一致", shown());
        type(a, "pre_password_et", "111111");
        type(a, "cofirm_new_password_et", "654321");
        tap(a, "textview_title_right");
        assertTrue(until(() -> "原密码错误".equals(shown())));
        assertFalse(a.isFinishing());

        type(a, "pre_password_et", "123456");
        tap(a, "textview_title_right");
        assertTrue(until(a::isFinishing));
        String old = ApiRequests.login("13800138000", "123456").toBlocking().first().response().body();
        assertTrue(old, old.contains("\"State\":0"));
        signIn("13800138000", "654321");
    }
}
