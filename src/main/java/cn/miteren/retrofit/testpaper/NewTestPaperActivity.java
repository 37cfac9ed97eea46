/*
 * Hosts a paged question screen for either a rule-based test paper or a paged exercise list, with
 * per-question user state kept in a static map keyed by zero-based pager position. The static map
 * lets a recreated instance reuse state instead of rebuilding it. Network, dialog and scoring work
 * is delegated to TestPaperPresenter, which calls back through the NewTestPaperView methods
 * implemented here. initNetData needs the presenter and pager adapter that initListeners creates.
 * Exam mode runs a countdown that auto-submits at zero, and look-all mode reveals every answer. An
 * upgrade gate can pin the pager to one page once enough questions have been answered.
 */
package cn.miteren.retrofit.testpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.miteren.activity.ErrorCheckActivity;
import cn.miteren.activity.ExeciseResultActivity;
import cn.miteren.activity.NewAnswerSheetActivity;
import cn.miteren.activity.TestPointActivity;
import cn.miteren.activity.TestResultActivity;
import cn.miteren.adapter.TestPaperPagerAdapter;
import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.bean.GetLastDetail;
import cn.miteren.bean.GetPaperRuleQuestionsInfo;
import cn.miteren.bean.GetResultInfo;
import cn.miteren.bean.GsonTurnStringBean;
import cn.miteren.bean.NewTestPaPerMapBean;
import cn.miteren.bean.NewTestPaperUserBean;
import cn.miteren.bean.Questions;
import cn.miteren.interf.OnIsCanPageTurnListener;
import cn.miteren.mode.ExamMode;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.NavigationUtils;
import cn.miteren.utils.RxBus;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UnlockDialog;
import cn.miteren.view.CustomDialog;
import cn.miteren.view.NewTestViewPager;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 新版做题界面
 */

public class NewTestPaperActivity extends BaseActivity implements View.OnClickListener, NewTestPaperContract.NewTestPaperView {
    @BindView(R.id.newtest_item_title)
    TextView newtest_item_title;
    @BindView(R.id.newtest_viewpager)
    NewTestViewPager newtest_viewpager;
    @BindView(R.id.newtest_time_countdown)
    TextView newtest_time_countdown; //计时
    @BindView(R.id.newtest_currentitem)
    TextView newtest_currentitem;
    @BindView(R.id.imageView_title_right)
    ImageView imageView_title_right;
    @BindView(R.id.newtest_look_answer)
    RadioButton newtest_look_answer; //查看答案
    @BindView(R.id.newtest_submit)
    RadioButton newtest_submit; //交卷
    @BindView(R.id.newtest_appeal_friend)
    RadioButton newtest_appeal_friend; //求助朋友
    @BindView(R.id.newtest_recovery_test)
    RadioButton newtest_recovery_test; //纠错
    @BindView(R.id.newtest_answersheet)
    RadioButton newtest_answersheet; //答题卡
    @BindView(R.id.newtest_radiogroup)
    RadioGroup newtest_radiogroup;

    private GetPaperRuleQuestionsInfo questionsInfo;
    private GetExeciseAllTest execiseAllTest;
    private GetLastDetail lastDetail;

    /**
     * Keyed by zero-based pager position; the adapter page count comes from its size. It is
     * static, so it outlives the activity and is reused when initNetData takes its no-reset
     * branch.
     */
    public static Map<Integer, NewTestPaperUserBean> userTestInfoMap = new HashMap<>(); //记录用户做题情况Map
    /**
     * Only its size is read here: submitUpGradeIfReady, openAppSettings and onActivityResult
     * compare it against testCount to decide whether the upgrade gate applies.
     */
    public static Map<Integer, Integer> answeredMap = new HashMap<>(); //保存已经做过的题目(拿来计算升级)
    private TestPaperPresenter presenter;
    private TestPaperPagerAdapter testPaperPagerAdapter;
    /**
     * Remaining exam seconds, refreshed on every countdown tick; totalCountDownSeconds minus this
     * value gives the elapsed seconds reported on pause, submission and answer-sheet restore.
     */
    private int countDownSeconds;
    private int totalCountDownSeconds;
    private int source;
    private String paperId;
    /**
     * Static so other screens can read the current mode; showResult, refreshAnswerList and
     * exitPaper set it to null when leaving.
     */
    public static ExamMode testType;
    /**
     * Holds the mode that was active before enterLookAllMode forced PRACTICE, so a restart from
     * look-all can restore it.
     */
    private ExamMode savedTestType;
    private CustomDialog pauseDialog;
    private int totalTestCount;
    private String title;
    private boolean lookAll;
    private int lastIndex;
    private String queryString;
    private String queryUrl;
    /*是否开启升级*/
    private boolean isStartUpGrades;
    /*升级试题类型*/
    private int upGradesType;
    /*升级目标用户*/
    private int upGradesUserType;
    /*当用户做题数量达到指定数量后 做升级*/
    private int testCount;
    /*发起升级试题位置*/
    private int upGradesPosition = -1;
    /*存储做过题目的item位置*/
    public Set<Integer> selectedPositions = new HashSet<>();
    /*是否需要重置数据*/
    private boolean isNeedResetData;
    /**
     * Written by setAnswerSheetPosition; showRecoverProgress passes 1 when it equals 999 and 0
     * otherwise.
     */
    private int sourceCode;
    /*是否开启视频解析升级功能*/
    public boolean isVideoAnalysisUpGrade;
    /*发布视频解析升级任务播放视频时长*/
    public long videoAnalysisUpGradeLimitTime;

