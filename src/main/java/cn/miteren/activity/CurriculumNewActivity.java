/*
 * Shows a paged, sortable and filterable course list with a shopping-cart badge in the title bar.
 * Course, filter-rule and cart requests go through HttpHelper with the main-thread handler and a
 * numeric code equal to one of the MSG_ constants, and handleMessage parses the JSON reply for
 * that code with Gson. Sort tabs, the filter drawer's confirm button, pull-to-refresh, endless
 * scrolling and onResume all end in loadCourses. loadCourses merges the searcher fields, which are
 * seeded from intent extras, with selectedFilters. The reply then replaces or extends courseList
 * depending on pageIndex. The drawer's filter chips are built from the screening-rule reply, and
 * cart add, remove and list replies update the badge.
 */
package cn.miteren.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.adapter.CourseListAdapter;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.AddShopCarBean;
import cn.miteren.bean.AddWeiXinBean;
import cn.miteren.bean.CartBuyBean;
import cn.miteren.bean.CartBuyBean.CartBuyData;
import cn.miteren.bean.CourseAllBean;
import cn.miteren.bean.CourseAllBean.CourseAllData.CourseTaocanType;
import cn.miteren.bean.CourseAllBean.CourseAllData.CourseTaocanType.CourseTaocanList;
import cn.miteren.bean.ScreeningBean;
import cn.miteren.bean.SubjectLuboInfo;
import cn.miteren.retrofit.crowdfund.contract.AddWeiXinContract;
import cn.miteren.retrofit.crowdfund.AddWeiXinPresenter;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LoginPromptDialog;
import cn.miteren.utils.PrefsUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.utils.WeixinAddDialog;
import cn.miteren.view.AutoFlowLayout;
import cn.miteren.view.EndlessScrollListener;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 课程列表，带筛选
 */
public class CurriculumNewActivity extends ActionBarActivity implements View.OnClickListener, AddWeiXinContract.AddWeiXinView {

    // 标题
    private TitleBar titleBar;
    // 提示
    private CustomToast toast;
    // 添加微信按钮
    private TextView addWeixinButton;
    /**
     * 侧滑
     */
    private DrawerLayout drawerLayout;
    /**
     * 筛选
     */
    private RelativeLayout screenButton, comprehensiveLayout, popularityLayout,
            priceLayout;
    /**
     * Underline views under the three sort tabs; each sort case in onClick makes one of them
     * visible and hides the other two to mark the active sort.
     */
    private View comprehensiveView, popularityView, priceView;
    /**
     * Arrows of the price tab; the one matching the current price order is tinted with the theme
     * colour, and both go back to the plain images when another tab is chosen.
     */
    private ImageView priceUpArrow, priceDownArrow;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    /**
     * Paging trigger: its onLoadMore sets pageIndex and queues MSG_RELOAD; loadCourses resets it
     * whenever page 1 is requested.
     */
    private EndlessScrollListener scrollListener;
    // 清除，确定
    private TextView clearFilterButton, confirmFilterButton;
    private LinearLayout filterContainer;
    /**
     * Receives the merged course list, the cart badge view and the comma-joined cart product ids;
     * it is created only after setupTitleBar because its constructor takes the badge view.
     */
    private CourseListAdapter courseAdapter;

    /**
     * Shown before course, sort, filter-confirm and cart-change requests and dismissed in the
     * matching handler cases; loadCartCount does not show it.
     */
    private LoadingDialog loadingDialog;
    // 是否选中
    int filterState = 1;

    /**
     * Built once in onCreate; the cart icon shows it when the IsVisitor preference is true and
     * dismisses it otherwise.
     */
    private LoginPromptDialog loginPrompt;

    /**
     * 课程列表
     */
    private List<CourseTaocanList> courseList;

    /**
     * Holds the sort order and the three preset filters as strings. loadCourses copies these
     * fields first and then lets selectedFilters override them, so deselecting a preset filter
     * must also blank the field here.
     */
    SubjectLuboInfo.Data.Searcher searcher;
    /**
     * Message codes for handleMessage; the integer passed as the last HttpHelper argument in the
     * request methods equals one of these: 2 course list, 3 screening rules, 4 cart list, 5 add, 6
     * remove.
     */
    private static final int MSG_RELOAD = 1, MSG_COURSE_LIST = 2,
            MSG_SCREENING = 3, MSG_CART_LIST = 4, MSG_ADD_CART = 5,
            MSG_CANCEL_CART = 6;
    // 存储已经选中的过滤条件
    final Map<String, String> selectedFilters = new HashMap<String, String>();
    // 当前页 码
    private int pageIndex = 1;
    // 课程列表承载区域
    private RelativeLayout courseContainer;

