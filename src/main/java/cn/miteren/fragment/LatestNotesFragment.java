/*
 * Shows the current user's most recent notes for one subject in a RecyclerView, and on a tap
 * either broadcasts a collection change or opens that note's question as a one-question practice
 * paper. The subject id goes from newInstance into the arguments bundle and is read back in
 * readArguments. loadData sends it with the username to getRecentUserNotes and fills
 * LatestNotesAdapter on the main thread. Opening a question sets NeedsRefresh, so the next
 * onResume reloads the list once. Both request subscriptions are kept in fields and unsubscribed
 * in onDestroy.
 */
package cn.miteren.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import cn.miteren.adapter.LatestNotesAdapter;
import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.bean.GetExeciseOneTest;
import cn.miteren.bean.GetOneBean;
import cn.miteren.bean.LatestCollectSubmitBean;
import cn.miteren.bean.LatestNotesBean;
import cn.miteren.bean.Questions;
import cn.miteren.interf.OnLatestItemClick;
import cn.miteren.mode.ExamMode;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.base.BaseFragment;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.RxBus;
import cn.miteren.view.ScrollLinearLayoutManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.adapter.rxjava.Result;

public class LatestNotesFragment extends BaseFragment {

    @BindView(R.id.latest_notes_recycleview)
    RecyclerView latest_notes_recycleview;
    @BindView(R.id.latest_notes_nodata)
    TextView latest_notes_nodata;

    /**
     * Filled from the "subjectId" argument; it stays null if the bundle has no such key.
     */
    private String subjectId;
    private LatestNotesAdapter adapter;
    /**
     * Set just before a practice paper is launched and cleared in onResume, so coming back from
     * the paper triggers exactly one reload.
     */
    private boolean NeedsRefresh = false;

    private Subscription subscription;
    private Subscription noteSubscription;

    /**
     * Stores subjectId under "subjectId" in the arguments, the same key that readArguments reads.
     */
    public static LatestNotesFragment newInstance(String subjectId) {
        LatestNotesFragment fragment = new LatestNotesFragment();
        Bundle args = new Bundle();
        args.putString("subjectId",subjectId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView() {
        return AppUtils.inflateView(R.layout.fragment_latest_notes);
    }

    @Override
    protected void readArguments(Bundle args) {
        subjectId = args.getString("subjectId");
    }

    @Override
    protected void initViews(View view) {
        latest_notes_recycleview.setLayoutManager(new ScrollLinearLayoutManager(getActivity()));
        adapter = new LatestNotesAdapter(0);
        latest_notes_recycleview.setAdapter(adapter);
        latest_notes_recycleview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Sets a 10 dp gap below every item; the bottom offset is set after the default
                // offsets, so it replaces whatever the superclass put there.
                outRect.bottom = AppUtils.dpToPx(10.0);
            }
        });
        adapter.setOnItemClickListener(new OnLatestItemClick() {
            @Override
            public void latestItemClick(boolean iscollent, String answer) {
               // A true flag posts true on the RxBus key for the collect-question button change;
               // otherwise the answer string is used as the question ID passed to openNoteTest.
               if (iscollent){
                   RxBus.getInstance().post("UserCollectQuestionFragment_change_button10",true);
               }else {
                   openNoteTest(answer);
               }


            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before loading, so another resume does not reload again unless a new
        // paper sets it.
        if (NeedsRefresh) {
            NeedsRefresh = false;
            loadData();
        }
    }

    @Override
    protected void loadData() {
        // Request body is the username, the subject id and null, serialised to JSON with Gson.
        LatestCollectSubmitBean latestCollectSubmitBean = new LatestCollectSubmitBean(AppUtils.getUsername(), subjectId, null);
        Observable<Result<String>> news = ApiRequests.getRecentUserNotes(new Gson().toJson(latestCollectSubmitBean));

        // Each call replaces the stored subscription, so onDestroy unsubscribes only the most
        // recent request.
        subscription = news.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Result<String>>() {
            @Override
            public void call(Result<String> stringResult) {
                // isError() is true when the call failed without an HTTP response, and the
                // short-circuit keeps response() from being read in that case.
                if (stringResult.isError() || !stringResult.response().isSuccessful()) {
                    latest_notes_recycleview.setVisibility(View.GONE);
                    latest_notes_nodata.setVisibility(View.VISIBLE);
                    return;
                }
                LatestNotesBean bean = new Gson().fromJson(stringResult.response().body(), LatestNotesBean.class);
                // ResultCode 0 shows the list. Any other code, a network error or an error status
                // hides the list and shows the no-data text.
                if (bean.ResultCode==0){
                    latest_notes_recycleview.setVisibility(View.VISIBLE);
                    latest_notes_nodata.setVisibility(View.GONE);
                    // Passes the list together with the IsShowALL flag from the response;
                    // notifyDataSetChanged then redraws every row.
                    adapter.setData(bean.Data.latestNotesListList,bean.Data.IsShowALL);
                    adapter.notifyDataSetChanged();
                }else {
                    latest_notes_recycleview.setVisibility(View.GONE);
                    latest_notes_nodata.setVisibility(View.VISIBLE);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A parse or handler failure is only printed, and the list and no-data views keep
                // their previous visibility.
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Fetches one question by ID, wraps it in a single-element list so it can go through the same
     * launch path as a full exercise, and opens NewTestPaperActivity in user-note practice mode
     * with the title 我的笔记.
     */
    private void openNoteTest(String noteId) {
        loadingDialog.showLoading();

        GetOneBean getOneBean = new GetOneBean();
        GetOneBean.GetOneBeanDate data = new GetOneBean.GetOneBeanDate();
        data.ID = noteId;
        getOneBean.Data = data;
        noteSubscription = ApiRequests.getQuestion(new Gson().toJson(getOneBean)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        // The dialog is closed before parsing, so it goes away whatever the
                        // result; a nonzero ResultCode then opens nothing and shows no message.
                        AppUtils.dismissDialog(loadingDialog);
                        GetExeciseOneTest GetExeciseOneTest =
                                new Gson().fromJson(stringResult.response().body(), GetExeciseOneTest.class);
                        if (GetExeciseOneTest.ResultCode == 0) {
                            GetExeciseAllTest getExeciseAllTest = new GetExeciseAllTest();
                            List<Questions> questions = new ArrayList<>();
                            questions.add(GetExeciseOneTest.Data);
                            getExeciseAllTest.Data = questions;
                            // Set before launching so that onResume, on returning from the paper,
                            // reloads the notes.
                            NeedsRefresh = true;
                            NewTestPaperActivity.launchWithExerciseTest(
                                    getActivity(), getExeciseAllTest, null, "", 8, ExamMode.USERNOTEPRACTICE, "我的笔记");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        toastHelper.showToast("请求试题失败，请稍后重试...");
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes only if the request was started and is still active; the note request is
        // handled the same way below.
        if (subscription !=null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        if (noteSubscription !=null && !noteSubscription.isUnsubscribed()){
            noteSubscription.unsubscribe();
        }
    }

}
