package cn.miteren.exam;

import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;

import cn.miteren.AppRun;
import cn.miteren.zhuntiku.MainActivity;

/** 选了考试的用户进入主界面：各页（学习、课程、直播、发现、我的）都能切换并显示 */
public class MainTabsTest extends AppRun {
    @Test
    public void tabsRenderForChosenExam() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");
        MainActivity a = open(MainActivity.class);
        ViewPager pager = view(a, "main_viewpager");
        // 学习页向服务取应用相关配置后显示"发现"页
        assertTrue(until(() -> view(a, "main_tab_find").getVisibility() == View.VISIBLE));
        String[] tabs = {"main_tab_study", "main_tab_course", "main_tab_live", "main_tab_find", "main_tab_myself"};
        for (int i = tabs.length - 1; i >= 0; i--) {
            tap(a, tabs[i]);
            assertTrue(tabs[i], ((RadioButton) view(a, tabs[i])).isChecked());
            assertEquals(i, pager.getCurrentItem());
        }
        assertNotNull(a.getStudyFragmentView());
    }
}
