/*
 * Lists the user's paper history for one subject in pages of 20. It offers pull-down reload,
 * pull-up next page, a subject picker popup, and launching a listed paper to practise, continue or
 * review. Requests go through HttpHelper, and each reply comes back to one handler keyed by the
 * message-code constants; the same handler and loading dialog are handed to HistoryAdapter.
 * pageNumber, historyList, currentSubjectId and isLoadingMore are shared by the listeners and the
 * handler, and each restart from page 1 clears historyList before requesting. The analysis and
 * goOn replies store getLastDetail before loadPaper runs, because the paper reply reads its Source
 * and LastQuestionIndex.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.miteren.PullToRefresh.PullToRefreshBase;
import cn.miteren.PullToRefresh.PullToRefreshListView;
import cn.miteren.adapter.HistoryAdapter;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.GetLastDetail;
import cn.miteren.bean.GetPaperRuleQuestionsInfo;
import cn.miteren.bean.GetSubjectsId;
import cn.miteren.bean.HistroyListBean;
import cn.miteren.bean.HistroyLog;
import cn.miteren.bean.TestDetailInfoBean;
import cn.miteren.mode.ExamMode;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Handles its own clicks through onClick, keyed by view id.
 */
public class HistoryExeciseActivity extends Activity implements OnClickListener {

    /**
     * Message codes must stay distinct and remain final constants, because they serve as case
     * labels in the handler's switch.
     */
    private final int subjectsWhat = 0x01;
    private final int checkNetWhat = 0x02;
    private final int sectionWhat = 0x03;
    private final int historyPageWhat = 0x04;

    private final int goOnWhat = 0x07;
    private final int examPaperWhat = 0x00;
    private final int reloadHistoryWhat = 0x08;

    private final int analysisWhat = 0x0A;
    private TitleBar titleBar;
    private TextView subjectNameView;
    private PopupWindow subjectPopup;
    private View popupContentView;
    private ArrayAdapter<String> subjectAdapter;
    private LoadingDialog loadingDialog;
    private CustomToast toastHelper;
    private ArrayList<String> subjectNames;
    private ArrayList<String> subjectIds;
    /**
     * One-based page number sent as CurrentPage. It is reset to 1 on each restart and incremented
     * before each pull-up request.
     */
    private int pageNumber = 1;
    private String examId;
    private String subjectId;
    private String username;
    private String title;
    /**
     * Chooses between review and continue when the paper reply launches the test screen. Analysis
     * replies set it to true and goOn replies set it to false.
     */
    private boolean isAnalysisMode = false;
    /**
     * Accumulates rows across pages. It is cleared whenever loading restarts from the first page.
     */
    public ArrayList<HistroyLog.HistroyData> historyList = new ArrayList<>();
    private PullToRefreshListView pullRefreshListView;
    private TextView headerView;
    private ListView historyListView;
    private HistoryAdapter historyAdapter;
    /**
     * Set by a pull-up and cleared by the next history reply, which uses it to restore the scroll
     * position.
     */
    boolean isLoadingMore;
    /**
     * Starts as the intent's subject id and changes when a subject is picked in the popup or the
     * subjects response arrives.
     */
    public String currentSubjectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(HistoryExeciseActivity.this);
        setContentView(R.layout.activity_history_execise);
        SysApplication.getInstance().addActivity(this);
        // The popup fills the whole width and height and is reused each time it opens.
        popupContentView = AppUtils.inflateView(R.layout.activity_zhenti_popwindown);
        subjectPopup = new PopupWindow(popupContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        subjectNames = new ArrayList<>();
        subjectIds = new ArrayList<>();
        examId = (String) SpUtils.get(HistoryExeciseActivity.this, "examId", "");
        username = (String) SpUtils.get(HistoryExeciseActivity.this, "username", "");
        subjectId = getIntent().getStringExtra("subjectID");
        currentSubjectId = subjectId;
        title = getIntent().getStringExtra("title");
        loadingDialog = new LoadingDialog(this);
        toastHelper = new CustomToast(this);
        // Shown before initViews issues the first history request; the history reply dismisses it.
        loadingDialog.showLoading(R.string.msg_load_ing);
        initViews();
    }

