/*
 * Runs the course tab. It fetches the course list, an ad banner and the cart contents over HTTP,
 * tags each request with a message code, and routes every JSON reply to one shared Handler. The
 * Handler parses each reply with Gson and updates the course grid, the module pager and its dots,
 * the banner or the cart badge. Tapping a live package either requests a stream address directly
 * or first asks the server whether the user has access, then opens playback, a live stream or
 * login. Loading runs only while the fragment is visible and has a view, and runs again on resume
 * when the exam id has changed. selectedItem and productId carry state from a tap to the reply it
 * triggers.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.activity.Activity_Login;
import cn.miteren.activity.Activity_buy_list;
import cn.miteren.activity.CourseNewDetailActivity;
import cn.miteren.activity.RecordPlayActivity;
import cn.miteren.activity.SelectExamActivity;
import cn.miteren.adapter.ModulePagerAdapter;
import cn.miteren.adapter.CourseListAdapter;
import cn.miteren.bean.CartBuyBean;
import cn.miteren.bean.CartMessBean;
import cn.miteren.bean.CourseAllBean;
import cn.miteren.bean.CourseLiveBuyBean;
import cn.miteren.bean.LivingInfo;
import cn.miteren.bean.StudyADBean;
import cn.miteren.interf.OnRecyclerViewItemClickListener;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LoginPromptDialog;
import cn.miteren.utils.NavigationUtils;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.AdLunBoPictureView;
import cn.miteren.view.WrapContentHeightViewPager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener for the title bar icons and the purchase popup controls, so
 * onClick dispatches on view id.
 */
public class CourseFragment extends Fragment implements View.OnClickListener {
    private RecyclerView courseRecycler;
    private CourseListAdapter courseAdapter;
    private LoadingDialog loadingDialog;
    /**
     * Last value passed to setUserVisibleHint. refresh does nothing while it is false, so a page
     * that is off screen sends no course or ad requests.
     */
    private boolean userVisible;
    /**
     * Exam id the current list was loaded for. onResume compares it with AppUtils.getExamId() to
     * decide whether to reload.
     */
    private String examId;//考试分类Id
    /**
     * Live package tapped before the access check was sent. The msgCheckBuy reply and the popup
     * purchase button both read it, so it must be assigned before that request goes out.
     */
    private Object selectedItem;
    private CustomToast toast;
    /**
     * Product id of the most recent stream-address request, stored by requestLiveUrl.
     */
    private String productId;
    /**
     * The two prompts differ only by the mode number given in onCreate: 2 for the purchase prompt
     * and 1 for the login prompt.
     */
    private LoginPromptDialog buyTipDialog, loginTipDialog;
    //购买
    private PopupWindow popupWindow;
    private View rootView;
    private TextView cartBadge;
    private RelativeLayout rootLayout;

    private ModulePagerAdapter pagerAdapter;
    private AdLunBoPictureView adBanner;
    private LinearLayout dotsLayout;
    /**
     * Index of the highlighted dot. onPageSelected needs it to reset the previously highlighted
     * dot.
     */
    private int currentPage = 0;
    /**
     * Dot views created by createDots, looked up by page index in the page listener.
     */
    private List<ImageView> dotViews = new ArrayList<>();
    private WrapContentHeightViewPager viewPager;
    private long pageDelay = 3000;
    private TextView onePriceView, totalPriceView, warningView;

    /**
     * Each HttpHelper is built with one of these codes and the handler switches on msg.what, so
     * the values must stay distinct.
     */
    private final int msgCourse = 1;//课程列表数据
    private final int msgCheckBuy = 3;//直播是否需要购买
    private final int msgAddCart = 4;//直播商品加入购物车
    private final int msgLiveUrl = 5;//获取直播地址
    private final int msgAd = 6;//广告
    private final int msgCartCount = 7;//购物车商品数量
    private final int msgCartIds = 8;//购物车商品Ids

    public CourseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialogs and the toast are created once per instance, before any view exists, so that
        // click handlers and handler replies can use them later.
        loadingDialog = new LoadingDialog(getActivity());
        toast = new CustomToast(getActivity());
        buyTipDialog = new LoginPromptDialog(getActivity(), 2);
        loginTipDialog = new LoginPromptDialog(getActivity(), 1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // getView() is null before onCreateView. That case is skipped here because onCreateView
        // itself calls refresh, so the first load is not lost.
        if (getView() != null) {
            refresh();
        }
    }

