/*
 * Shows a paged, pull-to-refresh list of exam papers of one kind (the intent's "type") and lets
 * the user filter it by subject or year from a drop-down popup, then open, unlock, buy or share a
 * paper. Each page request is posted as JSON, and its reply comes back through messageHandler,
 * which replaces the list on page 1 or appends to it on later pages, shows or hides the buy bar,
 * and may render an HTML description. A tap reads the tapped paper's UnlockWay in unlockPaper to
 * pick direct opening, an unlock dialog, a purchase order or a share. pageNumber, testPapers,
 * selectedPaper, isSubjectMode and the two selection indexes are shared by the listeners, the
 * handler and the request builders, so they must be set before a request or message reads them.
 */
package cn.miteren.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.PullToRefresh.PullToRefreshBase;
import cn.miteren.PullToRefresh.PullToRefreshListView;
import cn.miteren.adapter.FilterListAdapter;
import cn.miteren.adapter.TestPaperAdapter2;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.EstimateOrderBean;
import cn.miteren.bean.FrequencyPurchaseBean;
import cn.miteren.bean.JiFenShareBean;
import cn.miteren.bean.LinianSubmit;
import cn.miteren.bean.SubmitLockWay;
import cn.miteren.bean.TestBean;
import cn.miteren.bean.TestPaper;
import cn.miteren.bean.UnlockWeiXinBean;
import cn.miteren.retrofit.RequestHelper;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LoginPromptDialog;
import cn.miteren.utils.PrefsUtils;
import cn.miteren.utils.TitlePopupWindow;
import cn.miteren.utils.ToastHelper;
import cn.miteren.utils.UnlockDialog;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.CustomDialog;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for its own views and dialogs, and as the BaseView that RequestHelper
 * reports loading, toast and success events to.
 */
public class ZhentiActivity extends FragmentActivity implements View.OnClickListener, BaseView {
    /**
     * Paper kind from the intent, defaulted to "" in onCreate; it is used as the title, as a
     * statistics page name, and matched for the text 历年 or 模拟 to choose paperType.
     */
    private String type;
    private List<TestPaper> testPapers;
    private TestPaperAdapter2 paperAdapter;

    private ListView popupListView;
    private FilterListAdapter popupAdapter;

    private TitleBar titleBar;
    private ImageView backButton;
    private ImageView moreButton;
    private Button subjectButton;
    /**
     * Position in subjectNames last chosen in the popup; passed to popupAdapter so the list opens
     * on the current choice.
     */
    public int subjectIndex = 0;
    private Button yearButton;
    /**
     * Position in yearNames last chosen; requestPageByIndex reads it, and index 0 (全部) sends no
     * year filter.
     */
    public int yearIndex;

    private PopupWindow popupWindow;
    private View popupView;
    private RelativeLayout buyLayout;
    private WebView descriptionWebView;
    private TextView buyText;
    private ImageView buyIcon;
    private TextView popupCloseText;
    private PullToRefreshListView refreshListView;
    private List<String> subjectIds;
    private String classUrl;
    private List<String> subjectNames;

    private ToastHelper toast;
    private LoadingDialog loadingDialog;
    /**
     * Whether the current subject is bought, copied from the IsBuy of the latest paper page
     * response; the item click reads it to decide between unlocking and the buy dialog.
     */
    private Boolean isBought;
    private Integer productsType;
    private String tagId;
    String description;

