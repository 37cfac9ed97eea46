package cn.miteren.records;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.miteren.AppRun;
import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.bean.NewTestPaperUserBean;
import cn.miteren.bean.Questions;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;

/** What the user's records screens rest on: a signed-in user who answered, collected and wrote through the app's requests. */
abstract class Records extends AppRun {
    static final String EXAM = "YOUR_SYS_CLASS_ID";

    void signedIn() {
        pastGuide(EXAM);
        sp("subjectId", "s1");
        signIn("13800138000", "123456");
    }

    /** reports an answer as the answering engine does (paperHistoryId may be null) */
    void answer(String questionId, String choice, String paperHistoryId) {
        NewTestPaperUserBean b = new NewTestPaperUserBean();
        Questions q = new Questions();
        q.ID = questionId;
        b.setQuestions(q);
        b.setUserChoice(choice);
        ApiRequests.updateUserQuestion(null, "s1", b, 1, paperHistoryId).toBlocking().first();
    }

    /** the question ids that an exercise screen was opened with */
    static List<String> questions(Intent i) {
        List<String> ids = new ArrayList<>();
        for (Questions q : ((GetExeciseAllTest) i.getSerializableExtra("execiseAllTest")).Data) ids.add(q.ID);
        return ids;
    }

    static boolean exercise(Intent i, String title) {
        return opens(i, NewTestPaperActivity.class) && title.equals(i.getStringExtra("title"));
    }

    /** all text a view shows */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** row i of a list adapter, as the list draws it */
    static View row(Adapter a, int i, ViewGroup parent) {
        return a.getView(i, null, parent);
    }

    /** row i of a recycler view, as it draws it */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView rv, int i) {
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    /** the fragments of a class hosted anywhere in the activity, in the order they were added */
    static <F extends Fragment> List<F> fragments(FragmentActivity a, Class<F> cls) {
        List<F> out = new ArrayList<>();
        collect(a.getSupportFragmentManager(), cls, out);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <F extends Fragment> void collect(FragmentManager fm, Class<F> cls, List<F> out) {
        if (fm.getFragments() == null) return;
        for (Fragment f : fm.getFragments()) {
            if (f == null) continue;
            if (cls.isInstance(f)) out.add((F) f);
            collect(f.getChildFragmentManager(), cls, out);
        }
    }
}