    /*发布视频解析升级任务需要完成的题目数量*/
    public int videoAnalysisUpGradeLimitCount;

    /**
     * Receives the reply to the unlock-history request made in onResume. Message 20 carries a JSON
     * string whose ResultCode 0 triggers the upgrade submission. Parse failures are only printed,
     * so nothing else happens.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 20:
                    AppUtils.dismissDialog(dialogHelper);
                    String result = (String) msg.obj;
                    DebugLog.logInfo("分享结果：" + result);
                    try {
                        Gson gson = new Gson();
                        AppointmentInfo info = gson.fromJson(result, AppointmentInfo.class);
                        if (info.ResultCode == 0) {
                            submitUpGradeIfReady();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    public static void launchWithPaperInfo(Activity activity, GetPaperRuleQuestionsInfo questionsInfo, GetLastDetail lastDetail, int source, String examId, ExamMode testType, boolean lookAll, int lastIndex, String... title) {
        // Starts the paper flow. Paper and last-record beans travel in a Bundle, and only the
        // first optional title is used. No exercise extra is set, so the activity takes the
        // questionsInfo branches throughout.
        Intent intent = new Intent(AppUtils.getAppContext(), NewTestPaperActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("questionsInfo", questionsInfo);
        bundle.putSerializable("getLastDetail", lastDetail);
        intent.putExtras(bundle);
        intent.putExtra("source", source);
        intent.putExtra("type", testType);
        intent.putExtra("lookAll", lookAll);
        intent.putExtra("lastIndex", lastIndex);
        if (null != title && title.length > 0) {
            intent.putExtra("title", title[0]);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /*启动练习试卷*/
    public static void launchWithExerciseTest(Activity activity, GetExeciseAllTest execiseAllTest, String queryString, String queryUrl, int source, ExamMode testType, String... title) {
        // Starts the exercise flow without questionsInfo, so loadUpGradeSettings reads the
        // exercise bean and setupCountdownViews hides the submit button; queryString and queryUrl
        // enable next-page loading in showQuestion.
        Intent intent = new Intent(AppUtils.getAppContext(), NewTestPaperActivity.class);
        intent.putExtra("execiseAllTest", execiseAllTest);
        intent.putExtra("queryString", queryString);
        intent.putExtra("source", source);
        intent.putExtra("queryUrl", queryUrl);
        intent.putExtra("type", testType);
        if (null != title && title.length > 0) {
            intent.putExtra("title", title[0]);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onBeforeSetContent() {
        super.onBeforeSetContent();
        // The theme has to be applied before the layout is inflated. Any stored mode other than
        // "day", the default, selects the night theme; setDayMode writes this preference and then
        // restarts.
        String mode = (String) SpUtils.get(AppUtils.getAppContext(), "changemode", "day");
        if (!mode.equals("day")) {
            this.setTheme(R.style.MyThemeNight);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_test_paper;
    }

    @Override
    protected void initViews() {
        // Only reads launch extras. countDownCount, totalCountDownCount, totalTestCount and
        // isNeedResetData are written by restartActivity. isNeedResetData defaults to true, so a
        // fresh launch rebuilds the question map.
        Intent intent = getIntent();
        questionsInfo = (GetPaperRuleQuestionsInfo) intent.getSerializableExtra("questionsInfo");
        lastDetail = (GetLastDetail) intent.getSerializableExtra("getLastDetail");
        source = intent.getIntExtra("source", 0);
        lookAll = intent.getBooleanExtra("lookAll", false);
        lastIndex = intent.getIntExtra("lastIndex", 0);
        testType = (ExamMode) intent.getSerializableExtra("type");
        title = intent.getStringExtra("title");
        execiseAllTest = (GetExeciseAllTest) intent.getSerializableExtra("execiseAllTest");
        queryString = intent.getStringExtra("queryString");
        queryUrl = intent.getStringExtra("queryUrl");
        NewTestPaPerMapBean mapBean = (NewTestPaPerMapBean) intent.getSerializableExtra("userTestInfoList");
        if (null != mapBean) {
            userTestInfoMap = mapBean.getUserTestInfoList();
        }
        countDownSeconds = intent.getIntExtra("countDownCount", 0);
        totalCountDownSeconds = intent.getIntExtra("totalCountDownCount", 0);
        totalTestCount = intent.getIntExtra("totalTestCount", 0);
        isNeedResetData = intent.getBooleanExtra("isNeedResetData", true);
    }

    @Override
    public void initListeners() {
        // Binding must happen before any annotated view is touched below; the presenter is
        // attached here, and initNetData later depends on it.
        ButterKnife.bind(this);
        presenter = new TestPaperPresenter();
        presenter.attachView(this);
        testPaperPagerAdapter = new TestPaperPagerAdapter(getSupportFragmentManager());
        TitleBar titleBar = new TitleBar(this);
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        } else {
            // Without an explicit title, the mode decides the heading: exam mode gets the exam
            // label and every other mode the practice label.
            titleBar.setTitle(testType == ExamMode.EXAMINE ? "考试模式" : "练习模式");
        }
        titleBar.getBackButton().setOnClickListener(this);
        titleBar.getRightImage().setImageResource(R.mipmap.collection);
        imageView_title_right.setOnClickListener(this);
        titleBar.getRightLeftImage().setImageResource(R.mipmap.changedayandnight);
        titleBar.getRightLeftImage().setOnClickListener(this);
        Drawable dr = AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.choice_only), R.attr.colorPagerText);
        newtest_item_title.setCompoundDrawables(dr, null, null, null);
        //设置viewPager适配器
        newtest_viewpager.setAdapter(testPaperPagerAdapter);
        //设置viewPager滑动监听
        newtest_viewpager.addOnPageChangeListener(mOnPageChangeListener); //添加滑动监听
        // paperId stays null unless a previous record with a non-empty ID was passed, and that
        // null is handed to the RxBus subscription and single-question submissions.
        if (null != lastDetail && null != lastDetail.Data && lastDetail.Data != null && !TextUtils.isEmpty(lastDetail.Data.ID)) {
            paperId = lastDetail.Data.ID;
        }
        presenter.initDialogs(this);
        presenter.subscribeRxBus(source, paperId);

        //设置control button监听
        newtest_look_answer.setOnClickListener(this);
        newtest_submit.setOnClickListener(this);
        newtest_appeal_friend.setOnClickListener(this);
        newtest_recovery_test.setOnClickListener(this);
        newtest_answersheet.setOnClickListener(this);
        newtest_time_countdown.setOnClickListener(this);
        // Swipe gate. For question type 2 or 3 with a choice made but the answer still hidden, the
        // answer is submitted first. Outside exam mode it is then revealed, the page is redrawn
        // through its RxBus tag, and false blocks this swipe. The next swipe passes because
        // isShowAnswer is now true. Exam mode submits and lets the page turn.
        newtest_viewpager.setOnIsCanPageTurnListener(new OnIsCanPageTurnListener() {
            @Override
            public boolean isPageTurn() {
                NewTestPaperUserBean userBean = userTestInfoMap.get(getCurrentPosition());
                Questions question = userBean.getQuestions();
                if (userBean != null && userBean.getQuestions() != null && !userBean.isShowAnswer() && !TextUtils.isEmpty(userBean.getUserChoice())) {
                    if (question.QuestionType == 2 || question.QuestionType == 3) {
                        presenter.submitOneQuestion(question.ExamID, question.SubjectID, userTestInfoMap.get(getCurrentPosition()), source, paperId);
                        if (testType != ExamMode.EXAMINE) {
                            userBean.setShowAnswer(true);
                            RxBus.getInstance().post("NewTestPaPerFragment" + getCurrentPosition());
                            showCurrentIndex(getCurrentPosition());
                            return false;
                        }
                    }
                }
                return true;
            }

            @Override
            public void onSwipePastLastPage() {
                if (getCurrentPosition() == userTestInfoMap.size() - 1) {
                    submitPaper(2);
                }
            }
        });
    }