    /**
     * 购物车课程列表：
     */
    ArrayList<CartBuyData> cartItems;

    // 价格排序状态
    private int priceOrderState = 1;
    //添加微信接口
    AddWeiXinPresenter presenter;
    /**
     * Latest reply from the add-WeChat presenter; it is assigned before the button can become
     * visible, so a click on that button has a bean to hand to the dialog.
     */
    AddWeiXinBean weixinBean;

    /**
     * Wires views and listeners, builds the title bar before the adapter, seeds searcher from
     * intent extras, and starts the screening-rule and WeChat-button requests. The course list
     * itself is not requested here; onResume, which follows onCreate, asks for page 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        setContentView(R.layout.activity_curriculum);
        SysApplication.getInstance().addActivity(this);
        toast = new CustomToast(this);
        loadingDialog = new LoadingDialog(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.curriculum_course_srl);
        refreshLayout.setColorSchemeResources(R.color.colorAccount);
        recyclerView = (RecyclerView) findViewById(R.id.curriculum_course_rcv);
        layoutManager = new LinearLayoutManager(this);
        // Called by the listener with the next page number; that number becomes pageIndex, so the
        // reply is appended rather than replacing the list.
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                pageIndex = currentPage;
                DebugLog.logInfo("EndlessRecyclerOnScrollListener loadData");
                handler.sendEmptyMessage(MSG_RELOAD);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        // Pull-to-refresh restarts at page 1, so the reply replaces the whole list; the spinner is
        // turned off in MSG_COURSE_LIST.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                refreshLayout.setRefreshing(true);
                DebugLog.logInfo("onRefresh loadData");
                handler.sendEmptyMessage(MSG_RELOAD);
            }
        });
        // Starts empty; a page-1 reply replaces this reference and later pages append to it.
        courseList = new ArrayList<CourseAllBean.CourseAllData.CourseTaocanType.CourseTaocanList>();
        screenButton = (RelativeLayout) findViewById(R.id.rl_screen);
        screenButton.setOnClickListener(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        comprehensiveLayout = (RelativeLayout) findViewById(R.id.rl_zonhe);
        comprehensiveView = findViewById(R.id.zonhe_view);
        comprehensiveLayout.setOnClickListener(this);
        popularityLayout = (RelativeLayout) findViewById(R.id.rl_renqi);
        popularityView = findViewById(R.id.renqi_view);
        popularityLayout.setOnClickListener(this);
        priceLayout = (RelativeLayout) findViewById(R.id.rl_jiage);
        priceUpArrow = (ImageView) findViewById(R.id.top_iv);
        priceDownArrow = (ImageView) findViewById(R.id.button_iv);
        priceView = findViewById(R.id.jiage_view);
        priceLayout.setOnClickListener(this);

        comprehensiveLayout.setVisibility(View.VISIBLE);
        popularityView.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);
        clearFilterButton = (TextView) findViewById(R.id.cunnclos_tv);
        confirmFilterButton = (TextView) findViewById(R.id.tv_cunnclosok);
        clearFilterButton.setOnClickListener(this);
        confirmFilterButton.setOnClickListener(this);
        findViewById(R.id.free_dismiss).setOnClickListener(this);
        filterContainer = (LinearLayout) findViewById(R.id.ll_curricu);
        courseContainer = (RelativeLayout) findViewById(R.id.rl_curriculun);
        addWeixinButton=(TextView) findViewById(R.id.curriculum_add_weixin);
        addWeixinButton.setOnClickListener(this);
        addWeixinButton.setVisibility(View.GONE);
        setupTitleBar();
        // Cleared before the screening reply adds one drawer item per filter group, because each
        // reply only appends.
        filterContainer.removeAllViews();
        loadScreeningRule();
        // 初始化搜索条件
        searcher = new SubjectLuboInfo.Data.Searcher();
        // A missing int extra falls back to -1, so the field then holds the string "-1" and only a
        // chip whose Value is "-1" would be preselected.
        searcher.TaocanType = getIntent().getIntExtra("TaocanType", -1) + "";
        searcher.SubjectType = getIntent().getIntExtra("SubjectType", -1) + "";
        searcher.ProductsCourseType = getIntent().getIntExtra(
                "ProductsCourseType", -1)
                + "";
        // Default order 7 is the same value the comprehensive tab sends.
        searcher.ProOrder = getIntent().getIntExtra("ProOrder", 7);
        loginPrompt = new LoginPromptDialog(this, 1);
        // Built after setupTitleBar so that getRightTopText returns the badge view created there.
        courseAdapter = new CourseListAdapter(CurriculumNewActivity.this,
                courseContainer, titleBar.getRightTopText(), 2);
        recyclerView.setAdapter(courseAdapter);
        // Price arrows start plain, matching the initial priceOrderState of 1.
        priceDownArrow.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.jiagexia1));
        priceUpArrow.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.jiagetop1));
        // The presenter answers through onWeixinBeanLoaded; until then the WeChat button stays
        // hidden as set above.
        presenter=new AddWeiXinPresenter();
        presenter.attachView(this);
        presenter.loadAddWeiXin(Constants.OrderType3);
    }

    /**
     * Created on the main thread with no looper argument, so every reply case runs on the UI
     * thread and can update views directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shared path for scrolling, pull-to-refresh and onResume: it reloads with
                // whatever pageIndex the caller set and the sort order stored in searcher.
                case MSG_RELOAD:
                    //加载课程列表
                    loadingDialog.showLoading(R.string.msg_load_ing);
                    DebugLog.logInfo("。。。。选择的是" + searcher.ProOrder);
                    loadCourses(searcher.ProOrder);
                    break;
                case MSG_COURSE_LIST:
                    // Dismissed before parsing so every outcome below, including a parse
                    // exception, clears the dialog.
                    loadingDialog.dismissSafely();
                    String result = (String) msg.obj;
                    DebugLog.logInfo("课程列表：" + result);
                    try {
                        Gson gson = new Gson();
                        // The reply is parsed straight into the group type: ResultCode 0 marks
                        // success and Data holds this page's courses.
                        CourseAllBean.CourseAllData.CourseTaocanType data = gson.fromJson(result, CourseAllBean.CourseAllData.CourseTaocanType.class);
                        if (data.ResultCode == 0) {
                            // Page 1 replaces the list, as after a sort or filter change; later
                            // pages append, so pages 1 and 2 of 10 items each leave 20 courses in
                            // the adapter.
                            if (pageIndex == 1) {
                                courseList = data.Data;
                            } else {
                                courseList.addAll(data.Data);
                            }

                            // The adapter takes a list of groups, so the whole accumulated list is
                            // wrapped in one group built here.
                            ArrayList<CourseTaocanType> courseTaocanTypeList = new ArrayList<>();
                            CourseTaocanType courseTaocanType = new CourseTaocanType();
                            courseTaocanType.CourseTaocanList = courseList;
                            courseTaocanTypeList.add(courseTaocanType);

                            // Only the group list is supplied; the adapter's other data slots are
                            // passed as null.
                            courseAdapter.setCourseData(null, courseTaocanTypeList, null, null, toast, titleBar.getRightTopText());
                            courseAdapter.notifyDataSetChanged();
                        } else {
                            toast.showToast(data.Message);
                            //加载失败

                            if (pageIndex == 1) {
                                // A failed first page shows an empty group so earlier results
                                // disappear; a failed later page keeps what is already listed.
                                ArrayList<CourseTaocanType> courseTaocanTypeList = new ArrayList<>();
                                CourseTaocanType courseTaocanType = new CourseTaocanType();
                                courseTaocanType.CourseTaocanList = new ArrayList<CourseTaocanList>();
                                courseTaocanTypeList.add(courseTaocanType);

                                courseAdapter.setCourseData(null, courseTaocanTypeList, null, null, toast, titleBar.getRightTopText());
                                courseAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception, including a null or malformed reply that makes data null,
                        // is reported as a network problem.
                        toast.showToast("请检查网络");
                    }
                    // Runs after every outcome so the pull-to-refresh spinner is switched off.
                    refreshLayout.setRefreshing(false);
                    break;
                case MSG_ADD_CART:
                    //加入购物车
                    AppUtils.dismissDialog(loadingDialog);
                    String addResult = (String) msg.obj;
                    DebugLog.logInfo("添加购物车返回结果:" + addResult);
                    try {
                        Gson gson = new Gson();
                        AddShopCarBean data = gson.fromJson(addResult, AddShopCarBean.class);
                        // State 1 means the item was added and the reply's Count becomes the badge
                        // number; in both branches the server's message is shown.
                        if (data.State == 1) {
                            //购物车显示数字
                            titleBar.getRightTopText().setText(data.Count + "");
                            toast.showToast(data.Message + "");
                        } else {
                            toast.showToast(data.Message + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Handled like adding: on State 1 the badge takes the Count from the reply.
                case MSG_CANCEL_CART:
                    //取消购物车
                    AppUtils.dismissDialog(loadingDialog);
                    String calcelResult = (String) msg.obj;
                    DebugLog.logInfo("取消购物车返回结果:" + calcelResult);
                    try {
                        Gson gson = new Gson();
                        AddShopCarBean data = gson.fromJson(calcelResult, AddShopCarBean.class);
                        if (data.State == 1) {
                            //购物车显示数字
                            titleBar.getRightTopText().setText(data.Count + "");
                            toast.showToast(data.Message + "");
                        } else {
                            toast.showToast(data.Message + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // No dialog is dismissed in this case, since loadCartCount shows none.
                case MSG_CART_LIST:
                    //购物车信息
                    String cartbackListResult = (String) msg.obj;
                    DebugLog.logInfo("购物车返回结果:111"
                            + cartbackListResult);
                    try {
                        Gson gson = new Gson();
                        CartBuyBean carbytBuyBean = gson.fromJson(cartbackListResult, CartBuyBean.class);
                        if (1 == carbytBuyBean.State) {
                            // The cast expects Data to deserialise as an ArrayList; any failure in
                            // this case is only printed, and the badge and cart ids keep their old
                            // values.
                            cartItems = (ArrayList<CartBuyData>) carbytBuyBean.Data;
                            // The badge shows how many cart entries came back.
                            titleBar.getRightTopText().setText(cartItems.size() + "");
                            // Product ids are joined with a trailing comma: ids 12 and 34 give
                            // "12,34,", which is passed to the adapter. An empty cart gives an
                            // empty string.
                            String cartIds = "";
                            for (int i = 0; i < cartItems.size(); i++) {
                                cartIds += cartItems.get(i).ProductId
                                        + ",";
                            }
                            courseAdapter.setCartIds(cartIds);
                            courseAdapter.notifyDataSetChanged();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_SCREENING:
                    loadingDialog.dismissSafely();
                    DebugLog.logInfo("课程筛选：" + (String) msg.obj);
                    try {
                        Gson gson = new Gson();
                        ScreeningBean screeningBean = gson.fromJson((String) msg.obj, ScreeningBean.class);
                        // Each group in Data becomes one drawer item titled with its Name; a group
                        // without Chidren gets a title but no chips.
                        if (screeningBean.ResultCode == 0) {
                            if (screeningBean.Data != null
                                    && screeningBean.Data.size() > 0) {
                                for (int i = 0; i < screeningBean.Data.size(); i++) {
                                    View drawerItem = AppUtils
                                            .inflateView(R.layout.activity_curricu_drawer);
                                    final TextView screenText = (TextView) drawerItem
                                            .findViewById(R.id.curricu_drawer_tv);
                                    screenText
                                            .setText(screeningBean.Data.get(i).Name);
                                    if (screeningBean.Data.get(i).Chidren != null
                                            && screeningBean.Data.get(i).Chidren.size() > 0) {
                                        // One chip per child is inflated into this group's flow
                                        // layout, and the click listener below is attached to the
                                        // layout, not to the chips.
                                        final AutoFlowLayout flowLayout = (AutoFlowLayout) drawerItem
                                                .findViewById(R.id.AutoFlowLayout);
                                        final ScreeningBean.Data saixuanData = screeningBean.Data
                                                .get(i);
                                        for (int j = 0; j < screeningBean.Data
                                                .get(i).Chidren.size(); j++) {
                                            View view = AppUtils
                                                    .inflateView(R.layout.activity_curricu_drawer_saix);
                                            TextView rb = (TextView) view
                                                    .findViewById(R.id.jiage1_rb);
                                            rb.setText(saixuanData.Chidren
                                                    .get(j).Name);
                                            // Chips wrap their content, with 15 horizontal and 10
                                            // vertical margins.
                                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                                            params.setMargins(15, 10, 15, 10);
                                            flowLayout.addView(view, params);
                                            // Every chip starts unselected; the three checks below
                                            // highlight it only when it matches a preset value.
                                            view.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_select6));
                                            // Preselection: when the group is TaocanType,
                                            // SubjectType or ProductsCourseType and the chip's
                                            // Value equals the searcher field, the chip is tinted,
                                            // becomes the layout's selectedView and is stored in
                                            // selectedFilters. A TaocanType extra of 5 becomes "5"
                                            // and selects the chip whose Value is "5". Other
                                            // groups are never preselected.
                                            if ("TaocanType".equals(screeningBean.Data
                                                    .get(i).ProperName)
                                                    && searcher.TaocanType
                                                    .equals(screeningBean.Data
                                                            .get(i).Chidren.get(j).Value)) {
                                                view.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.order_select5), R.attr.colorTheme));
                                                flowLayout.selectedView = view;
                                                selectedFilters.put(
                                                        saixuanData.ProperName,
                                                        saixuanData.Chidren
                                                                .get(j).Value);
                                            }
                                            if ("SubjectType"
                                                    .equals(saixuanData.ProperName)
                                                    && searcher.SubjectType
                                                    .equals(saixuanData.Chidren
                                                            .get(j).Value)) {
                                                view.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.order_select5), R.attr.colorTheme));
                                                flowLayout.selectedView = view;
                                                selectedFilters.put(
                                                        saixuanData.ProperName,
                                                        saixuanData.Chidren
                                                                .get(j).Value);
                                            }
                                            if ("ProductsCourseType"
                                                    .equals(saixuanData.ProperName)
                                                    && searcher.ProductsCourseType
                                                    .equals(saixuanData.Chidren
                                                            .get(j).Value)) {
                                                view.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.order_select5), R.attr.colorTheme));
                                                flowLayout.selectedView = view;
                                                selectedFilters.put(
                                                        saixuanData.ProperName,
                                                        saixuanData.Chidren
                                                                .get(j).Value);
                                            }
                                        }

                                        flowLayout
                                                .setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {

                                                    @Override
                                                    public void onItemClick(
                                                            final int position,
                                                            final View view) {
                                                        DebugLog.logInfo("点击的位置是:"
                                                                + position
                                                                + "；之前点击的位置:"
                                                                + flowLayout
                                                                .getPrePosition());

                                                        // filterState 1 means this click selects the chip
                                                        // and 2 means it deselects it; it starts at 1 on
                                                        // every click.
                                                        filterState = 1;
                                                        final Iterator<Entry<String, String>> selectedIterator = selectedFilters
                                                                .entrySet()
                                                                .iterator();
                                                        // With no stored filters the else branch below
                                                        // simply highlights the clicked chip and stores its
                                                        // value.
                                                        if (selectedFilters
                                                                .size() > 0) {
                                                            while (selectedIterator
                                                                    .hasNext()) {
                                                                Entry<String, String> entry = selectedIterator
                                                                        .next();
                                                                DebugLog.logInfo("map中的值："
                                                                        + selectedFilters);
                                                                // Deselect case: a stored entry has this group's key
                                                                // and the clicked chip's Value. The loop stops at
                                                                // the first such match.
                                                                if (entry
                                                                        .getKey()
                                                                        .equals(saixuanData.ProperName)
                                                                        && entry.getValue()
                                                                        .equals(saixuanData.Chidren
                                                                                .get(position).Value)
                                                                        && filterState == 1) {
                                                                    // 再次点击已选中的条件：取消选中
                                                                    filterState = 2;
                                                                    flowLayout
                                                                            .getPreView()
                                                                            .setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.order_select5), R.attr.colorTheme));
                                                                    view.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_select6));
                                                                    // The searcher field is blanked as well; otherwise
                                                                    // loadCourses would still send the preset value
                                                                    // after the map entry is removed.
                                                                    if (saixuanData.ProperName.contains("TaocanType")) {
                                                                        searcher.TaocanType = "";
                                                                    }
                                                                    if (saixuanData.ProperName.contains("SubjectType")) {
                                                                        searcher.SubjectType = "";
                                                                    }
                                                                    if (saixuanData.ProperName.contains("ProductsCourseType")) {
                                                                        searcher.ProductsCourseType = "";
                                                                    }
                                                                    break;
                                                                } else {
                                                                    // Any stored entry that does not match keeps the
                                                                    // click a selection: the layout's previous chip is
                                                                    // drawn plain and the clicked one tinted.
                                                                    filterState = 1;
                                                                    if (flowLayout
                                                                            .getPreView() != null) {
                                                                        flowLayout
                                                                                .getPreView()
                                                                                .setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_select6));
                                                                        view.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.order_select5), R.attr.colorTheme));
                                                                    } else {
                                                                        view.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.order_select5), R.attr.colorTheme));
                                                                    }
                                                                }
                                                            }
                                                            // The map is keyed by group name, so put replaces
                                                            // the group's earlier value; each group keeps at
                                                            // most one selection.
                                                            if (filterState == 1) {
                                                                selectedFilters
                                                                        .put(saixuanData.ProperName,
                                                                                saixuanData.Chidren
                                                                                        .get(position).Value);
                                                            } else {
                                                                selectedFilters
                                                                        .remove(saixuanData.ProperName);
                                                            }

                                                        } else {
                                                            filterState = 1;
                                                            if (flowLayout
                                                                    .getPreView() != null) {
                                                                flowLayout
                                                                        .getPreView()
                                                                        .setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_select6));
                                                                view.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.order_select5), R.attr.colorTheme));
                                                            } else {
                                                                view.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.order_select5), R.attr.colorTheme));
                                                            }

                                                            selectedFilters
                                                                    .put(saixuanData.ProperName,
                                                                            saixuanData.Chidren
                                                                                    .get(position).Value);
                                                        }

                                                    }
                                                });
                                    }
                                    // The item is added whether or not it has chips.
                                    filterContainer.addView(drawerItem);
                                }
                            }
                        } else {
                            toast.showToast(screeningBean.Message);
                        }
                    } catch (Exception e) {
                        toast.showToast("请检查网络");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 设置title
     */
    public void setupTitleBar() {
        // The badge starts at 0 and is updated by the cart-list, add and remove replies.
        titleBar = new TitleBar(this);
        titleBar.setTitle("课程列表");
        titleBar.getBackButton().setOnClickListener(this);
        titleBar.getRightImage().setImageResource(R.mipmap.titel_shop_noyuan);
        titleBar.getRightImage().setOnClickListener(this);
        titleBar.getRightTopText().setText("0");
    }


