package cn.miteren.exam;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import static org.robolectric.Shadows.shadowOf;

import cn.miteren.AppRun;
import cn.miteren.activity.EveryDayExeciseActivity;
import cn.miteren.activity.MainModule1Activity;
import cn.miteren.activity.WrongExeciseActivity;
import cn.miteren.fragment.TiKuModule2Fragment;
import cn.miteren.utils.SpUtils;

/** 题库首页（job 13）与页内切换科目（job 10） */
public class TikuHomeTest extends AppRun {
    @Test
    public void switchSubjectThenShortcutsUseIt() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
        MainModule1Activity a = open(MainModule1Activity.class);
        // 各页都有标题栏，取题库页自己的
        android.view.View page = a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TiKuModule2Fragment).findFirst().get().getView();
        TextView title = page.findViewById(a.getResources().getIdentifier("textview_title_bar", "id", a.getPackageName()));
        assertTrue(until(() -> "会计基础".equals(title.getText().toString())));
        assertEquals("s1", SpUtils.get(app, "subjectId", ""));

        // 点标题弹出科目列表，选第二个科目
        // 首次点标题时页内还没记下科目，先重新取科目；再点才弹出
        title.performClick();
        assertTrue(until(() -> {
            title.performClick();
            return shadowOf(app).getLatestPopupWindow() != null;
        }));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView subjects = popup.getContentView().findViewById(a.getResources().getIdentifier("zhenti_lv_children", "id", a.getPackageName()));
        assertEquals(2, subjects.getAdapter().getCount());
        subjects.performItemClick(null, 1, 1);
        idle();
        assertFalse(popup.isShowing());
        assertEquals("s2", SpUtils.get(app, "subjectId", ""));
        assertEquals("财经法规", title.getText().toString());

        // 快捷入口带上当前科目
        page.findViewById(a.getResources().getIdentifier("main_module1_error", "id", a.getPackageName())).performClick();
        Intent wrong = nextScreen();
        assertTrue(opens(wrong, WrongExeciseActivity.class));
        assertEquals("s2", wrong.getStringExtra("subjectID"));
        assertEquals("0", SpUtils.get(app, "ErrordiologPrompt", ""));
        page.findViewById(a.getResources().getIdentifier("module2_tiku_everyday", "id", a.getPackageName())).performClick();
        assertTrue(opens(nextScreen(), EveryDayExeciseActivity.class));
    }
}
