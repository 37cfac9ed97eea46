/*
 * Shows the user's most recently collected or wrong questions in a vertical list. The list is
 * fetched when the fragment is shown with no data yet, and again on resume after a question was
 * opened from it. Tapping an item either asks the parent, over RxBus, to switch to the classified
 * tab, or fetches that single question and opens it in the test paper screen. The needRefresh flag
 * connects opening a question with reloading the list on return.
 */
package cn.miteren.retrofit.alluserrecord;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.miteren.adapter.LatestCollectAdapter;
import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.bean.GetExeciseOneTest;
import cn.miteren.bean.GetOneBean;
import cn.miteren.bean.LatestCollectBean;
import cn.miteren.bean.LatestCollectSubmitBean;
import cn.miteren.bean.Questions;
import cn.miteren.mode.ExamMode;
import cn.miteren.interf.OnLatestItemClick;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.base.BaseFragment;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.RxBus;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.adapter.rxjava.Result;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LatestCollectFragment extends BaseFragment {

    private LatestCollectAdapter adapter;
    /**
     * Holds only the latest request, which onDestroy cancels.
     */
    private Subscription subscription;
    @BindView(R.id.fragment_latest_recycleview)
    RecyclerView recyclerView;
    @BindView(R.id.latest_collect_nodata)
    TextView latest_collect_nodata;
    private int status;//1我的收藏，2错题集
    private String subjectId;
    /**
     * Set by every reply that parses, whatever its code. While it is non-null, onHiddenChanged
     * does not refetch.
     */
    private LatestCollectBean collectBean;

    private boolean needRefresh;//打开试题时置为true，回来后刷新列表
    private Action1<Throwable> errorHandler = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            throwable.printStackTrace();
        }
    };

    public static LatestCollectFragment newInstance(int status, String subjectId) {
        LatestCollectFragment fragment = new LatestCollectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putString("subjectId", subjectId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.logInfo(" LatestCollectFragment onResume :");
            // Cleared before the request so repeated resumes reload only once per opened question.
            if (needRefresh) {
                needRefresh = false;
                requestCollects();
            }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        DebugLog.logInfo(" LatestCollectFragment onHiddenChanged :"+hidden);
        if (!hidden) {
           // Waits until the view exists, because the reply writes to bound views and the adapter.
           if (getView()!=null&&collectBean == null) {
                requestCollects();
            }
        }
    }

    @Override
    protected View createView() {
        return AppUtils.inflateView(R.layout.fragment_latest_collect);
    }

    @Override
    protected void readArguments(Bundle bundle) {
        status = bundle.getInt("status");
        subjectId = bundle.getString("subjectId");
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews(View view) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LatestCollectAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(canvas, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 10 dp gap below every item.
                outRect.bottom = AppUtils.dpToPx(10.0);
            }
        });
        adapter.setItemClickListener(new OnLatestItemClick() {
            @Override
            public void latestItemClick(boolean shouldChange, String questionId) {
                if (shouldChange) {//切换到分类
                    // The event key ends with status, so it reaches only the parent registered
                    // under the same status, which then checks its classified button.
                    RxBus.getInstance().post("UserCollectQuestionFragment_change_button" + status, true);
                } else {
                    requestQuestion(questionId);
                }
            }
        });
    }

    private void requestQuestion(String questionId) {
        loadingDialog.showLoading();
        GetOneBean getOneBean = new GetOneBean();
        GetOneBean.GetOneBeanDate mData = new GetOneBean.GetOneBeanDate();
        // The request body carries only the question id.
        mData.ID = questionId;
        getOneBean.Data = mData;
        subscription= ApiRequests.getQuestion(new Gson().toJson(getOneBean))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        AppUtils.dismissDialog(loadingDialog);
                        GetExeciseOneTest oneTest = new Gson().fromJson(stringResult.response().body(), GetExeciseOneTest.class);
                        if (oneTest.ResultCode == 0) {
                            // The single question is wrapped in a one-item list so the same launch
                            // method used for question pages can open it.
                            GetExeciseAllTest getExeciseAllTest = new GetExeciseAllTest();
                            List<Questions> questions = new ArrayList<Questions>();
                            questions.add(oneTest.Data);
                            getExeciseAllTest.Data = questions;

                            // Set before launching so the list is reloaded when this fragment
                            // resumes after the test paper screen.
                            needRefresh = true;
                            // No request JSON or URL is passed here, unlike the classified list.
                            // Collections use mode value 4 and wrong questions use 2.
                            NewTestPaperActivity.launchWithExerciseTest(getActivity(), getExeciseAllTest, null, ""
                                    , status == 1 ? 4 : 2
                                    , ExamMode.USERNOTEPRACTICE, status == 1 ? "我的收藏" : "我的错题");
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

    /*请求收藏题目集合*/
    public void requestCollects() {
        loadingDialog.showLoading();
        // The query is built from the user, subject and status, so one request serves both
        // collections and wrong questions.
        LatestCollectSubmitBean latestCollectSubmitBean = new LatestCollectSubmitBean(AppUtils.getUsername(), subjectId, status);
        subscription= ApiRequests.getRecentUserCollect(new Gson().toJson(latestCollectSubmitBean))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        AppUtils.dismissDialog(loadingDialog);
                        DebugLog.logInfo("latestcollectfragment stringResult:" + stringResult.response().body());
                        collectBean = new Gson().fromJson(stringResult.response().body(), LatestCollectBean.class);
                        // A zero code shows the list with the IsShowALL flag from the reply. Any
                        // other code hides the list and shows the no-data view.
                        if (collectBean.ResultCode == 0) {
                            latest_collect_nodata.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.setItems(collectBean.Data.collectLists, collectBean.Data.IsShowALL);
                            adapter.notifyDataSetChanged();
                        } else {
                            latest_collect_nodata.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On a network error collectBean keeps its previous value. The view
                        // switches to no-data either way.
                        throwable.printStackTrace();
                        toastHelper.showToast(AppUtils.getString(R.string.check_net));
                        latest_collect_nodata.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
    }
}
