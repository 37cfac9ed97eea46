/*
 * Turns server paper or exercise data into a position-indexed map of answer beans, and drives the
 * test-paper screen around that map. buildPaperMap numbers rule questions and material questions
 * in order through fillQuestions, and mapUserBeans then writes saved answers back through the
 * question-ID index. Scoring, statistics, paging, marking and collection calls later read and
 * write the shared map held statically by NewTestPaperActivity. Each network call goes through
 * ApiRequests, parses the body with Gson on the main thread, reports to the attached view, and
 * sends failures to errorHandler. attachView and initDialogs must run before the view- and
 * dialog-using methods, and detachView releases the subscription, bus registration, result dialog
 * and countdown.
 */
package cn.miteren.retrofit.testpaper;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import rx.Observable;
import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.bean.GetLastDetail;
import cn.miteren.bean.GetPaperRuleQuestionsInfo;
import cn.miteren.bean.GetResultInfo;
import cn.miteren.bean.GetUserMarkBean;
import cn.miteren.bean.GsonTurnStringBean;
import cn.miteren.bean.NewTestPaPerMapBean;
import cn.miteren.bean.NewTestPaperTestCountStatusBean;
import cn.miteren.bean.NewTestPaperUserBean;
import cn.miteren.bean.NewTestRxBusBean;
import cn.miteren.bean.Options;
import cn.miteren.bean.Questions;
import cn.miteren.bean.UserCanTestCountBean;
import cn.miteren.bean.UserCollectGet;
import cn.miteren.mode.ExamMode;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.ImagePopup;
import cn.miteren.utils.LoginPromptDialog;
import cn.miteren.utils.RxBus;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UnlockDialog;
import cn.miteren.view.CustomDialog;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.adapter.rxjava.Result;

/**
 * Presenter for the test-paper screen. It builds the position-to-question map, talks to
 * ApiRequests, and owns the dialogs, popups and countdown. initDialogs must run before the
 * dialog-using methods, because most of them dereference the dialog fields without a null check.
 */
public class TestPaperPresenter implements View.OnClickListener, NewTestPaperContract.NewTestPaperPresenter {


    /**
     * Bus stream registered in subscribeRxBus under the fragment key; kept so that detachView can
     * unregister this same observable under the same key.
     */
    private Observable<NewTestRxBusBean> busObservable;


    /**
     * Every request and the bus subscription assign to this one field, so it always holds the
     * subscription started most recently, and that is the one detachView unsubscribes.
     */
    private Subscription subscription;
    /**
     * Replaced by setCurrentItem after the previous timer is cancelled, so a restarted countdown
     * does not leave the old one ticking.
     */
    private CountDownTimer countDownTimer;

    /**
     * Built in initDialogs and shown only by setAnswerStatus type 1: pendingDialog for status 0,
     * loadingDialog for status 1.
     */
    private UnlockDialog loadingDialog;
    private LoginPromptDialog pendingDialog;


    /**
     * Settings popup for day/night mode and font size; its four option buttons call onClick, while
     * its close text dismisses it directly.
     */
    private PopupWindow startTestPopup; //选择弹窗


    /**
     * Shown by setAnswerStatus type 0; in onClick its confirm button asks the view to recover
     * progress and its cancel button finishes the screen with code 404.
     */
    private CustomDialog upgradeDialog;    //升级弹窗
    private TextView upgradeContentText;    //升级弹窗的内容文字

    /**
     * One dialog serves both exit prompts and submit prompts; setSubmitDialogText rewrites its
     * message and both button labels before each show.
     */
    private CustomDialog submitDialog;      //提交的弹窗
    private TextView submitContentText;
    private TextView submitCancelText, submitSubmitText;
    /**
     * Set to true by jumpToQuestion and set back to false by the dismiss listener in
     * initSubmitDialog. onClick reads it to tell a submit prompt from an exit prompt.
     */
    private boolean submitPending = false;

    /**
     * Result summary filled by submitExercise; the text views below hold the accuracy and the
     * right and wrong counts for each question type.
     */
    private CustomDialog resultDialog;      //结果弹窗
    private TextView accurateText, singleTrueText, singleFalseText, mulTrueText, mulFalseText, shortTrueText, shortFalseText;


    /**
     * Image viewer used by showBigImage; it exists only after initDialogs.
     */
    private ImagePopup imagePopup;


    /**
     * Set by attachView and set to null by detachView; every response callback and bus event
     * reports through it.
     */
    private NewTestPaperContract.NewTestPaperView view;

    /**
     * Page requested next by loadNextPage. It starts at 2, so the first request sent from here
     * asks for page 2, and it advances only when a page returns questions.
     */
    private int pageIndex = 2;//每个章节练习的当前页（用于分页请求）
    /**
     * Sent with pageIndex, so each paging request asks for 30 questions.
     */
    private int pageSize = 30;//每页题目数


    /**
     * Casts the generic view to the test-paper view; passing any other BaseView type throws
     * ClassCastException here.
     */
    @Override
    public void attachView(@NonNull BaseView baseView) {
        view = (NewTestPaperContract.NewTestPaperView) baseView;
    }

    /**
     * Releases resources in this order: the last stored subscription, the bus registration under
     * the key used by subscribeRxBus, a result dialog that is showing, and the countdown. It then
     * clears view, which the delayed submit-dialog check in subscribeRxBus tests for null.
     */
    @Override
    public void detachView() {
        if (subscription != null)
            subscription.unsubscribe();
        if (busObservable != null)
            RxBus.getInstance().unregister("NewTestPaPerFragment", busObservable);
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }

