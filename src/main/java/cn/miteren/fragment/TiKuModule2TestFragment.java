/*
 * Shows one horizontal row of test papers, either past papers or mock exams depending on the
 * ExamType passed to newInstance. loadData fetches the page through Retrofit on the IO scheduler,
 * parses the JSON body with Gson into TestBean and, back on the main thread, either fills
 * TestPaperAdapter or switches to the no-data view through showEmptyState. An RxBus subscription
 * made in createView reloads the row when a "TiKuModule1Fragment" event arrives while the fragment
 * is visible. Tapping a paper opens TestDetailActivity with that paper's id, and the "look all"
 * button opens ZhentiActivity with the same past-paper or mock-exam label.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import cn.miteren.activity.TestDetailActivity;
import cn.miteren.activity.ZhentiActivity;
import cn.miteren.adapter.TestPaperAdapter;
import cn.miteren.bean.GsonTurnStringBean;
import cn.miteren.bean.TestBean;
import cn.miteren.bean.TestPaper;
import cn.miteren.interf.OnRecyclerViewItemClickListener;
import cn.miteren.retrofit.api.RetrofitClient;
import cn.miteren.retrofit.base.BaseFragment;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.RxBus;

import com.google.gson.Gson;

import java.util.List;

import retrofit2.adapter.rxjava.Result;

/**
 * 题库模块2的历年真题模拟考试fragment
 */
public class TiKuModule2TestFragment extends BaseFragment{
    @BindView(R.id.module2_test_recycleview)
    RecyclerView module2_test_recycleview;
    @BindView(R.id.module2_nodata)
    TextView module2_nodata;
    @BindView(R.id.module2_test_lookall)
    TextView module2_test_lookall;
    @BindView(R.id.module2_testname)
    TextView module2_testname;

    /**
     * Decides the request parameter, the title and the labels passed to the activities it opens,
     * always read through isOldExam().
     */
    private ExamType examType;
    private List<TestPaper> testPapers;
    private TestPaperAdapter adapter;

    /**
     * Holds the current RxBus refresh subscription. It is replaced in subscribeRefresh and
     * released in onDestroy.
     */
    private Subscription subscription;
    /**
     * Written by onHiddenChanged, setUserVisibleHint, onResume and onPause, so the most recent of
     * these calls wins. It gates only the RxBus reload.
     */
    private boolean visibleToUser;

    /**
     * Used as the error handler for loadData. A network failure, or an exception thrown while
     * handling the result, prints the trace and replaces the list with the no-data view.
     */
    Action1<Throwable> errorAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            throwable.printStackTrace();
            showEmptyState(true);
        }
    };

    public static TiKuModule2TestFragment newInstance(ExamType examType) {
        TiKuModule2TestFragment fragment = new TiKuModule2TestFragment();
        Bundle bundle = new Bundle();
        // Stored under "type", the same key onPrepareData reads back from the arguments.
        bundle.putSerializable("type", examType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        DebugLog.logInfo("TiKuModule2TestFragment onHiddenChanged testEnum:" + this.examType);
        // Hidden means not visible, so the flag is the inverse of hidden.
        this.visibleToUser = !hidden;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.visibleToUser = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause so that refresh events broadcast while this screen is in the background
        // do not trigger a request.
        this.visibleToUser = false;
    }

    /**
     * Unsubscribes any earlier subscription first, so repeated createView calls leave exactly one
     * live listener. The event's String payload is ignored; it serves only as a reload signal.
     */
    public void subscribeRefresh() {
        AppUtils.unsubscribeQuietly(subscription);
        subscription = RxBus.getInstance().register("TiKuModule1Fragment", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String course) {
                        // With no view the bound widgets cannot be updated, and while the fragment
                        // is invisible the reload is skipped.
                        if (getView() == null || !visibleToUser) {
                            return;
                        }
                        loadData();

                    }
                });
    }

    @Override
    public void onDestroy() {
        AppUtils.unsubscribeQuietly(subscription);
        super.onDestroy();
    }

    @Override
    protected View createView() {
        // Registers for refresh events before the layout is inflated, so events that arrive while
        // the view is still missing are dropped by the getView() check.
        subscribeRefresh();
        return AppUtils.inflateView(R.layout.fragment_tiku_module2_test);
    }

    @Override
    protected void onPrepareData(Bundle savedInstanceState) {
        // Here examType is read from saved state, then from the arguments. While it is null,
        // isOldExam() treats the page as past papers.
        if (savedInstanceState != null) {
            examType = (ExamType) savedInstanceState.getSerializable("type");
        }
        if (examType == null && getArguments() != null) {
            examType = (ExamType) getArguments().getSerializable("type");
        }
    }

    @Override
    protected void initViews(View rootView) {
        module2_testname.setText(isOldExam() ? "历年真题" : "模拟试题");
        adapter = new TestPaperAdapter(getActivity());
        module2_test_recycleview.setAdapter(adapter);
        // Horizontal, non-reversed layout, so papers scroll sideways in one row.
        module2_test_recycleview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        module2_test_recycleview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets 15dp of space on its right and 8dp below it.
                outRect.right = AppUtils.dpToPx(15.0);
                outRect.bottom = AppUtils.dpToPx(8.0);
            }
        });
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object obj) {
                Intent intent = new Intent(AppUtils.getAppContext(), TestDetailActivity.class);
                intent.putExtra("type", isOldExam() ? "历年真题" : "模拟试题");
                // The adapter must pass the clicked paper's id as a String, because the Object is
                // cast to String here and sent as "ProductsId".
                intent.putExtra("ProductsId", (String) obj);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        RetrofitClient.getServiceK()
                .getTestPaperPage(GsonTurnStringBean.module2TestData(isOldExam() ? "0" : "1"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        // The raw JSON string is taken from the Retrofit Result's response body
                        // and then parsed into TestBean.
                        String testSs = stringResult.response().body();
                        TestBean testBean = new Gson().fromJson(testSs, TestBean.class);
                        // Only ResultCode 0 fills the list; any other code shows the no-data view.
                        if (testBean.ResultCode == 0) {
                            testPapers = testBean.Data;
                            // A null or empty Data list shows the no-data view and returns before
                            // the adapter is touched, so the adapter keeps any earlier papers.
                            if (testPapers == null || testPapers.size() <= 0) {
                                showEmptyState(true);
                                return;
                            }
                            adapter.setPapers(testPapers);
                            adapter.notifyDataSetChanged();
                            showEmptyState(false);
                        } else {
                            showEmptyState(true);
                        }
                    }
                }, errorAction);
    }

    /**
     * 切换无数据视图与列表的显示
     */
    public void showEmptyState(boolean show) {
        // When show is true, only the no-data text is visible. When it is false, the text is
        // hidden and both the list and the look-all button are shown.
        module2_nodata.setVisibility(show ? View.VISIBLE : View.GONE);
        module2_test_lookall.setVisibility(show ? View.GONE : View.VISIBLE);
        module2_test_recycleview.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.module2_test_lookall)
    public void lookAll(View view) {
        // ZhentiActivity receives "历年真题" or "模拟考试" as its "type" extra.
        startActivity(new Intent(AppUtils.getAppContext(), ZhentiActivity.class)
                .putExtra("type", isOldExam() ? "历年真题" : "模拟考试"));
    }

    public boolean isOldExam() {
        // A null examType and OLDEXAM both give true; only SIMULATEEXAM gives false.
        return examType == null || examType != ExamType.SIMULATEEXAM;
    }

    enum ExamType {
        OLDEXAM, SIMULATEEXAM;
    }
}