    /**
     * Reloads both the course list and the ads, but only when the user can see the page.
     * loadCourseList additionally checks for a view and a username.
     */
    public void refresh() {
        if (userVisible) {
            loadCourseList();
            loadAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the exam id held by AppUtils differs from the one last loaded, for
        // example after another screen changed it. The cart count is refreshed on every resume
        // regardless.
        if (!AppUtils.getExamId().equals(examId)) {
            examId = AppUtils.getExamId();
            refresh();
        }
        // Banner auto-scroll follows resume and pause, so it stops while the fragment is not in
        // the foreground.
        if (adBanner != null) {
            adBanner.resumeAutoScroll();
        }
        loadCartCount();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adBanner != null) {
            adBanner.pauseAutoScroll();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. initViews and initPopup create the adapter, pager and popup views
        // before refresh sends requests whose replies write into them.
        rootView = AppUtils.inflateView(R.layout.fragment_course);
        // Seeds examId from preferences, with an empty-string default. onResume therefore only
        // reloads when AppUtils reports a different id.
        examId = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
        initViews(rootView);
        initPopup();
        refresh();
        return rootView;
    }

    /**
     * Wires the title bar, banner, module pager, course grid and item click routing, then requests
     * the course list.
     */
    private void initViews(View view) {
        TitleBar titleBar = new TitleBar(view);
        titleBar.setTitle("课程");
        if ("1".equals("2")) {
            titleBar.getBackButton().setImageResource(R.mipmap.left_main);
            titleBar.getBackButton().setOnClickListener(this);
        }
        titleBar.getRightImage().setImageResource(R.mipmap.titel_shop_noyuan);
        titleBar.getRightImage().setOnClickListener(this);
        // Small text above the cart icon. The msgCartCount reply writes the cart entry count into
        // it, and it is also handed to the adapter.
        cartBadge = titleBar.getRightTopText();

        courseRecycler = (RecyclerView) view.findViewById(R.id.fragment_course_rcv);
        adBanner = (AdLunBoPictureView) view.findViewById(R.id.fragment_course_picture_view);
        viewPager = (WrapContentHeightViewPager) view.findViewById(R.id.fragment_course_btvp);
        dotsLayout = (LinearLayout) view.findViewById(R.id.fragment_course_btDots);
        rootLayout = (RelativeLayout) view.findViewById(R.id.course_rcv_rootview);
        // Uses the child fragment manager because the pager pages are fragments nested inside this
        // one.
        pagerAdapter = new ModulePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        courseAdapter = new CourseListAdapter(getActivity(), rootLayout, cartBadge, 1);
        // Vertical grid with six spans. The adapter fills it from four lists that it receives in
        // the msgCourse reply.
        courseRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 6, OrientationHelper.VERTICAL, false));
        courseRecycler.setAdapter(courseAdapter);
        // Dispatches on the item's runtime type. Only live packages involve network checks; the
        // other three kinds open CourseNewDetailActivity with that item's DetailUrl.
        courseAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object item) {
                if (item instanceof CourseAllBean.CourseAllData.LiveTaocan) {
                    DebugLog.logInfo("直播条目");
                    CourseAllBean.CourseAllData.LiveTaocan liveTaocan = (CourseAllBean.CourseAllData.LiveTaocan) item;
                    String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
                    DebugLog.logInfo("LiveActivityId:" + liveTaocan.LiveActivityId + ";ProductsId:" + liveTaocan.ProductsId);
                    // A package that is both live now and free skips the access check and requests
                    // the stream address immediately.
                    if (liveTaocan.IsBeingLive && liveTaocan.IsFreeLive) {
                        DebugLog.logInfo("LiveActivityId:" + liveTaocan.LiveActivityId + ";ProductsId:" + liveTaocan.ProductsId);
                        requestLiveUrl(liveTaocan.LiveActivityId, liveTaocan.ProductsId);
                    } else {
                        // Every other live package first asks CheckHasPower whether the user may
                        // watch. The loading dialog shown here is dismissed in the msgCheckBuy
                        // reply.
                        loadingDialog.show();
                        selectedItem = liveTaocan;
                        String urlBuyTip = UrlConfig.apiMvcUrl + "course/CheckHasPower";
                        // Form fields sent: the live activity id, the stored username (empty if
                        // none), SysClassId from AppUtils.getUuid() and the login token as key.
                        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
                        params.add("id", liveTaocan.LiveActivityId);
                        params.add("username", username);
                        params.add("SysClassId", AppUtils.getUuid());
                        params.add("key", AppUtils.buildLoginToken());
                        DebugLog.logInfo("判断是否购买url:" + urlBuyTip);
                        new HttpHelper(AppUtils.getAppContext(), handler, urlBuyTip, msgCheckBuy).postJsonWithBody(params.build());
                    }
                }

                if (item instanceof CourseAllBean.CourseAllData.CourseTaocanType.CourseTaocanList) {
                    DebugLog.logInfo("其他套餐条目");
                    CourseAllBean.CourseAllData.CourseTaocanType.CourseTaocanList courseTaocan = (CourseAllBean.CourseAllData.CourseTaocanType.CourseTaocanList) item;
                    startActivity(new Intent(AppUtils.getAppContext(), CourseNewDetailActivity.class)
                            .putExtra("courseUrl", courseTaocan.DetailUrl));
                }

                if (item instanceof CourseAllBean.CourseAllData.SysClassTaocan) {
                    CourseAllBean.CourseAllData.SysClassTaocan sysclassTaocan = (CourseAllBean.CourseAllData.SysClassTaocan) item;
                    startActivity(new Intent(AppUtils.getAppContext(), CourseNewDetailActivity.class)
                            .putExtra("courseUrl", sysclassTaocan.DetailUrl));
                }

                if (item instanceof CourseAllBean.CourseAllData.SysClassFastTrack) {
                    CourseAllBean.CourseAllData.SysClassFastTrack fastTrackTaocan = (CourseAllBean.CourseAllData.SysClassFastTrack) item;
                    startActivity(new Intent(AppUtils.getAppContext(), CourseNewDetailActivity.class)
                            .putExtra("courseUrl", fastTrackTaocan.DetailUrl));
                }
            }
        });

        loadCourseList();
    }

    //请求直播地址
    private void requestLiveUrl(String id, String productId) {
        // Records the product id and shows the loading dialog, which the msgLiveUrl reply
        // dismisses.
        this.productId = productId;
        loadingDialog.showLoading();
        // The query carries activity id, username, current exam id as ClassID, IsNewVersion=1 and
        // the product id, joined by plain concatenation.
        String urlLiveAddress = UrlConfig.liveApiUrl + "LiveActivity.ashx?t=detail&id=" + id + "&username=" + AppUtils.getUsername() +
                "&ClassID=" + AppUtils.getExamId() + "&IsNewVersion=1&ProductsId=" + productId;
        DebugLog.logInfo("请求直播url:" + urlLiveAddress);
        new HttpHelper(AppUtils.getAppContext(), handler, urlLiveAddress, msgLiveUrl).getRequest();
    }

    //加载购物车中商品数量
    public void loadCartCount() {
        // Skips the request when there is no view, because the reply writes into cartBadge, which
        // initViews sets up.
        if (getView() == null) {
            return;
        }
        String userName = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        // Same endpoint as loadCartIds. Only the message code differs, so one reply sets the badge
        // count and the other collects product ids.
        String urlCart = UrlConfig.apiAppUrl + "cart.ashx?t=gets&username=" + userName;
        new HttpHelper(AppUtils.getAppContext(), handler, urlCart, msgCartCount).getRequest();
    }

    //获取课程列表
    public void loadCourseList() {
        // Sends nothing until the view is built and a username exists. A user with an empty
        // username therefore never receives a list here.
        if (rootView == null || TextUtils.isEmpty(AppUtils.getUsername())) {
            return;
        }

        // Query fields: exam id, subject id, SysClassId, username and login token.
        String urlCourse = UrlConfig.apiMvcUrl + "course/Index?ExamID=" + AppUtils.getExamId()
                + "&SubjectID=" + AppUtils.getSubjectId() + "&SysClassId=" + AppUtils.getUuid() + "&username=" + AppUtils.getUsername() +
                "&key=" + AppUtils.buildLoginToken();
        DebugLog.logInfo("课程url:" + urlCourse);
        new HttpHelper(AppUtils.getAppContext(), handler, urlCourse, msgCourse).getRequest();
    }

    //加载购物车商品Ids
    public void loadCartIds() {
        String userName = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        String urlCart = UrlConfig.apiAppUrl + "cart.ashx?t=gets&username=" + userName;
        new HttpHelper(AppUtils.getAppContext(), handler, urlCart, msgCartIds).getRequest();
    }

    @Override
    public void onClick(View v) {
        // The title bar icons and the popup controls all route through here by view id.
        switch (v.getId()) {
            case R.id.imageview_title_back://左侧
                startActivity(new Intent(AppUtils.getAppContext(), SelectExamActivity.class));
                break;

            case R.id.imageView_title_right://右侧
                // Visitors get the login prompt instead of the cart list.
                Boolean IsVisitor = (Boolean) SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false);
                if (IsVisitor) {
                    loginTipDialog.showPrompt();
                } else {
                    startActivity(new Intent(AppUtils.getAppContext(), Activity_buy_list.class));
                }
                break;

            // The background area and both cancel controls simply close the popup.
            case R.id.course_pop_bg_tv:
            case R.id.course_pop_cancel_iv:
            case R.id.course_pop_cancel:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;

            // For a non-visitor with a live package selected, adds its product to the cart. The
            // msgAddCart reply then opens the cart list. The popup is closed in every branch.
            case R.id.course_pop_totalprice:
                Boolean isVisitor = (Boolean) SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false);
                String userName = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
                if (isVisitor) {
                    buyTipDialog.showPrompt();
                } else {
                    buyTipDialog.dismissSafely();
                    // Only a LiveTaocan selection sends the add-to-cart request. Any other
                    // selectedItem just closes the popup.
                    if (selectedItem instanceof CourseAllBean.CourseAllData.LiveTaocan) {
                        CourseAllBean.CourseAllData.LiveTaocan liveTaocan = (CourseAllBean.CourseAllData.LiveTaocan) selectedItem;
                        String urlBuy = UrlConfig.apiAppUrl + "cart.ashx?t=add&productid=" + liveTaocan.ProductsId + "&username=" + userName;
                        DebugLog.logInfo("立即购买urlBuy:" + urlBuy);
                        new HttpHelper(AppUtils.getAppContext(), handler, urlBuy, msgAddCart).getRequest();
                    }
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
        }
    }

    /**
     * Builds the purchase popup once. showBuyPopup only fills in its texts and shows it.
     */
    public void initPopup() {
        View convertView = AppUtils.inflateView(R.layout.item_course_popwindow);
        // The window is MATCH_PARENT in both directions, so it covers the screen. Tapping its
        // course_pop_bg_tv background closes it through onClick.
        popupWindow = new PopupWindow(convertView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);// 设置非PopupWindow区域可触摸
        // The colour drawable fills the full-screen window behind the popup content.
        ColorDrawable dw = new ColorDrawable(0x50000000);
        popupWindow.setBackgroundDrawable(dw);

        onePriceView = (TextView) convertView.findViewById(R.id.course_pop_oneprice);
        totalPriceView = (TextView) convertView.findViewById(R.id.course_pop_totalprice);
        warningView = (TextView) convertView.findViewById(R.id.course_pop_warning);
        onePriceView.setOnClickListener(this);
        totalPriceView.setOnClickListener(this);
        convertView.findViewById(R.id.course_pop_cancel_iv).setOnClickListener(this);
        convertView.findViewById(R.id.course_pop_cancel).setOnClickListener(this);
        convertView.findViewById(R.id.course_pop_bg_tv).setOnClickListener(this);
    }

    /**
     * Shows the popup at the bottom of the activity's root content view, then fills its texts from
     * the selected live package. When isBuy is false, only the warning is set; when true, only the
     * single-lesson price is set. The text not set this time keeps whatever an earlier call wrote.
     * The total line always shows the lesson count and package price.
     */
    public void showBuyPopup(Boolean isBuy) {
        // Needs the fragment attached, since it reads the activity's content view.
        final View activityRoot = ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
        popupWindow.showAtLocation(activityRoot, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        if (selectedItem instanceof CourseAllBean.CourseAllData.LiveTaocan) {
            CourseAllBean.CourseAllData.LiveTaocan liveTaocan = (CourseAllBean.CourseAllData.LiveTaocan) selectedItem;
            if (!isBuy) {
                warningView.setText("该课程需要购买后才能开始学习，请先购买！");
            } else {
                onePriceView.setText("购买本课时：¥" + liveTaocan.ClassHoursPrice);
            }
            totalPriceView.setText("购买课程(含" + liveTaocan.Count + "课时)：¥" + liveTaocan.Price);
        }
    }

    //页面指示小圆点
    private void createDots(LinearLayout dotsLayout, int dotsNum, List<ImageView> dotViews) {
        dotsLayout.removeAllViews();
        for (int i = 0; i < dotsNum; i++) {
            ImageView dotImageView = new ImageView(getActivity());
            dotImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dotViews.add(dotImageView);
            if (i == 0) { //默认选中第一页
                dotViews.get(i).setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.page_indicator_focused), R.attr.colorTheme));
            } else {
                dotViews.get(i).setImageDrawable(AppUtils.getDrawable(R.mipmap.page_indicator));
            }
            dotsLayout.addView(dotViews.get(i));
        }
    }

    //小圆点随页面滑动更改
    private void setPageListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (currentPage != position) {
                    dotViews.get(currentPage).setImageDrawable(AppUtils.getDrawable(R.mipmap.page_indicator));
                    dotViews.get(position).setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.page_indicator_focused), R.attr.colorTheme));
                    currentPage = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    //----------------------------------------网络请求
    private Handler handler = new Handler() {
        // Comma-joined product ids from the latest cart reply, each followed by a comma. For
        // example, ids 12 and 34 give "12,34,".
        private String cartIds = "";

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // On ResultCode 0, asks for cart ids, fills the adapter with the four package
                // lists and fills the module pager. Any exception is only printed, leaving earlier
                // data on screen.
                case msgCourse://课程列表数据
                    String courses = (String) msg.obj;
                    DebugLog.logInfo("课程界面数据:" + courses);
                    try {
                        CourseAllBean courseAllBean = new Gson().fromJson(courses, CourseAllBean.class);
                        if (courseAllBean.ResultCode == 0) {
                            loadCartIds();//请求Id，如果已经在购物车中的在请求数据加载完后处理。
                            courseAdapter.setCourseData(courseAllBean.Data.LiveTaocan, courseAllBean.Data.CourseTaocanType,
                                    courseAllBean.Data.SysClassTaocan, courseAllBean.Data.SysClassFastTrack, toast, cartBadge);
                            courseAdapter.notifyDataSetChanged();

                            pagerAdapter.setConfigList(courseAllBean.Data.CourseConfig);
                            pagerAdapter.notifyDataSetChanged();
                            // 小圆点
                            int dotsNum = courseAllBean.Data.CourseConfig.size() / 8;
                            if (dotsNum * 8 < courseAllBean.Data.CourseConfig.size()) {
                                dotsNum = dotsNum + 1;
                            }
                            // A single page needs no indicator, so the dot row is hidden.
                            if (dotsNum > 1) {
                                createDots(dotsLayout, dotsNum, dotViews);
                                setPageListener();
                                dotsLayout.setVisibility(View.VISIBLE);
                            } else {
                                dotsLayout.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // The loading dialog is dismissed first, whatever the outcome. With access and a
                // username: a package not live now opens RecordPlayActivity with ProductsId and
                // Id, and a live one requests the stream address. Without a username, the login
                // screen opens.
                case msgCheckBuy://直播是否需要购买
                    AppUtils.dismissDialog(loadingDialog);
                    DebugLog.logInfo("直播是否需要购买:" + msg.obj);
                    String strBuyTip = (String) msg.obj;
                    try {
                        CourseLiveBuyBean courseLiveBuyBean = new Gson().fromJson(strBuyTip, CourseLiveBuyBean.class);
                        if (courseLiveBuyBean.ResultCode == 0) {
                            if (courseLiveBuyBean.Data.IsBuy) {//已购买
                                String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
                                if (!TextUtils.isEmpty(username)) {
                                    // selectedItem is only ever assigned a LiveTaocan in this
                                    // class, so this cast matches what the click handler stored.
                                    CourseAllBean.CourseAllData.LiveTaocan liveTaocan = (CourseAllBean.CourseAllData.LiveTaocan) selectedItem;
                                    if (!liveTaocan.IsBeingLive) {
                                        Intent intent = new Intent(AppUtils.getAppContext(), RecordPlayActivity.class);
                                        intent.putExtra("ProductsId", liveTaocan.ProductsId);
                                        intent.putExtra("Id", liveTaocan.LiveActivityId);
                                        startActivity(intent);
                                    } else {
                                        requestLiveUrl(liveTaocan.LiveActivityId, liveTaocan.ProductsId);
                                    }
                                } else {
                                    startActivity(new Intent(AppUtils.getAppContext(), Activity_Login.class));
                                }
                            } else {
                                // Without access, a LiveTaocan selection also opens
                                // RecordPlayActivity when a username is stored, and otherwise
                                // opens the login screen.
                                if (selectedItem instanceof CourseAllBean.CourseAllData.LiveTaocan) {
                                    String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
                                    if (!TextUtils.isEmpty(username)) {
                                        CourseAllBean.CourseAllData.LiveTaocan liveTaocan = (CourseAllBean.CourseAllData.LiveTaocan) selectedItem;
                                        Intent intent = new Intent(AppUtils.getAppContext(), RecordPlayActivity.class);
                                        intent.putExtra("ProductsId", liveTaocan.ProductsId);
                                        intent.putExtra("Id", liveTaocan.LiveActivityId);
                                        startActivity(intent);
                                    } else {
                                        startActivity(new Intent(AppUtils.getAppContext(), Activity_Login.class));
                                    }
                                }
                            }
                        } else {
                            // Any other result code shows the server's Message text in the toast.
                            toast.showToast("" + courseLiveBuyBean.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Opens the cart list with request code 100 whenever parsing the reply does not
                // throw.
                case msgAddCart://直播商品加入购物车
                    String strBuy = (String) msg.obj;
                    DebugLog.logInfo("直播商品加入购物车:" + strBuy);
                    try {
                        CartMessBean cartMessBean = new Gson().fromJson(strBuy, CartMessBean.class);
                        Intent intent = new Intent(AppUtils.getAppContext(), Activity_buy_list.class);
                        startActivityForResult(intent, 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // State 1 hands the parsed info to NavigationUtils.openLiving. Any other state
                // shows the server message. An exception shows the network-check string instead.
                case msgLiveUrl://直播地址
                    AppUtils.dismissDialog(loadingDialog);
                    DebugLog.logInfo("请求直播:" + msg.obj);
                    String strLiving = (String) msg.obj;
                    try {
                        LivingInfo livingInfo = new Gson().fromJson(strLiving, LivingInfo.class);
                        if (livingInfo.State == 1) {
                            DebugLog.logInfo("PPLiveAdapter activityId:" + livingInfo.Data.VideoInfo.get(0).Activityid);
                            NavigationUtils.openLiving(livingInfo, getActivity());
                        } else {
                            toast.showToast("" + livingInfo.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast(AppUtils.getString(R.string.check_net));
                    }
                    break;

                // A successful reply with data fills the banner and shows it. Anything else clears
                // its data and hides it.
                case msgAd: {//广告
                    String ad = (String) msg.obj;
                    try {
                        StudyADBean bean = new Gson().fromJson(ad, StudyADBean.class);
                        if (bean.State == 1 && bean.Data != null) {
                            adBanner.setDataList(bean.Data);
                            adBanner.setVisibility(View.VISIBLE);
                        } else {
                            adBanner.setDataList(null);
                            adBanner.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }

                // Sets the badge to the number of cart entries. A failed or empty reply leaves the
                // badge unchanged.
                case msgCartCount://购物车数量数据
                    String strCount = (String) msg.obj;
                    try {
                        CartBuyBean cartBuyBean = new Gson().fromJson(strCount, CartBuyBean.class);
                        if (cartBuyBean.State == 1 && cartBuyBean.Data != null) {
                            cartBadge.setText(cartBuyBean.Data.size() + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Rebuilds cartIds from scratch on each successful reply and passes it to the
                // adapter, then redraws the list.
                case msgCartIds://购物车商品ids
                    String strIds = (String) msg.obj;
                    try {
                        CartBuyBean cartBuyBean = new Gson().fromJson(strIds, CartBuyBean.class);
                        if (cartBuyBean.State == 1) {
                            cartIds = "";
                            for (int i = 0; i < cartBuyBean.Data.size(); i++) {
                                cartIds += (cartBuyBean.Data.get(i).ProductId + ",");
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

    //获取广告位数据。
    public void loadAd() {
        // Posts the stored sign, a fixed ad type id and the login token. The reply is handled
        // under msgAd.
        String sign = (String) SpUtils.get(AppUtils.getAppContext(), "sign", "");
        String urlAd = UrlConfig.apiAppUrl + "ad.ashx";
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("sign", sign);
        params.add("adtypeid", "20161210101855723");
        params.add("key", AppUtils.buildLoginToken());
        DebugLog.logInfo("获取广告");
        new HttpHelper(AppUtils.getAppContext(), handler, urlAd, msgAd).postJsonWithBody(params.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every queued message and callback for this handler, so no pending
        // reply is delivered after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
