/*
 * Shows the user's notes as a paged list and opens a tapped note's question as a one-question
 * practice paper. The start helper passes status, classId, subjectId and parentId as extras,
 * initViews reads them back, and initListeners builds the recycler, scroll-paging and
 * pull-to-refresh wiring that later calls initNetData. initNetData posts the current pageIndex
 * with those filters, then replaces or extends the shared notes list depending on whether
 * pageIndex is 1. initListeners must run before initNetData, because the scroll listener, adapter
 * and swipe layout it uses are created or bound there.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.bean.GetExeciseOneTest;
import cn.miteren.bean.GetOneBean;
import cn.miteren.bean.LatestNotesBean;
import cn.miteren.bean.Questions;
import cn.miteren.bean.UserNoteListBean;
import cn.miteren.bean.UserNoteSubmitBean;
import cn.miteren.adapter.LatestNotesAdapter;
import cn.miteren.mode.ExamMode;
import cn.miteren.interf.OnLatestItemClick;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.view.EndlessScrollListener;
import cn.miteren.view.ScrollLinearLayoutManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.adapter.rxjava.Result;

/**
 * 作用：我的笔记
 */
public class UserNoteListActivity extends BaseActivity {

    /**
     * Read from the launch intent (1 when the extra is absent), handed to the adapter and sent
     * with every list request.
     */
    private int status;
    @BindView(R.id.user_notes_swipe)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.user_notes_recycler)
    RecyclerView user_notes_recycler;

    private LatestNotesAdapter adapter;

    /**
     * The page to request next; 1 means a fresh load whose response replaces notes instead of
     * appending to it.
     */
    private int pageIndex = 1;
    private String classId;
    private String subjectId;
    private String parentId;

    private ScrollLinearLayoutManager layoutManager;
    private EndlessScrollListener scrollListener;

    /**
     * Holds only the latest list request; each initNetData call overwrites it, so onDestroy can
     * cancel at most that one.
     */
    private Subscription subscription;

    private Subscription questionSubscription;

    /**
     * One list instance is reused for every page, so later pages are appended to what the adapter
     * already shows.
     */
    public List<LatestNotesBean.LatestNotesData.LatestNotesList> notes;

    /**
     * The extra keys written here must match those read back in initViews; the intent is built on
     * the application context and started from the given activity.
     */
    public static void start(Activity activity, int status, String classId, String subjectId, String parentId) {
        Intent intent = new Intent(AppUtils.getAppContext(), UserNoteListActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("parentId", parentId);
        intent.putExtra("classId", classId);
        intent.putExtra("subjectId", subjectId);
        activity.startActivity(intent);
    }

    /**
     * 获取布局id
     *
     * @return int
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_user_note_list;
    }

    /**
     * 读取启动参数
     */
    @Override
    protected void initViews() {
        status = getIntent().getIntExtra("status", 1);
        classId = getIntent().getStringExtra("classId");
        subjectId = getIntent().getStringExtra("subjectId");
        parentId = getIntent().getStringExtra("parentId");
    }

    @Override
    public void initListeners() {
        ButterKnife.bind(this);
        TitleBar titleBar = new TitleBar(this);

        titleBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        notes = new ArrayList<>();
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccount);

        layoutManager = new ScrollLinearLayoutManager(this);
        user_notes_recycler.setLayoutManager(layoutManager);
        // Each page the scroll listener reports becomes pageIndex before reloading, so a reported
        // page 3 makes the next request ask for page 3 and append its notes.
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                pageIndex = page;
                DebugLog.logInfo("EndlessRecyclerOnScrollListener loadData");
                initNetData();
            }
        };

        user_notes_recycler.addOnScrollListener(scrollListener);

        adapter = new LatestNotesAdapter(status);
        user_notes_recycler.setAdapter(adapter);

        // Adds a 10dp gap under every item.
        user_notes_recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = AppUtils.dpToPx(10.0);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes initNetData reset the scroll listener and makes the
                // response replace the list rather than append to it.
                pageIndex = 1;
                swipeRefreshLayout.setRefreshing(true);
                DebugLog.logInfo("onRefresh loadData");
                initNetData();
            }
        });

        // The isExecise flag is ignored; subjectId here is the callback's own parameter, shadowing
        // the field of the same name, and is sent as the question ID.
        adapter.setOnItemClickListener(new OnLatestItemClick() {
            @Override
            public void latestItemClick(boolean isExecise, String subjectId) {
                openNoteQuestion(subjectId);
            }
        });
    }

    /**
     * 发送请求获取网络数据
     */
    @Override
    protected void initNetData() {
        // A first-page request also resets the scroll listener so its paging restarts from the
        // top.
        if (pageIndex == 1) {
            scrollListener.reset();
        }

        dialogHelper.showLoading();
        // The request carries a fixed 10 together with pageIndex, status and the three filter ids
        // taken from the intent.
        UserNoteSubmitBean bean = new UserNoteSubmitBean(10, pageIndex, status, classId, subjectId, parentId);
        DebugLog.logInfo("笔记列表json:" + new Gson().toJson(bean));
        subscription = ApiRequests.getUserNoteList(new Gson().toJson(bean))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<Result<String>>() {
                            @Override
                            public void call(Result<String> result) {
                                AppUtils.dismissDialog(dialogHelper);
                                swipeRefreshLayout.setRefreshing(false);
                                UserNoteListBean bean = new Gson().fromJson(result.response().body(), UserNoteListBean.class);
                                // ResultCode 0 means success. Example: with 10 notes shown, a
                                // page-2 success adds its items after them, and the adapter gets
                                // the same list with the new ones at the end.
                                if (bean.ResultCode == 0) {
                                    if (pageIndex == 1) {
                                        notes.clear();
                                    }
                                    notes.addAll(bean.Data);
                                    adapter.setData(notes, false);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // A failure past page 1 keeps the current list and only says
                                    // there are no more notes; on page 1 the adapter is given null
                                    // to empty it and the server's Message is shown, where
                                    // appending "" turns a null Message into the text null.
                                    if (pageIndex > 1) {
                                        toastHelper.showToast("没有更多笔记了..");
                                    } else {
                                        adapter.setData(null, false);
                                        adapter.notifyDataSetChanged();
                                        toastHelper.showToast(bean.Message + "");
                                    }
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            // A failed request prints the stack trace, clears the loading dialog
                            // and refresh spinner, and shows a message to the user.
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                                AppUtils.dismissDialog(dialogHelper);
                                swipeRefreshLayout.setRefreshing(false);
                                toastHelper.showToast("请求笔记失败，请稍后重试...");
                            }
                        }
                );
    }

    /**
     * Fetches one question by ID and, on ResultCode 0, wraps it in a one-item list so
     * NewTestPaperActivity can open it in the note-practice exam mode; any other code only
     * dismisses the loading dialog.
     */
    private void openNoteQuestion(String subjectId) {
        dialogHelper.showLoading();
        GetOneBean bean = new GetOneBean();
        GetOneBean.GetOneBeanDate data = new GetOneBean.GetOneBeanDate();
        data.ID = subjectId;
        bean.Data = data;
        questionSubscription = ApiRequests.getQuestion(new Gson().toJson(bean))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<Result<String>>() {
                            @Override
                            public void call(Result<String> result) {
                                AppUtils.dismissDialog(dialogHelper);
                                // The body is parsed as a single question whose Data is one
                                // Questions item.
                                GetExeciseOneTest test = new Gson().fromJson(result.response().body(), GetExeciseOneTest.class);
                                if (test.ResultCode == 0) {
                                    GetExeciseAllTest tests = new GetExeciseAllTest();
                                    List<Questions> list = new ArrayList<Questions>();
                                    list.add(test.Data);
                                    tests.Data = list;
                                    NewTestPaperActivity.launchWithExerciseTest(UserNoteListActivity.this, tests,
                                            null, "", 8, ExamMode.USERNOTEPRACTICE, "我的笔记");
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                                toastHelper.showToast("请求试题失败，请稍后重试...");
                            }
                        }
                );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the stored requests so their callbacks no longer touch this screen after it is
        // destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (questionSubscription != null && !questionSubscription.isUnsubscribed()) {
            questionSubscription.unsubscribe();
        }
    }
}