    @Override
    protected void initNetData() {
        // Reuse branch: an existing map is kept when no reset is requested (as after
        // restartActivity) or when in look-all mode. Only the totals are recomputed, and the
        // remaining seconds come from the intent.
        if (null != userTestInfoMap && userTestInfoMap.size() > 0 && (!isNeedResetData || lookAll)) { // 数据已加载
            totalTestCount = userTestInfoMap.size();
            if (null != questionsInfo && null != questionsInfo.Data && null != questionsInfo.Data.TestPaper) {
                totalCountDownSeconds = questionsInfo.Data.TestPaper.TestMinutes * 60;
            }
        } else {
            // Rebuild branch: both static maps are cleared before the presenter builds fresh
            // entries from whichever source bean is present.
            userTestInfoMap.clear();
            answeredMap.clear();
            NewTestPaPerMapBean mapBean = presenter.buildPaperMap(questionsInfo, execiseAllTest);
            if (null != mapBean) {
                userTestInfoMap = mapBean.getUserTestInfoList();
            }
            if (null != questionsInfo) {
                totalCountDownSeconds = questionsInfo.Data.TestPaper.TestMinutes * 60;
                countDownSeconds = totalCountDownSeconds;
                if (null != lastDetail) {
                    userTestInfoMap = presenter.mapUserBeans(mapBean, lastDetail);
                    // When resuming a previous attempt, the time already used is subtracted and
                    // the remainder becomes the new total, so elapsed time later counts only this
                    // session. Example: 30 minutes gives 1800, UsedSeconds 600 gives countdown
                    // 1200 and total 1200.
                    countDownSeconds = totalCountDownSeconds - lastDetail.Data.UsedSeconds;
                    totalCountDownSeconds = countDownSeconds;
                }
                totalTestCount = userTestInfoMap.size();
            } else {
                if (execiseAllTest.PageInfo != null) {
                    // For exercises the displayed total is the server row count across all pages
                    // when paging info exists, so the counter can exceed the pages loaded so far.
                    totalTestCount = execiseAllTest.PageInfo.RowCount;
                } else {
                    totalTestCount = execiseAllTest.Data == null ? 0 : execiseAllTest.Data.size();
                }
            }
        }
        // The page count follows the loaded map, not totalTestCount; more pages appear only when
        // showQuestions updates it after the map grows.
        testPaperPagerAdapter.setCount(userTestInfoMap.size());
        testPaperPagerAdapter.notifyDataSetChanged();
        setupCountdownViews();

        loadUpGradeSettings();

        /* 答题界面被销毁时保存跳转位置是从1开始, 需要转换为0开始*/
        if ((lastIndex - 1) > 0 && (lastIndex - 1) < testPaperPagerAdapter.getCount()) {
            newtest_viewpager.setCurrentItem(lastIndex - 1); //设置viewPager显示当前页
        } else {
            showQuestion(0); //显示第一道题
        }
        // Runs after the countdown setup so its hiding of the timer and submit controls takes
        // precedence.
        if (lookAll) { //查看全部试题答案逻辑
            enterLookAllMode();
        }
    }

