/*
 * Follows an exam through its full lifecycle. A signed-in user is prompted from MainActivity and
 * follows it, then sees it in the followed list. The user replaces it through FollowExamActivity
 * and finally unfollows it until the empty view shows. Each step waits with until, because list
 * contents and toasts arrive after server replies.
 */
package cn.miteren.exam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.miteren.AppRun;
import cn.miteren.activity.FollowExamActivity;
import cn.miteren.activity.UserConcernExamActivity;
import cn.miteren.zhuntiku.MainActivity;

/** 关注考试（job 11）：主界面的关注提示、我关注的考试、添加与取消关注 */
public class FollowExamTest extends AppRun {

    /**
     * A hidden list counts as zero rows even if its adapter still holds items, so an emptied list
     * reads as 0.
     */
    private int shown(ListView list) {
        return list.getVisibility() == View.VISIBLE ? list.getAdapter().getCount() : 0;
    }

    @Test
    public void promptAddAndRemoveFollowedExams() {
        pastGuide("YOUR_SYS_CLASS_ID");
        signIn("13800138000", "123456");

        // 主界面带 showConcernDialog 打开：当前考试未关注，提示关注，点"立即关注"
        MainActivity main = open(MainActivity.class, new Intent().putExtra("showConcernDialog", true));
        // A one-element array lets the polling lambda store the dialog fragment it finds under the
        // "concern" tag.
        DialogFragment[] dialog = new DialogFragment[1];
        assertTrue(until(() -> (dialog[0] = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("concern")) != null));
        // The confirm button lives in the fragment's dialog, not in the activity's view tree.
        dialog[0].getDialog().findViewById(main.getResources().getIdentifier("submit_submit", "id", main.getPackageName())).performClick();
        assertTrue(until(() -> "关注成功".equals(toast())));

        UserConcernExamActivity mine = open(UserConcernExamActivity.class);
        ListView list = view(mine, "user_concern_list");
        assertTrue(until(() -> shown(list) == 1));
        assertEquals("会计从业资格", ((TextView) view(mine, "user_concern_examname")).getText().toString());

        // 添加关注：已关注的预先选中，再选一个保存
        tap(mine, "textview_title_right");
        Intent addIntent = nextScreen();
        assertTrue(opens(addIntent, FollowExamActivity.class));
        FollowExamActivity add = open(FollowExamActivity.class, addIntent);
        ViewGroup rows = view(add, "followexam_recy");
        // Four rows are expected, and the counter shows that the exam followed above starts out
        // selected.
        assertTrue(until(() -> rows.getChildCount() == 4));
        assertTrue(((TextView) view(add, "followexam_num")).getText().toString().contains("您已选择1个"));
        // After clicking row 1, saving is refused with a toast; a further click on row 3 lets the
        // save finish the screen.
        rows.getChildAt(1).performClick();
        tap(add, "textview_title_right");
        assertEquals("请选择一个考试", toast());
        rows.getChildAt(3).performClick();
        tap(add, "textview_title_right");
        assertTrue(until(add::isFinishing));
        assertEquals(100, shadowOf(add).getResultCode());
        // The result code 100 is handed to the list screen by hand, since the test opened both
        // activities separately.
        shadowOf(mine).receiveResult(addIntent, 100, null);
        assertTrue(until(() -> shown(list) == 1 && "教师资格证".equals(((TextView) view(mine, "user_concern_examname")).getText().toString())));

        // 取消关注：列表空了显示"暂无关注"
        view(mine, "cancel_user_concern_exam").performClick();
        // Success is judged by the empty-state view becoming visible, not by the row count.
        assertTrue(until(() -> view(mine, "nodata_user_concern_exam").getVisibility() == View.VISIBLE));
        assertEquals("已取消关注", toast());
    }
}