    private void initViews() {
        titleBar = new TitleBar(this);
        titleBar.setTitle("历史记录");
        // The fixed heading stays unless the intent supplies a non-empty title.
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
        titleBar.getBackButton().setOnClickListener(this);
        subjectNameView = findViewById(R.id.history_exe_tv);
        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.history_exe_lv);
        // Pull-down clears the rows at once and reloads page 1 through reloadHistoryWhat. Pull-up
        // keeps the rows, advances the page and sets isLoadingMore. Both go through the handler,
        // which calls refreshHistory with currentSubjectId.
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNumber = 1;
                historyList.clear();
                historyAdapter.notifyDataSetChanged();
                handler.sendEmptyMessage(reloadHistoryWhat);
            }

            // 上拉加载下一页
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNumber++;
                isLoadingMore = true;
                handler.sendEmptyMessage(reloadHistoryWhat);
            }
        });
        historyListView = pullRefreshListView.getRefreshableView();
        subjectNameView.setOnClickListener(this);
        ListView subjectListView = popupContentView.findViewById(R.id.zhenti_lv);
        subjectAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, subjectNames);
        subjectListView.setAdapter(subjectAdapter);
        // subjectNames and subjectIds are filled in parallel by the subjects reply, so position i
        // gives the matching name and id.
        subjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                historyList.clear();
                pageNumber = 1;
                historyAdapter.setHistories(historyList);
                historyAdapter.notifyDataSetChanged();
                subjectNameView.setText(subjectNames.get(i));
                currentSubjectId = subjectIds.get(i);
                if (null != subjectPopup) {
                    subjectPopup.dismiss();
                }
                loadHistory(currentSubjectId);
            }
        });
        popupContentView.findViewById(R.id.zhenti_tv2).setOnClickListener(this);
        // Created after the listeners that use it, which only run on user actions, by which point
        // it exists. The list view receives it in the history reply, not here.
        historyAdapter = new HistoryAdapter(historyList, this, handler, loadingDialog);
        // The first load uses the intent's subject id, which currentSubjectId also holds at this
        // point.
        loadHistory(subjectId);
    }

    protected void onPopupDismissed() {

    }

    /**
     * Requests the subject list for the stored exam id; the reply arrives as subjectsWhat.
     */
    private void loadSubjects() {
        String url = UrlConfig.coreApiUrl + "Category/GetSubjects?id=" + examId;
        new HttpHelper(this, handler, url, subjectsWhat).getRequest();
    }

    /**
     * Posts the current page with a page size of 20 as JSON. The reply arrives as historyPageWhat
     * and is appended to historyList; for example, after one pull-up it requests CurrentPage 2
     * with PageSize 20.
     */
    private void loadHistory(String subId) {
        String url = UrlConfig.tikuApiV2Url + "PaperHistory/GetPage";
        HistroyListBean histroyListBean = new HistroyListBean();
        histroyListBean.Data.query.Username = username;
        histroyListBean.Data.query.SubjectID = subId;
        histroyListBean.Data.pageInfo.CurrentPage = pageNumber;
        histroyListBean.Data.pageInfo.PageSize = 20;
        String body = new Gson().toJson(histroyListBean);
        new HttpHelper(HistoryExeciseActivity.this, handler, url, body, historyPageWhat).postJson();
    }

    /**
     * Builds the same request body as loadHistory; the reloadHistoryWhat message calls it for both
     * pull directions.
     */
    private void refreshHistory(String SubjectID) {
        String url = UrlConfig.tikuApiV2Url + "PaperHistory/GetPage";
        HistroyListBean histroyListBean = new HistroyListBean();
        histroyListBean.Data.query.Username = username;
        histroyListBean.Data.query.SubjectID = SubjectID;
        histroyListBean.Data.pageInfo.CurrentPage = pageNumber;
        histroyListBean.Data.pageInfo.PageSize = 20;
        String body = new Gson().toJson(histroyListBean);
        new HttpHelper(HistoryExeciseActivity.this, handler, url, body, historyPageWhat).postJson();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.history_exe_tv:
                showPopup();
                break;
            case R.id.zhenti_tv2:
                if (null != subjectPopup) {
                    subjectPopup.dismiss();
                }
                // Dismisses the popup and reloads history for currentSubjectId from the first page.
                historyList.clear();
                pageNumber = 1;
                loadHistory(currentSubjectId);
                // The list was cleared above, so this notify shows an empty list until the reply
                // arrives.
                historyAdapter.notifyDataSetChanged();
                break;
        }

    }

    /**
     * Public, unlike the other codes; the handler launches a practice paper for each of them.
     */
    public final int practiceStartWhat = 0x05;
    public final int practiceRetryWhat = 0x06;

    /**
     * Handles each reply on the thread that created it, casting msg.obj to the reply string in
     * every branch that reads it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case subjectsWhat:
                    String json = (String) msg.obj;
                    DebugLog.logInfo("HistoryExeciseActivity json:" + json);
                    try {
                        Gson gson = new Gson();
                        GetSubjectsId subjectsId = gson.fromJson(json, GetSubjectsId.class);
                        // The subject list is accepted only with ResultCode 0, the fixed success
                        // message and at least one entry. The first subject then becomes current,
                        // replacing the intent's subject, and history reloads from page 1.
                        // Anything else, including a parse failure, shows the network toast.
                        if (subjectsId.ResultCode == 0 && subjectsId.Message.equals("成功")
                                && subjectsId.Data.size() > 0) {
                            for (int i = 0; i < subjectsId.Data.size(); i++) {
                                subjectNames.add(subjectsId.Data.get(i).Name);
                                subjectIds.add(subjectsId.Data.get(i).ID);
                            }
                            subjectNameView.setText(subjectNames.get(0));
                            subjectAdapter.notifyDataSetChanged();
                            currentSubjectId = subjectIds.get(0);
                            historyList.clear();
                            pageNumber = 1;
                            historyAdapter.notifyDataSetChanged();
                            loadHistory(currentSubjectId);
                        } else {
                            toastHelper.showToast("请检查网络");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toastHelper.showToast("请检查网络");
                    }

                    break;
                case reloadHistoryWhat:
                    //刷新历史记录
                    refreshHistory(currentSubjectId);
                    break;
                case historyPageWhat:
                    AppUtils.dismissDialog(loadingDialog);
                    String histories = (String) msg.obj;
                    DebugLog.logInfo("HistoryExeciseActivity pagerHistory:" + histories);
                    try {
                        Gson gson = new Gson();
                        // Taken before appending, so the load-more branch can find the boundary
                        // between old and new rows.
                        int previousCount = historyList.size();
                        HistroyLog histroyLog = gson.fromJson(histories, HistroyLog.class);
                        // A null or empty reply keeps the rows already shown and only shows a
                        // toast.
                        if (histroyLog != null && histroyLog.Data.size() > 0) {
                            historyList.addAll(histroyLog.Data);
                            historyAdapter.setHistories(historyList);
                        } else {
                            Toast.makeText(getApplicationContext(), "没有内容哟~~~", Toast.LENGTH_SHORT).show();
                        }
                        // Setting the adapter again on each reply moves the list back to its top,
                        // which is why the load-more branch selects a row afterwards.
                        historyListView.setAdapter(historyAdapter);
                        // With 20 rows shown before a pull-up, previousCount is 20 and row 19 is
                        // selected after the next 20 are appended.
                        if (isLoadingMore) {
                            // The last row held before this page is selected. The view therefore
                            // stays where the user was before loading more.
                            historyListView.setSelection(previousCount - 1);
                            isLoadingMore = false;
                        }
                        historyAdapter.notifyDataSetChanged();
                        subjectAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // When parsing fails during a pull-up, the selection moves to the end of
                        // the list and the flag is cleared, so the next reply does not reuse it.
                        if (isLoadingMore) {
                            historyListView.setSelection(historyList.size());
                            isLoadingMore = false;
                            historyAdapter.notifyDataSetChanged();
                        }
                        toastHelper.showToast("暂无数据");
                    }
                    // Both refresh indicators are reset on every reply, so whichever pull started
                    // the request stops.
                    pullRefreshListView.onPullDownRefreshComplete();
                    pullRefreshListView.onPullUpRefreshComplete();
                    break;
                case practiceStartWhat: {
                    String str = (String) msg.obj;
                    GetPaperRuleQuestionsInfo paperRuleQuestionsInfo = new Gson().fromJson(str, GetPaperRuleQuestionsInfo.class);
                    // The practice paper is launched only when the reply parses with ResultCode 0
                    // and the message OK; otherwise a toast is shown and handleMessage returns.
                    if (paperRuleQuestionsInfo == null || paperRuleQuestionsInfo.ResultCode != 0 || !paperRuleQuestionsInfo.Message.equals("OK")) {
                        toastHelper.showToast("没有内容哟~~~");
                        return;
                    }
                    NewTestPaperActivity.launchWithPaperInfo(HistoryExeciseActivity.this, paperRuleQuestionsInfo, null, 0, null, ExamMode.PRACTICE, false, 0);
                    break;
                }
                case practiceRetryWhat: {
                    String str = (String) msg.obj;
                    GetPaperRuleQuestionsInfo paperRuleQuestionsInfo = new Gson().fromJson(str, GetPaperRuleQuestionsInfo.class);
                    // Same check as practiceStartWhat, but a failure is silent, and the launch
                    // passes true where practiceStartWhat passes false.
                    if (paperRuleQuestionsInfo == null || paperRuleQuestionsInfo.ResultCode != 0 || !paperRuleQuestionsInfo.Message.equals("OK")) {
                        return;
                    }
                    NewTestPaperActivity.launchWithPaperInfo(HistoryExeciseActivity.this, paperRuleQuestionsInfo, null, 0, null, ExamMode.PRACTICE, true, 0);
                    break;
                }

                // Stores the last-detail reply and requests its paper in review mode, so the paper
                // reply starts at question 0.
                case analysisWhat: {
                    String str = (String) msg.obj;
                    DebugLog.logInfo("答案解析:" + str);
                    try {
                        getLastDetail = new Gson().fromJson(str, GetLastDetail.class);
                        isAnalysisMode = true;
                        loadPaper(getLastDetail.Data.PaperID);
                    } catch (Exception e) {
                        e.printStackTrace();
                        toastHelper.showToast("没有内容哟~~~");
                    }
                    break;
                }
                // Same as the analysis branch but in continue mode; a parse failure is only
                // printed.
                case goOnWhat: {
                    String json1 = (String) msg.obj;
                    DebugLog.logInfo("GOON" + json1);
                    try {
                        Gson gson1 = new Gson();
                        getLastDetail = gson1.fromJson(json1, GetLastDetail.class);
                        String paperId = getLastDetail.Data.PaperID;
                        isAnalysisMode = false;
                        loadPaper(paperId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case checkNetWhat:
                    AppUtils.dismissDialog(loadingDialog);
                    String response = (String) msg.obj;
                    // Only a reply equal to the text error produces a toast; other replies are
                    // ignored.
                    if (response.equals("error")) {
                        toastHelper.showToast(AppUtils.getString(R.string.check_net));
                    }
                    break;
                case sectionWhat:
                    String section = (String) msg.obj;
                    DebugLog.logInfo("WrongExexiseActivity section:" + section);
                    if (section.equals("error")) {
                        toastHelper.showToast(AppUtils.getString(R.string.check_net));
                    }
                    break;
                case examPaperWhat:
                    AppUtils.dismissDialog(loadingDialog);
                    String str = (String) msg.obj;
                    DebugLog.logInfo("WEB_HISTROY_TEST" + str);
                    try {
                        Gson gson1 = new Gson();
                        GetPaperRuleQuestionsInfo questChange = gson1.fromJson(str, GetPaperRuleQuestionsInfo.class);
                        ExamMode mode;
                        String name;
                        // Source 0 launches in examine mode and any other value in practice mode.
                        // In continue mode the paper opens at LastQuestionIndex, for example 7,
                        // while review mode opens at 0. If no last-detail reply was stored first,
                        // getLastDetail is null and the resulting exception shows the no-content
                        // toast.
                        if (getLastDetail.Data.Source == 0) {
                            mode = ExamMode.EXAMINE;
                            name = "考试模式";
                        } else {
                            mode = ExamMode.PRACTICE;
                            name = "练习模式";
                        }
                        NewTestPaperActivity.launchWithPaperInfo(HistoryExeciseActivity.this, questChange, getLastDetail, 0, null,
                                mode, isAnalysisMode, isAnalysisMode ? 0 : getLastDetail.Data.LastQuestionIndex, name);
                    } catch (Exception e) {
                        e.printStackTrace();
                        toastHelper.showToast("没有内容哟~~~");
                    }
                    break;
            }

        }
    };
    /**
     * Written by the analysis and goOn branches and read by the paper reply; it keeps its value
     * until another such reply replaces it.
     */
    private GetLastDetail getLastDetail;

    /**
     * Requests the paper rules for paperId, taking exam, subject and user from AppUtils rather
     * than from currentSubjectId or username here; the reply arrives as examPaperWhat.
     */
    protected void loadPaper(String paperId) {
        TestDetailInfoBean testDetailInfoBean = new TestDetailInfoBean();
        TestDetailInfoBean.TestDetailID testDetailID = new TestDetailInfoBean.TestDetailID();
        testDetailID.id = paperId;
        testDetailID.ExamID = AppUtils.getExamId();
        testDetailID.SubjectID = AppUtils.getSubjectId();
        testDetailID.username = AppUtils.getUsername();
        testDetailInfoBean.data = testDetailID;
        String url = UrlConfig.tikuApiV2Url + "TestPaper/GetPaperRuleQuestions";
        Gson gson = new Gson();

        String body = gson.toJson(testDetailInfoBean);
        new HttpHelper(this, handler, url, body, examPaperWhat).postJson();
    }

    /**
     * Subjects are fetched only while the name list is empty, so the popup can open empty and fill
     * in when the subjects reply notifies the adapter. Focus and outside-touch settings are
     * applied after showing, so update pushes them to the visible popup.
     */
    private void showPopup() {
        if (subjectNames.isEmpty()) {
            loadSubjects();
        }
        subjectPopup.setBackgroundDrawable(new ColorDrawable(0xB0F7F7F7));
        subjectPopup.showAsDropDown(findViewById(R.id.history_exe_ll));
        subjectPopup.setFocusable(true);
        subjectPopup.setOutsideTouchable(true);
        subjectPopup.update();

    }

    @Override
    protected void onDestroy() {
        // Removes this screen from the application's activity registry after the framework
        // teardown.
        super.onDestroy();
        SysApplication.getInstance().removeActivity(this);
    }
}
