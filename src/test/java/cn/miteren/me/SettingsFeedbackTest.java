package cn.miteren.me;

import static org.junit.Assert.*;

import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;

import cn.miteren.activity.Activity_Suggestion;
import cn.miteren.activity.SettingActivity;
import cn.miteren.utils.SpUtils;

public class SettingsFeedbackTest extends MeRun {
    /** night mode is stored and the screen comes back in it; the zone comes from the server */
    @Test
    public void nightModeAndZone() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
        SettingActivity a = open(SettingActivity.class);
        assertTrue(until(() -> "北京市".equals(((TextView) view(a, "setting_select_zone")).getText().toString())));
        tap(a, "myself_mode_night");
        assertEquals(true, SpUtils.get(app, "theme", false));
        tap(a, "myself_mode_night");
        assertEquals(false, SpUtils.get(app, "theme", true));
    }

    /** the feedback types come from the server; a titled report is kept with its type, an untitled one is refused */
    @Test
    public void feedback() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
        Activity_Suggestion a = open(Activity_Suggestion.class);
        RadioButton content = view(a, "suggestion_radio3");
        assertTrue(until(() -> "内容纠错".equals(content.getText().toString())));
        tap(a, "suggestion_btn_submit");
        assertEquals("意见标题不能为空!", shown());
        assertFalse(logged("suggestion"));

        content.setChecked(true);
        type(a, "suggestion_et_title", "第二题答案有误");
        type(a, "suggestion_et_describe", "应为C");
        tap(a, "suggestion_btn_submit");
        assertTrue(until(a::isFinishing));
        assertEquals("提交成功", shown());
        assertTrue(logged("suggestion from 13800138000 type 2: 第二题答案有误"));
    }
}