    private void setupCountdownViews() {
        // Only exam mode shows the timer. It starts the countdown from the remaining seconds
        // unless answers are being reviewed, and hides the answer, help and correction buttons.
        if (testType != ExamMode.EXAMINE) {
            newtest_time_countdown.setVisibility(View.GONE);
        } else {
            if (!lookAll) {
                presenter.setCurrentItem(countDownSeconds);
                newtest_time_countdown.setVisibility(View.VISIBLE);
            }
            newtest_look_answer.setVisibility(View.GONE);
            newtest_appeal_friend.setVisibility(View.GONE);
            newtest_recovery_test.setVisibility(View.GONE);
        }
        if (questionsInfo == null) {
            newtest_submit.setVisibility(View.GONE);
        }
    }

    /* 加载升级设置*/
    private void loadUpGradeSettings() {
        // Copies the upgrade and video-analysis settings from the paper bean when present,
        // otherwise from the exercise bean.
        if (null != questionsInfo) {
            isStartUpGrades = questionsInfo.IsStartUpGrades;
            upGradesType = questionsInfo.UpGradesType;
            upGradesUserType = questionsInfo.UpGradesUserType;
            testCount = questionsInfo.TestCount;
            isVideoAnalysisUpGrade = questionsInfo.IsStartVideoAnalysisUpGrade;
            videoAnalysisUpGradeLimitTime = questionsInfo.VideoAnalysisUpGradeLimitTime;
            videoAnalysisUpGradeLimitCount = questionsInfo.VideoAnalysisUpGradeLimitCount;
        } else {
            isStartUpGrades = execiseAllTest.IsStartUpGrades;
            upGradesType = execiseAllTest.UpGradesType;
            upGradesUserType = execiseAllTest.UpGradesUserType;
            testCount = execiseAllTest.TestCount;
            isVideoAnalysisUpGrade = execiseAllTest.IsStartVideoAnalysisUpGrade;
            videoAnalysisUpGradeLimitTime = execiseAllTest.VideoAnalysisUpGradeLimitTime;
            videoAnalysisUpGradeLimitCount = execiseAllTest.VideoAnalysisUpGradeLimitCount;
        }
    }

    /*根据全局控制实体来显示页面内容*/
    public void openAppSettings() {
        // Upgrade gate. When enabled and the answered count reaches testCount, the first call pins
        // the current page and sets the answer status; later calls snap back if the user moved.
        // Example: testCount 5, five answered on page 7 pins 7, and swiping to 8 returns to 7.
        // Below the threshold the pin is cleared.
        DebugLog.logInfo("是否开启:" + isStartUpGrades + ";做了多少题:" + answeredMap.size() + ";testCount:" + testCount);
        if (isStartUpGrades && answeredMap.size() >= testCount) {
            if (getCurrentPosition() >= 0 && upGradesPosition == -1) {
                //记录一下跳转位置
                upGradesPosition = getCurrentPosition();
                newtest_viewpager.setCurrentItem(upGradesPosition, false);
                //设置答案状态显示
                presenter.setAnswerStatus(upGradesType, upGradesUserType);
            } else if (getCurrentPosition() != upGradesPosition) {
                newtest_viewpager.setCurrentItem(upGradesPosition, false);
                presenter.setAnswerStatus(upGradesType, upGradesUserType);
            }
        } else {
            upGradesPosition = -1;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "试卷做题界面");
        // A positive lastActionTime marks a pending share or review action. Whole seconds since
        // then are compared with 10, so 10.9 s truncates to 10 and is rejected with a toast.
        // Longer absences record the unlock, with the reply arriving in messageHandler. The value
        // is reset to -1 so the check runs once.
        if (UnlockDialog.lastActionTime > 0) {
            if (((new Date().getTime() - UnlockDialog.lastActionTime) / 1000) > 10) { // 10秒内 不算
                NavigationUtils.insertUnlockHistory(AppUtils.getUuid(), 7, 2, messageHandler);
            } else {
                ToastUtils.show("啊哦，时间太短，没收到您的好评哦~");
                UnlockDialog.shareTag = "";
            }
            UnlockDialog.lastActionTime = -1;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "试卷做题界面");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        /*用于提交升级完成*/
        submitUpGradeIfReady();
    }

