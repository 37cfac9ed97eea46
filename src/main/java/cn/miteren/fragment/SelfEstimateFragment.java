/*
 * Shows star ratings and a paged comment list for one chapter section, identified by classHourId,
 * and opens MySelfEstimateActivity to write a review. loadComments posts two JSON requests through
 * HttpHelper: a summary request answered as msgStarScore and a page request answered as
 * msgComments. Both answers arrive in the shared Handler, which fills the EstimateAdapter. Page
 * numbers come from the EndlessScrollListener as the list scrolls. They start at 1 and go back to
 * 1 on swipe refresh or after a successful review. The section id arrives through arguments or
 * setData, and openEstimate also defers through arguments when there is no view yet.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.miteren.activity.MySelfEstimateActivity;
import cn.miteren.adapter.EstimateAdapter;
import cn.miteren.bean.EstimateCommentBean;
import cn.miteren.bean.EstimateCourseCommBean;
import cn.miteren.bean.EstimateStarDataBean;
import cn.miteren.bean.InsertEstimateBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.EndlessScrollListener;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SelfEstimateFragment extends Fragment {
    private SwipeRefreshLayout refreshLayout;//刷新控件
    private RecyclerView commentList;//评论页
    private EstimateAdapter adapter;
    private LinearLayoutManager layoutManager;//列表布局
    private String classHourId;//章节id
    /**
     * Page number sent with each comment request; page 1 replaces the list, and later pages append
     * to it.
     */
    private int currentPage = 1;
    private List<EstimateCommentBean.Data> comments;//评论集合
    private View rootView;
    private CustomToast toast;
    private final int msgStarScore = 0x1;
    private final int msgComments = 0x2;
    /**
     * Both strings are built from the star summary, skipping its first entry, and each item ends
     * with a comma. Summary items A, B, C give "B,C,". They are passed to the review screen as
     * starName and scoreItemID.
     */
    private String starNames = "";
    private String scoreItemIds = "";
    private InsertEstimateBean estimate;
    private NestedScrollView scrollView;//数据为空
    private EndlessScrollListener scrollListener;
    /**
     * Both responses are parsed on the handler's looper, and parse errors are only printed. The
     * msgComments case stops the refresh spinner whatever the outcome.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgStarScore://加载到星级
                    String result = (String) msg.obj;
                    DebugLog.logInfo("星级评分:" + result);
                    try {
                        starNames = "";
                        scoreItemIds = "";
                        EstimateStarDataBean bean = new Gson().fromJson(result, EstimateStarDataBean.class);
                        if (bean.Data != null && bean.Data.size() > 0) {
                            // Index 0 is left out of the names and ids, but the adapter still
                            // receives the whole bean.
                            for (int i = 1; i < bean.Data.size(); i++) {//不取索引为0的数据
                                starNames += bean.Data.get(i).ScoreItemName + ",";
                                scoreItemIds += bean.Data.get(i).ScoreItemID + ",";
                            }
                            DebugLog.logInfo("scoreItemID:" + scoreItemIds);
                            adapter.setStarData(bean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case msgComments: //加载到评论
                    result = (String) msg.obj;
                    DebugLog.logInfo("星级评论:" + result);
                    try {
                        EstimateCommentBean bean = new Gson().fromJson(result, EstimateCommentBean.class);
                        if (bean.ResultCode == 0) {//有数据
                            // On page 1 the received list replaces the old one, and the list is
                            // shown in place of the empty view. Later pages append to the list
                            // that is already there.
                            if (currentPage == 1) {
                                comments = bean.Data;
                                refreshLayout.setVisibility(View.VISIBLE);
                                scrollView.setVisibility(View.GONE);
                            } else {
                                comments.addAll(bean.Data);
                            }
                            adapter.setComments(comments);
                            adapter.notifyDataSetChanged();
                        } else {//无数据
                            if (currentPage == 1) {
                                refreshLayout.setVisibility(View.GONE);
                                scrollView.setVisibility(View.VISIBLE);
                            } else {
                                toast.showToast("没有更多评论了~");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    refreshLayout.setRefreshing(false);
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.logInfo("EstimateCourseFragment onCreate");
        toast = new CustomToast(getActivity());
        comments = new ArrayList<>();
        estimate = new InsertEstimateBean();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.logInfo("EstimateCourseFragment onCreateView");
        rootView = AppUtils.inflateView(R.layout.fragment_self_estimate);
        initViews();
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // getInt returns 0 when the key is missing, so a bundle from setData takes the loading
            // branch. Only a bundle with type 4 from openEstimate opens the review screen right
            // after the view is created.
            if (bundle.getInt("type") == 4) {
                classHourId = bundle.getString("classHourID");
                Intent intent = new Intent(AppUtils.getAppContext(), MySelfEstimateActivity.class);
                intent.putExtra("starName", starNames);
                intent.putExtra("classHourID", classHourId);
                intent.putExtra("scoreItemID", scoreItemIds);
                intent.putExtra("type", 4);
                // Request code 0 is matched in onActivityResult, which reloads the comments when
                // the result code is 1.
                startActivityForResult(intent, 0);
            } else {
                classHourId = bundle.getString("classHourID");
                loadComments();
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.self_estimate_srl);
        commentList = (RecyclerView) rootView.findViewById(R.id.self_estimate_rcv);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.self_estimate_nsv);
        layoutManager = new LinearLayoutManager(getActivity());
        refreshLayout.setColorSchemeResources(R.color.colorAccount);
        // Pull-to-refresh starts disabled until the host enables it through setRefreshEnabled.
        refreshLayout.setEnabled(false);
        // The listener's page counter is copied into currentPage before loading, so the comment
        // request asks for that page and the handler appends the result.
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                SelfEstimateFragment.this.currentPage = currentPage;
                DebugLog.logInfo("EndlessRecyclerOnScrollListener loadData");
                loadComments();
            }
        };
        commentList.addOnScrollListener(scrollListener);
        commentList.setLayoutManager(layoutManager);
        adapter = new EstimateAdapter();
        commentList.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {//刷新数据
                currentPage = 1;
                refreshLayout.setRefreshing(true);
                DebugLog.logInfo("onRefresh loadData");
                loadComments();
                scrollListener.reset();
            }
        });
    }

    /**
     * When the view exists, the review screen opens at once for productID. Otherwise the same
     * values go into the arguments with type 4, and onCreateView opens the screen. The star names
     * and ids are taken at call time and are empty until a summary has arrived.
     */
    public void openEstimate(String productID) {
        if (rootView != null) {
            Intent intent = new Intent(AppUtils.getAppContext(), MySelfEstimateActivity.class);
            intent.putExtra("starName", starNames);
            intent.putExtra("classHourID", productID);
            intent.putExtra("scoreItemID", scoreItemIds);
            intent.putExtra("type", 4);
            startActivityForResult(intent, 0);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("starName", starNames);
            bundle.putString("classHourID", productID);
            bundle.putString("scoreItemID", scoreItemIds);
            bundle.putInt("type", 4);
            setArguments(bundle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {//评价成功
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from the review screen counts as success: the list is cleared and reloaded
        // from page 1.
        if (requestCode == 0 && resultCode == 1) {
            toast.showToast("评价成功");
            DebugLog.logInfo("评价成功");
            currentPage = 1;
            comments.clear();
            loadComments();
            scrollListener.reset();
        }
    }

    /**
     * 加载数据
     *
     * @param classHourId
     */
    public void setData(String classHourId, boolean sticky) {
        // Loads at once when the view exists. Otherwise the id goes into fresh arguments without a
        // type, so onCreateView loads comments for it.
        DebugLog.logInfo("EstimateCourseFragment setData");
        if (rootView != null) {
            this.classHourId = classHourId;
            loadComments();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("classHourID", classHourId);
            setArguments(bundle);
        }
    }

    /**
     * 加载星级与评论
     */
    public void loadComments() {
        // One bean serves both requests. The summary is serialized with only the FKID and ModuleId
        // query, then PageInfo is added for the comment request at 20 items per page. Every call,
        // including each next page, fetches the star summary again.
        String starUrl = UrlConfig.tikuApiV2Url + "Comment/GetChapterSectionCommentsSummary";
        EstimateCourseCommBean bean = new EstimateCourseCommBean();
        EstimateCourseCommBean.EstimateCourseCommData data = new EstimateCourseCommBean.EstimateCourseCommData();
        EstimateCourseCommBean.EstimateCourseCommData.EstimateCourseCommQuery query = new EstimateCourseCommBean.EstimateCourseCommData.EstimateCourseCommQuery();
        query.FKID = classHourId;
        query.ModuleId = 4;
        data.Query = query;
        bean.Data = data;
        new HttpHelper(AppUtils.getAppContext(), handler, starUrl, new Gson().toJson(bean), msgStarScore).postJson();
        DebugLog.logInfo("EstimateCourseFRagment setData,String:" + new Gson().toJson(bean));
        String commentUrl = UrlConfig.tikuApiV2Url + "Comment/GetPageChapterSectionComments";
        EstimateCourseCommBean.EstimateCourseCommData.EstimateCourseCommPageInfo pageInfo = new EstimateCourseCommBean.EstimateCourseCommData.EstimateCourseCommPageInfo();
        pageInfo.CurrentPage = currentPage;
        pageInfo.PageSize = 20;
        data.PageInfo = pageInfo;
        bean.Data = data;
        new HttpHelper(AppUtils.getAppContext(), handler, commentUrl, new Gson().toJson(bean), msgComments).postJson();
        DebugLog.logInfo("------,String:" + new Gson().toJson(bean));
    }

    public void setRefreshEnabled(boolean canRefresh) {
        // Has no effect until onCreateView has run, because refreshLayout is null before then.
        if (refreshLayout != null) {
            if (canRefresh) {
                refreshLayout.setEnabled(true);
            } else {
                refreshLayout.setEnabled(false);
            }
        }
    }
}
