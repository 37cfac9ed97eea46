/*
 * Shows a paged, pull-to-refresh list of test papers for one subject, with subject and year
 * filters in a popup, a buy bar, and an optional HTML description area. loadPapers and
 * loadFilteredPapers post a JSON page request through HttpHelper, and every network reply comes
 * back to messageHandler as a Message whose what code picks the branch that updates the list,
 * opens a purchase or retries. Opening a paper depends on its UnlockWay: it opens directly, opens
 * an unlock dialog, or starts a purchase request. Unlocking by sharing sets isPolling and counts
 * seconds in pollCount; onResume then decides whether to record the unlock and reload page 1.
 * Shared mutable state such as papers, pageNumber, isBuy and selectedPaper is read and written
 * only from main-thread callbacks.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import cn.miteren.activity.Activity_Login;
import cn.miteren.activity.EstimateBuyActivity;
import cn.miteren.activity.GetBackPassActivity;
import cn.miteren.activity.OrderBuyActivity;
import cn.miteren.activity.TestDetailActivity;
import cn.miteren.adapter.FilterListAdapter;
import cn.miteren.adapter.TestPaperAdapter2;
import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.EstimateOrderBean;
import cn.miteren.bean.FrequencyPurchaseBean;
import cn.miteren.bean.JiFenShareBean;
import cn.miteren.bean.LinianSubmit;
import cn.miteren.bean.SubmitLockWay;
import cn.miteren.bean.TestBean;
import cn.miteren.bean.TestPaper;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LoginPromptDialog;
import cn.miteren.utils.RxBus;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.TitlePopupWindow;
import cn.miteren.utils.UnlockDialog;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.CustomDialog;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PaperListFragment extends Fragment implements View.OnClickListener {
    private ImageView titleLeftButton;

    private ListView popupListView;
    private Button subjectButton;
    private Button yearButton;
    private TextView popupCancelText;
    /**
     * Position of the selected entry in subjectNames; it is passed to filterAdapter so the popup
     * can mark the current choice when it opens in subject mode.
     */
    public int subjectIndex = 0;
    /**
     * 年份索引
     */
    public int yearIndex;
    /**
     * Display names for the subject popup; these are kept index-aligned with subjectIds, because a
     * tapped position is read from both lists.
     */
    private List<String> subjectNames;
    private List<String> subjectIds;
    private FilterListAdapter filterAdapter;
    /**
     * Full-screen popup that holds popupListView; the same instance serves both the subject and
     * the year filter, and isSubjectMode says which list it is showing.
     */
    private PopupWindow filterPopup;
    private View popupView;
    private TitleBar titleBar;
    /**
     * 题型
     */
    private String paperTypeName = "模拟试题" ;

    private ImageView titleRightButton;

    private TestPaperAdapter2 paperAdapter;

    /**
     * Current list contents; a page-1 reply replaces this reference with the server's list and
     * later pages append to it, so the adapter must be handed the list again through setData after
     * each reply.
     */
    private List<TestPaper> papers;

    private String examId;
    private String userName;
    private PullToRefreshListView refreshListView;
    /**
     * Assigned in onCreateView; both paper requests build their own URL from
     * UrlConfig.tikuApiV2Url instead.
     */
    private String requestUrl;
    private LoadingDialog loadingDialog;// 加载框
    private String tagId;
    /**
     * Paper the user last tapped or shared; the unlock flow reads its ID and UnlockWay, and
     * submitUnlockRecord replaces it with an empty TestPaper once the record request has been
     * sent.
     */
    private TestPaper selectedPaper;//选择试卷
    /**
     * What codes for messageHandler; each HttpHelper call passes one of these, or the matching
     * literal, so its reply is routed to the right case.
     */
    private final int codeOne = 1;
    private final int codeTwo = 2;
    private final int codeThree = 3;
    private  final int  codeFour =4;
    private final int  codeFive = 5;
    private  final int codeSix=6;
    private final int codeSeven = 7;
    private final int codeEight = 8;

    private ImageView promptImage;
    private CustomDialog promptDialog;
    /**
     * Last value given to setUserVisibleHint; the RxBus refresh reloads only while this is true,
     * so hidden pages in a pager do not send requests.
     */
    private boolean userVisible;
    /**
     * Read from the "typeid" intent extra; 0 means the subject comes from the saved "subjectId"
     * preference, and any other value means it comes from the intent's "id" extra.
     */
    private int typeId;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A pager can call this before onCreateView, so the getView check keeps the reload from
        // touching views that do not exist yet; becoming visible always restarts at page 1.
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (getView()!=null) {
            if (isVisibleToUser) {
                pageNumber = 1;
                if (typeId == 0) {
                    loadPapers((String) SpUtils.get(getActivity(), "subjectId", ""));
                } else {
                    loadPapers(getActivity().getIntent().getStringExtra("id"));
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The adapters and lists are created before initViews because initViews binds
        // filterAdapter to the popup list and paperAdapter to the refreshable list.
        View view  = inflater.inflate(R.layout.activity_zhenti_news, null);
        loadingDialog = new LoadingDialog(getActivity());
        papers = new ArrayList<>();
        requestUrl = UrlConfig.apiAppUrl + "class.ashx";
        examId = (String) SpUtils.get(getActivity(), "examId", "");
        subjectNames = new ArrayList<>();
        subjectIds = new ArrayList<>();
        toaster = new CustomToast(getActivity());
        filterAdapter = new FilterListAdapter(getActivity(), android.R.layout.simple_list_item_1,
                subjectNames);
        popupView = View.inflate(getActivity(), R.layout.activity_zhenti_popwindown, null);
        tagId = getActivity().getIntent().getStringExtra("TagID");

        typeId = getActivity().getIntent().getIntExtra("typeid", 0);

         // The adapter holds the initial empty list; each reply gives it the current papers
         // reference through setData.
         paperAdapter = new TestPaperAdapter2(getActivity(),papers,paperTypeName);
        descriptionWebView = (WebView) view.findViewById(R.id.buy_shuomin);

        initViews(view);
        // The two prompt dialogs are built with different int modes; loginPromptDialog guards
        // purchases and unlockPromptDialog is shown to visitors who tap a paper with an unexpected
        // UnlockWay.
        loginPromptDialog = new LoginPromptDialog(getActivity(), 2);
        unlockPromptDialog = new LoginPromptDialog(getActivity(), 1);


        // Registers for the RxBus refresh event; the handler only reloads while this page is
        // visible.
        subscribeRefreshEvent();
        view.findViewById(R.id.zhenti_frgment).setVisibility(View.GONE);

        // listContainer and emptyText are looked up here, after initViews, but only the reply
        // handler switches between them, and that runs after a request.
        listContainer = (LinearLayout) view.findViewById(R.id.llfragment_zhenti);
        emptyText = (TextView) view.findViewById(R.id.fragment_zhenti);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), "PaperListFragment");
        // Username is read again because it may have changed while another screen, such as login,
        // was in front.
        userName = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        // 分享完成后，发送请求记解锁记录，并更新列表
        if (isPolling) {
            // Polling stops on every resume. The unlock is recorded only if at least 10 one-second
            // ticks passed while away; for example, coming back after 12 seconds gives pollCount
            // 12 and records it, but coming back after 5 seconds only stops the count.
            isPolling = false;
            if (pollCount >= 10) {
                pollCount = 0;
                // Drops the tick that is still queued so it does not arrive after pollCount was
                // reset; the record request's reply comes back as what 3 and reloads the list.
                messageHandler.removeMessages(4);
                submitUnlockRecord();
            }
        }
        // A global state flag set elsewhere; when it equals 3, every resume reloads the list for
        // the current subject.
        if (Constants.StateC == 3){
            DebugLog.logInfo("啦啦啦模拟试题可见。。。。。。");
            if (typeId == 0) {
                loadPapers((String) SpUtils.get(getActivity(), "subjectId", ""));
            } else {
                loadPapers(getActivity().getIntent().getStringExtra("id"));
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "PaperListFragment");
    }

    /**
     * Receives every HttpHelper reply and every timer tick from this fragment; it is bound to the
     * looper of the thread that builds the fragment, so its cases can update views directly.
     */
    public Handler messageHandler =  new android.os.Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case  codeTwo ://加载试卷列表返回
                    // Reply to a page request from loadPapers or loadFilteredPapers; a ResultCode
                    // of 0 means success.
                    AppUtils.dismissDialog(loadingDialog);
                    String result = (String) msg.obj;
                    DebugLog.logInfo("Zhentiacitivity result2:" + result);
                    try {
                        Gson gsonTest = new Gson();
                        TestBean testBean = gsonTest.fromJson(result, TestBean.class);

                        if (testBean.ResultCode == 0) {
                            // The buy bar is shown only while the user has not bought the content;
                            // isBuy also decides whether a later item tap opens the paper or the
                            // buy prompt.
                            if (!testBean.IsBuy) {
                                buyLayout.setVisibility(View.VISIBLE);
                            } else {
                                buyLayout.setVisibility(View.GONE);
                            }
                            isBuy = testBean.IsBuy;

                            expiresType = testBean.ExpiresType;

                            // The description area is used only when a TagID came with the intent
                            // and the server sent non-empty HTML.
                            if (!TextUtils.isEmpty(tagId)){
                                DebugLog.logInfo("描述："+ testBean.Description);

                                if (testBean.Description != null && !testBean.Description.equals("")){

                                    descriptionWebView.getSettings().setJavaScriptEnabled(true);
                                    // Exposes WebHeightBridge to page script as window.jo; once
                                    // the page has loaded, the client below calls jo.run with the
                                    // document height so the view can be resized.
                                    descriptionWebView.addJavascriptInterface(new WebHeightBridge(), "jo");
                                    descriptionWebView.setVisibility(View.VISIBLE);

                                    descriptionWebView.setWebViewClient(new WebViewClient()
                                    {
                                        @Override
                                        public boolean shouldOverrideUrlLoading(WebView view, String url)
                                        {// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到游览器那边
                                            return false;
                                        }

                                        @Override
                                        public void onPageFinished(WebView view, String url)
                                        {
                                            descriptionWebView.loadUrl("javascript:window.jo.run(document.documentElement.scrollHeight+'');");
                                        }
                                    });
                                    descriptionHtml = testBean.Description;
                                    // A null base URL loads the HTML as data, with no origin to
                                    // resolve relative links against.
                                    descriptionWebView.loadDataWithBaseURL(null, descriptionHtml, "text/html", "UTF-8", null);

                                    DebugLog.logInfo("content height:" + descriptionWebView.getContentHeight() + ";measure height:" + descriptionWebView.getMeasuredHeight());
                                }else {
                                    descriptionWebView.setVisibility(View.GONE);
                                }
                            }

                            productsType = testBean.ProductsType;
                            // Page 1 replaces the list, so a pull-down refresh or a new filter
                            // drops old rows; later pages append, for example page 2 adds up to 10
                            // more papers to the first 10.
                            if (pageNumber == 1) {
                                papers = testBean.Data;
                            } else {
                                papers.addAll(testBean.Data);
                            }
                                paperAdapter.setData(papers, testBean.IsBuy);
                                paperAdapter.notifyDataSetChanged();
                            listContainer.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.GONE);
                        } else {
                            // On a failed result, rows already shown from earlier pages are kept;
                            // the empty view appears only when nothing was loaded at all.
                            if (papers.size() == 0){
                                DebugLog.logInfo("======0");
                                listContainer.setVisibility(View.GONE);
                                emptyText.setVisibility(View.VISIBLE);
                            }
                            toaster.showToast("暂无数据哦");
                            paperAdapter.setData(papers, isBuy);
                            paperAdapter.notifyDataSetChanged();

                        }
                    } catch (Exception e) {
                        listContainer.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        e.printStackTrace();
                        toaster.showToast("暂无数据哦");
                        // A reply that cannot be parsed clears the adapter and marks the content
                        // as not bought.
                        paperAdapter.setData(null, false);
                        paperAdapter.notifyDataSetChanged();
                    }
                    // Both refresh indicators are reset on every reply, whichever gesture started
                    // the request.
                    refreshListView.onPullDownRefreshComplete();
                     refreshListView.onPullUpRefreshComplete();
                    break;
                case codeFive://加载历年真题购买返回数据
                    // Reply to the BuyDeal request made in openPaper for UnlockWay 3; on success
                    // the order data goes to OrderBuyActivity with request code 100.
                    AppUtils.dismissDialog(loadingDialog);
                    String result5 = (String) msg.obj;
                    DebugLog.logInfo("历年真题购买：" + result5);

                    try {
                        Gson gson = new Gson();
                        EstimateOrderBean estimateOrderBean = gson.fromJson(result5, EstimateOrderBean.class);
                        if (estimateOrderBean.ResultCode == 0) {

                            OrderBuyActivity.start2(getActivity(), estimateOrderBean.Data, 100);
                        } else {
                            toaster.showToast(""+estimateOrderBean.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toaster.showToast(AppUtils.getString(R.string.check_net));
                    }

                    break;
                case codeSix:
                    // Starts the one-second tick count that onResume checks; it uses whatever
                    // paper is in selectedPaper at that moment.
                    startCountdown(selectedPaper);//分享解锁
                    break;

                // Opens the share sheet for selectedPaper; when the share succeeds, sharePaper
                // records the unlock and claims the share task.
                case codeSeven://开始分享
                    sharePaper(selectedPaper);
                    break;
                case codeEight://分享成功获得积分
                    String result8 = (String) msg.obj;
                    DebugLog.logInfo("分享成功：" + result8);
                    try {

                        Gson gson = new Gson();
                        JiFenShareBean jiFenShareBean = gson.fromJson(result8, JiFenShareBean.class);
                        // Reply to the share-task GET; only a success message is shown to the
                        // user, and a failure is logged.
                        if (jiFenShareBean.ResultCode == 0) {
                            DebugLog.logInfo("充公" + jiFenShareBean.Message);
                            toaster.showToast("" + jiFenShareBean.Message);
                        } else {
                            DebugLog.logInfo("分享积分返回：" + jiFenShareBean.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Reply to the UnlockHistory insert from submitUnlockRecord; on success the list
                // reloads from page 1 so the paper shows as unlocked.
                case 3:
                    String result3 = (String) msg.obj;
                    DebugLog.logInfo("分享结果：" + result3);
                    try {
                        Gson wxGson = new Gson();
                        AppointmentInfo appointmentInfo = wxGson.fromJson(result3, AppointmentInfo.class);
                        if (appointmentInfo.ResultCode == 0) {
                            String subjectId = typeId == 0 ? (String) SpUtils.get(AppUtils.getAppContext(), "subjectId", "") : getActivity().getIntent().getStringExtra("id");
                            pageNumber = 1;
                            loadPapers(subjectId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    break;
                case codeFour://分享试卷倒计时10s之后重新发送获取解锁记录请求（更新列表）
                    // Each tick adds one to pollCount and schedules the next one 1000 ms later, so
                    // pollCount roughly counts the seconds since startCountdown; once onResume
                    // clears isPolling, the next tick stops the chain.
                    if (isPolling) {
                        pollCount++;
                        messageHandler.sendEmptyMessageDelayed(4, 1000);
                    }
                    break;
            }
        }

    };

    /**用于控制分享试卷后，更新列表。isPolling：是否开始倒计时；pollCount：倒计时秒数*/
    private boolean isPolling = false;
    private int pollCount = 0;

    /**
     * Builds the title bar, the filter popup and both lists, and wires every click and refresh
     * listener. This must run after the adapters and popupView exist.
     */
    private void initViews(View view) {
        titleBar = new TitleBar(view);
        titleBar.setTitle(paperTypeName);
        titleRightButton = titleBar.getRightImage();
        titleRightButton.setImageResource(R.mipmap.title_more);
        titleRightButton.setOnClickListener(this);
        titleLeftButton = titleBar.getBackButton();
        // The popup covers the whole screen below its anchor, and its list and cancel text come
        // from popupView.
        filterPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Fills yearNames before any year button tap can show it.
        initYearFilter();
        subjectButton = (Button) view.findViewById(R.id.subject);
        yearButton = (Button) view.findViewById(R.id.year);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.zhenti_news_lv);
        popupListView = (ListView) popupView.findViewById(R.id.zhenti_lv);
        popupCancelText = (TextView) popupView.findViewById(R.id.zhenti_tv2);

        titleLeftButton.setOnClickListener(this);
        subjectButton.setOnClickListener(this);
        yearButton.setOnClickListener(this);
        popupCancelText.setOnClickListener(this);

        popupListView.setAdapter(filterAdapter);
        // This value is captured but never read; the refresh callbacks below read the preference
        // again on each pull, so they pick up a subject that changed later.
        final String subjectId = (String) SpUtils.get(getActivity(), "subjectId", "");
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                pageNumber = 1;
                // A fresh list here means the page-1 reply can replace it without touching the
                // list the adapter still shows.
                papers = new ArrayList<TestPaper>();

                String label = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                refreshListView.setLastUpdatedLabel(label);
                if (typeId == 0) {
                    loadPapers((String) SpUtils.get(getActivity(), "subjectId", ""));
                } else {
                    loadPapers(getActivity().getIntent().getStringExtra("id"));
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page; the reply handler appends it because pageNumber
                // is above 1.
                pageNumber = pageNumber + 1;
                AppUtils.setRefreshTime(refreshListView);
                //上拉刷新加载更多
                if (typeId == 0) {
                    loadPapers((String) SpUtils.get(getActivity(), "subjectId", ""));
                } else {
                    loadPapers(getActivity().getIntent().getStringExtra("id"));
                }
            }
        });
        ListView actualListView = refreshListView.getRefreshableView();
        actualListView.setAdapter(paperAdapter);
        refreshListView.setPullLoadEnabled(true);
        refreshListView.setPullRefreshEnabled(true);
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                DebugLog.logInfo("购买：："+String.valueOf(isBuy));
                // Content that is not bought shows the buy prompt instead of opening a paper.
                if (isBuy) {
                    Boolean istourists = (Boolean) SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false);
                    selectedPaper = papers.get(position);
                    if (istourists) {
                        // Visitors may open papers whose UnlockWay is 1, 2 or 3; any other value,
                        // including 0, first shows the unlock prompt, and its close button resumes
                        // through onClick.
                        if (papers.get(position).UnlockWay != 3 && papers.get(position).UnlockWay != 1 && papers.get(position).UnlockWay != 2) {
                            unlockPromptDialog.showPrompt();
                           unlockPromptDialog.getCloseImage().setOnClickListener(PaperListFragment.this);
                        } else {
                            openPaper(papers.get(position));
                        }
                    } else {
                        //点击进行分享、添加、购买
                        openPaper(papers.get(position));
                    }

                } else {
                    // 弹出提交框
                    showSubmitDialog();
                }
            }
        });
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Choosing a filter starts over: the list is emptied and page 1 is requested with
                // the new subject or year.
                AppUtils.dismissDialog(loadingDialog);
                if (papers != null) {
                    papers.clear();
                }
                pageNumber = 1;
                // isSubjectMode was set by the button that opened the popup, so position indexes
                // subjectNames or yearNames to match.
                if (isSubjectMode) {
                    subjectIndex = position;
                    subjectButton.setText(subjectNames.get(position));
                } else {
                    yearIndex = position;
                    yearButton.setText(yearNames.get(position));
                }
                loadFilteredPapers(position);
            }
        });

        buyLayout = (RelativeLayout) view.findViewById(R.id.buy_zhenti);
        buyText = (TextView) view.findViewById(R.id.tv_buy_zhenti);
        buyIcon = (ImageView) view.findViewById(R.id.iv_buy_zhenti);
            // The buy bar stays hidden until a page reply says the content is not bought.
            buyLayout.setVisibility(View.GONE);
        buyText.setText(paperTypeName);

        // Only the icon starts a purchase; it always uses the saved subject preference, and
        // openEstimateBuy swaps in the intent's id when typeId is not 0.
        buyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String subjectId = (String) SpUtils.get(getActivity(), "subjectId", "");
                openEstimateBuy(subjectId);
            }
        });
    }

    /**购买*/
    private void openEstimateBuy(String subjectId) {
        // Visitors only get the login prompt; signed-in users go to EstimateBuyActivity with type
        // "2".
        Boolean istourists = (Boolean) SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false);
        if (istourists) {
            loginPromptDialog.showPrompt();
        } else {
            loginPromptDialog.dismissSafely();
            Intent intent = new Intent(getActivity(), EstimateBuyActivity.class);
            intent.putExtra("type", "2");
            String title;
            if (typeId == 0) {
                intent.putExtra("id", subjectId);
                title = (String) SpUtils.get(AppUtils.getAppContext(), "subjectName", "");
            } else {
                intent.putExtra("id", getActivity().getIntent().getStringExtra("id"));
                title = getActivity().getIntent().getStringExtra("title");
            }

            intent.putExtra("TagID", tagId);
            // For example, a title of "数学" with the default paper type gives "数学  模拟试题", joined by
            // two spaces.
            intent.putExtra("title", title + "  " + paperTypeName);
            startActivity(intent);
        }
    }

    /**
     * Null until the first successful page reply; the item click unboxes it.
     */
    private Boolean isBuy; // 返回结果是否购买
    private Integer productsType; // 产品类型
    private int expiresType; // 截止类型
    /**
     * Set to 2 when a visitor closes the unlock prompt and continues.
     */
    public int unlockType = 1; // 解锁类型

    private void loadPapers(String subjectId) {
        // Sends one page request for the given subject and returns; the list is updated later when
        // the reply arrives as what 2.
        loadingDialog.show();
        userName = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        String requestURL = UrlConfig.tikuApiV2Url  + "TestPaper/GetPage";

        String paperType = "";
            DebugLog.logInfo("ZhentiActivity 试卷类型:" +paperTypeName);
            // The request's paper type comes from the text of paperTypeName: "0" if it contains
            // "历年", "1" if it contains "模拟", or empty otherwise; the default "模拟试题" gives "1".
            if(paperTypeName.contains("历年")){
                paperType = "0";
                descriptionWebView.setVisibility(View.GONE);
            }else if(paperTypeName.contains("模拟")){
                paperType = "1";
                descriptionWebView.setVisibility(View.GONE);
            }
        try {

            // Remembers the subject so loadFilteredPapers can reuse it when only the year changes.
            this.subjectId = subjectId;
            Gson gson =  new Gson();
            LinianSubmit.LinianQuery linianQuery = new LinianSubmit.LinianQuery();
            linianQuery.examID = ""+examId;
            linianQuery.subjectID = subjectId;
            if("1".equals("2")) {
                linianQuery.ApplicationID = "11111111-1111-1111-1111-111111111111";
            } else if("1".equals("1")){
                linianQuery.ApplicationID = "YOUR_APPLICATION_ID";
            }
            linianQuery.paperType = paperType;
            linianQuery.UserName = userName;
            linianQuery.TagID = tagId;
            linianQuery.TagIsDelete = false;
            linianQuery.SysClassId = AppUtils.getUuid();
            // Pages hold 10 items, and pageNumber is sent as a string, starting at 1.
            LinianSubmit.LinianPageInfo linianPageInfo =new LinianSubmit.LinianPageInfo("10",""+pageNumber);
            LinianSubmit.LinianInfo obj = new LinianSubmit.LinianInfo(linianQuery,linianPageInfo);
            LinianSubmit linianSubmit = new LinianSubmit(obj);
            String submitJson = gson.toJson(linianSubmit);
            DebugLog.logInfo("username:"+userName);
            DebugLog.logInfo("试卷json:"+submitJson);
            new HttpHelper(AppUtils.getAppContext(), messageHandler, requestURL, submitJson, 2).postJson();
            // Closes the filter popup if a reload starts while it is open.
            if (filterPopup != null) {
                filterPopup.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initYearFilter() {
        // Clearing first lets this run again without duplicates; index 0 is "全部", which
        // loadFilteredPapers treats as no year filter.
        yearNames.clear();
        yearNames.add("全部");
        yearNames.add("2016");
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logInfo("分享 SelectCourse fragment onActivityResult");
        // Forwards the result to UMShareAPI so the share SDK can deliver its callbacks to the
        // listener in sharePaper.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 年份集合
     */
    public List<String> yearNames = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Title-bar menu: popup mode 24 when a TagID is present, otherwise mode 9, and a share
            // link whose paperType follows the same "历年" test used for requests.
            case R.id.imageView_title_right:
                String sign = (String) SpUtils.get(AppUtils.getAppContext(), "sign", "");
                TitlePopupWindow titlePopupWindow;
                if (!TextUtils.isEmpty(tagId)){
                    titlePopupWindow = new TitlePopupWindow(getActivity(), Constants.Mode24);
                }else {
                    titlePopupWindow = new TitlePopupWindow(getActivity(), Constants.Mode9);
                }
                if (paperTypeName.contains("历年")) {
                    titlePopupWindow.showWithShareId(titleRightButton, UrlConfig.zhuntikuUrl+"http://wap.quizapp.example/TikuPaper?paperType=0&sign=" + AppUtils.getExamSign(), 0);
                } else {
                    titlePopupWindow.showWithShareId(titleRightButton, UrlConfig.zhuntikuUrl+"http://wap.quizapp.example/TikuPaper?paperType=1&sign=" + AppUtils.getExamSign(), 1);
                }
                break;
            case R.id.zhenti_tv2:
                filterPopup.dismiss();
                break;
            case R.id.subject:
                // Loads the subject list and its current selection into the shared adapter before
                // showing the popup; the year case does the same with yearNames.
                isSubjectMode = true;
                filterAdapter.setData(subjectNames, subjectIndex);
                showFilterPopup();
                break;
            case R.id.year:
                isSubjectMode = false;
                filterAdapter.setData(yearNames, yearIndex);
                showFilterPopup();
                break;
            // The login and perfect buttons come from showLoginPrompt's layout, which sets
            // promptDialog.
            case R.id.btn_login:
                promptDialog.dismiss();
                startActivity(new Intent(AppUtils.getAppContext(), Activity_Login.class));

                break;
            case R.id.btn_perfect:
                promptDialog.dismiss();
                Intent tologin = new Intent(AppUtils.getAppContext(), GetBackPassActivity
                        .class);
                tologin.putExtra("type", "1");
                startActivity(tologin);

                break;
            case R.id.img_delectprompt:
                // The visitor closed the unlock prompt: the tapped paper is opened through
                // openPaper with unlockType 2.
                unlockPromptDialog.dismiss();
                unlockType = 2;
                openPaper(selectedPaper);//游客点击分享消除提示框继续分享
                break;
            case R.id.bugjinp_cancel:
                promptDialog.dismiss();
                break;
            // The buy button from showSubmitDialog's layout.
            case R.id.bugjinp_submit:
                promptDialog.dismiss();

                String subjectId = (String) SpUtils.get(getActivity(), "subjectId", "");
                openEstimateBuy(subjectId);
                break;
        }
    }

    /**
     * Chooses which list a popup tap applies to; onClick sets it before the popup is shown.
     */
    private boolean isSubjectMode = true;// 科目模式。

    /**打开过滤器*/
    private void showFilterPopup() {
        // The adapter was just given new data and a new selected index, so it is refreshed before
        // showing.
        filterAdapter.notifyDataSetChanged();
        filterPopup.setBackgroundDrawable(new ColorDrawable(0xb0f7f7f7));
        filterPopup.showAsDropDown(getView().findViewById(R.id.zhenti_title));
        // Focusable and outside-touchable are set after showing, so update() is needed to apply
        // them to the popup that is already on screen.
        filterPopup.setFocusable(true);
        filterPopup.setOutsideTouchable(true);
        filterPopup.update();
    }

    /**
     * Like loadPapers, but it takes the subject tapped in subject mode (otherwise the subject
     * loaded last) and adds the chosen year unless it is "全部". The reply also arrives as codeTwo.
     */
    public void loadFilteredPapers(int position) {
        String requestURL = UrlConfig.tikuApiV2Url  + "TestPaper/GetPage";

        DebugLog.logInfo("ZhentiActivity 试卷类型:" +paperTypeName);

        String paperType = "";
        if(paperTypeName.contains("历年")){
            paperType = "0";
        }else if(paperTypeName.contains("模拟")){
            paperType = "1";
        }
        try {

            // In year mode the last subject loaded is kept, so changing only the year stays on the
            // same subject.
            subjectId = isSubjectMode ? "" + subjectIds.get(position) : subjectId;
            Gson gson = new Gson();
            LinianSubmit.LinianQuery linianQuery = new LinianSubmit.LinianQuery();
            linianQuery.examID = "" + examId;

            linianQuery.subjectID = subjectId;

            String yearName = yearNames.get(yearIndex);
            // With "全部" the year is left unset, so the request has no year filter.
            if (!yearName.equals("全部")) {
                linianQuery.year = yearNames.get(yearIndex);
            }

            linianQuery.paperType = paperType;

            DebugLog.logInfo("username:"+userName);
            linianQuery.UserName = userName;
            if("1".equals("2")) {
                linianQuery.ApplicationID = "11111111-1111-1111-1111-111111111111";
            } else if("1".equals("1")){
                linianQuery.ApplicationID = "YOUR_APPLICATION_ID";
            }
            // Uses the current pageNumber, which the popup tap has just reset to 1.
            LinianSubmit.LinianPageInfo linianPageInfo =new LinianSubmit.LinianPageInfo("10",""+pageNumber);
            LinianSubmit.LinianInfo obj = new LinianSubmit.LinianInfo(linianQuery,linianPageInfo);
            LinianSubmit linianSubmit = new LinianSubmit(obj);
            String submitJson = gson.toJson(linianSubmit);
            new HttpHelper(AppUtils.getAppContext(), messageHandler, requestURL, submitJson, 2).postJson();
            if (filterPopup != null) {
                filterPopup.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ImageView buyIcon;

    protected void showLoginPrompt() {
        // Builds a login prompt whose buttons and close image all route to onClick through their
        // view ids.
        View view = LayoutInflater.from(AppUtils.getAppContext()).inflate(R.layout.dialogload_prompt, null);
        view.findViewById(R.id.btn_perfect).setOnClickListener(this);
        view.findViewById(R.id.btn_login).setOnClickListener(this);
        promptImage = (ImageView) view.findViewById(R.id.img_delectprompt);
        promptImage.setOnClickListener(this);
        promptImage.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R
                        .mipmap.prompt_delect),
                R.attr.colorTheme));
        promptDialog = new CustomDialog(getActivity(), R.style.customDialog, view);
        promptDialog.setCanceledOnTouchOutside(true);
        promptDialog.show();
    }

    /**
     * Chooses what a tap does based on the paper's UnlockWay: 0 opens it, 1 and 2 show an unlock
     * dialog given messageHandler, and 3 starts a purchase for signed-in users.
     */
    public void openPaper(final TestPaper testPaper) {
        final String subjectId = (String) SpUtils.get(AppUtils.getAppContext(), "subjectId", "");
        final String sign = (String) SpUtils.get(AppUtils.getAppContext(), "sign", "");
        userName = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");

        if (testPaper.UnlockWay == 0) {
            Intent intent = new Intent(getActivity(), TestDetailActivity.class);
            intent.putExtra("type", paperTypeName);
            intent.putExtra("TagID",tagId);
            Bundle bundle = new Bundle();
            // The whole TestPaper is passed as a Serializable extra under "listTestPaper".
            bundle.putSerializable("listTestPaper", testPaper);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (testPaper.UnlockWay == 1) {
            new UnlockDialog(getActivity(), 1,2,messageHandler).showDialog();
        } else if (testPaper.UnlockWay == 2) {
            new UnlockDialog(getActivity(), 2,2,messageHandler).showDialog();
        } else if (testPaper.UnlockWay == 3) {

            Boolean istourists = (Boolean) SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false);
            if (istourists) {
                loginPromptDialog.showPrompt();
            } else {
                userName = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
                DebugLog.logInfo("username:"+userName);
                loginPromptDialog.dismissSafely();
                    loadingDialog.show();

                    String url = UrlConfig.tikuApiV2Url  + "TestPaper/BuyDeal";

                    FrequencyPurchaseBean frequencyPurchaseBean = new FrequencyPurchaseBean();
                    FrequencyPurchaseBean.FrequencyPurchaseBeanData dataBean = new FrequencyPurchaseBean.FrequencyPurchaseBeanData();
                    dataBean.username = userName;
                    // The BuyDeal request uses product type 10 and unlock type 1 with the paper's
                    // ID; its reply arrives as codeFive.
                    dataBean.ProductsType = 10;
                    dataBean.UnlockType = 1;
                    dataBean.Id = testPaper.ID;
                    frequencyPurchaseBean.Data = dataBean;
                    DebugLog.logInfo("章节课数据:" + new Gson().toJson(frequencyPurchaseBean));
                    new HttpHelper(AppUtils.getAppContext(), messageHandler, url, new Gson().toJson(frequencyPurchaseBean), codeFive).postJson();
            }
        }
    }

    /**
     * Records a share unlock for selectedPaper; the reply comes back as what 3 and reloads the
     * list.
     */
    private void submitUnlockRecord() {
        SubmitLockWay.SubmitLockWayData submitLockWayData = new SubmitLockWay.SubmitLockWayData();
        SubmitLockWay SubmLock = new SubmitLockWay(submitLockWayData);
        submitLockWayData.ID = selectedPaper.ID;
        submitLockWayData.UnlockType = 1;
        // UnlockWay is copied from the paper as it is, and UnlockType is always sent as 1.
        submitLockWayData.UnlockWay = selectedPaper.UnlockWay;
        submitLockWayData.username = userName;
        if("1".equals("2")) {
            submitLockWayData.ApplicationID = "11111111-1111-1111-1111-111111111111";
        } else if("1".equals("1")){
            submitLockWayData.ApplicationID = "YOUR_APPLICATION_ID";
        }
        DebugLog.logInfo("分享json1：" + new Gson().toJson(SubmLock));
        String url = UrlConfig.tikuApiV2Url  + "UnlockHistory/Insert";
        new HttpHelper(AppUtils.getAppContext(), messageHandler, url, new Gson().toJson(SubmLock), 3).postJson();
        // Resets selectedPaper only after the JSON has been built, so the request still carries
        // the shared paper's ID.
        selectedPaper = new TestPaper();
    }

    private void sharePaper(final TestPaper testPaper) {
        // The share link carries the subject, the paper's PaperType and the exam sign, and the
        // same PaperType is also passed in the last array argument.
        AppUtils.shareByType(getActivity(), "给你推荐一款刷题神器：" + AppUtils.getString(com.lecloud.skin.R.string.app_name), "给你推荐一款刷题神器，答题听课一步到位，快来试试吧！", "http://wap.quizapp.example/TikuPaper?subjectID=" + AppUtils.getSubjectId() + "&paperType=" + testPaper.PaperType + "&sign=" + AppUtils.getExamSign(), new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA shareMedia) {
                toaster.showToast("分享成功");
                DebugLog.logInfo("试卷分享成功");
                // The callback's own paper is stored first, because submitUnlockRecord reads
                // selectedPaper.
                selectedPaper = testPaper;//分享成功记录分享的那一套卷子
                submitUnlockRecord();
                String shareBaseUrl = UrlConfig.apiMvcRootUrl + "JF/JFTaskFinish?username=";
                // The share-task URL carries the login token as its key parameter, so the log line
                // below keeps only the part before "&key=".
                shareBaseUrl += (String) SpUtils.get(AppUtils.getAppContext(), "username", "") + "&sysclassid=" + AppUtils.getUuid() + "&key=" + AppUtils.buildLoginToken() + "&type=share";
                // 日志中不输出key
                DebugLog.logInfo("分享成功url::" + shareBaseUrl.substring(0, shareBaseUrl.lastIndexOf("&key=")));
                // A GET whose reply arrives as codeEight and is shown only on success.
                new HttpHelper(AppUtils.getAppContext(), messageHandler, shareBaseUrl, codeEight).getRequest();

            }

            @Override
            public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                toaster.showToast("分享失败");
                DebugLog.logInfo("试卷分享成功");
                DebugLog.logInfo("分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia) {
                toaster.showToast("分享取消");
                DebugLog.logInfo("试卷分享成功");
                DebugLog.logInfo("分享取消");
            }
        }, Constants.Mode19, new String[]{"" + testPaper.PaperType});
    }

    private CustomToast toaster;

    /**分享试卷成功之后再开始倒计时，更新解锁列表*/
    private void startCountdown(TestPaper testPaper) {
        // The counter restarts at 0 for each share; onResume needs at least 10 ticks to record the
        // unlock.
        pollCount = 0;
        isPolling = true;
        selectedPaper = testPaper;
        messageHandler.sendEmptyMessageDelayed(4, 1000);
    }

    private Subscription subscription;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued ticks and replies so none of them touch views after the fragment is
        // destroyed.
        messageHandler.removeCallbacksAndMessages(null);
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

    }

    private LoginPromptDialog unlockPromptDialog;
    /**
     * 列表布局
     */
    private LinearLayout listContainer;
    /**
     * 无数据提示
     */
    private TextView emptyText;
    /**
     * 购买栏
     */
    private RelativeLayout buyLayout;
    /**
     * 购买栏标题
     */
    private TextView buyText;
    private String subjectId;
    /**
     * One-based page sent with every request; it is reset to 1 by visibility, pull-down, filter
     * choice, RxBus refresh and unlock success, and increased only by pull-up.
     */
    public int pageNumber = 1;
    /**显示购买提示框*/
    private void showSubmitDialog() {
        View view = LayoutInflater.from(AppUtils.getAppContext())
                .inflate(R.layout.jinpan_bugdialog, null);
        view.findViewById(R.id.bugjinp_cancel).setOnClickListener(this);
        view.findViewById(R.id.bugjinp_submit).setOnClickListener(this);
        promptDialog = new CustomDialog(getActivity(), R.style.customDialog, view);
        promptDialog.setCanceledOnTouchOutside(true);
        promptDialog.show();
    }

    public void subscribeRefreshEvent() {
        // Any earlier subscription is removed first, so calling this twice does not deliver each
        // event twice.
        AppUtils.unsubscribeQuietly(subscription);
        subscription = RxBus.getInstance().register("TiKuModule1Fragment", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // The list is cleared and the page reset even when the fragment is hidden,
                        // so the next visible load starts from page 1.
                        papers.clear();
                        pageNumber = 1;
                        if (getView()!=null) {
                            if (userVisible) {
                                if (typeId == 0) {
                                    loadPapers((String) SpUtils.get(getActivity(), "subjectId", ""));
                                } else {
                                    loadPapers(getActivity().getIntent().getStringExtra("id"));
                                }
                            }
                        }

                    }
                });
    }

    private Spanned spannedTitle;
    private LoginPromptDialog loginPromptDialog;
    private   WebView  descriptionWebView ;

    String  descriptionHtml ;

    /** 供网页回调内容高度，调整说明区域的高度 */
    class WebHeightBridge {
        @JavascriptInterface
        public void run(final String height) {
            // JavaScript-interface methods run off the UI thread, so the layout change is posted
            // to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int w = Integer.parseInt(height);

                    WindowManager windowManager = (WindowManager) getActivity().getSystemService("window");
                    Display display = windowManager.getDefaultDisplay();
                    int screenWidth = display.getWidth();
                    // Tall content is capped: a height of 300 gets a fixed 160 dp at screen width,
                    // while 120 keeps wrap-content so the view fits the text.
                    if (w>160){
                        descriptionWebView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, AppUtils.dpToPx(160.0)));
                    }else {
                        descriptionWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                }
            });
        }
    }

}