    /*提交升级*/
    private void submitUpGradeIfReady() {
        // Requires the source bean's upgrade flag, the local flag and the threshold. The subject
        // comes from the paper, or from the first exercise question.
        if (null != questionsInfo && questionsInfo.IsStartUpGrades) {
            if (isStartUpGrades && answeredMap.size() >= testCount) {
                presenter.saveAnswer(questionsInfo.Data.TestPaper.SubjectID);
            }
        } else if (null != execiseAllTest && execiseAllTest.IsStartUpGrades) {
            if (isStartUpGrades && answeredMap.size() >= testCount) {
                presenter.saveAnswer(execiseAllTest.Data.get(0).SubjectID);
            }
        }
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The collection icon is reset before showQuestion asks the presenter for the new
            // page's real status, so a stale icon is not shown in between.
            imageView_title_right.setImageResource(R.mipmap.collection);
            showQuestion(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


    /**
     * 试卷转换成数据源显示
     *
     * @param position
     */
    private void showQuestion(int position) {
        // Refreshes the header for a page: type label, answer button state, "current/total"
        // counter and collection status. It then marks eligible questions, applies the upgrade
        // gate and may request the next exercise page.
        NewTestPaperUserBean userBean = userTestInfoMap.get(position);
        if (userBean != null) {
            Questions question = userBean.getQuestions();
            if (question != null) {
                newtest_item_title.setText(presenter.getQuestionTypeName(question.QuestionType)); //当前标题
                showCurrentIndex(position);
                // Position is zero-based, so page 0 shows as 1 over totalTestCount.
                newtest_currentitem.setText(Html.fromHtml("<font><big>" + (position + 1) + "</big>/" + totalTestCount + "<font>")); //第几题

                presenter.queryCollectStatus(getCurrentPosition());
                //只有练习模式且是练习真题是才会做标记
                if (testType == ExamMode.TESTPOINTPRACTICE && TextUtils.isEmpty(question.ChapterID) && TextUtils.isEmpty(question.SectionID)) {
                    if (userBean.getIsMarkQuestion() == 0) {
                        presenter.markQuestion(question.ID, getCurrentPosition());
                    }
                }

                openAppSettings();

                if (presenter.getTestMode() != 1) {
                    if (!TextUtils.isEmpty(queryString) && !TextUtils.isEmpty(queryUrl)) {
                        // Next-page loading fires once the last loaded page is reached while fewer
                        // items are loaded than the server row count. Example: RowCount 50, 20
                        // loaded, page 19 triggers it. Results return through showQuestions.
                        if (position >= userTestInfoMap.size() - 1 && execiseAllTest.PageInfo != null && execiseAllTest.PageInfo.RowCount > 0 && userTestInfoMap.size() < execiseAllTest.PageInfo.RowCount) {
                            presenter.loadNextPage(queryString, queryUrl, source);
                        }//加载下一页数据
                    }
                }
            }

        }
    }

    @Override
    public void showCurrentIndex(int position) {
        // Exam mode leaves the button untouched. Otherwise an unrevealed answer outside look-all
        // shows the view label, and any other case shows the cancel label with a tinted icon.
        if (testType != ExamMode.EXAMINE) { //考试模式不显示可查看答案
            if (!userTestInfoMap.get(position).isShowAnswer() && !lookAll) {
                newtest_look_answer.setText("答案");
                newtest_look_answer.setCompoundDrawables(null, AppUtils.getDrawable(R.mipmap.look_answer), null, null);
            } else {
                newtest_look_answer.setText("取消查看");
                newtest_look_answer.setCompoundDrawables(null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.look_answer_already), R.attr.colorTheme), null, null);
            }
        }
    }


    @Override
    public void showTitle(String bigImg) {
        presenter.showBigImage(bigImg, findViewById(R.id.newtestpaper_title));
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 before the pager is bound or after it is gone, so callers never get a negative
        // index from this method.
        return newtest_viewpager == null ? 0 : newtest_viewpager.getCurrentItem();
    }

    @Override
    public void showSubmitDialog() {
        if (newtest_viewpager != null) {
            // Moves the pager one page forward with a smooth scroll.
            newtest_viewpager.setCurrentItem(newtest_viewpager.getCurrentItem() + 1, true); //设置到下一题
        }
    }


    @Override
    public void showAnswerSheet() {
        // Passes a one-based position and the seconds used so far so the presenter can save
        // progress.
        presenter.restoreProgress(lastDetail, newtest_viewpager.getCurrentItem() + 1, totalCountDownSeconds - countDownSeconds);
    }

    @Override
    public void showAppealDialog() {

        // Submits the whole paper with elapsed seconds, the presenter's score, 1 for PRACTICE and
        // 0 otherwise, and the previous record ID or null; showCountdown calls this when time runs
        // out.
        presenter.submitTestPaper(GsonTurnStringBean.getTestPaperInfo(questionsInfo.Data.TestPaper, totalCountDownSeconds - countDownSeconds, presenter.calculateScore(), testType == ExamMode.PRACTICE ? 1 : 0, lastDetail != null && lastDetail.Data != null ? lastDetail.Data.ID : null));
    }

    @Override
    public void setDayMode(boolean sign) {
        // sign true requests day mode. A real change writes the preference and restarts so
        // onBeforeSetContent applies the theme; a request for the current mode only shows a toast.
        String mode = (String) SpUtils.get(AppUtils.getAppContext(), "changemode", "day");
        if (mode.equals("day")) {
            if (!sign) {//改变状态进入夜间模式
                SpUtils.put(AppUtils.getAppContext(), "changemode", "night"); //设置模式为夜间模型
                restartActivity();
            } else {
                showToast("已经是日间模式啦");
            }
        } else {
            if (sign) {
                SpUtils.put(AppUtils.getAppContext(), "changemode", "day"); //改为日间模式
                restartActivity();
            } else {
                showToast("已经是夜间模式哟");
            }
        }
    }

    @Override
    public void showRecoverProgress() {
        // The flag passed depends on sourceCode, which setAnswerSheetPosition sets.
        NavigationUtils.openUpgradeForResult(this, sourceCode == 999 ? 1 : 0);
    }


