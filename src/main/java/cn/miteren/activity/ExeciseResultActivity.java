/*
 * Shows the result screen of a practice test: it reads the per-type counts, question info and
 * last-attempt details from the launching Intent, adds right answers of other question types found
 * in NewTestPaperActivity.userTestInfoMap, and shows tallies, a correct rate with a matching image
 * and share text, and a six-column answer sheet. onCreate starts two HTTP requests, one for the
 * subject's chapters and sections and one for recommended courses, and both replies come back
 * through the handler, split by message code. The chapter reply groups each stored answer under
 * its chapter and section to fill the expandable knowledge list. A presenter attached in onCreate
 * loads an AddWeiXinBean that is handed to the recommend adapter. The shared answer map is cleared
 * on back, title back and redo, and redo and analysis both relaunch NewTestPaperActivity in
 * practice mode.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.miteren.adapter.DaTiExeciseTuijianShopAdpter;
import cn.miteren.adapter.InvolveExpandableAdapter;
import cn.miteren.adapter.PaperAnswerSheetAdapter;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.AddWeiXinBean;
import cn.miteren.bean.GetLastDetail;
import cn.miteren.bean.GetPaperRuleQuestionsInfo;
import cn.miteren.bean.GetSectionAndChapter;
import cn.miteren.bean.GetSectionAndChapter.GetSectionAndChapterData;
import cn.miteren.bean.NewTestPaperTestCountStatusBean;
import cn.miteren.bean.NewTestPaperUserBean;
import cn.miteren.bean.SaveInvolve;
import cn.miteren.bean.SaveInvolve.ChapterChildren;
import cn.miteren.bean.TestResultRecommendCourseBean;
import cn.miteren.mode.ExamMode;
import cn.miteren.interf.OnRecyclerViewItemClickListener;
import cn.miteren.retrofit.crowdfund.contract.AddWeiXinContract;
import cn.miteren.retrofit.crowdfund.AddWeiXinPresenter;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.TestResultShareDialog;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.ExpandListViewOnMeasure;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * 练习结果界面
 */

