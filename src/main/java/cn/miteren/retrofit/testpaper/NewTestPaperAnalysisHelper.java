/*
 * Fills the question, analysis and short-answer rows of the test-paper list. bindQuestionHtml
 * renders the question as HTML in a WebView and routes image taps to a JavaScript bridge;
 * bindAnalysis shows the verdict, rating and site statistics, then bindVideoAnalysis chooses
 * between video and text analysis fragments and subscribes to stop-video events; bindShortAnswer
 * drives the write-then-self-mark flow. bindAnalysis must run before showAnalysisTab or
 * unregisterVideoStop, since it stores the fragment manager, position, fragment array and
 * subscription those use, and each call overwrites them.
 */
package cn.miteren.retrofit.testpaper;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioGroup;
import android.widget.Toast;

import rx.Observable;

import cn.miteren.bean.NewTestPaperUserBean;
import cn.miteren.bean.NewTestRxBusBean;
import cn.miteren.bean.Questions;
import cn.miteren.mode.ExamMode;
import cn.miteren.fragment.TextAnalysisFragment;
import cn.miteren.fragment.TextAnaynisFragment;
import cn.miteren.fragment.VideoAnaynisFragment;
import cn.miteren.interf.NewTestPaPerJavaScriptInterface;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.RxBus;
import cn.miteren.utils.SpUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NewTestPaperAnalysisHelper {
    private float ratingScale = -1;
    private FragmentManager fragmentManager;
    /**
     * Analysis panes in fixed slots: 0 video, 1 text, 2 voice; showAnalysisTab and the listeners
     * index into it.
     */
    private Fragment[] fragments;
    /**
     * Position of the last bound question; it forms the RxBus key for stop-video events, so
     * subscribing and unregistering must see the same value.
     */
    private int currentPosition;
    /**
     * Stop-video stream of the latest bind; replaced on every bindVideoAnalysis call.
     */
    private Observable subscription;

    public void bindQuestionHtml(final NewTestPaperUserBean userBean, final WebViewHolder holder) {
        String content = "";
        // Material shared by a group of sub-questions comes first, followed by two line breaks,
        // then the question body.
        if (userBean.getMaterials() != null && !TextUtils.isEmpty(userBean.getMaterials().Material.Content)) {
            content += userBean.getMaterials().Material.Content + "<br/><br/>";     //合并小题的材料
        }
        content += userBean.getQuestions().Content;
        /** ------来源------  **/
        if (!TextUtils.isEmpty(userBean.getQuestions().Source)) {
            // The source, if any, is appended as small grey text in parentheses.
            content = content + "<font color=#cccccc><small>(" + userBean.getQuestions().Source + ")</small></font>";
        }
        // The display mode is read from preferences with "day" as the default; any other stored
        // value wraps the whole HTML in a muted grey font.
        String changemode = (String) SpUtils.get(AppUtils.getAppContext(), "changemode", "day");
        if (!changemode.equals("day")) {
            content = "<font color=#888888>" + content + "</font>";
        }

        // Every img tag gets a style capping its width at the container, so wide images scale down
        // with their height kept in proportion.
        content = content.replace("<img", "<img style='max-width:100%;height:auto;'");

        holder.webView.setBackgroundColor(AppUtils.getColor(android.R.color.transparent));
        // JavaScript must be on for the bridge: the object is exposed to the page as
        // window.android, which the script injected below calls.
        holder.webView.getSettings().setJavaScriptEnabled(true);
        holder.webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        holder.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        holder.webView.addJavascriptInterface(new NewTestPaPerJavaScriptInterface(holder.webView), "android");
        holder.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                injectImageClick();
                super.onPageFinished(view, url);
            }

            private void injectImageClick() {
                // Runs once loading ends, so the img elements exist; each image's onclick passes
                // its src to openImage on the bridge registered above.
                holder.webView.loadUrl("javascript:(function(){" +
                        "var objs = document.getElementsByTagName(\"img\"); " +
                        "for(var i=0;i<objs.length;i++)  " +
                        "{    objs[i].onclick=function()      " +
                        "{          window.android.openImage(this.src);      " +
                        "}  }" +
                        "})()");
            }
        });
    }


    public void bindAnalysis(FragmentManager fragmentManager, final NewTestPaperUserBean userBean, AnalysisViewHolder holder) {
        final Questions questions = userBean.getQuestions();
        // The fragment manager and position are kept in fields because bindVideoAnalysis, its
        // listeners and unregisterVideoStop read them later.
        this.fragmentManager = fragmentManager;
        this.currentPosition = userBean.getCurrentPosition();
        // The chapter-marking row appears only in test-point practice, for a question with neither
        // chapter nor section ID, whose mark flag is 2, and only when the user's answer equals the
        // right one; every other case hides it.
        if (TextUtils.isEmpty(userBean.getQuestions().ChapterID) &&
                TextUtils.isEmpty(userBean.getQuestions().SectionID) &&
                NewTestPaperActivity.testType == ExamMode.TESTPOINTPRACTICE
                && userBean.getIsMarkQuestion() == 2
                ) {
            if (!TextUtils.isEmpty(userBean.getUserChoice()) && userBean.getUserChoice().equals(userBean.getRightChoice())) {
                holder.chapterSection.setVisibility(View.VISIBLE);
                holder.chapterText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Status 4 carries this question's ID on the "NewTestPaPerFragment" key,
                        // the same key the short-answer self-mark buttons post status 5 on.
                        NewTestRxBusBean rxBusBean = new NewTestRxBusBean();
                        rxBusBean.setStatus(4);
                        rxBusBean.setQuestionID(userBean.getQuestions().ID);
                        RxBus.getInstance().post("NewTestPaPerFragment", rxBusBean);
                    }
                });
            } else {
                holder.chapterSection.setVisibility(View.GONE);
            }
        } else {
            holder.chapterSection.setVisibility(View.GONE);
        }

        // Shared prefix with the right answer in green; each branch appends the user's answer in
        // the colour of its verdict.
        final String answer = "正确答案：<font color='#1E7617'>" + toChoiceLetter(userBean.getRightChoice()) + "</font>    您的答案：";
        String warning = null;
        // Three verdicts: an exact string match is correct, a non-empty subset of the right answer
        // is partial, and anything else, including no answer, is wrong; an empty choice skips the
        // first two tests, so isPartiallyCorrect never receives one from here.
        if (!TextUtils.isEmpty(userBean.getUserChoice()) && userBean.getUserChoice().equals(userBean.getRightChoice())) {
            warning = "<font color='#1E7617'>太棒了，您答对了哦！</font>";
            holder.warningContent.setText(Html.fromHtml(warning));
            holder.rightContent.setText(Html.fromHtml(answer + "<font color='#1E7617'>" + toChoiceLetter(userBean.getUserChoice()) + "</font>"));
        } else if (!TextUtils.isEmpty(userBean.getUserChoice()) && isPartiallyCorrect(userBean.getUserChoice(), userBean.getRightChoice())) {
            warning = "<font color='#1E7617'>就差一点了，继续努力！</font>";
            holder.warningContent.setText(Html.fromHtml(warning));
            holder.rightContent.setText(Html.fromHtml(answer + "<font color='#666666'>" + toChoiceLetter(userBean.getUserChoice()) + "</font>"));
        } else {
            warning = "<font color='#e6272a'>不要灰心，继续努力哦！</font>";
            holder.warningContent.setText(Html.fromHtml(warning));
            holder.rightContent.setText(Html.fromHtml(answer + "<font color='#e6272a'>" + (TextUtils.isEmpty(userBean.getUserChoice()) ? "未答" : toChoiceLetter(userBean.getUserChoice())) + "</font>"));
        }
        // Stars are WrongRate times five, so a WrongRate of 0.4 sets a rating of 2.
        holder.rightRatingBar.setRating((float) (questions.WrongRate * 5));

        String statistic = "本题共被作答" + "<font color=#e6272a>" + questions.TestCount + "</font>" + "次，正确率为"
                + "<font color=#e6272a>" + AppUtils.formatPercent(1 - questions.WrongRate) + "%</font>";
        // Only question types 1, 2 and 3 can report error-prone options, and only when the options
        // yield a non-empty string; other types get trailing spaces instead.
        if (questions.QuestionType == 1 || questions.QuestionType == 2 || questions.QuestionType == 3) {
            String choice = AppUtils.getErrorProneOptions(questions.Options);
            if (!TextUtils.isEmpty(choice)) {
                statistic = statistic + "," + "易错选项为" + "<font color=#e6272a>" + choice + "</font>";
            }
        } else {
            statistic = statistic + "       ";
        }
        holder.allStatistics.setText(Html.fromHtml("全站统计：" + statistic));

        if (questions.QuestionType == 7 || questions.QuestionType == 6) {
            holder.rightContent.setVisibility(View.GONE);
        } else {
            holder.rightContent.setVisibility(View.VISIBLE);
        }
        /** ---------- 视频解析显示区 --------- **/
        bindVideoAnalysis(userBean.isShowAnswer(), questions, holder);
    }

    /**
     * @description: 多选题时判断是否部分正确
     */
    public static boolean isPartiallyCorrect(String userChoice, String rightChoice) {
        // A user choice found inside the right answer as one substring counts at once, e.g. "1,2"
        // within "1,2,3".
        if (rightChoice.contains(userChoice)) {
            return true;
        }
        // Otherwise each comma-separated part must occur in the right answer: "0,2" against
        // "0,1,2" fails the substring test but passes here, while "0,3" returns false at "3".
        String[] choice = userChoice.split(",");
        for (int i = 0; i < choice.length; i++) {
            if (!rightChoice.contains(choice[i])) {
                return false;
            }
        }
        return true;
    }


    //以数字开头的选项转为对应字母（0 -> A）
    private String toChoiceLetter(String str) {
        // Only a string starting with a digit is converted, and then each digit 0 to 9 maps to A
        // to J while commas and other characters stay, so "0,2" becomes "A,C"; null, empty or
        // letter-first strings come back unchanged.
        if (!TextUtils.isEmpty(str)) {
            if (str.charAt(0) >= '0' && str.charAt(0) <= '9') {
                StringBuilder letters = new StringBuilder();
                for (char c : str.toCharArray()) {
                    letters.append(c >= '0' && c <= '9' ? (char) (c - '0' + 'A') : c);
                }
                return letters.toString();
            }
        }
        return str;

    }

    private void bindVideoAnalysis(final boolean isShowAnswer, final Questions questions, final AnalysisViewHolder holder) {
        // The panes are looked up in the fragment manager on every call, and the casts and calls
        // below assume each of these IDs is found.
        fragments = new Fragment[3];
        fragments[0] = fragmentManager.findFragmentById(R.id.video_anay_frgament);
        fragments[1] = fragmentManager.findFragmentById(R.id.text_anay_fragment);
        fragments[2] = fragmentManager.findFragmentById(R.id.voice_anay_fragment);
        ((TextAnalysisFragment) fragmentManager.findFragmentById(R.id.new_text_analysis)).setQuestionId(questions.ID);

        //有写解析或有视频解析的时候都显示
        if (TextUtils.isEmpty(questions.VideoUnique) && TextUtils.isEmpty(questions.TextAnalysis)) {
            // With neither video nor text analysis both the selector and the pane container are
            // hidden, though the stop-video subscription and listener below are still set up.
            holder.answerAnalysisGroup.setVisibility(View.GONE);
            holder.answerFragmentRoot.setVisibility(View.GONE);
        } else {
            //判断是否显示视频解析
            if (!TextUtils.isEmpty(questions.UserUnique) && !TextUtils.isEmpty(questions.VideoUnique)) {
                // Video is offered only when both the user key and the video key are present; it
                // becomes the checked, visible tab, and the player is given data only once the
                // answer is shown.
                holder.videoAnalysisRadio.setVisibility(View.VISIBLE);
                holder.videoAnalysisRadio.setChecked(true);
                showAnalysisTab(0);
                if (isShowAnswer) {
                    Bundle bundle = AppUtils.buildPlayBundle(questions.UserUnique, questions.VideoUnique);
                    ((VideoAnaynisFragment) fragments[0]).setVideoData(bundle, questions.VideoBeginTime, questions.VideoEndTime, currentPosition, questions.video);
                }
            } else {
                // Without video the text tab is selected even if TextAnalysis is empty; the check
                // below then hides its radio button.
                holder.textAnalysisRadio.setChecked(true);
                holder.videoAnalysisRadio.setVisibility(View.GONE);
                showAnalysisTab(1);
            }
            //判断文字解析
            if (!TextUtils.isEmpty(questions.TextAnalysis)) {
                TextAnaynisFragment fragment = (TextAnaynisFragment) fragments[1];
                fragment.setAnalysis(questions.TextAnalysis, questions.CreateTime, questions.ID);
            } else {
                holder.textAnalysisRadio.setVisibility(View.GONE);
            }
        }

        //RxBus监听当前界面不可见时停止播放视频
        subscription = RxBus.getInstance().register(currentPosition + "NewTestPaPerFragment_Stop_Video", Object.class);
        // The key is built from the position, e.g. 3 gives "3NewTestPaPerFragment_Stop_Video";
        // each event is delivered on the main thread, must be a Boolean, and is passed to the
        // video pane's setVisibleToUser.
        subscription.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        notifyVideoVisibility((Boolean) o);
                    }

                    public void notifyVideoVisibility(Boolean isPlay) {
                        ((VideoAnaynisFragment) fragments[0]).setVisibleToUser(isPlay);
                    }
                });

        //解析方式选择
        holder.answerAnalysisGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Switching to text pauses the video players; switching back to video shows its
                // pane and gives the player its data again under the same conditions as the
                // initial bind.
                switch (checkedId) {
                    case R.id.newtest_text_anay_rb:
                        showAnalysisTab(1);
                        ((VideoAnaynisFragment) fragments[0]).pausePlayers();
                        break;
                    case R.id.newtest_video_anay_rb:
                        showAnalysisTab(0);
                        if (isShowAnswer && !TextUtils.isEmpty(questions.UserUnique) && !TextUtils.isEmpty(questions.VideoUnique)) {
                            Bundle bundle = AppUtils.buildPlayBundle(questions.UserUnique, questions.VideoUnique);
                            ((VideoAnaynisFragment) fragments[0]).setVideoData(bundle, questions.VideoBeginTime, questions.VideoEndTime, currentPosition, questions.video);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Hides all three panes and shows the chosen one in a single transaction, so only that pane is
     * visible afterwards; index must be 0, 1 or 2.
     */
    private void showAnalysisTab(int index) {
        fragmentManager.beginTransaction()
                .hide(fragments[0])
                .hide(fragments[1])
                .hide(fragments[2])
                .show(fragments[index])
                .commit();
    }

    /**
     * @description: 绑定简答题视图
     */
    public void bindShortAnswer(final NewTestPaperUserBean userBean, final StudyAskViewHolder holder) {
        // Three states: answer hidden with no saved text shows the input and submit button; a
        // saved answer or a revealed answer shows the submitted view.
        if (!userBean.isShowAnswer()) {
            if (TextUtils.isEmpty(userBean.getShortAnswerString())) {
                holder.askInput.setVisibility(View.VISIBLE);
                holder.askCommit.setVisibility(View.VISIBLE);
                holder.userAnswerLayout.setVisibility(View.GONE);
                holder.askCommit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Input is trimmed, so whitespace alone counts as empty and only triggers
                        // the toast.
                        String toString = holder.askInput.getText().toString().trim();
                        if (!TextUtils.isEmpty(toString)) {
                            userBean.setShortAnswerString(toString);
                            showSubmittedAnswer(userBean, holder);
                            //非模考时显示答案
                            if (NewTestPaperActivity.testType != ExamMode.EXAMINE) {
                                // The answer is revealed after submitting except in exam mode,
                                // where showAnswer stays false; the saved text still makes the
                                // next bind show the submitted view.
                                userBean.setShowAnswer(true);
                            }
                        } else {
                            Toast.makeText(AppUtils.getAppContext(), "还没有填写答案啦,不能提交哦~", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                showSubmittedAnswer(userBean, holder);
            }
        } else {
            showSubmittedAnswer(userBean, holder);
        }
    }

    /**
     * @description: 显示提交完答案的简答题状态
     */
    private void showSubmittedAnswer(final NewTestPaperUserBean userBean, final StudyAskViewHolder holder) {
        holder.askInput.setVisibility(View.GONE);
        holder.askCommit.setVisibility(View.GONE);
        holder.userAnswerLayout.setVisibility(View.VISIBLE);
        holder.userContent.setText(userBean.getShortAnswerString());
        holder.selectTrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectTrue stores 1 and selectFalse stores 2 in isRight, each then posting
                // status 5 on the "NewTestPaPerFragment" key; pressing again simply overwrites the
                // mark.
                userBean.setIsRight(1);
                NewTestRxBusBean rxBusBean = new NewTestRxBusBean();
                rxBusBean.setStatus(5);
                RxBus.getInstance().post("NewTestPaPerFragment", rxBusBean);
                Toast.makeText(AppUtils.getAppContext(), "标记成功", Toast.LENGTH_SHORT).show();
            }
        });

        holder.selectFalse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userBean.setIsRight(2);
                NewTestRxBusBean rxBusBean = new NewTestRxBusBean();
                rxBusBean.setStatus(5);
                RxBus.getInstance().post("NewTestPaPerFragment", rxBusBean);
                Toast.makeText(AppUtils.getAppContext(), "标记成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Removes the stop-video subscription under the position of the last bindAnalysis call; before
     * any bind, the key uses position 0 and the subscription is still null.
     */
    public void unregisterVideoStop(){
        RxBus.getInstance().unregister(currentPosition + "NewTestPaPerFragment_Stop_Video",subscription);
    }

}