        cancelCountDown();
        view = null;
    }

    /**
     * Chooses the theme from the stored display mode. setTheme only affects views inflated
     * afterwards, so this call has to come before the activity sets its content.
     */
    @Override
    public void bindActivity(Activity activity) {
        // The default is "day", so on a fresh install the night theme is applied only after some
        // other value has been stored.
        String mode = (String) SpUtils.get(AppUtils.getAppContext(), "changemode", "day");
        if (!mode.equals("day")) {
            activity.setTheme(R.style.MyThemeNight);
        }
    }

    /**
     * Paper data is used whenever its rule list is present; otherwise exercise data is used, and
     * with neither the bean holds two empty maps. Paper questions are numbered 0, 1, 2 and so on
     * across all rules, and each is also indexed by its question ID. Exercise questions keep their
     * list index as their key and get no ID entry, score or option score.
     */
    @Override
    public NewTestPaPerMapBean buildPaperMap(GetPaperRuleQuestionsInfo questionsInfo, GetExeciseAllTest execiseAllTest) {
        NewTestPaPerMapBean newTestPaPerMapBean = new NewTestPaPerMapBean();

        Map<Integer, NewTestPaperUserBean> userTestInfoMap = new HashMap<>();
        HashMap<String, NewTestPaperUserBean> testIDInfoMap = new HashMap<>();
        int position = 0;//记录当前遍历到的position，由于是map集合所以要记录一下以实现多题型题目依次存放
        // The rule branch wins even when exercise data is also passed, so callers choose the mode
        // by which argument carries data.
        if (questionsInfo != null && questionsInfo.Data.PaperRuleQuestions != null) {
            for (int i = 0; i < questionsInfo.Data.PaperRuleQuestions.size(); i++) {
                GetPaperRuleQuestionsInfo.Data.PaperRuleQuestions rule = questionsInfo.Data.PaperRuleQuestions.get(i); //获取每一个大题
                if (rule == null)
                    continue; //添加健壮性 防止存在没有大题信息的情况

                float ques_score = 0; //小题分数

                float option_score = 0; //每个选项分数

                // A plain number such as "2" gives a question score of 2 and an option score of 0.
                // A value such as "2|0.5" fails the first parse and is then split on the bar into
                // 2 and 0.5. If the second part is missing, the first part is still kept.
                try { //正常取分数的方法
                    ques_score = Float.parseFloat(rule.PaperRule.QuestionsScore);
                } catch (Exception e) {  //一般是报出java.lang.NumberFormatException
                    e.printStackTrace();
                    try { //容错取分的方法
                        String scores[] = rule.PaperRule.QuestionsScore.split("\\|");
                        ques_score = Float.parseFloat(scores[0]);
                        option_score = Float.parseFloat(scores[1]);
                    } catch (Exception ee) { //还是不行 或则取出来分数为0  默认把分数设置为1
                        ee.printStackTrace();
                    }
                } finally {
                    // finally runs on every path, so a missing, unparseable, zero or negative
                    // question score becomes 1. An option score that was already parsed is kept.
                    if (ques_score <= 0) ques_score = 1;
                }

                // fillQuestions returns the next free position, which is passed on so that rules
                // and materials continue one sequence. For example, rule A with 3 questions and
                // one material of 2 gets positions 0–2 and 3–4, and rule B with 4 questions then
                // gets 5–8.
                position = fillQuestions(null, rule.Questions, position, ques_score, option_score, userTestInfoMap, testIDInfoMap);

                // The rule's own questions were filled with a null material; only the questions
                // under a material get that material stored on their bean.
                if (rule.Materials != null) { //报关题的情况下绑定报关题部分
                    for (int j = 0; j < rule.Materials.size(); j++) {
                        GetPaperRuleQuestionsInfo.Data.PaperRuleQuestions.Materials materials = rule.Materials.get(j);
                        position = fillQuestions(materials, materials.Questions, position, ques_score, option_score, userTestInfoMap, testIDInfoMap);
                    }
                }

            }
        } else if (execiseAllTest != null && execiseAllTest.Data != null) { //遍历章节练习数据
            // Exercise questions are keyed by list index, and their right-choice string is still
            // built so that scoring and statistics can compare answers.
            for (int i = 0; i < execiseAllTest.Data.size(); i++) {
                Questions questions = execiseAllTest.Data.get(i);
                NewTestPaperUserBean userTestInfoBean = new NewTestPaperUserBean();
                userTestInfoBean.setQuestions(questions);
                userTestInfoBean.setCurrentPosition(i);
                userTestInfoBean.setRightChoice(joinRightOptions(questions.Options));
                userTestInfoMap.put(i, userTestInfoBean);
            }
        }

        newTestPaPerMapBean.setUserTestInfoList(userTestInfoMap);
        newTestPaPerMapBean.setTestIDInfoList(testIDInfoMap);

        return newTestPaPerMapBean;
    }

    /**
     * Puts one new bean per question under the running position and under its question ID. Both
     * keys point to the same object, so a change made through either map shows in the other. It
     * returns position plus the number of questions added. A repeated ID replaces the earlier ID
     * entry, while both positions stay in the position map.
     */
    public int fillQuestions(GetPaperRuleQuestionsInfo.Data.PaperRuleQuestions.Materials materials, List<Questions> questions, int position, float ques_score, float option_score, Map<Integer, NewTestPaperUserBean> userTestInfoMap, Map<String, NewTestPaperUserBean> testIDInfoMap) {
        for (int i = 0; i < questions.size(); i++) {
            Questions questions1 = questions.get(i);
            NewTestPaperUserBean userTestInfoBean = new NewTestPaperUserBean();
            userTestInfoBean.setQuestions(questions1);
            userTestInfoBean.setMaterials(materials); //绑定是否是有报关题的情况
            userTestInfoBean.setCurrentPosition(position);
            userTestInfoBean.setScore(ques_score);
            userTestInfoBean.setEveryOptionScore(option_score);
            userTestInfoBean.setRightChoice(joinRightOptions(questions1.Options));
            userTestInfoMap.put(position, userTestInfoBean);
            // The ID map is what mapUserBeans uses to find where a saved answer belongs.
            testIDInfoMap.put(questions1.ID, userTestInfoBean);
            position++;
        }
        return position;
    }

    /***
     * 将正确选项名称连接成一个字符串 如A,C,D
     *
     * @param options
     * @return
     */
    private String joinRightOptions(List<Options> options) {
        // Keeps option order and picks only options with IsRight == 1. For example, A(1), B(0),
        // C(1), D(1) gives "A,C,D". A null list, or one with no right option, gives an empty
        // string.
        String rightChoice = "";
        if (options != null) {
            for (int j = 0; j < options.size(); j++) {
                if (options.get(j).IsRight == 1) {
                    // A comma is added only after the first name, so the result never starts with
                    // a separator and matches user choices written in the same form.
                    rightChoice = rightChoice + (TextUtils.isEmpty(rightChoice) ? options.get(j).Name : "," + options.get(j).Name);
                }
            }
        }
        return rightChoice;
    }

    @Override
    public Map<Integer, NewTestPaperUserBean> mapUserBeans(NewTestPaPerMapBean newTestPaPerMapBean, GetLastDetail getLastDetail) {
        // Modifies the map built by buildPaperMap in place and returns that same map;
        // getLastDetail itself has to be non-null.
        Map<Integer, NewTestPaperUserBean> userTestInfoList = newTestPaPerMapBean.getUserTestInfoList();
        if (getLastDetail.Data == null || getLastDetail.Data.QuestionHistorys == null)
            return userTestInfoList;

        Map<String, NewTestPaperUserBean> testIDInfoList = newTestPaPerMapBean.getTestIDInfoList();
        for (int i = 0; i < getLastDetail.Data.QuestionHistorys.size(); i++) {
            GetLastDetail.Data.QuestionHistorys userHistory = getLastDetail.Data.QuestionHistorys.get(i);
            // History entries are matched by question ID, so IDs not in this paper are skipped,
            // and an exercise map, which has no ID entries, gets no answers restored.
            NewTestPaperUserBean userBean = testIDInfoList.get(userHistory.QuestionID);
            if (userBean != null) {
                userTestInfoList.get(userBean.getCurrentPosition()).setUserChoice(userHistory.UserOptionsName);
            }
        }
        return userTestInfoList;
    }


    @Override
    public void setCurrentItem(int timeout) {
        cancelCountDown();
        // The timeout is in seconds and the timer ticks once a second, passing the remaining
        // milliseconds to the view. For example, a timeout of 90 starts near 90000 and ends with
        // showCountdown(0). timeout * 1000 is computed as an int, so timeouts above 2,147,483
        // seconds overflow.
        countDownTimer = new CountDownTimer(timeout * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                view.showCountdown((int)millisUntilFinished);
            }

            @Override
            public void onFinish() {
                view.showCountdown(0);
            }
        };
        countDownTimer.start();
    }

    public void cancelCountDown() {
        // Does nothing when no timer has been created; a cancelled timer stays referenced until
        // setCurrentItem replaces it.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    //查询题目是否已收藏
    public void queryCollectStatus(final int position) {
        // The position must already be a key in the shared map, because the bean is used directly.
        final NewTestPaperUserBean userBean = NewTestPaperActivity.userTestInfoMap.get(position);

        // Status 0 means not yet known, and only then is the server asked. A status that is
        // already known goes straight to the view.
        if (userBean.getUserCollectStatus() == 0) { //每题只查一次
            subscription = ApiRequests.getUserCollect(userBean.getQuestions().ID).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Result<String>>() {
                @Override
                public void call(Result<String> stringResult) {
                    String res = stringResult.response().body();
                    Gson gson = new Gson();
                    UserCollectGet userCollectGet = gson.fromJson(res, UserCollectGet.class);
                    // Result code 0 reports status 2 (collected); any other code reports status 1
                    // (not collected).
                    if (userCollectGet.ResultCode == 0) { //已收藏
                        view.updateProgress(position, 2);

                    } else {
                        view.updateProgress(position, 1);
                    }
                }
            }, errorHandler);
        } else {
            view.updateProgress(position, userBean.getUserCollectStatus());
        }
    }

    //标记章节
    @Override
    public void markQuestion(String qid, final int position) {

        // Sends the mark request for qid and records the outcome on the bean at position. The
        // position must exist in the shared map.
        subscription = ApiRequests.getSubjectPaper(GsonTurnStringBean.markQuestion(qid)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Result<String>>() {
            @Override
            public void call(Result<String> stringResult) {
                String res = stringResult.response().body();
                DebugLog.logInfo("标记章节：" + res);
                Gson gson = new Gson();
                GetUserMarkBean markBean = gson.fromJson(res, GetUserMarkBean.class);
                // Result code 0 sets mark flag 1 and code 9 sets flag 2; any other code leaves the
                // flag unchanged.
                if (markBean.ResultCode == 0) {
                    NewTestPaperActivity.userTestInfoMap.get(position).setIsMarkQuestion(1);
                } else if (markBean.ResultCode == 9) {
                    NewTestPaperActivity.userTestInfoMap.get(position).setIsMarkQuestion(2);
                }
            }
        }, errorHandler);
    }

    @Override
    public void setUserBean(final int position, final NewTestPaperUserBean userBean) {
        this.view.showLoading();
        // The current collect status is sent with the request, so the server sees a remove when it
        // is 2 and an add otherwise; the loading indicator is hidden in the response callback.
        subscription = ApiRequests.updateCollect(userBean.getUserCollectStatus(), GsonTurnStringBean.webUserCollectInfo(userBean.getQuestions())).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Result<String>>() {
            @Override
            public void call(Result<String> stringResult) {
                view.hideLoading();
                String res = stringResult.response().body();
                Gson gson = new Gson();
                UserCollectGet userCollectGet = gson.fromJson(res, UserCollectGet.class);
                int stats = 0;
                // The new status sent to the view is 1 after a successful remove, 2 after a
                // successful add, and 0 after either one fails.
                if (userBean.getUserCollectStatus() == 2) { //取消收藏
                    if (userCollectGet.ResultCode == 0) {
                        view.showMessage("取消收藏成功...");
                        stats = 1;
                    } else {
                        view.showMessage("取消失败，请检查网络");
                        stats = 0;
                    }
                } else {
                    if (userCollectGet.ResultCode == 0) {
                        view.showMessage("收藏成功...");
                        stats = 2;
                    } else {
                        view.showMessage("收藏失败，请检查网络");
                        stats = 0;
                    }
                }
                view.updateProgress(position, stats);
            }
        }, errorHandler);
    }


    //分享题目
    @Override
    public void showQuestionAnalysis(Activity activity, Questions questions) {
        // Adding an empty string turns a null Content into the text "null" instead of throwing at
        // fromHtml.
        String html_content = "" + questions.Content;
        String s = Html.fromHtml(html_content).toString();
        String appName = AppUtils.getString(com.lecloud.skin.R.string.app_name);
        String appParsing = "我正在" + appName + "刷题，快来帮我看看这道题吧！";
        // Inside the character class, * is literal, so every run of whitespace and asterisks is
        // removed. For example, "A * B\n" becomes "AB".
        String parsingContent = s.replaceAll("[\\s*]+", "");
        DebugLog.logInfo("html转化之后::" + parsingContent);
        // The share text names the app, the link ends with the question ID, and the flattened
        // question text is passed both as the share body and again as the last argument. The
        // listener callbacks only show a message.
        AppUtils.shareByType(activity, appParsing, parsingContent.trim(), "http://wap.practice.example/TikuPractice/OnePractice?id=" + questions.ID, new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA shareMedia) {
                view.showMessage("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                view.showMessage("分享失败");

            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia) {
                view.showMessage("分享取消");
            }
        }, Constants.Mode3, questions.ID, parsingContent.trim());
    }

    //显示题目解析
    @Override
    public void setShowAnswer(final int position, boolean testResult) {
        // 此处有判断 测试结束时判断是否有界面来控制 传递过来的boolean
        final NewTestPaperUserBean userBean = NewTestPaperActivity.userTestInfoMap.get(position);
        // Hidden analysis is always switched on. Visible analysis is switched off only when
        // testResult is false; with testResult true it stays on and a message is shown instead.
        if (userBean.isShowAnswer() == false) {
            userBean.setShowAnswer(true);
        } else {
            if (testResult) {
                view.showMessage("正在查看试卷解析~~");
            } else {
                userBean.setShowAnswer(false);
            }
        }
        // The reset key is the fragment key with the position appended, for example
        // "NewTestPaPerFragment4" for position 4; the view then shows the same position again.
        RxBus.getInstance().reset("NewTestPaPerFragment" + position);
        view.showCurrentIndex(position);
    }

    //提交下次继续
    @Override
    public void restoreProgress(GetLastDetail getLastDetail, int testMode, int time) {
        // Saves the unfinished paper with the mode and time values, then finishes the screen with
        // code 404 whatever the response says; the body is only logged.
        this.view.showLoading();
        subscription = ApiRequests.submitPaperNext(getLastDetail, testMode, time).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Result<String>>() {
            @Override
            public void call(Result<String> stringResult) {
                view.hideLoading();
                String res = stringResult.response().body();
                DebugLog.logInfo("下次继续:" + res);
                view.finishWithCode(404);
            }
        }, errorHandler);
    }

    //未使用功能的指向
    @Override
    public void setAnswerStatus(int type, int statue) {
        // Type 0 does nothing until initDialogs has built the upgrade dialog. Types other than 0
        // and 1, and type 1 with a status other than 0 or 1, do nothing.
        if (type == 0) { //开通功能
            if (upgradeDialog != null) {
                view.setAnswerSheetPosition(statue);
                // Status 999 replaces the dialog text with the message about free video-analysis
                // uses; any other status keeps the text from the layout.
                if (statue == 999 && upgradeContentText != null) {
                    upgradeContentText.setText("视频解析免费学习次数已用完，请升级答题服务获取更多学习权限");
                }
                upgradeDialog.show();
                // The key listener returns true for every key and so consumes Back. Touch-outside
                // is already off, so the dialog closes only through its buttons.
                upgradeDialog.setOnKeyListener((dialog, keyCode, event) -> true);
            }
        } else if (type == 1) { //未开通功能
            // Type 1 uses dialogs created in initDialogs, so calling it earlier fails.
            if (statue == 0) { //背题得界面
                pendingDialog.showPrompt();
            } else if (statue == 1) { //答题卡界面
                loadingDialog.showDialog();
            }
        }

    }

    //    交卷
    @Override
    public void submitTestPaper(String res) {
        // Submits the answer JSON; the result is handled according to the static test type when
        // the response arrives.
        this.view.showLoading();
        subscription = ApiRequests.submitPaperHistory(res).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Result<String>>() {
            @Override
            public void call(Result<String> stringResult) {
                view.hideLoading();
                // This res is the response body and hides the request parameter of the same name
                // inside the callback.
                String res = stringResult.response().body();
                DebugLog.logInfo("提交结果:" + res);
                Gson gson = new Gson();
                GetResultInfo submitPaper = gson.fromJson(res, GetResultInfo.class);

                //做与点击交卷的时候接口请求的差别
                if (NewTestPaperActivity.testType == ExamMode.EXAMINE) {
                    // Only EXAMINE mode shows the parsed result, PRACTICE mode just refreshes the
                    // answer list, and any other mode ignores the response.
                    view.showResult(submitPaper);
                } else if (NewTestPaperActivity.testType == ExamMode.PRACTICE) {
                    view.refreshAnswerList();
                }
            }
        }, errorHandler);
    }

    @Override
    public void initDialogs(Activity activity) {
        // Creates every popup and dialog this presenter later shows. It must run before
        // confirmExit, jumpToQuestion, showResultDialog, showBigImage and setAnswerStatus type 1.
        imagePopup = new ImagePopup();

        // The constructor arguments are passed through to the two dialog classes as they stand;
        // setAnswerStatus type 1 is the only caller shown.
        pendingDialog = new LoginPromptDialog(activity, 1);
        loadingDialog = new UnlockDialog(activity, 2, 5, null);

        // Each init helper assigns the fields its dialog needs and points its buttons at this
        // presenter's onClick.
        initUpgradeDialog(activity);

        initDayNightPopup();

        initSubmitDialog(activity); //提交页面

        initResultDialog(activity); //结果弹窗
    }


    /**
     * Builds the upgrade dialog with touch-outside cancelling off; both buttons call onClick, and
     * the close icon is hidden, so only the two buttons can leave it.
     */
    private void initUpgradeDialog(Activity activity) { //升级页面
        //升级页面的弹窗
        View upgradeDialogView = AppUtils.inflateView(R.layout.upgrade_dialog);
        upgradeDialog = new CustomDialog(activity, R.style.customDialog, upgradeDialogView);
        upgradeDialog.setCanceledOnTouchOutside(false);
        upgradeContentText = (TextView) upgradeDialogView.findViewById(R.id.upgrade_dialog_content);
        upgradeDialogView.findViewById(R.id.upgrade_now).setOnClickListener(this);
        upgradeDialogView.findViewById(R.id.upgrade_cancel).setOnClickListener(this);
        upgradeDialogView.findViewById(R.id.upgrade_cancel_iv).setVisibility(View.GONE);
    }


    /**
     * Inflates the settings layout with the application context into a popup that fills the parent
     * in both directions (-1 is the match-parent size).
     */
    private void initDayNightPopup() { //选择白天夜间 字体大小
        //修改布局弹窗
        View inflate = View.inflate(AppUtils.getAppContext(), R.layout.activity_starttest_popwindown, null);
        startTestPopup = new PopupWindow(inflate, -1, -1) {
            @Override
            public void showAsDropDown(View anchor) {

                // Only on API levels 24 and 25, the height is set to the screen height minus the
                // anchor's bottom edge so the popup fits below the anchor. For example, a 1920 px
                // screen with the anchor ending at 300 gives 1620; other levels keep the full
                // height.
                if (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25) {

                    Rect rect = new Rect();
                    anchor.getGlobalVisibleRect(rect);

                    int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;

                    setHeight(h);

                }
                super.showAsDropDown(anchor);
            }
        };
        inflate.findViewById(R.id.day_select).setOnClickListener(this);
        inflate.findViewById(R.id.night_select).setOnClickListener(this);
        inflate.findViewById(R.id.up_select).setOnClickListener(this);
        inflate.findViewById(R.id.down_select).setOnClickListener(this);
        inflate.findViewById(R.id.starttest_pop_view_tv2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (startTestPopup != null && startTestPopup.isShowing()) {
                    startTestPopup.dismiss();
                }
            }
        });
    }

    /**
     * The cancel and submit buttons have their labels cached for setSubmitDialogText;
     * login_dialog_cancel also calls onClick, where it only closes the dialog.
     */
    private void initSubmitDialog(Activity activity) {
        //提交页面
        View submitDialogView = AppUtils.inflateView(R.layout.submit_dialog);
        submitContentText = (TextView) submitDialogView.findViewById(R.id.submit_dialog_content);
        submitCancelText = (TextView) submitDialogView.findViewById(R.id.submit_cancel);
        submitSubmitText = (TextView) submitDialogView.findViewById(R.id.submit_submit);
        submitDialogView.findViewById(R.id.submit_cancel).setOnClickListener(this);
        submitDialogView.findViewById(R.id.submit_submit).setOnClickListener(this);
        submitDialogView.findViewById(R.id.login_dialog_cancel).setOnClickListener(this);
        //提交页面的弹窗
        submitDialog = new CustomDialog(activity, R.style.customDialog, submitDialogView);
        // The listener runs on every dismissal, whether from a button, Back or touch outside, so
        // the submit-prompt flag never outlives the dialog.
        submitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                submitPending = false;
            }
        });
    }

    /**
     * Caches the seven result text views filled by submitExercise; its buttons call onClick.
     */
    private void initResultDialog(Activity activity) { //结果弹窗
        View resultDialogView = AppUtils.inflateView(R.layout.test_result_dialog);
        accurateText = (TextView) resultDialogView.findViewById(R.id.accurary_test_dialog);
        singleTrueText = (TextView) resultDialogView.findViewById(R.id.dialog_single_choice_true);
        singleFalseText = (TextView) resultDialogView.findViewById(R.id.dialog_single_choice_false);
        mulTrueText = (TextView) resultDialogView.findViewById(R.id.dialog_mul_choice_true);
        mulFalseText = (TextView) resultDialogView.findViewById(R.id.dialog_mul_choice_false);
        shortTrueText = (TextView) resultDialogView.findViewById(R.id.dialog_shortanswer_true);
        shortFalseText = (TextView) resultDialogView.findViewById(R.id.dialog_shortanswer_false);
        resultDialogView.findViewById(R.id.start_all_look_answersheet).setOnClickListener(this);
        resultDialogView.findViewById(R.id.start_all_teset_finish).setOnClickListener(this);
        resultDialogView.findViewById(R.id.cancle_dialog).setOnClickListener(this);

        resultDialog = new CustomDialog(activity, R.style.customDialog, resultDialogView);
        // Unlike the upgrade dialog, this one closes when the user touches outside it.
        resultDialog.setCanceledOnTouchOutside(true);
    }


    /**
     * Returns 1 for EXAMINE or PRACTICE and 0 for any other mode; the exit prompt and onClick
     * choose their wording and actions by this value.
     */
    public int getTestMode() {
        return (NewTestPaperActivity.testType == ExamMode.EXAMINE || NewTestPaperActivity.testType == ExamMode.PRACTICE) ? 1 : 0;
    }

    public void confirmExit(boolean onTop) {
        if (onTop) {
            view.finishWithCode(404);
        } else {
            // submitPending is not set here, so onClick treats the buttons as exit choices. In
            // mode 1, cancel ("continue next time") opens the answer sheet and submit opens the
            // appeal dialog. In mode 0, cancel ("confirm exit") finishes the screen and submit ("a
            // bit longer") only closes the dialog.
            if (this.getTestMode() == 1) {
                setSubmitDialogText("您还有题目尚未完成\n确定退出吗", "下次继续", "提交");
            } else {
                setSubmitDialogText("您确认要退出吗", "确认退出", "再做一会");
            }
            // No null check here, so confirmExit with onTop false needs initDialogs to have run.
            submitDialog.show();
        }
    }

    //提交确认弹窗
    @Override
    public void jumpToQuestion(int type) {
        // The flag makes the submit button open the appeal dialog and the cancel button only
        // close, whatever the mode.
        submitPending = true;
        if (submitDialog != null) {
            // Type 1 means questions are still unanswered; any other value uses the last-question
            // wording.
            if (type == 1) { //还有题目没做的情况
                setSubmitDialogText("您还有题目尚未完成\n确定提交吗", "取消", "提交");
            } else { //最后一道题的情况
                setSubmitDialogText("您已翻至最后一题\n确定提交？", "返回检查", "确认提交");
            }
            submitDialog.show();
        }
    }

    @Override
    public void saveAnswer(String submitPaperInfo) {
        // Shows the loading indicator; the response callback hides it.
        this.view.showLoading();
        // The submit data is rewritten by resetExamineData before it is sent.
        String userExamineInfo = GsonTurnStringBean.resetExamineData(submitPaperInfo);
        subscription = ApiRequests.submitOrderUpdate(userExamineInfo).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Result<String>>() {
            @Override
            public void call(Result<String> stringResult) {
                view.hideLoading();
                String res = stringResult.response().body();
                Gson gson = new Gson();
                UserCanTestCountBean userBack = gson.fromJson(res, UserCanTestCountBean.class);
                // Result code 0 passes the upgrade flags and the remaining test count to the view.
                // Any other code shows the server message, and a null message shows as "null"
                // because of the string concatenation.
                if (userBack.ResultCode == 0) {
                    view.showPaperState(userBack.IsStartUpGrades, userBack.UpGradesType, userBack.UpGradesUserType, userBack.TestCount);
                } else {
                    view.showMessage(userBack.Message + "");
                }
            }
        }, errorHandler);
    }


    @Override
    public void submitExercise(int size) {
        // countStatistics has to run first, because it resets and refills the per-type counters
        // read below.
        countStatistics();
        // The accuracy is the right answers of all size questions: the counted types as above, and
        // the other types (judgement, fill-in...) when marked right. For example, 6 correct of
        // size 10 gives 0.6, which is green, since only below 0.6 is red.
        int rightCount = singleTrueCount + mulTrueCount + shortTrueCount;
        // Iterates over the map's values, so every stored bean counts whatever its key.
        for (NewTestPaperUserBean userBean : NewTestPaperActivity.userTestInfoMap.values()) {
            int type = userBean.getQuestions().QuestionType;
            if (type != 1 && type != 2 && type != 7 && userBean.getIsRight() == 1) rightCount++;
        }
        // The division is in floating point, so a size of 0 gives NaN or Infinity rather than an
        // exception. NaN fails the below-0.6 test and is shown in green.
        double percent = rightCount * 1.0 / size;
        // Each line shows a count over that type's total. For example, 3 right out of 5
        // single-choice questions shows "3/5" right and "2/5" wrong.
        singleTrueText.setText(singleTrueCount + "/" + singleTotal);
        singleFalseText.setText(singleFalseCount + "/" + singleTotal);
        mulTrueText.setText(mulTrueCount + "/" + mulTotal);
        mulFalseText.setText(mulFalseCount + "/" + mulTotal);
        shortTrueText.setText(shortTrueCount + "/" + shortTotal);
        shortFalseText.setText(shortFalseCount + "/" + shortTotal);
        //如果正确得小于60%则正确率显示为红色
        if (percent < 0.6) {
            accurateText.setText(Html.fromHtml("正确率" + "<font color=#ff0000>" + AppUtils.formatPercent(percent) + "%" + "</font>"));
        } else {
            accurateText.setText(Html.fromHtml("正确率" + "<font color=#00ff00>" + AppUtils.formatPercent(percent) + "%" + "</font>"));
        }
        // No null check here, so submitExercise needs initDialogs to have run.
        resultDialog.show();
    }

    /**
     * Needs initSubmitDialog to have run. The second argument labels the cancel button and the
     * third labels the submit button.
     */
    public void setSubmitDialogText(String Content, String cancelTest, String submitTest) {
        submitContentText.setText(Content);
        submitCancelText.setText(cancelTest);
        submitSubmitText.setText(submitTest);
    }

    /**
     * Dismissing runs the dismiss listener, which clears submitPending.
     */
    public void dismissSubmitDialog() {
        if (submitDialog != null && submitDialog.isShowing())
            submitDialog.dismiss();
    }

    public void dismissDayNightPopup() {
        if (startTestPopup != null && startTestPopup.isShowing()) {
            startTestPopup.dismiss();
        }
    }

    public void showBigImage(String url, View view1) {
        // Resets the shared image view to an identity matrix, fit-center scaling and the default
        // picture, with the loading indicator visible, so no earlier image or zoom stays showing.
        imagePopup.imageView.setImageMatrix(new Matrix());
        imagePopup.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imagePopup.imageView.setImageResource(R.mipmap.u_default);
        imagePopup.loadingView.setVisibility(View.VISIBLE);

        // A translucent dark background is set before showing, so the popup draws over a dimmed
        // screen.
        ColorDrawable colorDrawable = new ColorDrawable(0x50000000);
        imagePopup.setBackgroundDrawable(colorDrawable);
        imagePopup.showAsDropDown(view1);

        // The download starts only after the popup is shown. Failure and cancellation are ignored,
        // leaving the default picture and the loading indicator visible.
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Only a completed load replaces the picture and hides the loading indicator.
                imagePopup.imageView.setImageBitmap(bitmap);
                imagePopup.loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * 显示在题目上方得设置界面
     *
     * @param view
     */
    public void showSettingsPopup(View view) {
        // Does nothing before initDialogs has built the popup.
        if (startTestPopup != null) {
            ColorDrawable drawable = new ColorDrawable(0xb0f7f7f7);
            startTestPopup.setBackgroundDrawable(drawable);
            startTestPopup.showAsDropDown(view);
            startTestPopup.setFocusable(true);
            startTestPopup.setOutsideTouchable(true);
            // Focus and outside touch are set after the popup is shown, and update() applies them
            // to the window that is already open.
            startTestPopup.update();
        }
    }

    public float calculateScore() { //计算得出试卷总得分
        float total = 0;
        // Reads keys 0 to size-1, so it relies on positions running from 0 without gaps, as
        // buildPaperMap and loadNextPage create them.
        for (int i = 0; i < NewTestPaperActivity.userTestInfoMap.size(); i++) {
            NewTestPaperUserBean userBean = NewTestPaperActivity.userTestInfoMap.get(i);
            if (!TextUtils.isEmpty(userBean.getUserChoice())) {
                // An exact match earns the full score. If every picked option is among the right
                // options, each picked option earns the option score. With right "A,B,C", "A,B"
                // and "A,C" each earn 2 × option score, while "A,D" earns nothing.
                if (userBean.getUserChoice().equals(userBean.getRightChoice())) { //答案完全相同的情况下
                    total += userBean.getScore();
                } else if (NewTestPaperAnalysisHelper.isPartiallyCorrect(userBean.getUserChoice(), userBean.getRightChoice())) { //多选题少选的情况下
                    String myAnswers[] = userBean.getUserChoice().split(",");
                    // A one-character choice counts as one option; otherwise the comma-split
                    // length is used, so "A,C" counts as 2.
                    int myAnswersLength = (userBean.getUserChoice().length() == 1) ? 1 : myAnswers.length;
                    total += userBean.getEveryOptionScore() * myAnswersLength;
                }
            } else {
                // With no option chosen, only a bean marked right earns anything, and then its
                // full score.
                if (userBean.getIsRight() == 1) { //填空简述需要显示分数的情况 直接设置为满分
                    total += userBean.getScore();
                }
            }
        }
        return total;
    }


    public void subscribeRxBus(int type, String paperId) {
        // Registers under the same key that detachView unregisters. Calling this twice replaces
        // both busObservable and subscription with the second registration.
        busObservable = RxBus.getInstance().register("NewTestPaPerFragment", NewTestRxBusBean.class);
        subscription = busObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<NewTestRxBusBean>() {
            @Override
            public void call(NewTestRxBusBean newTestRxBusBean) {
                // Dispatches on the event status: 1 submits the bean at the event's position with
                // the captured type and paperId, then shows that position again; 2 shows a
                // non-empty image URL; 3 schedules the submit dialog; 4 opens marking for the
                // question ID; 5 finishes the paper. Any other status is ignored.
                if (newTestRxBusBean.getStatus() == 1) { //提交单题
                    String interfacePaperId = paperId;
                    submitOneQuestion(null, null, NewTestPaperActivity.userTestInfoMap.get(newTestRxBusBean.getPosition()), type, interfacePaperId);
                    view.showCurrentIndex(newTestRxBusBean.getPosition());
                } else if (newTestRxBusBean.getStatus() == 2) { //显示图片
                    if (!TextUtils.isEmpty(newTestRxBusBean.getImageUrl())) {
                        view.showTitle(newTestRxBusBean.getImageUrl());
                    }
                } else if (newTestRxBusBean.getStatus() == 3) { //延长一定时间弹出提交页面
                    final int position = newTestRxBusBean.getPosition();

                    // Waits 500 ms in EXAMINE mode and 1200 ms otherwise. The dialog opens only if
                    // the screen is still attached and the user is still on the same question.
                    Observable.timer((NewTestPaperActivity.testType == ExamMode.EXAMINE) ? 500 : 1200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            // The timer's subscription is not kept, so after detachView this null
                            // check is what stops the dialog.
                            if (view != null && view.getCurrentPosition() == position)
                                view.showSubmitDialog();
                        }
                    });

                } else if (newTestRxBusBean.getStatus() == 4) { //某一题的倒计时时间点
                    // Forwards the question ID carried by the event, not its position.
                    view.openMarkChapter(newTestRxBusBean.getQuestionID());
                } else if (newTestRxBusBean.getStatus() == 5) { //用户选择交卷
                    view.finishPaper();
                }
            }
        }, errorHandler);
    }

    //提交某一题得结果
    public void submitOneQuestion(String type, String todayExemSecond, final NewTestPaperUserBean userBean, int testMode,String paperId ) {
        // The request is sent, and its response is only logged. type and todayExemSecond are null
        // when the bus handler calls this.
        subscription = ApiRequests.updateUserQuestion(type, todayExemSecond, userBean, testMode,paperId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Result<String>>() {
            @Override
            public void call(Result<String> stringResult) {
                String submitJson = stringResult.response().body();
                DebugLog.logInfo("提交试题的结果：" + submitJson);
            }
        }, errorHandler);
    }

    //下一页的请求
    public void loadNextPage(String subjectId, String paperId, int submitType) {
        this.view.showLoading();
        // Asks for page pageIndex of pageSize questions for the given subject and submit type.
        String nextJson = GsonTurnStringBean.nextPageQuestion(pageIndex, pageSize, submitType, subjectId);
        subscription = ApiRequests.getPaperRecord(nextJson, paperId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Result<String>>() {
            @Override
            public void call(Result<String> stringResult) {
                view.hideLoading();
                String response = stringResult.response().body();
                DebugLog.logInfo("获取到分页数据了:");
                Gson gson = new Gson();
                GetExeciseAllTest nextPageData = gson.fromJson(response, GetExeciseAllTest.class);
                if (nextPageData.Data != null && nextPageData.Data.size() > 0) {
                    // New questions are appended after the current last key. For example, with 30
                    // entries, a page of 30 goes to keys 30–59.
                    int startPosition = NewTestPaperActivity.userTestInfoMap.size();
                    for (int i = 0; i < nextPageData.Data.size(); i++) {
                        Questions questions = nextPageData.Data.get(i);
                        NewTestPaperUserBean userTestInfoBean = new NewTestPaperUserBean();
                        userTestInfoBean.setQuestions(questions);
                        userTestInfoBean.setCurrentPosition(i);
                        userTestInfoBean.setRightChoice(joinRightOptions(questions.Options));
                        NewTestPaperActivity.userTestInfoMap.put(startPosition + i, userTestInfoBean);
                    }
                    // The page number advances only when questions arrive, so an empty page asks
                    // for the same page number the next time.
                    pageIndex++;
                    view.showQuestions(nextPageData.Data);
                }
            }
        }, errorHandler);
    }

    //根据传进来的type来判断题目类型
    public String getQuestionTypeName(int type) {
        String questionTypeName;
        // Code 5 and any code not listed fall through to the default name.
        switch (type) {
            case 1:
                questionTypeName = "单选题";
                break;
            case 2:
                questionTypeName = "多项选择题";
                break;
            case 3:
                questionTypeName = "不定项选择题";
                break;
            case 4:
                questionTypeName = "判断题";
                break;
            case 6:
                questionTypeName = "填空题";
                break;
            case 7:
                questionTypeName = "简述题";
                break;
            default:
                questionTypeName = "报关题";
                break;
        }
        return questionTypeName;
    }

    /**
     * Filled by countStatistics and read by submitExercise for the result dialog; they keep their
     * last values between calls.
     */
    private int singleTotal = 0, singleTrueCount = 0, singleFalseCount = 0;
    private int mulTotal = 0, mulTrueCount = 0, mulFalseCount = 0;
    private int shortTotal = 0, shortTrueCount = 0, shortFalseCount = 0;

    /**
     * Resets all nine counters, then scans keys 0 to size-1 and returns a new bean with the same
     * counts. Types other than 1, 2 and 7 are not counted.
     */
    public NewTestPaperTestCountStatusBean countStatistics() {
        singleTotal = 0;
        singleTrueCount = 0;
        singleFalseCount = 0;
        mulTotal = 0;
        mulTrueCount = 0;
        mulFalseCount = 0;
        shortTotal = 0;
        shortTrueCount = 0;
        shortFalseCount = 0;

        for (int i = 0; i < NewTestPaperActivity.userTestInfoMap.size(); i++) {
            //遍历着统计下当前对的个数和总共有多少个选择题，以及简述题
            NewTestPaperUserBean userBean = NewTestPaperActivity.userTestInfoMap.get(i);
            // Single and multiple choice count as right only when a non-empty choice equals the
            // right string exactly, so a partial multiple-choice answer counts as wrong. For
            // example, "A" against "A" plus a blank against "B" gives 1 right, 1 wrong and a total
            // of 2.
            if (userBean.getQuestions().QuestionType == 1) {//当前是单选题
                singleTotal++;
                if (!TextUtils.isEmpty(userBean.getUserChoice()) && userBean.getUserChoice().equals(userBean.getRightChoice())) {//当前题目正确
                    singleTrueCount++;
                } else {
                    singleFalseCount++;
                }
            } else if (userBean.getQuestions().QuestionType == 2) {
                mulTotal++;
                if (!TextUtils.isEmpty(userBean.getUserChoice()) && userBean.getUserChoice().equals(userBean.getRightChoice())) {
                    mulTrueCount++;
                } else {
                    mulFalseCount++;
                }
            } else if (userBean.getQuestions().QuestionType == 7) {
                shortTotal++;
                // Short-answer questions are counted by the isRight flag, because they have no
                // option string to compare.
                if (userBean.getIsRight() == 1) {
                    shortTrueCount++;
                } else {
                    shortFalseCount++;
                }
            }
        }
        NewTestPaperTestCountStatusBean statusBean = new NewTestPaperTestCountStatusBean();
        statusBean.setSingleTrue(singleTrueCount);
        statusBean.setSingleFalse(singleFalseCount);
        statusBean.setSingleTotal(singleTotal);
        statusBean.setMulTrue(mulTrueCount);
        statusBean.setMulFalse(mulFalseCount);
        statusBean.setMulTotal(mulTotal);
        statusBean.setShortanswerTrue(shortTrueCount);
        statusBean.setShortanswerFalse(shortFalseCount);
        statusBean.setShortanswerTotal(shortTotal);

        return statusBean;
    }

    @Override
    public void onClick(View view1) {
        // Dispatches clicks by view ID from the settings popup and the upgrade, submit and result
        // dialogs; only views given this listener in the init helpers arrive here.
        switch (view1.getId()) {
            case R.id.day_select: //白天模式
                dismissDayNightPopup();
                view.setDayMode(true);
                break;
            case R.id.night_select://夜间模式
                dismissDayNightPopup();
                view.setDayMode(false);
                break;
            case R.id.up_select: //字体放大
                // The font size is stored as a float under "testSize", with 16 as the default, and
                // moves in steps of 2 within 12–20. For example, 16 goes to 18 and then 20, after
                // which the maximum message is shown.
                float currentSize1 = (Float) SpUtils.get(AppUtils.getAppContext(), "testSize", 16f);
                if (currentSize1 < 20) {
                    SpUtils.put(AppUtils.getAppContext(), "testSize", currentSize1 + 2f);
                    view.showLoadFailed();
                } else {
                    view.showMessage("已经是最大字体了哦");
                }
                break;
            case R.id.down_select: //字体缩小
                float currentSize2 = (Float) SpUtils.get(AppUtils.getAppContext(), "testSize", 16f);
                // From the default, 16 goes to 14 and then 12, after which the minimum message is
                // shown.
                if (currentSize2 > 12) {
                    SpUtils.put(AppUtils.getAppContext(), "testSize", currentSize2 - 2f);
                    view.showLoadFailed();
                } else {
                    view.showMessage("已经是最小字体了哦");
                }
                break;
            case R.id.login_dialog_cancel: //取消提交页面
                dismissSubmitDialog();
                break;
            case R.id.submit_submit: //交卷
                dismissSubmitDialog();
                // Opens the appeal dialog for mode 1 exit prompts and for every submit prompt; in
                // a mode 0 exit prompt this button only closes the dialog.
                if (getTestMode() == 1 || submitPending)
                    view.showAppealDialog();
                break;
            case R.id.submit_cancel: //取消提交
                dismissSubmitDialog();
                // For a submit prompt, cancel only closes the dialog. For an exit prompt, mode 1
                // opens the answer sheet and mode 0 finishes the screen.
                if (!submitPending) {
                    if (this.getTestMode() == 1) {
                        view.showAnswerSheet();
                    } else {
                        view.finishWithCode(404);
                    }
                }
                break;
            case R.id.cancle_dialog:
                dismissResultDialog();
                break;
            case R.id.start_all_look_answersheet: //查看答题卡
                view.hideAnswerSheet();
                dismissResultDialog();
                break;
            case R.id.start_all_teset_finish:
                dismissResultDialog();
                view.finishWithCode(404);
                break;
            // Confirming leaves the upgrade dialog open and asks the view to recover progress;
            // cancelling finishes the screen with code 404.
            case R.id.upgrade_now:
                view.showRecoverProgress();
                break;
            case R.id.upgrade_cancel:
                view.finishWithCode(404);
                break;
        }
    }

    public void dismissResultDialog() {
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
    }

    /**
     * 提交视频解析统计
     */
    public void requestVideoAnalysis(int position) {
        // Uses the question's ID, subject ID and exam ID from the bean at position; that position
        // must exist in the shared map.
        Questions questions = NewTestPaperActivity.userTestInfoMap.get(position).getQuestions();
        subscription = ApiRequests.submitVideoAnalysis(questions.ID, questions.SubjectID, questions.ExamID).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Result<String>>() {
            @Override
            public void call(Result<String> stringResult) {
                // Only a successful HTTP status logs the body; nothing is shown to the user either
                // way.
                if (stringResult.response().isSuccessful()) { //结果判断
                    String res = stringResult.response().body();
                    DebugLog.logInfo("提交视频解析结果:" + res);
                }
            }
        }, errorHandler);
    }

    /**
     * Shared error callback for every request and bus subscription here; it only prints the stack
     * trace and calls no view method.
     */
    Action1<Throwable> errorHandler = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            handleError(throwable);
        }

        private void handleError(Throwable throwable) {
            throwable.printStackTrace();
        }

    };

}