    @Override
    public void showPaperState(boolean isStartUpGrades, int upGradesType, int upGradesUserType, int testCount) {
        this.isStartUpGrades = isStartUpGrades;
        this.upGradesType = upGradesType;
        this.upGradesUserType = upGradesUserType;
        this.testCount += testCount;

        if (questionsInfo != null) {
            questionsInfo.IsStartUpGrades = isStartUpGrades;
            questionsInfo.UpGradesType = upGradesType;
            questionsInfo.UpGradesUserType = upGradesUserType;
            questionsInfo.TestCount = testCount;
        } else {
            execiseAllTest.IsStartUpGrades = isStartUpGrades;
            execiseAllTest.UpGradesType = upGradesType;
            execiseAllTest.UpGradesUserType = upGradesUserType;
            execiseAllTest.TestCount = testCount;
        }

    }

    @Override
    public void hideAnswerSheet() {
        // Opens the answer sheet at the current page; the count argument is -1 in the paper flow
        // and the loaded map size in the exercise flow.
        NewAnswerSheetActivity.start(this, getCurrentPosition(), questionsInfo, (execiseAllTest == null ? -1 : userTestInfoMap.size()), testType);
    }

    @Override
    public void showResult(GetResultInfo getResultInfo) { //提交成功后跳转至成绩界面
        Intent intent = new Intent(AppUtils.getAppContext(), TestResultActivity.class);
        intent.putExtra("pageCount", totalTestCount);
        intent.putExtra("questionInfo", questionsInfo);    //试卷实体类
        intent.putExtra("getResultInfo", getResultInfo);  //提交结果
        intent.putExtra("getLastDetail", lastDetail);  //用于获取上一条做题记录
        intent.putExtra("source", source);
        startActivity(intent);
        testType = null;
        answeredMap.clear(); // 属于已做试题集合
        finish();
    }

    @Override
    public void refreshAnswerList() { //跳转至练习结果界面
        Intent intent = new Intent(AppUtils.getAppContext(), ExeciseResultActivity.class);
        intent.putExtra("pageCount", totalTestCount);
        intent.putExtra("questionInfo", questionsInfo);    //试卷实体类
        intent.putExtra("result", presenter.countStatistics());  //提交结果
        intent.putExtra("getLastDetail", lastDetail);
        intent.putExtra("source", source);
        startActivity(intent);
        testType = null;
        answeredMap.clear(); // 属于已做试题集合
        finish();
    }

    @Override
    public void showLoadFailed() {
        //通知当前及相邻试题刷新
        RxBus.getInstance().post("NewTestPaPerFragment" + getCurrentPosition(), 1);
        if (getCurrentPosition() - 1 >= 0) {
            RxBus.getInstance().post("NewTestPaPerFragment" + (getCurrentPosition() - 1), 1);
        }
        if ((getCurrentPosition() + 1) < userTestInfoMap.size()) {
            RxBus.getInstance().post("NewTestPaPerFragment" + (getCurrentPosition() + 1), 1);
        }
    }

    @Override
    public void showQuestions(List<Questions> data) {
        if (null != execiseAllTest) {
            execiseAllTest.Data.addAll(data);
        }
        testPaperPagerAdapter.setCount(userTestInfoMap.size());
        testPaperPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void openMarkChapter(String questionId) {
        Intent intent = new Intent(AppUtils.getAppContext(), TestPointActivity.class) ;
        intent.putExtra("radioType", 0) ;
        intent.putExtra("QuestionId", questionId) ;
        startActivityForResult(intent, 88) ;
    }

    @Override
    public void finishPaper() {
        int currentPosition = getCurrentPosition();
        NewTestPaperUserBean userBean = userTestInfoMap.get(currentPosition);
        if (userBean != null) {
            Questions question = userBean.getQuestions();
            if (question != null) {
                /*当该题要提交的时候 对该题提交*/
                if (question.QuestionType != 1 &&
                        question.QuestionType != 2 &&
                        question.QuestionType != 3 &&
                        question.QuestionType != 4 &&
                        userTestInfoMap.get(currentPosition).getIsRight() != 0) {
                    presenter.submitOneQuestion(question.ExamID, question.SubjectID, userTestInfoMap.get(currentPosition), source, paperId); //提交当前试题答案
                }
            }
        }
    }

    @Override
    public void showCountdown(int leftTime) {
        countDownSeconds = leftTime / 1000;
        newtest_time_countdown.setText(AppUtils.formatDuration((long) leftTime));
        if (leftTime <= 0) {
            DebugLog.logInfo("时间到了拉！！！！！");
            showToast("时间到，正在提交试卷...");
            showAppealDialog();
        }
    }

    @Override
    public void updateProgress(int currentTestTime, int isUserCollectQuestion) {
        if (isUserCollectQuestion == 2) imageView_title_right.setImageResource(R.mipmap.collection_already);
        else imageView_title_right.setImageResource(R.mipmap.collection);
        userTestInfoMap.get(currentTestTime).setUserCollectStatus(isUserCollectQuestion);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.newtest_time_countdown: //按钮时间
                newtest_time_countdown.setCompoundDrawables(null, null, AppUtils.getDrawable(R.drawable.pause_time), null);
                showPauseDialog();
                break;

            case R.id.newtest_answersheet: //答题卡
                hideAnswerSheet();
                break;

            case R.id.newtest_look_answer: //查看答案
                // The presenter toggles answer visibility first; if the answer is now shown and
                // the user has chosen something, that answer is submitted.
                NewTestPaperUserBean userBean = userTestInfoMap.get(newtest_viewpager.getCurrentItem());

                if (userBean != null) {
                    presenter.setShowAnswer(newtest_viewpager.getCurrentItem(), lookAll);

                    if (userBean.isShowAnswer() && !TextUtils.isEmpty(userBean.getUserChoice())) { //看答案 且答案不为空
                        presenter.submitOneQuestion(userBean.getQuestions().ExamID, userBean.getQuestions().SubjectID, userTestInfoMap.get(newtest_viewpager.getCurrentItem()), source, paperId); //提交答案
                    }
                }
                break;

            case R.id.newtest_submit: //交卷按钮
                submitPaper(1);//交卷
                break;

            case R.id.newtest_appeal_friend: //视频解析按钮
                NewTestPaperUserBean testPaperUserBean = userTestInfoMap.get(newtest_viewpager.getCurrentItem());
                if (testPaperUserBean != null) {
                    presenter.showQuestionAnalysis(NewTestPaperActivity.this, userTestInfoMap.get(newtest_viewpager.getCurrentItem()).getQuestions()) ;
                }
                break;

            case R.id.newtest_recovery_test: //纠错
                NewTestPaperUserBean testPaperUserBean1 = userTestInfoMap.get(getCurrentPosition());
                if (testPaperUserBean1 != null) {
                    Intent intent = new Intent(this, ErrorCheckActivity.class);
                    intent.putExtra("questions", userTestInfoMap.get(getCurrentPosition()).getQuestions());
                    startActivity(intent);
                }
                break;

            case R.id.imageView_title_right: //收藏
                // The size check guards against an index beyond the loaded entries.
                if (userTestInfoMap.size() > getCurrentPosition()) {
                    presenter.setUserBean(getCurrentPosition(), userTestInfoMap.get(getCurrentPosition()));
                }
                break;

            // This button lives in the pause dialog built by showPauseDialog; the countdown
            // restarts from the seconds frozen when it was paused.
            case R.id.countinue_test: //继续计时
                presenter.setCurrentItem(countDownSeconds);
                if (pauseDialog != null && pauseDialog.isShowing()) {
                    pauseDialog.dismiss();
                }
                newtest_time_countdown.setCompoundDrawables(null, null, AppUtils.getDrawable(R.drawable.play_time), null);
                break;

            case R.id.imageview_title_back: //返回
                presenter.confirmExit(lookAll);
                break;

            case R.id.imageview_title_right_left: //设置
                presenter.showSettingsPopup(findViewById(R.id.newtestpaper_title));
                break;
        }
    }

