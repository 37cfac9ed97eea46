/*
 * Lists a subject's exam history records in a RecyclerView and fetches them page by page through
 * HistoryRecordPresenter. initViews connects the view, the presenter and the refresh and scroll
 * listeners, then requests the first page. The presenter answers through showRecords, which stores
 * the paging values from the response, merges the rows into records and passes the list to the
 * adapter. Refresh and load-more both read the shared currentPage, pageSize and rowCount fields,
 * so every request depends on the last successful response.
 */
package cn.miteren.retrofit.alluserrecord;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.miteren.adapter.UserHistoryExamRecordAdapter;
import cn.miteren.bean.UserHistoryExamRecordBean;
import cn.miteren.retrofit.base.BaseFragment;
import cn.miteren.retrofit.mvp.contract.RecordContract;
import cn.miteren.retrofit.crowdfund.HistoryRecordPresenter;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.view.EndlessScrollListener;
import cn.miteren.view.ScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the user's exam history page by page, with pull-to-refresh and load-more on scroll.
 * currentPage is the next page to request, and pageSize stays 0 until the first successful
 * response stores the server's value. Loading more stops once all rowCount records are listed.
 */
public class UserHistoryExamRecordFragment extends BaseFragment implements RecordContract.HistoryRecordView {

    @BindView(R.id.histor_main_recy)
    RecyclerView historMainRecy;
    @BindView(R.id.histor_main_srl)
    SwipeRefreshLayout historMainSrl;
    @BindView(R.id.histor_null_show)
    RelativeLayout historNullShow;

    private String subjectId;
    Unbinder unbinder;
    UserHistoryExamRecordAdapter adapter;

    HistoryRecordPresenter presenter;
    List<UserHistoryExamRecordBean.Data> records;

    private int currentPage=1;
    private int pageSize;
    private int rowCount;

    private EndlessScrollListener scrollListener;
    private LinearLayoutManager layoutManager;

    /**
     * Puts subjectId into the arguments bundle under the same key that readArguments reads, so the
     * id is still there when the fragment is re-created.
     */
    public static UserHistoryExamRecordFragment newInstance(String subjectId) {
        UserHistoryExamRecordFragment fregment = new UserHistoryExamRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subjectId", subjectId);
        fregment.setArguments(bundle);
        return fregment;
    }

    @Override
    protected View createView() {
        return AppUtils.inflateView(R.layout.fragment_history_exam_record);
    }

    @Override
    protected void readArguments(Bundle arguments) {
        subjectId = arguments.getString("subjectId");
    }

    /**
     * The adapter and every request use subjectId, so readArguments must have run before this.
     */
    @Override
    protected void initViews(View view) {
        unbinder = ButterKnife.bind(this, view);
        adapter = new UserHistoryExamRecordAdapter(subjectId);
        presenter = new HistoryRecordPresenter();
        // The presenter reports results through this fragment's HistoryRecordView methods, so it
        // is attached before any load starts.
        presenter.attachView(this);
        records = new ArrayList<UserHistoryExamRecordBean.Data>();

        historMainSrl.setColorSchemeResources(R.color.colorAccount);
        layoutManager = new ScrollLinearLayoutManager(AppUtils.getAppContext());
        historMainSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull starts again from page 1 with an emptied list and sends the pageSize kept
                // from the last success, then resets the scroll listener's state.
                currentPage=1;
                records.clear();
                historMainSrl.setRefreshing(true);
                DebugLog.logInfo("onRefresh loadData");
                presenter.loadHistoryRecord(subjectId, currentPage,pageSize);
                scrollListener.reset();
            }
        });
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // The current_page argument is ignored and the request uses the currentPage field
                // set by showRecords. Before any success rowCount is 0, so this branch only shows
                // the toast. With rowCount 25 and 20 rows listed, it requests the next page.
                DebugLog.logInfo("EndlessRecyclerOnScrollListener loadData");
                if (records.size() >= rowCount) {
                    toastHelper.showToast("没有更多数据");
                } else {
                    presenter.loadHistoryRecord(subjectId, currentPage, pageSize);
                }
            }
        };
        historMainRecy.addItemDecoration(new SpaceItemDecoration(15, 20));
        historMainRecy.setLayoutManager(layoutManager);
        historMainRecy.addOnScrollListener(scrollListener);
        historMainRecy.setAdapter(adapter);
        // On a first call currentPage is still 1 and pageSize is 0, so this request asks for page
        // 1 without a size, and the reset below runs.
        records.clear();
        presenter.loadHistoryRecord(subjectId, currentPage, pageSize);
        if (currentPage == 1) {
            scrollListener.reset();
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void showRecords(UserHistoryExamRecordBean bean) {
        // ResultCode 0 is the success case, and any other code is handled as no data.
        if (bean.ResultCode == 0) {
            historNullShow.setVisibility(View.GONE);
            pageSize = bean.PageInfo.PageSize;
            rowCount = bean.PageInfo.RowCount;
            // currentPage becomes the page after the one the server reports, so CurrentPage 2
            // makes the next load-more ask for page 3. Because the value has already been
            // advanced, the replace branch below runs only when the server reports page 0, and
            // every other page is appended.
            currentPage=bean.PageInfo.CurrentPage+1;
            if (currentPage == 1) {
                records = bean.Data;
            } else {
                records.addAll(bean.Data);
            }
            // records is passed on each success because the replace branch can swap in a different
            // list object.
            adapter.setup(getActivity(), records);
            adapter.notifyDataSetChanged();
        } else {
            // A failure with rows already listed is treated as the end of the list. With no rows,
            // the empty-state view is shown instead.
            if(records!=null&&records.size()>0){
                toastHelper.showToast("没有更多数据喽");
            }else{
                historNullShow.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
        // The refresh spinner is stopped in both branches, whether the load came from a pull or a
        // scroll.
        historMainSrl.setRefreshing(false);
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismissSafely();
    }

    @Override
    public void showLoadError() {
        // Both indicators are stopped so that a failed load doesn't leave either one spinning.
        AppUtils.dismissDialog(loadingDialog);
        historMainSrl.setRefreshing(false);
    }

    @Override
    public void showToast(String tips) {
        // Joining with an empty string turns a null tips into the text null rather than passing
        // null on.
        toastHelper.showToast("" + tips);
    }

    @Override
    public void onPageLoaded(int hasRealData) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set in initViews, so this relies on initViews having run.
        unbinder.unbind();
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int verticalSpace;
        private int horizontalSpace;

        public SpaceItemDecoration(int verticalSpace, int horizontalSpace) {
            this.verticalSpace = verticalSpace;
            this.horizontalSpace = horizontalSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {

            // The vertical value goes to top and right and the horizontal one to left and bottom.
            // With the 15 and 20 used above, each item gets 15 above and on the right, and 20 on
            // the left and below.
            outRect.top = verticalSpace;
            outRect.left = horizontalSpace;
            outRect.right = verticalSpace;
            outRect.bottom = horizontalSpace;
        }
    }


}