    /**
     * 请求购物车列表
     */
    public void loadCartCount() {
        // Username comes from preferences with an empty default, so the request is still sent when
        // none is stored; the reply arrives with code 4, MSG_CART_LIST.
        String cartbackUrl = UrlConfig.apiAppUrl + "cart.ashx?t=gets&username="
                + PrefsUtils.get(AppUtils.getAppContext(), "username", "");
        new HttpHelper(AppUtils.getAppContext(), handler, cartbackUrl,
                4).getRequest();
    }

    /**
     * 加入购物车
     */
    public void addToCart(String productId) {
        // Requests one unit of the product; the reply arrives with code 5, MSG_ADD_CART, which
        // dismisses this dialog.
        loadingDialog.showLoading(R.string.msg_load_ing);
        String buyUrl = UrlConfig.apiAppUrl + "cart.ashx?t=add&Username="
                + PrefsUtils.get(AppUtils.getAppContext(), "username", "")
                + "&ProductId=" + productId
                + "&Count=1";
        new HttpHelper(AppUtils.getAppContext(), handler, buyUrl,
                5).getRequest();
    }

    /**
     * 取消购物车
     */
    public void removeFromCart(String productId) {
        // The reply arrives with code 6, MSG_CANCEL_CART, which dismisses this dialog and updates
        // the badge on success.
        loadingDialog.showLoading(R.string.msg_load_ing);
        String buyUrl = UrlConfig.apiAppUrl + "cart.ashx?t=del&username="
                + PrefsUtils.get(AppUtils.getAppContext(), "username", "")
                + "&productid=" + productId;
        new HttpHelper(AppUtils.getAppContext(), handler, buyUrl,
                6).getRequest();
    }