    private void showPauseDialog() {
        // The countdown is cancelled first so countDownSeconds stops changing. Example: total 1800
        // and remaining 1500 show 300 s used. The dialog cannot be cancelled, so only the continue
        // button resumes.
        presenter.cancelCountDown();
        View view = AppUtils.inflateView(R.layout.pause_dialog);
        TextView pause_dialog_content = (TextView) view.findViewById(R.id.pause_dialog_content);
        pause_dialog_content.setText("已用时" + AppUtils.formatDuration((long) ((totalCountDownSeconds - countDownSeconds) * 1000)) + ",休息一下");
        view.findViewById(R.id.countinue_test).setOnClickListener(this);
        this.pauseDialog = new CustomDialog(this, R.style.customDialog, view);
        pauseDialog.setCancelable(false);
        pauseDialog.show();
    }

    @Override
    public void showLoading() {
        this.dialogHelper.show();
    }

    @Override
    public void hideLoading() {
        AppUtils.dismissDialog(dialogHelper);
    }

    @Override
    public void showToast(String text) {
        ToastUtils.show("" + text);
    }

    @Override
    public void onShowError(int code) {
        // Only code 404 leaves the screen; other codes are ignored here.
        if (code == 404) { //提交失败
            exitPaper();
        }
    }

    public void exitPaper() {
        // In look-all mode the static maps are kept; otherwise both are cleared so the next launch
        // rebuilds them.
        testType = null;
        if (!lookAll) {
            userTestInfoMap.clear();
            answeredMap.clear();
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to the presenter's exit confirmation instead of finishing
        // directly.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:  //返回键
                presenter.confirmExit(lookAll);
                return true;
        }
        // Other key events still reach the superclass.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the social SDK so share callbacks complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // For request 100 a met upgrade threshold takes priority over every result code.
            // Otherwise 1 jumps to the returned position, 10 restarts and 100 submits the paper.
            if (isStartUpGrades && answeredMap.size() >= testCount) {
                openAppSettings();
            } else if (resultCode == 1) {
                int position = data.getIntExtra("position", 0);
                newtest_viewpager.setCurrentItem(position, true);
            } else if (resultCode == 10) { //重新开始
                if (lookAll) {
                    lookAll = false;
                    // Leaving look-all restores the mode saved by enterLookAllMode before answers
                    // are reset.
                    testType = savedTestType; // 恢复保存的试卷类型
                }
                //重新开始做题
                resetAnswers();
            } else if (resultCode == 100) { //提交试卷
                submitPaper(1); //交卷
            }
        }

        if (requestCode == 133) {
            // Any result for request 133 ends the screen.
            exitPaper();
        }

        if (requestCode == 200) {
            handleActivityResult(resultCode, data);
        }

        if (requestCode == 300) {
            handleActivityResult(resultCode, data);
        }