    private Spanned spannedText;//富文本
    private LoginPromptDialog visitorDialog;//游客提示框
    /**
     * The intent's "typeid" extra, default 0; when 0 the subject id comes from preferences,
     * otherwise from the intent's "id" extra.
     */
    private int typeId;//id；
    /**
     * 1-based page to request; reset to 1 on refresh or filter change, incremented on pull-up, and
     * compared to 1 by the handler to choose replace or append.
     */
    public int pageNumber = 1;
    private int expiresType;
    /**
     * Year filter labels built by initYears; index 0 means no year filter.
     */
    public List<String> yearNames = new ArrayList<String>();
    private CustomDialog dialog;
    private String username;
    private TestPaper selectedPaper;
    private UnlockWeiXinBean weixinUnlock;
    private LoginPromptDialog unlockDialog;
    private ImageView deleteImage;
    /**
     * True when the popup shows subjects, false when it shows years; set by the subject and year
     * buttons and read by the popup item click and requestPageByIndex.
     */
    private boolean isSubjectMode = true;
    /**
     * Subject id of the last request; year-only filtering in requestPageByIndex reuses it.
     */
    private String currentSubjectId;
    /**
     * Exam id read from preferences once in onCreate; every page query sends it.
     */
    private String examId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ActivityUtils.init runs before setContentView, and requestWindowFeature must be called
        // before setContentView or Android throws.
        ActivityUtils.init(ZhentiActivity.this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zhenti_news);
        // Registered with SysApplication here and removed in onDestroy, so the two calls must stay
        // paired.
        SysApplication.getInstance().addActivity(this);
        loadingDialog = new LoadingDialog(ZhentiActivity.this);
        testPapers = new ArrayList<TestPaper>();
        // Built here and not used later in this class.
        classUrl = UrlConfig.apiAppUrl + "class.ashx";
        examId = (String) PrefsUtils.get(ZhentiActivity.this, "examId", "");
        subjectNames = new ArrayList<String>();
        subjectIds = new ArrayList<String>();
        toast = new ToastHelper(ZhentiActivity.this);
        // The popup adapter starts on subjectNames; the subject and year buttons later swap its
        // data with setData.
        popupAdapter = new FilterListAdapter(ZhentiActivity.this, android.R.layout.simple_list_item_1, subjectNames);
        // Inflated before initView because initView builds the PopupWindow from this view and
        // finds the popup list and close text inside it.
        popupView = View.inflate(ZhentiActivity.this, R.layout.activity_zhenti_popwindown, null);
        type = getIntent().getStringExtra("type");
        tagId = getIntent().getStringExtra("TagID");
        typeId = getIntent().getIntExtra("typeid", 0);
        // A missing "type" extra becomes "", so the later type.contains calls in loadPaperPage,
        // requestPageByIndex and onClick never run on null.
        if (TextUtils.isEmpty(type)) {
            type = "";
        }
        paperAdapter = new TestPaperAdapter2(ZhentiActivity.this, testPapers, type);
        descriptionWebView = (WebView) findViewById(R.id.buy_shuomin);
        initView();
        // These dialogs are created after initView; this works because initView only installs
        // listeners, and those listeners touch the dialogs only later, when the user taps.
        unlockDialog = new LoginPromptDialog(ZhentiActivity.this, 2);
        visitorDialog = new LoginPromptDialog(ZhentiActivity.this, 1);
    }

    private void initView() {
        titleBar = new TitleBar(this);
        titleBar.setTitle(type);
        moreButton = titleBar.getRightImage();
        moreButton.setImageResource(R.mipmap.title_more);
        moreButton.setOnClickListener(this);

        backButton = titleBar.getBackButton();
        // Full-screen popup holding the subject or year list; showSubjectPopup shows it, and it is
        // dismissed after every page request.
        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // The year labels must exist before the popup can show them or requestPageByIndex can
        // index them.
        initYears();
        subjectButton = (Button) findViewById(R.id.subject);
        yearButton = (Button) findViewById(R.id.year);
        refreshListView = (PullToRefreshListView) findViewById(R.id.zhenti_news_lv);
        popupListView = (ListView) popupView.findViewById(R.id.zhenti_lv);
        popupCloseText = (TextView) popupView.findViewById(R.id.zhenti_tv2);
        backButton.setOnClickListener(this);
        subjectButton.setOnClickListener(this);
        yearButton.setOnClickListener(this);
        popupCloseText.setOnClickListener(this);
        popupListView.setAdapter(popupAdapter);
        // Read once when the views are set up; the pull listeners and the buy icon keep using this
        // value even if the preference changes later.
        final String subjectId = (String) PrefsUtils.get(ZhentiActivity.this, "subjectId", "");
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {		//refreshlistview中设置刷新和加载更多的监听

            //刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Going back to page 1 makes the handler replace testPapers with the reply's data
                // instead of appending to it.
                pageNumber = 1;
                testPapers = new ArrayList<TestPaper>();
                String label = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                refreshListView.setLastUpdatedLabel(label);
                // When typeId is 0 the subject comes from preferences. Otherwise it comes from the
                // launching intent's "id" extra. onResume, onSuccess and startEstimateBuy
                // follow the same rule.
                if (typeId == 0) {
                    loadPaperPage(subjectId);
                } else {
                    loadPaperPage(getIntent().getStringExtra("id"));
                }

            }

            //加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page; for example, pageNumber 1 becomes 2, the query
                // carries page "2" of size "10", and the handler appends the reply to testPapers.
                pageNumber++;
                AppUtils.setRefreshTime(refreshListView);
                if (typeId == 0) {
                    loadPaperPage(subjectId);
                } else {
                    loadPaperPage(getIntent().getStringExtra("id"));
                }


            }
        });
        ListView actualListView = refreshListView.getRefreshableView();
        actualListView.setAdapter(paperAdapter);
        // Both pull directions are enabled; the handler ends both states after every reply,
        // whichever one was started.
        refreshListView.setPullLoadEnabled(true);
        refreshListView.setPullRefreshEnabled(true);
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DebugLog.logInfo("购买：：" + isBought);
                // The whole list shares one bought flag; when it is false, any tap shows the buy
                // dialog instead of opening the paper.
                if (isBought) {
                    Boolean isVisitor = (Boolean) PrefsUtils.get(AppUtils.getAppContext(), "IsVisitor", false);
                    // Stored before branching so the visitor prompt's close button, and the show
                    // and share messages, can act on this paper later.
                    selectedPaper = testPapers.get(position);
                    if (isVisitor) {
                        // Visitors may unlock papers whose UnlockWay is 1, 2 or 3; for any other
                        // value (for example 0 or 4) they get the visitor prompt first.
                        if (testPapers.get(position).UnlockWay == 3
                                || testPapers.get(position).UnlockWay == 1
                                || testPapers.get(position).UnlockWay == 2) {
                            unlockPaper(testPapers.get(position));
                        } else {
                            visitorDialog.showPrompt();
                            // The prompt's close image is routed to this activity's onClick.
                            visitorDialog.getCloseImage().setOnClickListener(ZhentiActivity.this);
                        }
                    } else {
                        unlockPaper(testPapers.get(position));
                    }
                } else {
                    showBugDialog();
                }
            }
        });

        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a filter clears the current list and goes back to page 1 before the
                // new request, so old rows are not mixed with the filtered result.
                AppUtils.dismissDialog(loadingDialog);
                if (null != testPapers) {
                    testPapers.clear();
                }
                pageNumber = 1;
                // The index is saved before requestPageByIndex runs, because that method reads
                // yearIndex when building the year filter.
                if (isSubjectMode) {
                    subjectIndex = position;
                    subjectButton.setText(subjectNames.get(position));
                } else {
                    yearIndex = position;
                    yearButton.setText(yearNames.get(position));
                }
                requestPageByIndex(position);
            }
        });
        buyLayout = (RelativeLayout) findViewById(R.id.buy_zhenti);
        buyText = (TextView) findViewById(R.id.tv_buy_zhenti);
        buyIcon = (ImageView) findViewById(R.id.iv_buy_zhenti);
        // Hidden until a reply reports IsBuy false.
        buyLayout.setVisibility(View.GONE);
        buyText.setText(type);
        buyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the subject id captured when the views were set up, not one read again at
                // tap time.
                startEstimateBuy(subjectId);
            }
        });

    }

    //链接到估分购买
    private void startEstimateBuy(String subjectId) {
        // Visitors get the unlock prompt instead of the purchase screen.
        Boolean isVisitor = (Boolean) PrefsUtils.get(AppUtils.getAppContext(), "IsVisitor", false);
        if (isVisitor) {
            unlockDialog.showPrompt();
        } else {
            unlockDialog.dismissSafely();
            String title = "";
            Intent intent = new Intent(ZhentiActivity.this, EstimateBuyActivity.class);
            intent.putExtra("type", "2");
            // The subject id and title follow the same typeId rule as page loading: preferences
            // when typeId is 0, intent extras otherwise.
            if (typeId == 0) {
                intent.putExtra("id", subjectId);
                title = (String) PrefsUtils.get(AppUtils.getAppContext(), "subjectName", "");
            } else {
                intent.putExtra("id", getIntent().getStringExtra("id"));
                title = getIntent().getStringExtra("title");
            }
            intent.putExtra("TagID", tagId);
            // Joins the subject title and the paper kind with two spaces; for example "Math" and
            // "Mock" give "Math  Mock".
            intent.putExtra("title", title + "  " + type);
            startActivity(intent);
        }
    }

    /**
     * Builds the paged paper query for the given subject and posts it; the reply is handled
     * asynchronously by messageHandler, which also dismisses the loading dialog shown here.
     */
    private void loadPaperPage(String subjectId) {
        loadingDialog.show();
        username = (String) PrefsUtils.get(AppUtils.getAppContext(), "username", "");
        String url = UrlConfig.tikuApiV2Url + "TestPaper/GetPage";
        String paperType = "";
        DebugLog.logInfo("ZhentiActivity 试卷类型:" + type);
        // paperType is "0" when type contains 历年, "1" when it contains 模拟, and otherwise stays "",
        // and the description view is hidden for the first two kinds.
        if (type.contains("历年")) {
            paperType = "0";
            descriptionWebView.setVisibility(View.GONE);
        } else if (type.contains("模拟")) {
            paperType = "1";
            descriptionWebView.setVisibility(View.GONE);
        }

        try {
            // Remembered so year-only filtering can query the same subject later.
            this.currentSubjectId = subjectId;
            LinianSubmit.LinianInfo linianInfo;
            LinianSubmit.LinianQuery query;
            LinianSubmit.LinianPageInfo page;
            LinianSubmit linianSubmit;
            Gson gson = new Gson();
            query = new LinianSubmit.LinianQuery();
            query.examID = "" + examId;
            query.subjectID = currentSubjectId;
            if ("1".equals("2")) {
                query.ApplicationID = "11111111-1111-1111-1111-111111111111";
            } else if ("1".equals("1")) {
                query.ApplicationID = "00000000-0000-0000-0000-000000000000";
            }
            query.paperType = paperType;
            query.UserName = username;
            query.TagID = tagId;
            query.TagIsDelete = false;
            // Unlike requestPageByIndex, this query also carries TagID, TagIsDelete and
            // SysClassId.
            query.SysClassId = AppUtils.getUuid();
            // Page size is fixed at 10; both values are sent as strings, for example page 3
            // becomes ("10", "3").
            page = new LinianSubmit.LinianPageInfo("10", "" + pageNumber);
            linianInfo = new LinianSubmit.LinianInfo(query, page);
            linianSubmit = new LinianSubmit(linianInfo);
            String json = gson.toJson(linianSubmit);
            DebugLog.logInfo("username:" + username);
            DebugLog.logInfo("试卷json:" + json);
            // The last argument, 2, equals msgPapersLoaded, the handler case that parses a paper
            // page.
            HttpHelper httpHelper = new HttpHelper(AppUtils.getAppContext(), messageHandler, url, json, 2);
            httpHelper.postJson();
            // Closes the filter popup if it is open.
            if (null != popupWindow) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPageEnd in onPause under the same page name, type.
        StatService.onPageStart(ZhentiActivity.this, type);
        username = (String) PrefsUtils.get(AppUtils.getAppContext(), "username", "");
        // Reloads the list each time the activity returns to the foreground, for example after an
        // unlock or purchase screen closes.
        if (typeId == 0) {
            String subjectId = (String) PrefsUtils.get(ZhentiActivity.this, "subjectId", "");
            loadPaperPage(subjectId);
        } else {
            loadPaperPage(getIntent().getStringExtra("id"));
        }
        // Passes this activity as the BaseView, so that request reports through showLoading,
        // hideLoading, showToast and onSuccess.
        RequestHelper.shareUnlockChapter(this, 1, 2);

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(ZhentiActivity.this, type);
    }

    /**
     * Appends to yearNames, so it must run only once; initView calls it a single time from
     * onCreate.
     */
    private void initYears() {
        yearNames.add("全部");
        yearNames.add("2017");
        yearNames.add("2015");
        yearNames.add("2014");
        yearNames.add("2013");
        yearNames.add("2012");
        yearNames.add("2011");
        yearNames.add("2009");
        yearNames.add("2010");
        yearIndex = 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.subject:
                // isSubjectMode is set before the popup opens so the popup's item click knows
                // which list and which index it is updating.
                isSubjectMode = true;
                popupAdapter.setData(subjectNames, subjectIndex);
                showSubjectPopup();
                break;
            case R.id.year:
                isSubjectMode = false;
                popupAdapter.setData(yearNames, yearIndex);
                showSubjectPopup();
                break;
            case R.id.zhenti_tv2:
                popupWindow.dismiss();
                break;
            case R.id.imageView_title_right:
                // This value is not used in this case.
                String sign = (String) PrefsUtils.get(AppUtils.getAppContext(), "sign", "");
                TitlePopupWindow popupWindow3;
                // A non-empty tagId picks TitlePopupWindow mode Mode24, otherwise Mode9.
                if (!TextUtils.isEmpty(tagId)) {
                    popupWindow3 = new TitlePopupWindow(this, Constants.Mode24);
                } else {
                    popupWindow3 = new TitlePopupWindow(this, Constants.Mode9);
                }
                // The share link and the trailing argument both use 0 when type contains 历年 and 1
                // otherwise.
                if (type.contains("历年")) {
                    popupWindow3.showWithShareId(moreButton, UrlConfig.zhuntikuUrl + "http://wap.quizapp.example/TikuPaper?paperType=0&sign=" + AppUtils.getExamSign(),0);
                } else {
                    popupWindow3.showWithShareId(moreButton, UrlConfig.zhuntikuUrl + "http://wap.quizapp.example/TikuPaper?paperType=1&sign=" + AppUtils.getExamSign(),1);
                }
                break;
            // These dialog cases dismiss the shared dialog field, which holds whichever of
            // showBugDialog or showLoginDialog ran last.
            case R.id.bugjinp_cancel:
                dialog.dismiss();
                break;
            case R.id.bugjinp_submit:
                dialog.dismiss();
                // Reads the subject id from preferences again rather than using the one captured
                // in initView.
                String subjectId2 = (String) PrefsUtils.get(ZhentiActivity.this, "subjectId", "");
                startEstimateBuy(subjectId2);
                break;
            case R.id.btn_perfect://游客完善信息
                dialog.dismiss();
                Intent intent = new Intent(AppUtils.getAppContext(), GetBackPassActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.btn_login://游客登录
                dialog.dismiss();
                startActivity(new Intent(AppUtils.getAppContext(), Activity_Login.class));
                break;
            // Dismisses the visitor prompt and still goes on to unlock the paper saved in
            // selectedPaper, so closing the prompt does not cancel the tap.
            case R.id.img_delectprompt:
                visitorDialog.dismiss();
                unlockMode = 2;
                unlockPaper(selectedPaper);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logInfo("分享 SelectCourse fragment onActivityResult");
        // Passes each activity result on to UMShareAPI, which the share flow in sharePaper uses.
        UMShareAPI.get(ZhentiActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    //课程或者年份的popup
    private void showSubjectPopup() {
        popupAdapter.notifyDataSetChanged();
        // ARGB colour: alpha 0xB0 (176 of 255) over a very light grey, giving a translucent
        // backdrop.
        ColorDrawable dw = new ColorDrawable(0xB0F7F7F7);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAsDropDown(findViewById(R.id.zhenti_title));
                // Focus and outside-touch are changed after showing, and PopupWindow applies such
                // changes only on the next show or on update(), so the update() call below is
                // needed.
                popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * Message codes for messageHandler; the HttpHelper calls here pass 2, 3, 5 and 8 as their last
     * argument, matching the cases that parse those replies.
     */
    private final int msgNone = 1;
    private final int msgPapersLoaded = 2;
    private final int msgShareRecorded = 3;
    private final int msgCountdownTick = 4;
    private final int msgPurchased = 5;
    private final int msgShowPaper = 6;
    private final int msgSharePaper = 7;
    private final int msgShareReward = 8;

    /**
     * A Handler created without a Looper binds to the thread that builds the activity, the main
     * thread, so every case here may touch views directly.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgPapersLoaded:
                    AppUtils.dismissDialog(loadingDialog);
                    String result = (String) msg.obj;
                    DebugLog.logInfo("Zhentiacitivity result2:" + result);
                    try {
                        Gson gson = new Gson();
                        TestBean testBean = gson.fromJson(result, TestBean.class);
                        // Only ResultCode 0 updates the list; any other code, or a parse failure,
                        // shows the no-data toast and keeps the current rows.
                        if (testBean.ResultCode == 0) {
                            weixinUnlock = testBean.UnlockWeiXin;
                            if (testBean.IsBuy == false) {
                                buyLayout.setVisibility(View.VISIBLE);
                            } else {
                                buyLayout.setVisibility(View.GONE);
                            }
                            // Saved for the item click and also passed to the adapter below.
                            isBought = testBean.IsBuy;
                            expiresType = testBean.ExpiresType;
                            // The HTML description is shown only when a tagId came with the intent
                            // and the reply has a non-empty Description.
                            if (!TextUtils.isEmpty(tagId)) {
                                DebugLog.logInfo("描述：" + testBean.Description);
                                if (testBean.Description == null || testBean.Description.equals("")) {
                                    descriptionWebView.setVisibility(View.GONE);
                                } else {
                                    descriptionWebView.getSettings().setJavaScriptEnabled(true);
                                    // Exposes HeightJsBridge to page JavaScript as window.jo,
                                    // which the script run in onPageFinished calls.
                                    descriptionWebView.addJavascriptInterface(new HeightJsBridge(), "jo");// 添加js交互接口类
                                    descriptionWebView.setVisibility(View.VISIBLE);
                                    descriptionWebView.setWebViewClient(new WebViewClient() {
                                        @Override
                                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                            return false;
                                        }

                                        @Override
                                        public void onPageFinished(WebView view, String url) {
                                            // After the HTML loads, this asks the page for its
                                            // full scroll height as a string and hands it to the
                                            // jo object.
                                            descriptionWebView.loadUrl("javascript:window.jo.run(document.documentElement.scrollHeight+'');");
                                        }
                                    });
                                    description = testBean.Description;
                                    // A null base URL with text/html in UTF-8 renders the
                                    // description string directly.
                                    descriptionWebView.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null);
                                    DebugLog.logInfo("content height:" + descriptionWebView.getContentHeight() + ";measure height:" + descriptionWebView.getMeasuredHeight());
                                }
                            }
                            productsType = testBean.ProductsType;
                            // Page 1 replaces the list with the reply's list; later pages append
                            // to it, so a pull-up for page 2 keeps the first 10 rows and adds the
                            // next ones.
                            if (pageNumber == 1) {
                                testPapers = testBean.Data;
                            } else {
                                testPapers.addAll(testBean.Data);
                            }

                            // The adapter gets the new list reference, since testPapers may just
                            // have been replaced.
                            paperAdapter.setData(testPapers, testBean.IsBuy);
                            paperAdapter.notifyDataSetChanged();
                        } else {
                            toast.showToast("暂无数据哦");
                            paperAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast("暂无数据哦");
                        paperAdapter.notifyDataSetChanged();
                    }

                    // Both refresh indicators are completed on every reply, success or failure, so
                    // neither one stays spinning.
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                    break;
                case msgShareRecorded:
                    String shareResult = (String) msg.obj;
                    DebugLog.logInfo("分享结果：" + shareResult);
                    try {
                        Gson gson = new Gson();
                        AppointmentInfo recordInfo = gson.fromJson(shareResult, AppointmentInfo.class);
                        // A recorded unlock reloads page 1 for the preference subject, whatever
                        // typeId is.
                        if (recordInfo.ResultCode == 0) {
                            String subjectId = (String) PrefsUtils.get(AppUtils.getAppContext(), "subjectId", "");
                            pageNumber = 1;
                            loadPaperPage(subjectId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case msgCountdownTick:
                    // While countingDown is true, each tick adds one second and schedules the next
                    // tick one second later.
                    if (countingDown) {
                        elapsedSeconds++;
                        messageHandler.sendEmptyMessageDelayed(msgCountdownTick, 1000);
                    }
                    break;
                case msgPurchased:
                    AppUtils.dismissDialog(loadingDialog);
                    String historyResult = (String) msg.obj;
                    DebugLog.logInfo("历年真题购买：" + historyResult);
                    try {
                        Gson gson = new Gson();
                        EstimateOrderBean orderBean = gson.fromJson(historyResult, EstimateOrderBean.class);
                        // A successful order opens the order screen through
                        // OrderBuyActivity.start2 with request code 100; otherwise the server's
                        // message is shown.
                        if (orderBean.ResultCode == 0) {
                            OrderBuyActivity.start2(ZhentiActivity.this,orderBean.Data,100);
                        } else {
                            toast.showToast("" + orderBean.Message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast(AppUtils.getString(R.string.check_net));
                    }
                    break;
                // Cases 6 and 7 act on selectedPaper, so it must already hold the tapped paper
                // when these messages arrive.
                case msgShowPaper:
                    startCountdown(selectedPaper);
                    break;
                case msgSharePaper:
                    sharePaper(selectedPaper);
                    break;
                case msgShareReward:
                    String recordResult = (String) msg.obj;
                    DebugLog.logInfo("分享成功：" + recordResult);
                    try {
                        Gson gson = new Gson();
                        JiFenShareBean jiFenShareBean = gson.fromJson(recordResult, JiFenShareBean.class);
                        // Only a successful points reply is shown to the user; any other result is
                        // only logged.
                        if (jiFenShareBean.ResultCode == 0) {
                            DebugLog.logInfo("充公" + jiFenShareBean.Message);
                            toast.showToast("" + jiFenShareBean.Message);
                        } else {
                            DebugLog.logInfo("分享积分返回：" + jiFenShareBean.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }
    };

    /**
     * Set to 2 when the visitor prompt is closed; nothing else in this class reads it.
     */
    public int unlockMode = 1;

    /**
     * Builds a page-1 query from the popup selection and posts it; unlike loadPaperPage it shows
     * no loading dialog and sends no TagID.
     */
    public void requestPageByIndex(int index) {
        String url = UrlConfig.tikuApiV2Url + "TestPaper/GetPage";
        String paperType = "";
        DebugLog.logInfo("ZhentiActivity 试卷类型:" + type);
        if (type.contains("历年")) {
            paperType = "0";
        } else if (type.contains("模拟")) {
            paperType = "1";
        }


        try {
            // In subject mode the index picks the subject id from subjectIds; in year mode the
            // subject of the previous request is kept.
            currentSubjectId = isSubjectMode ? subjectIds.get(index) + "" : currentSubjectId;
            LinianSubmit.LinianInfo info;
            LinianSubmit.LinianQuery query;
            LinianSubmit.LinianPageInfo page;
            LinianSubmit linianSubmit;
            Gson gson = new Gson();
            query = new LinianSubmit.LinianQuery();
            query.examID = examId + "";
            // In subject mode index picks the subject. In year mode the current subject is kept
            // while index picks the year.
            query.subjectID = currentSubjectId;
            // For example, yearIndex 2 sends year "2015", while index 0 (全部) leaves year unset so
            // all years are returned.
            if (!yearNames.get(yearIndex).equals("全部")) {
                query.year = yearNames.get(yearIndex);
            }
            query.paperType = paperType;
            DebugLog.logInfo("username:" + username);
            query.UserName = username;
            if ("1".equals("2")) {
                query.ApplicationID = "11111111-1111-1111-1111-111111111111";
            } else if ("1".equals("1")) {
                query.ApplicationID = "00000000-0000-0000-0000-000000000000";
            }
            // pageNumber was reset to 1 by the popup click before this call, so this always
            // requests the first page of the new filter.
            page = new LinianSubmit.LinianPageInfo("10", "" + pageNumber);
            info = new LinianSubmit.LinianInfo(query, page);
            linianSubmit = new LinianSubmit(info);
            String json = gson.toJson(linianSubmit);
            HttpHelper httpHelper = new HttpHelper(AppUtils.getAppContext(), messageHandler, url, json, 2);
            httpHelper.postJson();
            if (null != popupWindow) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the visitor dialog with complete-info, login and close buttons, all routed to
     * onClick, and stores it in the shared dialog field.
     */
    protected void showLoginDialog() {
        LayoutInflater inflater = LayoutInflater.from(AppUtils.getAppContext());
        View dialogLayout = inflater.inflate(R.layout.dialogload_prompt, null);
        dialogLayout.findViewById(R.id.btn_perfect).setOnClickListener(this);
        dialogLayout.findViewById(R.id.btn_login).setOnClickListener(this);
        deleteImage = (ImageView) dialogLayout
                .findViewById(R.id.img_delectprompt);
        deleteImage.setOnClickListener(this);
        // Tints the close icon with the theme colour attribute.
        deleteImage.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.prompt_delect), R.attr.colorTheme));
        dialog = new CustomDialog(ZhentiActivity.this,
                R.style.customDialog, dialogLayout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Chooses the unlock path from the paper's UnlockWay: 0 opens it, 1 and 2 show an
     * UnlockDialog, 3 places a purchase, 4 offers a WeChat friend unlock; any other value does
     * nothing.
     */
    public void unlockPaper(TestPaper testPaper) {
        String subjectId = (String) PrefsUtils.get(AppUtils.getAppContext(), "subjectId", "");
        String sign = (String) PrefsUtils.get(AppUtils.getAppContext(), "sign", "");
        username = (String) PrefsUtils.get(AppUtils.getAppContext(), "username", "");


        if (testPaper.UnlockWay == 0) {
            openTestDetail(testPaper);
        } else if (testPaper.UnlockWay == 1) {
            new UnlockDialog(ZhentiActivity.this, 1, 2, messageHandler).showDialog();
        } else if (testPaper.UnlockWay == 2) {
            UnlockDialog unlockDialog = new UnlockDialog(ZhentiActivity.this, 2, 2, messageHandler);
            // shareTag is static on UnlockDialog, so the paper id is stored there for the dialog
            // rather than passed in.
            UnlockDialog.shareTag = testPaper.ID;
            unlockDialog.showDialog();
        } else if (testPaper.UnlockWay == 3) {
            // Purchase is refused to visitors, who see the unlock prompt instead.
            Boolean isVisitor = (Boolean) PrefsUtils.get(AppUtils.getAppContext(), "IsVisitor", false);
            if (isVisitor) {
                unlockDialog.showPrompt();
            } else {
                username = (String) PrefsUtils.get(AppUtils.getAppContext(), "username", "");
                DebugLog.logInfo("username:" + username);

                unlockDialog.dismissSafely();
                loadingDialog.show();
                String url1 = UrlConfig.tikuApiV2Url + "TestPaper/BuyDeal";
                FrequencyPurchaseBean bean = new FrequencyPurchaseBean();
                FrequencyPurchaseBean.FrequencyPurchaseBeanData purchaseBeanData = new FrequencyPurchaseBean.FrequencyPurchaseBeanData();
                purchaseBeanData.username = username;
                // The purchase is sent as product type 10 with unlock type 1; the code 5 routes
                // the reply to msgPurchased, which also hides the loading dialog shown here.
                purchaseBeanData.ProductsType = 10;
                purchaseBeanData.UnlockType = 1;
                purchaseBeanData.Id = testPaper.ID;
                bean.Data = purchaseBeanData;
                DebugLog.logInfo("章节课数据:" + new Gson().toJson(bean));
                HttpHelper helper = new HttpHelper(AppUtils.getAppContext(), messageHandler, url1, new Gson().toJson(bean), 5);
                helper.postJson();
            }
        } else if (testPaper.UnlockWay == 4) {
            // With no WeChat name in the last reply, a way-4 paper opens directly instead of
            // showing the friend dialog.
            if (weixinUnlock == null || TextUtils.isEmpty(weixinUnlock.Weixin)) {
                openTestDetail(testPaper);
            } else {
                UnlockDialog unlockDialog = new UnlockDialog(ZhentiActivity.this, 4, 2, messageHandler);
                unlockDialog.setFriendName(weixinUnlock.Weixin);
                UnlockDialog.shareTag = testPaper.ID;
                unlockDialog.show();
                DebugLog.logInfo("选择的id：：" + testPaper.ID);
            }
        }
    }

    /**
     * Opens the paper detail screen, passing the paper kind, the tag id and the paper itself.
     */
    public void openTestDetail(TestPaper tempPaper) {
        Intent intent = new Intent(ZhentiActivity.this, TestDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("TagID", tagId);
        Bundle bundle = new Bundle();
        // putSerializable accepts only Serializable values, so TestPaper must stay Serializable
        // for this to compile.
        bundle.putSerializable("listTestPaper", tempPaper);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * Posts an unlock-history record for selectedPaper; the reply comes back as msgShareRecorded
     * (code 3), which reloads page 1 on success.
     */
    private void submitUnlockHistory() {
        SubmitLockWay.SubmitLockWayData lockWayData = new SubmitLockWay.SubmitLockWayData();
        SubmitLockWay lockWay = new SubmitLockWay(lockWayData);
        // All needed fields are copied from selectedPaper into the request first, so replacing
        // selectedPaper at the end does not change what is sent.
        lockWayData.ID = selectedPaper.ID;
        lockWayData.UnlockType = 1;
        lockWayData.UnlockWay = selectedPaper.UnlockWay;
        lockWayData.username = username;
        if ("1".equals("2")) {
            lockWayData.ApplicationID = "11111111-1111-1111-1111-111111111111";
        } else if ("1".equals("1")) {
            lockWayData.ApplicationID = "00000000-0000-0000-0000-000000000000";
        }
        DebugLog.logInfo("分享json1：" + new Gson().toJson(lockWay));
        String url = UrlConfig.tikuApiV2Url + "UnlockHistory/Insert";
        HttpHelper helper = new HttpHelper(AppUtils.getAppContext(), messageHandler, url, new Gson().toJson(lockWay), 3);
        helper.postJson();

        // Clears the selection with an empty paper once the record has been sent.
        selectedPaper = new TestPaper();

    }

    //模拟卷分享
    private void sharePaper(final TestPaper paper) {
        // Shares a link built from the current subject id, the paper's PaperType and the exam
        // sign; the callbacks toast the outcome, and only success goes on to record the unlock and
        // claim points.
        AppUtils.shareByType(ZhentiActivity.this,
                "给你推荐一款刷题神器：" + AppUtils.getString(com.lecloud.skin.R.string.app_name),
                "给你推荐一款刷题神器，答题听课一步到位，快来试试吧！",
                "http://wap.quizapp.example/TikuPaper?subjectID=" + AppUtils.getSubjectId() + "&paperType=" + paper.PaperType + "&sign=" +
                        AppUtils.getExamSign(), new UMShareListener() {

            @Override
            public void onResult(SHARE_MEDIA platform) {
                toast.showToast("分享成功");
                DebugLog.logInfo("试卷分享成功");
                // selectedPaper is set before submitUnlockHistory because that method reads the
                // paper from this field.
                selectedPaper = paper;
                submitUnlockHistory();
                String postShareUrl = UrlConfig.apiUrl + "JF/JFTaskFinish?username=" + PrefsUtils.get(ZhentiActivity.this, "username", "") + "&sysclassid=" + AppUtils.getUuid() + "&key=" + AppUtils.buildLoginToken() + "&type=share";
                // key 不写入日志
                DebugLog.logInfo("分享成功url::" + postShareUrl.substring(0, postShareUrl.indexOf("&key=")));
                // Plain GET routed to msgShareReward (code 8), which shows the points message on
                // success.
                HttpHelper httpHelper = new HttpHelper(AppUtils.getAppContext(), messageHandler, postShareUrl, 8);
                httpHelper.getRequest();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                toast.showToast("分享失败");
                DebugLog.logInfo("试卷分享成功");
                DebugLog.logInfo("分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                toast.showToast("分享取消");
                DebugLog.logInfo("试卷分享成功");
                DebugLog.logInfo("分享取消");
            }
        }, Constants.Mode19, new String[]{paper.PaperType + ""});
    }

    private int elapsedSeconds = 0;
    private boolean countingDown = false;

    /**
     * Resets the elapsed count and starts a one-second tick through messageHandler; each
     * msgCountdownTick adds one to elapsedSeconds while countingDown stays true.
     */
    private void startCountdown(TestPaper tempPaper) {
        elapsedSeconds = 0;
        countingDown = true;
        selectedPaper = tempPaper;
        messageHandler.sendEmptyMessageDelayed(msgCountdownTick, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addActivity registration made in onCreate.
        SysApplication.getInstance().removeActivity(this);
    }

    /**
     * Builds the buy prompt whose cancel and submit buttons reach onClick; submit continues to
     * startEstimateBuy.
     */
    private void showBugDialog() {
        LayoutInflater inflater = LayoutInflater.from(AppUtils.getAppContext());
        View dialogLayout = inflater.inflate(R.layout.jinpan_bugdialog, null);
        dialogLayout.findViewById(R.id.bugjinp_cancel).setOnClickListener(this);
        dialogLayout.findViewById(R.id.bugjinp_submit).setOnClickListener(this);
        dialog = new CustomDialog(this, R.style.customDialog, dialogLayout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void showLoading() {
        if (null != loadingDialog) {
            loadingDialog.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        AppUtils.dismissDialog(loadingDialog);
    }

    @Override
    public void showToast(String string) {
        toast.showToast(string);
    }

    @Override
    public void onSuccess(int type) {
        if (type == Constants.RequestCode) {
            if (typeId == 0) {
                DebugLog.logInfo("正常走了啦啦啦啦啦啦啦啦啦啦啦");
                String subjectId = (String) PrefsUtils.get(ZhentiActivity.this, "subjectId", "");
                loadPaperPage(subjectId);
            } else {
                DebugLog.logInfo("订单页面来了");
                loadPaperPage(getIntent().getStringExtra("id"));
            }
        }

    }

    /**
     * Inner class so its callback can reach descriptionWebView and runOnUiThread; its public
     * method is annotated so JavaScript can call it.
     */
    class HeightJsBridge {
        @JavascriptInterface
        public void onHeightMeasured(final String height) {
            // JavaScript bridge calls arrive off the UI thread, so the layout change is posted
            // back to it.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Integer.parseInt throws NumberFormatException if the page sends a
                    // non-integer string.
                    int intHeight = Integer.parseInt(height);
                    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    int width = wm.getDefaultDisplay().getWidth();
                    // Heights over 160 cap the view at 160 dp across the screen width; for example
                    // "320" gives a 160 dp box, while "120" lets the view wrap its content.
                    if (intHeight > 160) {
                        descriptionWebView.setLayoutParams(new LinearLayout.LayoutParams(width, AppUtils.dpToPx(160.0)));
                    } else {
                        descriptionWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                    }
                }
            });
        }
    }

}
