package cn.miteren.practice;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.miteren.AppRun;
import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.bean.Questions;
import cn.miteren.fragment.NewTestPaperFragment;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.shgyoutiku.R;

import android.content.Intent;

/** 练习一组测试的起点：选好考试与科目、已登录的学员；做题页上的点选 */
abstract class PracticeRun extends AppRun {

    void signedIn() {
        pastGuide("YOUR_SYS_CLASS_ID");
        sp("subjectId", "s1");
        sp("subjectName", "会计基础");
        signIn("13800138000", "123456");
    }

    /** taps option i (0 = A) of the question on screen, as the user taps its row */
    void choose(NewTestPaperActivity a, int i) {
        RecyclerView rv = (RecyclerView) page(a).getView().findViewById(R.id.paper_option_rcv);
        laidOut(rv).findViewHolderForAdapterPosition(1 + i).itemView.performClick();
        idle();
    }

    /** the page of the question on screen */
    static NewTestPaperFragment page(NewTestPaperActivity a) {
        int page = ((android.support.v4.view.ViewPager) a.findViewById(R.id.newtest_viewpager)).getCurrentItem();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewTestPaperFragment && f.getArguments().getInt("position") == page && f.getView() != null) return (NewTestPaperFragment) f;
        }
        throw new AssertionError("no page " + page);
    }

    /** a list given the room of a phone screen, so that it binds its rows */
    static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    /** taps a view of the dialog on top */
    void tapDialog(String idName) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName())).performClick();
        idle();
    }

    /** the text of the app's last (custom) toast */
    static String toastText() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        if (t.getView() == null) return ShadowToast.getTextOfLatestToast();
        return texts(t.getView());
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    static List<String> questions(Intent i) {
        List<String> ids = new ArrayList<>();
        for (Questions q : ((GetExeciseAllTest) i.getSerializableExtra("execiseAllTest")).Data) ids.add(q.ID);
        return ids;
    }

    /** the question ids in the user's wrong-question book for subject s1, as the server answers */
    static String wrongBook() {
        return book(2);
    }

    /** the user's favourites (1) or wrong questions (2) of subject s1, as the server answers */
    static String book(int type) {
        return ApiRequests.getPageQuestions("{\"Data\":{\"Username\":\"13800138000\",\"SubjectID\":\"s1\"},\"PageInfo\":{\"CurrentPage\":1,\"PageSize\":50}}", type)
                .toBlocking().first().response().body();
    }
}