public class ExeciseResultActivity extends Activity implements View.OnClickListener, AddWeiXinContract.AddWeiXinView {
    private TitleBar titleBar;
    /**
     * Right, wrong and total counts for single, multiple and short-answer questions, read from the
     * "result" extra; every tally view and the share dialog draw on it.
     */
    private NewTestPaperTestCountStatusBean testStatus;
    /**
     * Read from the "getLastDetail" extra and may be null; redo clears its history and used time
     * before passing it back to NewTestPaperActivity.
     */
    private GetLastDetail lastDetail;
    /**
     * source comes from the "source" extra, 6 when absent, and is only passed through to
     * NewTestPaperActivity launches; pageCount is the number of questions and the divisor of
     * correctRate.
     */
    private int source, pageCount;
    /**
     * Message codes the handler uses to tell the chapter reply from the recommend reply;
     * HttpHelper is given one of them per request.
     */
    private static final int MSG_SECTIONS = 1;
    private static final int MSG_RECOMMEND = 6;
    private LoadingDialog loadingDialog;
    private PopupWindow popupWindow;
    private CustomToast progressDialog;
    private View popupView;
    private TextView singleTrueView, singleFalseView, mulTrueView, mulFalseView, shareView, knowledgeTitleView, scoreView, shortTrueView, shortFalseView;
    private ImageView resultImage;
    private RecyclerView answerRecycler, recommendRecycler;
    private Button resetButton, lookAnswerButton;
    private LinearLayout recommendLayout;
    private TextView recommendNameView;
    private ExpandListViewOnMeasure knowledgeList;
    private GetPaperRuleQuestionsInfo paperInfo;
    private AddWeiXinPresenter presenter;
    private DaTiExeciseTuijianShopAdpter recommendAdapter;
    /**
     * Set only by the MSG_RECOMMEND reply and read when a recommended row is clicked.
     */
    TestResultRecommendCourseBean recommendBean;
    /**
     * Computed once in initViews and reused by the share button so both dialogs show the same
     * rate.
     */
    double correctRate;
    /**
     * Right answers of all pageCount questions: the three counted types, and the other types
     * (judgement, fill-in...) when marked right.
     */
    private int rightCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        setContentView(R.layout.activity_execise_result);
        SysApplication.getInstance().addActivity(this);
        loadingDialog = new LoadingDialog(this);
        progressDialog = new CustomToast(this);
        loadingDialog.showLoading(R.string.msg_load_ing);
        Intent intent = getIntent();
        // These extras must be read before initViews, which formats testStatus and divides by
        // pageCount.
        pageCount = intent.getIntExtra("pageCount", 0);
        paperInfo = (GetPaperRuleQuestionsInfo) intent.getSerializableExtra("questionInfo");
        testStatus = (NewTestPaperTestCountStatusBean) intent.getSerializableExtra("result");
        // rightCount has to be complete before initViews and loadRecommend, since both read it.
        rightCount = testStatus.getSingleTrue() + testStatus.getMulTrue() + testStatus.getShortanswerTrue();
        for (NewTestPaperUserBean userBean : NewTestPaperActivity.userTestInfoMap.values()) {
            // Types 1, 2 and 7 are skipped because testStatus already supplies their right counts
            // in the sum above; any other type adds one when getIsRight() is 1, so 7 from
            // testStatus plus two such answers gives 9.
            int type = userBean.getQuestions().QuestionType;
            if (type != 1 && type != 2 && type != 7 && userBean.getIsRight() == 1) rightCount++;
        }
        source = getIntent().getIntExtra("source", 6);
        lastDetail = (GetLastDetail) intent.getSerializableExtra("getLastDetail");
        popupView = AppUtils.inflateView(R.layout.popwindow_result);
        // The popup fills the screen and is created up front so showPopup only has to style and
        // show it.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        presenter = new AddWeiXinPresenter();
        presenter.attachView(this);
        // The reply arrives in onAddWeiXinLoaded, which hands it to the recommend adapter created
        // in initViews.
        presenter.loadAddWeiXin(Constants.OrderType2);
        initViews();
        // Both requests need paperInfo and rightCount, so they start after the Intent has been
        // read.
        loadSections();
        loadRecommend();
    }


    /**
     * Binds every view, fills the tallies, score band and answer sheet from the Intent data, opens
     * the share dialog once, and sets up the recommend list, which stays empty until the
     * MSG_RECOMMEND reply arrives.
     */
    private void initViews() {
        titleBar = new TitleBar(this);
        titleBar.setTitle("测试结果");
        titleBar.getBackButton().setOnClickListener(this);

        knowledgeTitleView = (TextView) findViewById(R.id.shejizhishi);

        singleTrueView = (TextView) findViewById(R.id.single_choice_true);         //单选正确数量
        singleFalseView = (TextView) findViewById(R.id.single_choice_false);       //单选错误数量

        mulTrueView = (TextView) findViewById(R.id.mul_choice_true);               //多选正确数量
        mulFalseView = (TextView) findViewById(R.id.mul_choice_false);             //多选错误数量
        scoreView = (TextView) findViewById(R.id.test_result_score);               //成绩

        resultImage = (ImageView) findViewById(R.id.exe_result_img);               //成绩显示图片
        answerRecycler = (RecyclerView) findViewById(R.id.answer_execise_result);  //答题卡布局
        resetButton = (Button) findViewById(R.id.reset_test_exe);                  //重做
        lookAnswerButton = (Button) findViewById(R.id.look_answer_ana_exe);        //查看解析
        knowledgeList = (ExpandListViewOnMeasure) findViewById(R.id.exe_result_elv); //知识点列表
        shareView = (TextView) findViewById(R.id.share_result);                     //分享按钮
        shortTrueView = (TextView) findViewById(R.id.short_choice_true);             //简答正确数量
        shortFalseView = (TextView) findViewById(R.id.short_choice_false);           //简答错误数量
        //推荐
        recommendLayout = (LinearLayout) findViewById(R.id.llanswer_execise_tuijian);
        recommendRecycler = (RecyclerView) findViewById(R.id.answer_execise_tuijian);
        recommendNameView = (TextView) findViewById(R.id.answer_execise_tuiname);
        // The recommend list is a vertical list with a divider between rows; its adapter is
        // attached further down after the share dialog.
        recommendRecycler.setLayoutManager(new LinearLayoutManager(this));
        recommendRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recommendAdapter = new DaTiExeciseTuijianShopAdpter(this);

        shareView.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        lookAnswerButton.setOnClickListener(this);

        // Each tally shows a count over its type's total, e.g. 3 right of 5 single-choice
        // questions reads 3/5.
        singleTrueView.setText(testStatus.getSingleTrue() + "/" + testStatus.getSingleTotal());
        singleFalseView.setText(testStatus.getSingleFalse() + "/" + testStatus.getSingleTotal());

        mulTrueView.setText(testStatus.getMulTrue() + "/" + testStatus.getMulTotal());
        mulFalseView.setText(testStatus.getMulFalse() + "/" + testStatus.getMulTotal());

        shortTrueView.setText(testStatus.getShortanswerTrue() + "/" + testStatus.getShortanswerTotal());
        shortFalseView.setText(testStatus.getShortanswerFalse() + "/" + testStatus.getShortanswerTotal());

        // Right answers divided by pageCount. E.g. 4 single + 2 multiple + 1 short out of 10 gives
        // 0.7, the middle band.
        correctRate = (rightCount * 1.0) / pageCount;
        // The first test is strict, so exactly 0.6 falls into the middle band and exactly 0.8 into
        // the top band.
        if (correctRate < 0.6) {
            resultImage.setImageResource(R.mipmap.test_result_down);
            shareView.setText("什么，正确率这么低？赶紧邀请好友来鞭策我吧。");
        } else if (correctRate >= 0.6 && correctRate < 0.8) {
            resultImage.setImageResource(R.mipmap.test_result_yes);
            shareView.setText("好像还不错哦！快和好友比比谁对的多");
        } else {
            resultImage.setImageResource(R.mipmap.great_result);
            shareView.setText("哇喔，正确率这么高，好厉害的样子！赶紧去炫耀一下吧！");
        }
        scoreView.setText(AppUtils.formatPercent(correctRate) + "%");//成绩

        // The answer sheet lays the questions out six per row.
        answerRecycler.setLayoutManager(new GridLayoutManager(this, 6, GridLayoutManager.VERTICAL, false));
        PaperAnswerSheetAdapter sheetAdapter = new PaperAnswerSheetAdapter();
        sheetAdapter.setData(-1, paperInfo, -1, ExamMode.PRACTICE);
        answerRecycler.setAdapter(sheetAdapter);
        // data is the clicked question's zero-based index, which showAnalysis turns into a
        // one-based question number.
        sheetAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object data) {
                showAnalysis((Integer) data);
            }
        });

        // The share dialog opens once on entry with the single and multiple counts, correctRate
        // and a paper link built from the test paper ID; the share button builds the same dialog
        // again.
        TestResultShareDialog shareDialog = new TestResultShareDialog(ExeciseResultActivity.this, testStatus.getSingleTrue(),
                testStatus.getSingleFalse(), testStatus.getSingleTotal(), testStatus.getMulTrue(),
                testStatus.getMulFalse(), testStatus.getMulTotal(), correctRate,
                "http://wap.exam-app.example/TikuPaper/Introduce?id=" + paperInfo.Data.TestPaper.ID, paperInfo.Data.TestPaper.ID);
        shareDialog.showDialog();

        // The loading dialog shown in onCreate is dismissed once the local data is on screen;
        // handleSections dismisses it again.
        AppUtils.dismissDialog(loadingDialog);
        recommendRecycler.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object data) {
                DebugLog.logInfo("我的位置是：" + data);
                // Nothing opens unless the last reply had ResultCode 0 and a non-empty course
                // list.
                if (recommendBean.ResultCode == 0 && recommendBean.Data.CourseList != null && recommendBean.Data.CourseList.size() > 0) {
                    startActivity(new Intent(ExeciseResultActivity.this, CourseNewDetailActivity.class)
                            .putExtra("courseUrl", "" + recommendBean.Data.CourseList.get(((Integer) data).intValue()).url));
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the back key it clears the answers shared through
        // NewTestPaperActivity.userTestInfoMap before leaving so they are not carried into the
        // next launch.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            NewTestPaperActivity.userTestInfoMap.clear();
            finish();
        }
        // super still runs after finish(), so the default key handling also applies.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_result:   //分享结果
                TestResultShareDialog shareDialog = new TestResultShareDialog(ExeciseResultActivity.this, testStatus.getSingleTrue(),
                        testStatus.getSingleFalse(), testStatus.getSingleTotal(), testStatus.getMulTrue(),
                        testStatus.getMulFalse(), testStatus.getMulTotal(), correctRate,
                        "http://wap.exam-app.example/TikuPaper/Introduce?id=" + paperInfo.Data.TestPaper.ID, paperInfo.Data.TestPaper.ID);
                shareDialog.showDialog();
                break;
            // Redo clears the shared answers and resets the previous attempt's history and used
            // seconds, so the new run starts with no answers and a zero timer.
            case R.id.reset_test_exe:  //重做
                NewTestPaperActivity.userTestInfoMap.clear();
                if (lastDetail != null && lastDetail.Data != null) {
                    if (lastDetail.Data.QuestionHistorys != null) {
                        lastDetail.Data.QuestionHistorys.clear();
                    }
                    lastDetail.Data.UsedSeconds = 0;
                }
                // The review flag false and start position 0 open a fresh practice run; this
                // screen then finishes.
                NewTestPaperActivity.launchWithPaperInfo(this, paperInfo, lastDetail, source, null, ExamMode.PRACTICE, false, 0, null);
                finish();
                break;
            case R.id.look_answer_ana_exe: //查看答案解析
                // Index 0 opens the analysis at question 1.
                showAnalysis(0);
                break;
            // The title back button does the same as the back key: clear the shared answers and
            // close.
            case R.id.imageview_title_back:
                NewTestPaperActivity.userTestInfoMap.clear();
                finish();
                break;
        }
    }

    /**
     * Opens NewTestPaperActivity in practice review mode at a one-based question, so sheet index 4
     * opens question 5; this screen stays open beneath it.
     */
    private void showAnalysis(int position) {
        NewTestPaperActivity.launchWithPaperInfo(this, paperInfo, lastDetail, source, null, ExamMode.PRACTICE, true, position + 1);
    }


    /**
     * Shows the popup below the title view; focusable and outside-touchable are set after showing,
     * so update() is needed to apply them to the window already on screen.
     */
    private void showPopup() {
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0f7f7f7));
        popupWindow.showAsDropDown(findViewById(R.id.exe_result_title));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to UMShareAPI so a share flow started from the share dialog
        // receives its outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 请求本试题的知识点
     */
    private void loadSections() {
        // The subject ID comes from the test paper, and the reply reaches the handler under
        // MSG_SECTIONS.
        String url = "http://coreapi.exam-app.example/api/Category/GetSections?id=" + paperInfo.Data.TestPaper.SubjectID;
        HttpHelper helper = new HttpHelper(this, handler, url, MSG_SECTIONS);
        helper.getRequest();
    }

    private void loadRecommend() {
        // Posts the subject, question count, right count and user credentials as a form body, and
        // the reply reaches the handler under MSG_RECOMMEND.
        String url = UrlConfig.apiMvcUrl + "course/GetTestResultRecommendCourse";
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("ClassId", AppUtils.getSubjectId());
        params.add("TestCount", "" + pageCount);
        // RightCount is the numerator of correctRate, and TestCount is its denominator.
        params.add("RightCount", "" + rightCount);
        params.add("username", AppUtils.getUsername());
        // SysClassId is sent as the device uuid from AppUtils, and key as a freshly built login
        // token.
        params.add("SysClassId", AppUtils.getUuid());
        params.add("key", AppUtils.buildLoginToken());
        DebugLog.logInfo("科目ClassId:" + AppUtils.getSubjectId() + ";总题数TestCount:" + pageCount
                + ";对题数RightCount:" + rightCount);
        HttpHelper helper = new HttpHelper(AppUtils.getAppContext(), handler, url, MSG_RECOMMEND);
        helper.postJsonWithBody(params.build());
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread and can touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SECTIONS:
                    String json = (String) msg.obj;
                    GetSectionAndChapter bean = new Gson().fromJson(json, GetSectionAndChapter.class);
                    // The knowledge list is filled only when the reply's message text and
                    // ResultCode 0 both match; otherwise the section stays as laid out.
                    if (bean.Message.equals("成功") && bean.ResultCode == 0) {
                        handleSections(bean);
                    }
                    break;
                case MSG_RECOMMEND:
                    String result = (String) msg.obj;
                    DebugLog.logInfo("推荐商品：" + result);
                    // Any reply that fails to parse, or has a non-zero ResultCode, hides the whole
                    // recommend section instead of showing an empty one.
                    try {
                        recommendBean = new Gson().fromJson(result, TestResultRecommendCourseBean.class);
                        if (recommendBean.ResultCode == 0) {
                            recommendLayout.setVisibility(View.VISIBLE);
                            recommendNameView.setText("" + recommendBean.Data.CourseDescription);
                            recommendAdapter.setProducts(recommendBean.Data.CourseList);
                            recommendAdapter.notifyDataSetChanged();
                        } else {
                            recommendLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        recommendLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };


    /**
     * One summary per chapter that has answers, filled from involveByChapter and handed to the
     * expandable list.
     */
    private List<SaveInvolve> involveList = new ArrayList<>();

    /**
     * Chapters from the reply keyed by chapter ID, so each answer's ChapterID can find its
     * chapter.
     */
    private Map<String, GetSectionAndChapterData> chapterDataMap = new HashMap<>(); //对应章节

    /**
     * Builds per-chapter and per-section right and total counts from the stored answers and shows
     * them in the expandable list; chapters with no answers in the reply are left out.
     */
    private void handleSections(GetSectionAndChapter bean) {
        DebugLog.logInfo("ExeciseResultActivity getKnowledges:" + bean.Data.size());
        try {
            //章下面 的节
            for (int i = 0; i < bean.Data.size(); i++) {
                GetSectionAndChapterData chapter = bean.Data.get(i);
                // The index in the reply is stored on the chapter and copied into
                // SaveInvolve.position when a summary is first created.
                chapter.position = i;
                chapterDataMap.put(chapter.ID, chapter);
            }

            //处理答案 将用户的答案 与知识点进行关联到具体的知识点
            if (NewTestPaperActivity.userTestInfoMap != null && NewTestPaperActivity.userTestInfoMap.size() > 0) {
                // Entries are read under the keys 0 through size()-1, and answers whose ChapterID
                // is not among the loaded chapters are skipped.
                for (int i = 0; i < NewTestPaperActivity.userTestInfoMap.size(); i++) {
                    NewTestPaperUserBean userBean = NewTestPaperActivity.userTestInfoMap.get(i);
                    String chapterId = userBean.getQuestions().ChapterID;
                    String sectionId = userBean.getQuestions().SectionID;      //小节ID
                    if (chapterDataMap.containsKey(chapterId)) {
                        GetSectionAndChapterData chapter = chapterDataMap.get(chapterId);
                        // The first answer in a chapter creates its summary; later ones are merged
                        // into the stored one.
                        if (involveByChapter.containsKey(chapterId)) {
                            involveByChapter.put(chapterId, mergeInvolve(involveByChapter.get(chapterId), chapter, sectionId, isAnswerRight(userBean)));
                        } else {
                            involveByChapter.put(chapterId, mergeInvolve(null, chapter, sectionId, isAnswerRight(userBean)));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // involveByChapter keeps insertion order, so chapters enter the list in the order their
        // first answer was met, before sorting.
        Iterator<Map.Entry<String, SaveInvolve>> iterator = involveByChapter.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, SaveInvolve> entry = iterator.next();
            involveList.add(entry.getValue());
        }

        if (involveList.size() < 1) {
            knowledgeTitleView.setVisibility(View.GONE);
        }

        if (involveList != null && involveList.size() > 0) {
            // Chapters and then each chapter's sections are sorted by their own natural order
            // before the adapter is built.
            Collections.sort(involveList);
            for (int i = 0; i < involveList.size(); i++) {
                Collections.sort(involveList.get(i).child);
            }
            knowledgeList.setAdapter(new InvolveExpandableAdapter(this, involveList));
        }
        AppUtils.dismissDialog(loadingDialog);
    }

    /**
     * 用户的答案是否正确
     */
    private boolean isAnswerRight(NewTestPaperUserBean userBean) {
        return userBean.getIsRight() == 1 || userBean.getRightChoice().equals(userBean.getUserChoice());
    }


    /**
     * 对各章下面的小结进行重组
     *
     * @param saveInvolve 本章的小结
     * @param chapter     章
     */
    private SaveInvolve mergeInvolve(SaveInvolve saveInvolve, GetSectionAndChapterData chapter, String sectionId, boolean isTrue) {
        if (saveInvolve != null) {
            boolean isFind = false;
            for (int i = 0; i < saveInvolve.child.size(); i++) {
                if (saveInvolve.child.get(i).getId().equals(sectionId)) {
                    saveInvolve.chapterCount++;
                    int count = saveInvolve.child.get(i).getSectionCount();
                    int trueCount = saveInvolve.child.get(i).getTrueSectionCount();
                    saveInvolve.child.get(i).setSectionCount(++count);
                    if (isTrue) {
                        saveInvolve.child.get(i).setTrueSectionCount(++trueCount);
                        saveInvolve.truechapterCount++;
                    }
                    isFind = true;
                    break;
                }
            }
            if (!isFind) {
                addChild(saveInvolve, chapter, sectionId, isTrue);
            }
        } else {
            saveInvolve = new SaveInvolve();
            saveInvolve.chapterName = chapter.Name;
            saveInvolve.position = chapter.position;
            // If sectionId matches none of the chapter's sections, addChild adds nothing, and this
            // empty summary is still returned and stored.
            addChild(saveInvolve, chapter, sectionId, isTrue);
        }
        return saveInvolve;
    }


    /**
     * Looks sectionId up among the chapter's sections; on a match it creates a child with total 1,
     * right 1 if the answer is right, the section's name, ID and index within the chapter, and
     * raises the chapter totals to match. An unmatched section leaves the summary unchanged.
     */
    private void addChild(SaveInvolve saveInvolve, GetSectionAndChapterData chapter, String sectionId, boolean isTrue) {
        ChapterChildren chapterChildren = null;
        for (int i = 0; i < chapter.Children.size(); i++) {
            if (chapter.Children.get(i).ID.equals(sectionId)) {
                saveInvolve.chapterCount++;
                chapterChildren = new ChapterChildren();
                int newcount = chapterChildren.getSectionCount() + 1;
                chapterChildren.setSectionCount(newcount);
                chapterChildren.setSectionName(chapter.Children.get(i).Name);
                chapterChildren.setPosition(i);
                chapterChildren.setId(chapter.Children.get(i).ID);
                if (isTrue) {
                    int trueCount = chapterChildren.getTrueSectionCount() + 1;
                    chapterChildren.setTrueSectionCount(trueCount);
                    saveInvolve.truechapterCount++;
                }
                break;
            }
        }
        if (chapterChildren != null) {
            saveInvolve.child.add(chapterChildren);
        }
    }

    /**
     * Chapter ID to its summary, in first-seen order; filled by handleSections and drained into
     * involveList.
     */
    private LinkedHashMap<String, SaveInvolve> involveByChapter = new LinkedHashMap<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Takes the activity out of the SysApplication registry it joined in onCreate.
        SysApplication.getInstance().removeActivity(this);
    }

    /**
     * The presenter's loading, message and error callbacks are left empty; this screen uses its
     * own loadingDialog instead.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onAddWeiXinLoaded(AddWeiXinBean bean) {
        // The bean goes to the recommend adapter so its rows can use it alongside the course list.
        recommendAdapter.setWeixinBean(bean);
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showError(int errorCode) {

    }
}