        // 88 is the request code used by openMarkChapter; result 1 marks the current question and
        // redraws its page.
        if (requestCode == 88 && resultCode == 1) { //标记
            userTestInfoMap.get(getCurrentPosition()).setIsMarkQuestion(1);
            RxBus.getInstance().post("NewTestPaPerFragment" + getCurrentPosition());
            showToast("标记成功");
        }
    }

    public void handleActivityResult(int resultCode, Intent data) {
        // Result 1 enters look-all mode and jumps to the returned position when one is given; 10
        // restarts the paper. Every other code, including a cancel, exits.
        if (resultCode == 1) { //查看已做试题
            lookAll = true;
            enterLookAllMode();
            if (null != data) {
                int currentItem = data.getIntExtra("position", -1);
                if (currentItem != -1) {
                    newtest_viewpager.setCurrentItem(currentItem);
                    RxBus.getInstance().post("NewTestPaPerFragment" + currentItem);
                }
            }
            showLoadFailed();
        } else if (resultCode == 10) { //重回做题
            resetAnswers();
        } else {
            exitPaper();
        }
    }

    /**
     * 进入看所有答案模式
     */
    private void enterLookAllMode() {
        // Hides submit, answer sheet and timer and stops the countdown. The mode is saved before
        // being forced to PRACTICE, which makes showCurrentIndex and the swipe gate treat every
        // page as practice. Every entry is then marked as revealed.
        newtest_submit.setVisibility(View.GONE);
        newtest_answersheet.setVisibility(View.GONE);
        savedTestType = testType; //保存一下试卷类型
        testType = ExamMode.PRACTICE;  //默认设置成练习模式
        newtest_time_countdown.setVisibility(View.GONE);
        presenter.cancelCountDown();
        for (int i = 0; i < userTestInfoMap.size(); i++) {
            userTestInfoMap.get(i).setShowAnswer(true);
        }
    }

    /**
     * 重新开始
     */
    private void resetAnswers() {
        //清除数据
        for (int i = 0; i < userTestInfoMap.size(); i++) {
            // Clears each entry's answer fields but leaves collection and mark status intact.
            NewTestPaperUserBean userBean = userTestInfoMap.get(i);
            userBean.setShowAnswer(false);
            userBean.setUserChoice("");
            userBean.setUserChoiceID("");
            userBean.setIsRight(0);
            userBean.setShortAnswerString("");
        }

        // When already on page 0, the move to page 0 below changes nothing, so the first two pages
        // are told to redraw directly.
        if (newtest_viewpager.getCurrentItem() == 0) {
            // 通知当前和下一题刷新
            RxBus.getInstance().post("NewTestPaPerFragment" + getCurrentPosition());
            RxBus.getInstance().post("NewTestPaPerFragment" + (getCurrentPosition() + 1));
        }
        // Only exam and practice modes offer submission again, and exam mode also restarts the
        // timer from the full total.
        if (testType == ExamMode.EXAMINE || testType == ExamMode.PRACTICE) {
            newtest_submit.setVisibility(View.VISIBLE);
            if (testType == ExamMode.EXAMINE) { // 考试模式重置时间
                countDownSeconds = totalCountDownSeconds;
                presenter.cancelCountDown();
                presenter.setCurrentItem(countDownSeconds);
                newtest_time_countdown.setVisibility(View.VISIBLE);
            }
        } else {
            newtest_submit.setVisibility(View.GONE);
        }
        newtest_viewpager.setCurrentItem(0);
        testPaperPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void restartActivity() { //重新加载当前界面
        Intent intent = getIntent();
        // The same intent is reused with the current state attached. The one-based index is stored
        // because initNetData subtracts 1. isNeedResetData false keeps the static question map
        // instead of rebuilding it.
        intent.putExtra("lastIndex", newtest_viewpager.getCurrentItem() + 1); //保存试卷最后位置
        intent.putExtra("lookAll", lookAll);
        intent.putExtra("countDownCount", countDownSeconds);
        intent.putExtra("totalCountDownCount", totalCountDownSeconds);
        intent.putExtra("totalTestCount", totalTestCount);
        intent.putExtra("isNeedResetData", false);
        finish();
        startActivity(intent); //重新加载
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the page listener so a late page change cannot call showQuestion after teardown,
        // then detaches the presenter.
        if (newtest_viewpager != null) {
            newtest_viewpager.removeOnPageChangeListener(mOnPageChangeListener); //移除滑动监听
            newtest_viewpager.removeAllViews();
        }
        presenter.detachView();
    }

    public void submitPaper(int type) {
        // type 1 comes from the submit button or result codes, type 2 from swiping past the last
        // page. Exam and practice modes go through the presenter unless in look-all mode. Other
        // modes submit an exercise count, 0 without exercise data.
        if (testType == ExamMode.EXAMINE || testType == ExamMode.PRACTICE) { //考试模式提交
            if (!lookAll) {
                presenter.jumpToQuestion(type);
            } else if (type == 1) {
                ToastUtils.show("正在查看答案，不要重复提交哟~~");
            }
        } else { //练习模式提交

            int itemCount = 0;
            if (execiseAllTest != null) {
                itemCount = execiseAllTest.Data.size();
            }

            presenter.submitExercise(itemCount);
        }
    }

    /*记录做过题目的位置*/
    public void addSelectedPosition(int position) {
        // Positions are stored in a set, so repeated answers on one page count once.
        selectedPositions.add(position);
    }

    /*获取做过题目的位置*/
    public Set<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public void restartTimer() {
        // Reapplies the answer status with type 0 and user type 999.
        presenter.setAnswerStatus(0, 999); //重新设置界面
    }

    @Override
    public void setAnswerSheetPosition(int position) {
        this.sourceCode = position;
    }

    public void refreshCurrentItem() { //刷新当前试题
        // Asks the presenter to request video analysis for the page currently shown.
        presenter.requestVideoAnalysis(getCurrentPosition()) ;
    }
}
