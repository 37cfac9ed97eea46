/*
 * Shows the outcome of a finished test paper. It counts right answers from the answers held in
 * NewTestPaperActivity.userTestInfoMap, shows the score, accuracy, average and defeat percentage
 * from the intent extras, and opens a share dialog at once. Two HTTP requests start in onCreate
 * and report back through one Handler: the subject's chapters, which are grouped into per-chapter
 * and per-section right/total counts for an expandable list, and recommended courses for a
 * RecyclerView. A presenter loads WeChat info, which reaches the course adapter through
 * showWeiXinInfo. The title back button, the back key and retaking the test each clear the shared
 * answer map; retaking restarts NewTestPaperActivity in exam mode with a fresh timer.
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
import cn.miteren.bean.GetResultInfo;
import cn.miteren.bean.GetSectionAndChapter;
import cn.miteren.bean.GetSectionAndChapter.GetSectionAndChapterData;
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
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.ExamResultDialog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.ExpandListViewOnMeasure;

import com.http.client.RequestParams;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

/**
 * The result screen also acts as the WeChat view of AddWeiXinPresenter; only showWeiXinInfo does
 * anything with what the presenter delivers.
 */
public class TestResultActivity extends Activity implements View.OnClickListener, AddWeiXinContract.AddWeiXinView {
    private TitleBar titleBar;
    private TextView accuracyText, totalScoreText, scoresText, averageText, defeatText, shareText;
    private View popupView;
    private PopupWindow popupWindow;
    private ExpandListViewOnMeasure chapterList;
    private Button resetTestButton, lookAnswerButton;
    /**
     * Shown in onCreate and dismissed only when the chapter response arrives, not when the course
     * response arrives.
     */
    private LoadingDialog loadingDialog;
    private RecyclerView answerRecycler;
    /**
     * 记录所有选择的题目数量
     */
    private int totalCount;
    /**
     * 记录答对的题数
     */
    private int rightCount = 0;
    /**
     * 测试试卷的题目信息
     */
    private GetPaperRuleQuestionsInfo questionInfo;
    /**
     * 测试试卷的答案结果信息
     */
    private GetResultInfo resultInfo;
    private ImageView resultImage;
    private LinearLayout recommendLayout;
    private RecyclerView recommendRecycler;
    private TextView courseDescriptionText;
    //微信信息
    private AddWeiXinPresenter presenter;
    private DaTiExeciseTuijianShopAdpter recommendAdapter;
    //试卷来源的入口界面
    private int source;
    //断点续考的入口信息
    private GetLastDetail lastDetail;
    //推荐商品的bean类
    TestResultRecommendCourseBean recommendCourse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every extra must be read before initViews and loadSections run, because both dereference
        // questionInfo and resultInfo straight away.
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        setContentView(R.layout.activity_test_result);
        SysApplication.getInstance().addActivity(this);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading(R.string.msg_load_ing);
        Intent intent = getIntent();
        totalCount = intent.getIntExtra("pageCount", 0);//试卷总数量
        // Counts right answers over every entry of the answer map shared with
        // NewTestPaperActivity, so the map must still hold the finished attempt when this screen
        // starts; this screen clears it only when leaving.
        for (NewTestPaperUserBean answer : NewTestPaperActivity.userTestInfoMap.values()) {
            if (isAnswerRight(answer)) rightCount++;//本次答对的题数
        }
        questionInfo = (GetPaperRuleQuestionsInfo) intent.getSerializableExtra("questionInfo");//试卷详细信息
        resultInfo = (GetResultInfo) intent.getSerializableExtra("getResultInfo");  //试卷考试信息，包含考试结果
        // source defaults to 6 when the extra is absent and is passed on unchanged when a question
        // is reopened or the test is retaken.
        source = intent.getIntExtra("source", 6);
        lastDetail = (GetLastDetail) intent.getSerializableExtra("getLastDetail");  //断点续考信息实体类
        popupView = AppUtils.inflateView(R.layout.popwindow_result);
        // Both -1 values equal MATCH_PARENT, so the popup fills the width and height it is given.
        popupWindow = new PopupWindow(popupView, -1, -1);
        //获取微信信息
        presenter = new AddWeiXinPresenter();
        presenter.attachView(this);
        // The presenter answers through showWeiXinInfo, independently of the two HTTP loads below.
        presenter.loadAddWeiXin(Constants.OrderType2);
        initViews();
        loadSections();//获取科目所有章节
        // rightCount and totalCount are final by now, since the course request sends both.
        loadRecommendCourses();//获取推荐商品列表
    }

    /**
     * 为控件赋值
     */
    private void initViews() {
        titleBar = new TitleBar(this);
        titleBar.setTitle("测试结果");
        titleBar.getBackButton().setOnClickListener(this);
        accuracyText = (TextView) findViewById(R.id.yours_accuracy);
        totalScoreText = (TextView) findViewById(R.id.total_score);
        scoresText = (TextView) findViewById(R.id.test_result_scores);
        averageText = (TextView) findViewById(R.id.result_average);
        defeatText = (TextView) findViewById(R.id.result_defeat);
        chapterList = (ExpandListViewOnMeasure) findViewById(R.id.test_result_elv);
        shareText = (TextView) findViewById(R.id.exe_share_result);
        resultImage = (ImageView) findViewById(R.id.test_result_img);
        shareText.setOnClickListener(this);
        //自定义布局中的控件
        recommendLayout = (LinearLayout) findViewById(R.id.lltest_result_tuijian);
        recommendRecycler = (RecyclerView) findViewById(R.id.test_result_tuijian);
        courseDescriptionText = (TextView) findViewById(R.id.test_result_name);
        recommendAdapter = new DaTiExeciseTuijianShopAdpter(this);
        recommendRecycler.setLayoutManager(new LinearLayoutManager(this));
        recommendRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recommendRecycler.setAdapter(recommendAdapter);
        // data is the tapped row index; it is used only if the course response succeeded with a
        // non-empty list, and that list is the one handed to the adapter.
        recommendAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object data) {
                DebugLog.logInfo("我的位置是：" + data);
                if (recommendCourse.ResultCode == 0 && recommendCourse.Data.CourseList != null && recommendCourse.Data.CourseList.size() > 0) {
                    Intent intent = new Intent(TestResultActivity.this, CourseNewDetailActivity.class);
                    intent.putExtra("courseUrl", recommendCourse.Data.CourseList.get((int) data).url + "");
                    startActivity(intent);
                }
            }
        });
        totalScoreText.setText("总分：   " + questionInfo.Data.TestPaper.TotalScore);
        // Multiplying by 1.0 forces floating-point division, so 7 right out of 10 gives 0.7 rather
        // than the integer 0 before formatting.
        accuracyText.setText(AppUtils.formatPercent(Double.valueOf((rightCount * 1.0) / (totalCount * 1.0))) + "%");
        resetTestButton = (Button) findViewById(R.id.reset_test_test);
        lookAnswerButton = (Button) findViewById(R.id.look_answer_anaylns);
        resetTestButton.setOnClickListener(this);
        lookAnswerButton.setOnClickListener(this);
        // The pattern keeps exactly one decimal, so a score of 85 shows as 85.0 and 92.46 shows as
        // 92.5.
        DecimalFormat df = new DecimalFormat("#####0.0");
        scoresText.setText(df.format(resultInfo.Data.UserScore) + "");

        //平均分、击败考生百分比
        if (resultInfo != null && resultInfo.ResultCode == 0) {
            averageText.setText(resultInfo.Data.AverageScore + "");
            defeatText.setText(resultInfo.Data.DefeatPercent + "%");
        }
        // 加载对钩显示
        answerRecycler = (RecyclerView) findViewById(R.id.answer_test_result);
        // The answer sheet is laid out as a vertical grid with six question cells per row.
        answerRecycler.setLayoutManager(new GridLayoutManager(this, 6, GridLayoutManager.VERTICAL, false));
        PaperAnswerSheetAdapter adapter = new PaperAnswerSheetAdapter();
        adapter.setData(-1, questionInfo, -1, ExamMode.PRACTICE);
        answerRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object data) {
                // Tapping a cell opens that question; openQuestion turns the zero-based index into
                // the one-based number NewTestPaperActivity expects.
                openQuestion((Integer) data);
            }
        });
        // The share dialog opens as soon as the results are shown; the share text reopens the same
        // dialog later.
        new ExamResultDialog(this, totalCount, rightCount, resultInfo.Data.UserScore, questionInfo.Data.TestPaper.TotalScore, resultInfo.Data.DefeatPercent, resultInfo.Data.AverageScore, "http://wap.example/TikuPaper/Introduce?id=" + questionInfo.Data.TestPaper.ID, questionInfo.Data.TestPaper.ID).showDialog();
        // Accuracy picks one of three tiers: below 0.6, from 0.6 up to but not including 0.8, and
        // 0.8 or more. For example, 7 of 10 gives 0.7 (the middle tier), and 8 of 10 gives exactly
        // 0.8 (the top tier).
        double accuracy = (rightCount * 1.0) / (totalCount * 1.0);
        if (accuracy < 0.6) {
            resultImage.setImageResource(R.mipmap.test_result_down);
            shareText.setText("什么，正确率这么低？赶紧邀请好友来鞭策我吧。");
        } else if (accuracy >= 0.6 && accuracy < 0.8) {
            resultImage.setImageResource(R.mipmap.test_result_yes);
            shareText.setText("好像还不错哦！快和好友比比谁对的多");
        } else {
            resultImage.setImageResource(R.mipmap.great_result);
            shareText.setText("哇喔，正确率这么高，好厉害的样子！赶紧去炫耀一下吧！");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key clears the answers shared through
        // NewTestPaperActivity.userTestInfoMap and closes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            NewTestPaperActivity.userTestInfoMap.clear();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Each exit path clears the shared answer map, so the next attempt does not start with
        // this attempt's answers.
        switch (v.getId()) {
            case R.id.imageview_title_back:
                NewTestPaperActivity.userTestInfoMap.clear();
                finish();
                break;
            case R.id.exe_share_result:
                new ExamResultDialog(this, totalCount, rightCount, resultInfo.Data.UserScore, questionInfo.Data.TestPaper.TotalScore, resultInfo.Data.DefeatPercent, resultInfo.Data.AverageScore, "http://wap.example/TikuPaper/Introduce?id=" + questionInfo.Data.TestPaper.ID, questionInfo.Data.TestPaper.ID).showDialog();
                break;
            case R.id.look_answer_anaylns:
                // Reviewing answers starts at the first question; the answer map is kept so
                // NewTestPaperActivity can still show the chosen answers.
                openQuestion(0);
                break;
            case R.id.reset_test_test:
                NewTestPaperActivity.userTestInfoMap.clear();
                // The saved resume state is emptied and its used time set to 0, so the retake
                // starts over instead of resuming where the last attempt stopped.
                if (lastDetail != null && lastDetail.Data != null) {
                    if (lastDetail.Data.QuestionHistorys != null) {
                        lastDetail.Data.QuestionHistorys.clear();
                    }
                    lastDetail.Data.UsedSeconds = 0;
                }
                Intent intent = new Intent(AppUtils.getAppContext(), NewTestPaperActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("questionsInfo", questionInfo);
                bundle.putSerializable("getLastDetail", lastDetail);
                intent.putExtras(bundle);
                intent.putExtra("source", source);
                intent.putExtra("type", ExamMode.EXAMINE);
                intent.putExtra("lookAll", false);
                intent.putExtra("lastIndex", 0);
                // The paper's minutes are turned into seconds, e.g. 90 minutes gives 5400. Both
                // the remaining and the total countdown start from that full value.
                int countDownCount = questionInfo.Data.TestPaper.TestMinutes * 60;
                intent.putExtra("countDownCount", countDownCount);
                intent.putExtra("totalCountDownCount", countDownCount);
                startActivity(intent);
                // The result screen closes so that going back from the retake does not return to
                // old results.
                finish();
                break;
        }
    }

    private void openQuestion(int position) {
        // The paper is opened in exam mode at position + 1, so grid index 0 opens question 1.
        NewTestPaperActivity.launchWithPaperInfo(this, questionInfo, lastDetail, source, null, ExamMode.EXAMINE, true, position + 1);
    }

    /**
     * The background, focus and outside-touch settings are applied to the popup after it is
     * anchored under the title; update makes them take effect on the window that is already
     * showing.
     */
    private void showPopup() {
        ColorDrawable c = new ColorDrawable(-1325926409);
        popupWindow.setBackgroundDrawable(c);
        popupWindow.showAsDropDown(findViewById(R.id.test_result_title));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * Chapters from the GetSections response, keyed by chapter ID; answers are matched against it
     * by their ChapterID.
     */
    private Map<String, GetSectionAndChapterData> sectionsById = new HashMap<>();
    /**
     * The final, sorted chapter list that is handed to InvolveExpandableAdapter.
     */
    private List<SaveInvolve> chapterInvolves = new ArrayList<>();
    /**
     * Per-chapter totals built while walking the answers, with one entry per ChapterID; its values
     * are copied into chapterInvolves afterwards.
     */
    private Map<String, SaveInvolve> involveByChapter = new TreeMap<>();

    /**
     * 拼装测试接口的科目id，调用获取所有章节的方法
     */
    private void loadSections() {
        String httpUrl = "http://coreapi.example/api/Category/GetSections?id=" + questionInfo.Data.TestPaper.SubjectID;
        // The response comes back to handler as MSG_SECTIONS and is parsed there.
        new HttpHelper(this, handler, httpUrl, MSG_SECTIONS).getRequest();
    }

    /**
     * 获取测试详情下方推荐的商品列表信息
     */
    private void loadRecommendCourses() {
        String httpUrl = UrlConfig.apiMvcUrl + "course/GetTestResultRecommendCourse";
        RequestParams requestParams = new RequestParams();
        requestParams.put("ClassId", AppUtils.getSubjectId());
        requestParams.put("TestCount", totalCount + "");
        requestParams.put("RightCount", rightCount + "");
        requestParams.put("username", AppUtils.getUsername());
        requestParams.put("SysClassId", AppUtils.getUuid());
        requestParams.put("key", AppUtils.buildLoginToken());
        DebugLog.logInfo("科目ClassId:" + AppUtils.getSubjectId() + ";总题数TestCount:" + totalCount + ";对题数RightCount:" + rightCount);
        // The body is posted as JSON, and the reply reaches handler as MSG_RECOMMEND.
        new HttpHelper(AppUtils.getAppContext(), handler, httpUrl, MSG_RECOMMEND).postJsonWithBody(requestParams.build());
    }

    /**
     * 绑定显示章节信息显示至界面,处理每个章节下小节答对和次数
     *
     * @param sections 知识点列表
     */
    private void bindChapters(GetSectionAndChapter sections) {
        DebugLog.logInfo("ExeciseResultActivity getKnowledges:" + sections.Data.size());
        try {
            for (int i = 0; i < sections.Data.size(); i++) {
                GetSectionAndChapterData section = sections.Data.get(i);
                // Keeps the chapter's index in the response so SaveInvolve can carry its original
                // order.
                section.position = i;
                sectionsById.put(section.ID, section);
            }
            if (NewTestPaperActivity.userTestInfoMap != null && NewTestPaperActivity.userTestInfoMap.size() > 0) {
                // Answers are looked up by the keys 0 to size − 1 of the shared map.
                for (int i = 0; i < NewTestPaperActivity.userTestInfoMap.size(); i++) {
                    NewTestPaperUserBean paperInfo = NewTestPaperActivity.userTestInfoMap.get(i);
                    String chapterId = paperInfo.getQuestions().ChapterID;
                    String sectionId = paperInfo.getQuestions().SectionID;
                    // Answers whose ChapterID is not a chapter of this subject are left out of the
                    // statistics.
                    if (sectionsById.containsKey(chapterId)) {
                        GetSectionAndChapterData section = sectionsById.get(chapterId);
                        if (involveByChapter.containsKey(chapterId)) {
                            SaveInvolve involve = involveByChapter.get(chapterId);
                            // Updates the chapter's existing entry; the else branch creates the
                            // entry from the first answer seen in that chapter.
                            involve = addSectionToInvolve(involve, section, sectionId, isAnswerRight(paperInfo));
                            involveByChapter.put(chapterId, involve);
                        } else {
                            involveByChapter.put(chapterId, addSectionToInvolve(null, section, sectionId, isAnswerRight(paperInfo)));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Iterator<Entry<String, SaveInvolve>> iterator = involveByChapter.entrySet().iterator();
        while (iterator.hasNext()) {
            chapterInvolves.add(iterator.next().getValue());
        }
        if (chapterInvolves != null && chapterInvolves.size() > 0) {
            // Chapters are sorted by SaveInvolve's own ordering, and each chapter's sections by
            // ChapterChildren's ordering, before display.
            Collections.sort(chapterInvolves);
            for (int i = 0; i < chapterInvolves.size(); i++) {
                Collections.sort(chapterInvolves.get(i).child);
            }
            // The adapter is set only when at least one answer matched a chapter; otherwise the
            // list stays empty.
            chapterList.setAdapter(new InvolveExpandableAdapter(this, chapterInvolves));
        }
    }

    /**
     * 判断当前答案是否正确
     */
    private boolean isAnswerRight(NewTestPaperUserBean paperInfo) {
        // A question counts as right if the flag is 1 or the chosen answer equals the right one.
        // A null right choice counts as not matching.
        return paperInfo.getIsRight() == 1 || (paperInfo.getRightChoice() != null && paperInfo.getRightChoice().equals(paperInfo.getUserChoice()));
    }

    /**
     * 将章节加入列表并对数据进行统计
     */
    private SaveInvolve addSectionToInvolve(SaveInvolve involve, GetSectionAndChapterData section, String sectionId,
                                            boolean isAnswerRight) {
        // Example for a chapter C. The first answer, in section S and right, gives C 1/1 with
        // child S at 1/1. A second, wrong answer in S gives S 2/1 and C 2/1. An answer in a new
        // section T falls through to addChildToInvolve. If sectionId is not a child of the
        // chapter, no counts change.
        if (involve != null) {
            boolean added = false;
            for (int i = 0; i < involve.child.size(); i++) {
                if (!involve.child.get(i).getId().equals(sectionId)) {
                    continue;
                }
                added = true;
                involve.chapterCount++;
                ChapterChildren child = involve.child.get(i);
                child.setSectionCount(child.getSectionCount() + 1);
                if (isAnswerRight) {
                    child.setTrueSectionCount(child.getTrueSectionCount() + 1);
                    involve.truechapterCount++;
                }
                break;
            }
            if (!added) {
                addChildToInvolve(involve, section, sectionId, isAnswerRight);
            }
            return involve;
        } else {
            involve = new SaveInvolve();
            involve.chapterName = section.Name;
            // The chapter's response index is copied so the later sort can restore the chapter
            // order.
            involve.position = section.position;
            addChildToInvolve(involve, section, sectionId, isAnswerRight);
            return involve;
        }
    }

    private void addChildToInvolve(SaveInvolve involve, GetSectionAndChapterData section,
                                   String sectionId,
                                   boolean isAnswerRight) {
        ChapterChildren child = null;
        // Finds the section by ID among the chapter's children. Its index i is stored as the
        // child's position for sorting, and the chapter and section counters rise by one, plus the
        // right-answer counters when the answer is right.
        for (int i = 0; i < section.Children.size(); i++) {
            if (section.Children.get(i).ID.equals(sectionId)) {
                involve.chapterCount++;
                child = new ChapterChildren();
                child.setSectionCount(child.getSectionCount() + 1);
                child.setPosition(i);
                child.setSectionName(section.Children.get(i).Name);
                child.setId(section.Children.get(i).ID);
                if (isAnswerRight) {
                    child.setTrueSectionCount(child.getTrueSectionCount() + 1);
                    involve.truechapterCount++;
                }
                break;
            }
        }
        // An unknown sectionId adds no child, so the chapter can end up with no sections and zero
        // counts.
        if (child != null) {
            involve.child.add(child);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share SDK, so share screens opened from the result dialog
        // can report back.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * These codes must match the what values passed to HttpHelper in loadSections and
     * loadRecommendCourses.
     */
    private static final int MSG_SECTIONS = 1;
    private static final int MSG_RECOMMEND = 6;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SECTIONS:
                    AppUtils.dismissDialog(loadingDialog);
                    String s = (String) msg.obj;
                    Gson gson = new Gson();
                    GetSectionAndChapter data = gson.fromJson(s, GetSectionAndChapter.class);
                    // A non-zero result code leaves the chapter list empty; the loading dialog is
                    // already dismissed either way.
                    if (data.ResultCode == 0) {
                        //获取所有知识点成功后，显示对应知识点
                        bindChapters(data);
                    }
                    break;
                case MSG_RECOMMEND:
                    //推荐课程选课试听
                    String course = (String) msg.obj;
                    DebugLog.logInfo("推荐商品：" + course);
                    try {
                        recommendCourse = new Gson().fromJson(course, TestResultRecommendCourseBean.class);
                        // The course block is shown only on a zero result code; any other code, or
                        // a parse failure in the catch, hides it.
                        if (recommendCourse.ResultCode == 0) {
                            recommendLayout.setVisibility(View.VISIBLE);
                            courseDescriptionText.setText(recommendCourse.Data.CourseDescription + "");
                            recommendAdapter.setProducts(recommendCourse.Data.CourseList);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysApplication.getInstance().removeActivity(this);
    }

    /**
     * The presenter's loading, error and message callbacks are ignored on this screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onShowError(int error) {

    }

    @Override
    public void onShowMessage(String message) {

    }

    @Override
    public void showWeiXinInfo(AddWeiXinBean bean) {
        // The WeChat info may arrive before or after the course list; the adapter keeps it
        // separately from the products.
        recommendAdapter.setWeixinBean(bean);
    }
}
