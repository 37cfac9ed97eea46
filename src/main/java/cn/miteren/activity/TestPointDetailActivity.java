/*
 * Lets the user narrow a practice set for one chapter or section by question type, answer state
 * and question count, then requests random questions from the server and opens the test paper
 * screen with them. Intent extras and the stored username are read in onCreate, and the three
 * radio groups share one listener that keeps the selection fields in step with the highlighted
 * buttons. Tapping start reads those fields into a JSON request posted through HttpHelper. The
 * reply comes back on messageHandler, which closes the loading dialog and either launches the
 * paper or shows a toast.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.miteren.application.SysApplication;
import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.bean.TestPointDetailBean;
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

/**
 * 考点练习详情
 */
public class TestPointDetailActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TitleBar titleBar;

    private RadioGroup questionTypeGroup;
    private RadioButton allTypeRb;
    private RadioButton onlyChoiceRb;
    private RadioButton multipleChoiceRb;

    private RadioGroup doStateGroup;
    private RadioButton doneRb;
    private RadioButton undoneRb;
    private RadioButton errorRb;
    private RadioButton choiceAllRb;

    private RadioGroup countGroup;
    private RadioButton tenRb;
    private RadioButton twentyRb;
    private RadioButton hundredRb;

    private LinearLayout startLayout;

    private CustomToast toast;
    private LoadingDialog loadingDialog;

    /**
     * Taken from the "id" extra and sent as ChapterID when isChapter is true, otherwise as
     * SectionID.
     */
    private String pointId;
    private String tagId;
    /**
     * When this is 1, SubjectID is taken from the "SysClassId" intent extra instead of the stored
     * subjectId preference.
     */
    private int typeId;
    private String userName;
    private boolean isChapter;
    /**
     * Shown in the title bar with a suffix and passed on to the test paper screen; initViews
     * replaces an empty value with a default so a non-empty title is always passed on.
     */
    private String title;

    /**
     * -1 is also used, set by the "all" button, and means DoState is left out of the request.
     */
    private int doState = 0; //做题状态 0未做题，1已做题，2错误题目
    /**
     * -1 leaves QuestionType unset in the request, so no type filter is applied.
     */
    private int questionType = -1;// 试题类型 1单选；2多选(题目类型，-1全部，1单选，2多选)
    /**
     * Starts at 30 to match the first count button; the count group switches it between 30, 50 and
     * 100.
     */
    private int questionCount = 30;
    private final int mode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityUtils.init(this);

        setContentView(R.layout.activity_testpoint_detail);
        // Registers with the application-wide activity list; onDestroy removes it again.
        SysApplication.getInstance().addActivity(this);

        loadingDialog = new LoadingDialog(this);
        toast = new CustomToast(this);

        pointId = getIntent().getStringExtra("id");
        isChapter = getIntent().getBooleanExtra("isChapter", false);
        tagId = getIntent().getStringExtra("TagID");
        title = getIntent().getStringExtra("title");
        typeId = getIntent().getIntExtra("typeid", 0);

        userName = (String) SpUtils.get(this, "username", "");

        initViews();
    }

    private void initViews() {
        titleBar = new TitleBar(this);
        titleBar.setTitle("考点练习筛选");
        // The default title set just above is overwritten when a title extra exists; otherwise the
        // field gets a fallback so later uses never see an empty title.
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title + "筛选");
        } else {
            title = "考点练习";
        }
        // onClick finishes the activity for imageview_title_back, so this button is expected to
        // carry that id.
        titleBar.getBackButton().setOnClickListener(this);

        questionTypeGroup = (RadioGroup) findViewById(R.id.detail_question_types_rg);
        allTypeRb = (RadioButton) findViewById(R.id.all_rb);
        onlyChoiceRb = (RadioButton) findViewById(R.id.only_choice_rb);
        multipleChoiceRb = (RadioButton) findViewById(R.id.mul_choice_rb);

        doStateGroup = (RadioGroup) findViewById(R.id.detail_choice_rg);
        doneRb = (RadioButton) findViewById(R.id.already_do_rb);
        undoneRb = (RadioButton) findViewById(R.id.undo_rb);
        errorRb = (RadioButton) findViewById(R.id.error_rb);
        choiceAllRb = (RadioButton) findViewById(R.id.choice_all);

        countGroup = (RadioGroup) findViewById(R.id.testtype_rg);
        tenRb = (RadioButton) findViewById(R.id.ten_rb);
        twentyRb = (RadioButton) findViewById(R.id.twenty_rb);
        // Despite its name this button selects 100 questions, and its id is three_rb.
        hundredRb = (RadioButton) findViewById(R.id.three_rb);
        startLayout = (LinearLayout) findViewById(R.id.testpoint_detail_start);

        // All three groups report to the same onCheckedChanged, which tells them apart by the
        // group's own id.
        questionTypeGroup.setOnCheckedChangeListener(this);
        doStateGroup.setOnCheckedChangeListener(this);
        countGroup.setOnCheckedChangeListener(this);

        startLayout.setOnClickListener(this);

    }

    /**
     * Highlights the chosen option with the selected background and white text; deselectChoice
     * restores the plain style, so each group shows exactly one highlighted button.
     */
    private void selectChoice(RadioButton radioButton) {
        radioButton.setBackgroundResource(R.drawable.testpoint_detail_choice_bg);
        radioButton.setTextColor(Color.parseColor("#ffffff"));
    }

    private void deselectChoice(RadioButton radioButton) {
        radioButton.setBackgroundResource(R.drawable.testpoint_detail_bg);
        radioButton.setTextColor(Color.parseColor("#262626"));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each branch stores the filter value and restyles every button in that group. For
        // example, checking twenty_rb sets questionCount to 50, highlights it and resets tenRb and
        // hundredRb.
        switch (group.getId()) {
            case R.id.detail_question_types_rg:  // 选题类型
                if (checkedId == R.id.all_rb) {
                    DebugLog.logInfo("TestPointDetailActivity 全部");
                    questionType = -1;

                    selectChoice(allTypeRb);
                    deselectChoice(onlyChoiceRb);
                    deselectChoice(multipleChoiceRb);
                } else if (checkedId == R.id.only_choice_rb) {
                    DebugLog.logInfo("TestPointDetailActivity 单选题");
                    questionType = 1;

                    selectChoice(onlyChoiceRb);
                    deselectChoice(allTypeRb);
                    deselectChoice(multipleChoiceRb);
                } else if (checkedId == R.id.mul_choice_rb) {
                    DebugLog.logInfo("TestPointDetailActivity 多选题");
                    questionType = 2;

                    selectChoice(multipleChoiceRb);
                    deselectChoice(onlyChoiceRb);
                    deselectChoice(allTypeRb);
                }
                break;
            case R.id.detail_choice_rg:  // 做题状态
                if (checkedId == R.id.already_do_rb) {
                     DebugLog.logInfo("TestPointDetailActivity 已答题");
                    doState = 1;

                    selectChoice(doneRb);
                    deselectChoice(undoneRb);
                    deselectChoice(errorRb);
                    deselectChoice(choiceAllRb);

                } else if (checkedId == R.id.undo_rb) {
                     DebugLog.logInfo("TestPointDetailActivity 未答题");
                    doState = 0;

                    selectChoice(undoneRb);
                    deselectChoice(doneRb);
                    deselectChoice(errorRb);
                    deselectChoice(choiceAllRb);

                } else if (checkedId == R.id.error_rb) {
                     DebugLog.logInfo("TestPointDetailActivity 错题");
                    doState = 2;

                    selectChoice(errorRb);
                    deselectChoice(doneRb);
                    deselectChoice(undoneRb);
                    deselectChoice(choiceAllRb);

                } else if (checkedId == R.id.choice_all) {
                    // No log line here; -1 means any state, and onClick then skips DoState
                    // entirely.
                    doState = -1;

                    selectChoice(choiceAllRb);
                    deselectChoice(doneRb);
                    deselectChoice(undoneRb);
                    deselectChoice(errorRb);
                }
                break;
            case R.id.testtype_rg:
                if (checkedId == R.id.ten_rb) {
                     DebugLog.logInfo("TestPointDetailActivity 30题");
                    questionCount = 30;

                    selectChoice(tenRb);
                    deselectChoice(twentyRb);
                    deselectChoice(hundredRb);

                } else if (checkedId == R.id.twenty_rb) {
                     DebugLog.logInfo("TestPointDetailActivity 50题");
                    questionCount = 50;

                    selectChoice(twentyRb);
                    deselectChoice(tenRb);
                    deselectChoice(hundredRb);

                } else if (checkedId == R.id.three_rb) {
                     DebugLog.logInfo("TestPointDetailActivity 100题");
                    questionCount = 100;

                    selectChoice(hundredRb);
                    deselectChoice(tenRb);
                    deselectChoice(twentyRb);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.testpoint_detail_start:
                // The username is read again at click time rather than taken from the field, so a
                // login finished after onCreate is picked up.
                String loginName = (String) SpUtils.get(this, "username", "");
                 DebugLog.logInfo("DoState:" + doState + ";username:" + loginName);
                if (TextUtils.isEmpty(loginName)) {
                    // Not logged in: the login screen opens with request code 100.
                    // onActivityResult only calls super, so the user has to tap start again after
                    // logging in.
                    startActivityForResult(new Intent(this, Activity_Login.class), 100);
                } else {
                    // The dialog is closed in messageHandler once the reply arrives.
                    loadingDialog.showLoading(R.string.msg_load_ing);
                    String url = UrlConfig.apiAppUrl + "Question/GetsRandomByChapterOrSection";

                    TestPointDetailBean.TestPointDetailData data = new TestPointDetailBean.TestPointDetailData();
                    TestPointDetailBean param = new TestPointDetailBean(data);

                    // Only filters the user actually chose are copied into the request; the "all"
                    // values (-1) leave the bean fields untouched.
                    if (doState != -1) {
                        data.DoState = doState;
                    }

                    if (questionType != -1) {
                        data.QuestionType = questionType;
                    }

                    // The count is always sent, 30 unless changed.
                    data.QuestionCount = questionCount;

                     DebugLog.logInfo("----考点练习SUBJECTID" + SpUtils.get(this, "subjectId", ""));
                    if (typeId == 1) {
                        data.SubjectID = getIntent().getStringExtra("SysClassId");
                    } else {
                        data.SubjectID = (String) SpUtils.get(this, "subjectId", "");
                    }

                    // The same pointId is used for either level; isChapter decides which field
                    // carries it, and the other stays unset.
                    if (isChapter) {
                        data.ChapterID = pointId;
                    } else {
                        data.SectionID = pointId;
                    }
                    data.Username = loginName;

                    data.TagID = tagId;
                    // SysClassId in the body is filled from AppUtils.getUuid(), separate from the
                    // "SysClassId" intent extra that may supply SubjectID.
                    data.SysClassId = AppUtils.getUuid();
                     DebugLog.logInfo("TestPointDetailActivity json:" + new Gson().toJson(param));

                    // The trailing 1 matches the only message code messageHandler handles, so the
                    // reply is read there.
                    new HttpHelper(AppUtils.getAppContext(), messageHandler, url, new Gson().toJson(param), 1).postJson();
                }
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate so the application list does not keep a finished
        // activity.
        SysApplication.getInstance().removeActivity(this);
    }


    /**
     * Created without a Looper argument, so it runs messages on the thread that builds the
     * activity, where the views and dialog can be touched.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {  // 获取所有题目
                    // The raw response text is expected in msg.obj.
                    String objString = (String) msg.obj;
                     DebugLog.logInfo("TestPointDetailActivity objString:" + objString);
                    // Dismissed before parsing so the dialog closes on both the success and
                    // failure paths.
                    AppUtils.dismissDialog(loadingDialog);
                    try {
                        GetExeciseAllTest getExecise = new Gson().fromJson(objString, GetExeciseAllTest.class);
                        // A paper opens only when ResultCode is 0 and Data holds at least one
                        // question; an error code, null or empty list gives the "no records"
                        // toast.
                        if (getExecise.ResultCode == 0 && getExecise.Data != null
                                && getExecise.Data.size() > 0) {
                            // Hands over the parsed result with the test point practice mode and
                            // the title, plus the fixed arguments null, null and 9.
                            NewTestPaperActivity.launchWithExerciseTest(TestPointDetailActivity.this,
                                    getExecise,
                                    null, null, 9, ExamMode.TESTPOINTPRACTICE, title);
                        } else {
                            toast.showToast("没有记录");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast("没有记录");
                    }
                    break;
                }
            }
        }

    };

}
