/*
 * Shows a paged list of recommended courses for the exam id kept in SpUtils, together with the
 * cart count in the title bar. loadCourses posts a JSON request for one page, and the shared
 * Handler receives each reply by its what code. The pageIndex field is written by the refresh and
 * endless-scroll callbacks before each request, and the handler reads it to decide whether to
 * replace or append the list. The cart list is fetched on every onResume. Cart-status replies
 * (code 11) are never requested in this class, but the handler is also handed to the adapter.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.adapter.CourseRecommendAdapter;
import cn.miteren.bean.CartBuyBean;
import cn.miteren.bean.CartStatusBean;
import cn.miteren.bean.SelectSelfCourseBean;
import cn.miteren.bean.SelectSelfCourseCommitBean;
import cn.miteren.bean.StudySelfRecommendBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.EndlessScrollListener;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 自主选课
 */
public class SelectSelfCourseActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Title-bar badge that shows the cart size; the adapter is given the same view.
     */
    private TextView cartCountView;
    private SwipeRefreshLayout refreshLayout;
    private CourseRecommendAdapter courseAdapter;

    private CustomToast toaster;
    private LoadingDialog loadingDialog;
    /**
     * Holds all pages loaded so far; it is replaced on page 1 and appended to for later pages.
     */
    private List<StudySelfRecommendBean.Data.Recommend> recommends;
    /**
     * Page the newest request asked for; the course reply handler checks it, not the request, to
     * choose between replace and append.
     */
    private int pageIndex=1;
    private LinearLayoutManager layoutManager;
    private EndlessScrollListener scrollListener;
    private TextView noDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_self_course);

        recommends = new ArrayList<StudySelfRecommendBean.Data.Recommend>();
        toaster = new CustomToast(this);
        loadingDialog = new LoadingDialog(this);

        initViews();
    }


    private void initViews() {
        // The TitleBar wiring requires setContentView to have run first in onCreate.
        TitleBar titleBar = new TitleBar(this);

        titleBar.setTitle("选课中心");
        titleBar.getBackButton().setOnClickListener(this);

        titleBar.getRightImage().setImageResource(R.mipmap.titel_shop_noyuan);
        titleBar.getRightImage().setOnClickListener(this);
        cartCountView = titleBar.getRightTopText();

        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.select_self_course_srl);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.select_self_course_rcv);
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.select_self_rootview);
        noDataView = (TextView) findViewById(R.id.select_self_nodata);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // handler is a field initializer, so it is already non-null here even though it is
        // declared further down the class.
        courseAdapter = new CourseRecommendAdapter(this, handler, rootView, cartCountView);
        recyclerView.setAdapter(courseAdapter);

        refreshLayout.setColorSchemeResources(R.color.colorAccount);

        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Set before the request so that the reply appends. For example, after page 1 has
                // loaded 10 items, page 2 with 10 more leaves recommends with 20.
                pageIndex=current_page;
                DebugLog.logInfo("EndlessRecyclerOnScrollListener loadData");
                loadCourses(current_page);
            }
        };

        recyclerView.addOnScrollListener(scrollListener);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the reply replace the list instead of appending stale
                // pages.
                pageIndex=1;
                refreshLayout.setRefreshing(true);
                DebugLog.logInfo("onRefresh loadData");
                loadCourses(1);
                // Resets the scroll listener's own state alongside pageIndex, after the page-1
                // request has gone out.
                scrollListener.reset();
            }
        });

        DebugLog.logInfo("loadData(1); loadData");
        // The first load runs once from onCreate; later pages come only from scrolling or refresh.
        loadCourses(1);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to this screen, for example after the cart list, so the badge count
        // is refreshed.
        loadCart();
    }

    public void loadCart() {
        String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        // The username read with an empty default is concatenated straight into the query string.
        String address = UrlConfig.apiAppUrl + "cart.ashx?t=gets&username=" + username;
        new HttpHelper(AppUtils.getAppContext(), handler, address, cartListWhat).getRequest();
    }

    /**
     * These must stay compile-time constants because the handler's switch uses them as case
     * labels.
     */
    final private int courseListWhat = 1;
    final private int cartListWhat = 2;
    final private int cartStatusWhat = 11;

    /**
     * The parameter shadows the pageIndex field. Callers set the field themselves before calling.
     */
    private void loadCourses(int pageIndex) {
        // Only the first page shows the blocking dialog, but every course reply dismisses it,
        // which is harmless when it is not shown.
        if (pageIndex == 1) {
            loadingDialog.showLoading();
        }
        String specialtyId = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");

        DebugLog.logInfo("加载的是第几页："+pageIndex);

        SelectSelfCourseCommitBean commitBean =new SelectSelfCourseCommitBean();
        SelectSelfCourseCommitBean.PageInfo pageInfo =new SelectSelfCourseCommitBean.PageInfo();
        pageInfo.PageIndex =pageIndex;
        commitBean.PageInfo =pageInfo;
        commitBean.SpecialtyId =specialtyId;
        String address = UrlConfig.apiMvcUrl + "STExams/GetCourseList";
        new HttpHelper(AppUtils.getAppContext(), handler, address, new Gson().toJson(commitBean), courseListWhat).postJson();
    }

    private Handler  handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case courseListWhat:
                    // Dismissed before parsing, so a reply that fails to parse still clears the
                    // dialog and the refresh spinner.
                    AppUtils.dismissDialog(loadingDialog);

                    String courseDataStr = (String) msg.obj;
                    DebugLog.logInfo("选课中心数据:" + courseDataStr);

                    refreshLayout.setRefreshing(false);

                    try {
                        SelectSelfCourseBean selectSelfCourseBean = new Gson().fromJson(courseDataStr, SelectSelfCourseBean.class);

                        // A ResultCode of 0 counts as success; any other value shows the server
                        // Message instead.
                        if (selectSelfCourseBean.ResultCode == 0) {
                            if (pageIndex == 1) {
                                // Takes the reply's list as the new backing list; later pages are
                                // added onto this same list object.
                                recommends = selectSelfCourseBean.Data;
                            } else {
                                recommends.addAll(selectSelfCourseBean.Data);
                            }

                            courseAdapter.setRecommends(recommends);
                            courseAdapter.notifyDataSetChanged();
                            noDataView.setVisibility(View.GONE);
                        }else{
                            toaster.showToast(""+selectSelfCourseBean.Message);
                            // An error on page 1 shows the empty-state text. On later pages the
                            // already loaded items stay visible.
                            if (pageIndex == 1) {
                                noDataView.setVisibility(View.VISIBLE);
                            }else{
                                noDataView.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case cartStatusWhat:
                    String cartStatus = (String) msg.obj;
                    DebugLog.logInfo("返回购物车信息:"+cartStatus);
                    try {
                        CartStatusBean cartStatusBean = new Gson().fromJson(cartStatus, CartStatusBean.class);
                        if (cartStatusBean.ResultCode == 0) {
                            // The badge takes Count from the status reply rather than recounting
                            // the local list.
                            cartCountView.setText("" + cartStatusBean.Data.Count);

                            //加购物车
                            if(cartStatusBean.Data.Status ==0){
                                toaster.showToast("取消加入购物车");
                            }else if(cartStatusBean.Data.Status ==1){
                                toaster.showToast("加入购物车成功");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case cartListWhat:
                    String cartString = (String) msg.obj;
                    try {
                        CartBuyBean carts = new Gson().fromJson(cartString, CartBuyBean.class);
                        // This reply uses State == 1 as success, unlike the ResultCode == 0
                        // convention of the other replies.
                        if (carts.State == 1 && carts.Data != null) {

                            cartCountView.setText("" + carts.Data.size());
                            // Builds a comma-terminated id string, for example products 5 and 8
                            // give "5,8,", which the adapter receives as its cart ids.
                            String cartIds="";
                            for (int i = 0; i < carts.Data.size(); i++) {
                                cartIds += (carts.Data.get(i).ProductId + ",");
                            }
                            courseAdapter.setCartIds(cartIds);
                            courseAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_title_right:
                // On return from the cart screen, onResume calls loadCart again.
                startActivity(new Intent(AppUtils.getAppContext(), Activity_buy_list.class));
                break;
            case R.id.imageview_title_back:
                finish();
                break;
        }
    }
}