    /**
     * Sort tabs restart at page 1 and request immediately. Drawer chip clicks only change
     * selectedFilters; the course list is reloaded when the confirm button is pressed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_zonhe:
                //综合排序
                loadingDialog.showLoading(R.string.msg_load_ing);
                comprehensiveView.setVisibility(View.VISIBLE);
                popularityView.setVisibility(View.GONE);
                priceView.setVisibility(View.GONE);
                // Each sort tab stores its order in searcher, so later scroll or refresh loads
                // keep that order.
                pageIndex = 1;
                searcher.ProOrder = 7;
                loadCourses(7);
                priceDownArrow.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.jiagexia1));
                priceUpArrow.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.jiagetop1));
                // Leaving the price tab resets its toggle, so the next price tap starts again at
                // order 1.
                priceOrderState = 1;
                break;
            case R.id.rl_renqi:
                //人气
                loadingDialog.showLoading(R.string.msg_load_ing);
                popularityView.setVisibility(View.VISIBLE);
                comprehensiveView.setVisibility(View.GONE);
                priceView.setVisibility(View.GONE);
                priceOrderState = 1;
                pageIndex = 1;
                searcher.ProOrder = 3;
                loadCourses(3);
                priceDownArrow.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.jiagexia1));
                priceUpArrow.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.jiagetop1));
                break;
            case R.id.rl_jiage:
                //价格：降序，升序
                loadingDialog.showLoading(R.string.msg_load_ing);
                priceView.setVisibility(View.VISIBLE);
                comprehensiveView.setVisibility(View.GONE);
                popularityView.setVisibility(View.GONE);
                pageIndex = 1;
                // Toggle trace: the first tap tints the up arrow, sends order 1 and sets the state
                // to 0. The next tap tints the down arrow, sends order 2 and sets it back to 1,
                // and taps keep alternating.
                if (priceOrderState == 1) {

                    priceDownArrow.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.jiagexia1));
                    priceUpArrow.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.jiagetop), R.attr.colorTheme));
                    pageIndex = 1;
                    searcher.ProOrder = 1;
                    loadCourses(1);
                    priceOrderState = 0;
                } else {
                    priceDownArrow.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.jiagexia), R.attr.colorTheme));
                    priceUpArrow.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.jiagetop1));
                    priceOrderState = 1;
                    searcher.ProOrder = 2;
                    loadCourses(2);
                }
                break;
            case R.id.rl_screen:
                //筛选
                drawerLayout.openDrawer(Gravity.END);
                break;
            // weixinBean is passed as stored by onWeixinBeanLoaded; this button is only visible
            // after that callback.
            case R.id.curriculum_add_weixin:
                new WeixinAddDialog(this, weixinBean).startCountdown();
                break;
            case R.id.cunnclos_tv:
                //重置
                selectedFilters.clear();
                // Blanking the preset fields stops the rebuilt drawer from preselecting the
                // intent's values; the course list is not reloaded until confirm.
                searcher.TaocanType = "";
                searcher.SubjectType = "";
                searcher.ProductsCourseType = "";
                filterContainer.removeAllViews();
                // Chips are rebuilt from a fresh rule request rather than being deselected one by
                // one.
                loadScreeningRule();
                break;
            case R.id.tv_cunnclosok:
                //确定
                loadingDialog.showLoading(R.string.msg_load_ing);
                drawerLayout.closeDrawers();
                DebugLog.logInfo("list::" + selectedFilters);
                // A filter change alters the result set, so paging restarts at 1 while the current
                // sort order is kept.
                pageIndex = 1;
                loadCourses(searcher.ProOrder);
                break;
            case R.id.free_dismiss:
                //消失
                drawerLayout.closeDrawers();
                break;
            // When the IsVisitor preference is true the login prompt is shown instead of opening
            // the cart list.
            case R.id.imageView_title_right:
                //购物车
                boolean loginState = (Boolean) PrefsUtils.get(this,
                        "IsVisitor", Boolean.valueOf(false));
                if (loginState) {
                    loginPrompt.showPrompt();
                } else {
                    loginPrompt.dismissSafely();
                    startActivity(new Intent(this, Activity_buy_list.class));
                }
                break;
            // The back button only finishes this screen; deregistration happens in onDestroy.
            case R.id.imageview_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Runs after onCreate and every time the screen returns, refreshing the cart badge and
     * reloading page 1 with the current sort and filters.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //查询购物车数量
        loadCartCount();
        // 1 is MSG_RELOAD. This reloads courses from page 1 with the current filters each time
        // the screen resumes.
        pageIndex = 1;
        handler.sendEmptyMessage(1);
    }

    /**
     * 加载课程列表
     *
     * @param proOrder :排序
     */
    private void loadCourses(int proOrder) {
        // Builds the JSON body for course/list and posts it with code 2, so the reply lands in
        // MSG_COURSE_LIST. The proOrder argument is what gets sent, not searcher.ProOrder.
        DebugLog.logInfo("......:ProOrder::" + proOrder);
        String url = UrlConfig.apiMvcUrl + "course/list";
        SubjectLuboInfo.Data data = new SubjectLuboInfo.Data();
        SubjectLuboInfo.Data.PageInfo pageInfo = new SubjectLuboInfo.Data.PageInfo();
        SubjectLuboInfo.Data.Searcher dataSearcher = new SubjectLuboInfo.Data.Searcher();
        // Exam and subject come from the same preference keys that loadScreeningRule uses, so the
        // filters and the courses refer to the same subject.
        data.ExamID = (String) PrefsUtils.get(this, "examId", "");
        data.SubjectId = (String) PrefsUtils.get(AppUtils.getAppContext(), "subjectId", "");
        pageInfo.pageIndex = pageIndex;
        // Read from the intent on every request; if the extra is absent the field is null.
        dataSearcher.ProductsTypes = getIntent().getIntArrayExtra(
                "ProductsTypes");
        dataSearcher.ProOrder = proOrder;
        // Preset values are copied first; the loop below overwrites each one that has a drawer
        // selection under the same key.
        dataSearcher.TaocanType = searcher.TaocanType;
        dataSearcher.SubjectType = searcher.SubjectType;
        dataSearcher.ProductsCourseType = searcher.ProductsCourseType;
        // Only five keys are recognised; a selection stored under any other ProperName is never
        // sent. With {SubjectType="3"} only SubjectType changes, and TaocanType keeps the searcher
        // value.
        for (Entry<String, String> entry : selectedFilters.entrySet()) {
            if (entry.getKey().equals(
                    "SubjectType")) {
                dataSearcher.SubjectType = entry.getValue();
            }
            if (entry.getKey().equals(
                    "TaocanType")) {
                dataSearcher.TaocanType = entry.getValue();
            }
            if (entry.getKey().equals("SysClassIds")) {
                dataSearcher.SysClassIds = entry.getValue();
            }
            if (entry.getKey().equals("CoursePriceRange")) {
                dataSearcher.CoursePriceRange = entry.getValue();
            }
            if (entry.getKey().equals(
                    "ProductsCourseType")) {
                dataSearcher.ProductsCourseType = entry.getValue();
            }
        }
        data.Searcher = dataSearcher;
        data.pageInfo = pageInfo;
        // The username, login key and SysClassId are added to every course request body.
        data.username = AppUtils.getUsername();
        data.key = AppUtils.buildLoginToken();
        data.SysClassId = AppUtils.getUuid();
        DebugLog.logInfo("课程列表::" + new Gson().toJson(data));
        new HttpHelper(AppUtils.getAppContext(), handler, url, new Gson()
                .toJson(data), 2).postJson();
        //第一页时重置上拉加载状态
        if (pageIndex == 1) {
            // Restarting at page 1 also resets the scroll listener, keeping its paging state in
            // step with pageIndex.
            scrollListener.reset();
        }
    }

    /**
     * 网络请求筛选条件
     */
    private void loadScreeningRule() {
        // The reply arrives with code 3 and MSG_SCREENING appends drawer items, so every caller
        // clears filterContainer first.
        String url = UrlConfig.apiMvcUrl
                + "course/GetScreeningRule?SubjectId="
                + PrefsUtils.get(this, "subjectId", "") + "&ExamID="
                + PrefsUtils.get(this, "examId", "");
        DebugLog.logInfo("筛选：" + url);
        new HttpHelper(AppUtils.getAppContext(), handler, url, 3).getRequest();
    }

    /**
     * Balances the addActivity registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysApplication.getInstance().removeActivity(this);
    }

    /**
     * The presenter's loading and error callbacks change nothing on this screen; on an error the
     * WeChat button simply stays hidden.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(String info) {

    }

    /**
     * The bean is stored first in every case. Only ResultCode 0 with non-null Data and IsShow true
     * shows the button, labelled with ButtonTitle; every other reply hides it.
     */
    @Override
    public void onWeixinBeanLoaded(AddWeiXinBean bean) {
        weixinBean=bean;
        if(bean.ResultCode==0){
            if(bean.Data!=null && bean.Data.IsShow){
                addWeixinButton.setText(bean.Data.ButtonTitle);
                addWeixinButton.setVisibility(View.VISIBLE);
            }else{
                addWeixinButton.setVisibility(View.GONE);
            }
        }else{
            addWeixinButton.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty; this screen's paging is driven by EndlessScrollListener and pageIndex.
     */
    @Override
    public void onPageLoad(int total) {

    }
}
