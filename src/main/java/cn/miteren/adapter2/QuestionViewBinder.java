/*
 * Fills question views from question data: it renders the stem as HTML in a WebView, builds the
 * answer-result and site statistics texts, and drives the input for short-answer questions.
 * renderContent links the page to Java through a JavaScript bridge named android, which the
 * injected scripts call to report the page height and to open tapped images. bindAnswerInput and
 * showSubmittedAnswer share the bean as state: once a short answer is stored, or the analysis is
 * shown, later binds show the stored text instead of the input.
 */
package cn.miteren.adapter2;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.miteren.bean.NewTestPaperUserBean;
import cn.miteren.bean.Questions;
import cn.miteren.mode.ExamMode;
import cn.miteren.interf.NewTestPaPerJavaScriptInterface;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.retrofit.testpaper.NewTestPaperAnalysisHelper;
import cn.miteren.retrofit.testpaper.StudyAskViewHolder;
import cn.miteren.retrofit.testpaper.WebViewHolder;
import cn.miteren.utils.AppUtils;

/*
 * 数据绑定 绑定json题目
 * */
public class QuestionViewBinder {

    /*
    * 渲染题干内容 content
    * */
    public void renderContent(Questions questions, final WebViewHolder holder) {
        String content = "";
        //Html标签处理，图片适应屏幕，点击放大

        content += questions.Content;
        //试题来源
        if (!TextUtils.isEmpty(questions.Source)) {
            content += "<font color=#cccccc><small>(" + questions.Source + ")</small></font>";
        }
        // Every lowercase "<img" gets an inline style that caps its width at the page width and
        // keeps its height proportional, so wide pictures don't overflow the WebView; tags written
        // in another case are left untouched.
        content = content.replace("<img","<img style='max-width:100%;height:auto;'");
        holder.webView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        holder.webView.getSettings().setJavaScriptEnabled(true);
        holder.webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        holder.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // The bridge name android must match the name used by the scripts below, android.resize
        // and window.android.openImage.
        holder.webView.addJavascriptInterface(new NewTestPaPerJavaScriptInterface(holder.webView), "android");
        holder.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The scripts run only after the page has finished loading, because the img
                // elements and the final body height exist only then. Click handlers are attached
                // first, then the measured height is sent back through the bridge.
                injectImageClickHandler();
                holder.webView.loadUrl("javascript:android.resize(document.body.getBoundingClientRect().height)");
                super.onPageFinished(view, url);
            }

            private void injectImageClickHandler() {
                holder.webView.loadUrl("javascript:(function(){" +
                        "var objs = document.getElementsByTagName(\"img\");" +
                        " for(var i=0;i<objs.length;i++) " +
                        " {" +
                        "    objs[i].onclick=function() " +
                        "     { " +
                        "         window.android.openImage(this.src); " +
                        "     }  " +
                        "}" +
                        "})()");

            }
        });

    }

    /**
     * Picks one of three outcomes. An answer equal to the right choice counts as correct. One the
     * helper reports as partially correct gets a grey answer. Anything else, including no answer,
     * is shown in red, with the unanswered text when empty.
     */
    public void showAnswerResult(NewTestPaperUserBean newTestPaperUserBean, NewTestPaperAdapter.AnalysisViewHolder holder) {
        Questions questions = newTestPaperUserBean.getQuestions();
        String rightString = "正确答案：<font color='#1E7617'>" + choiceToLetter(newTestPaperUserBean.getRightChoice()) + "</font>    您的答案：";
        String warn = "";
        //renderWarning
        if (!TextUtils.isEmpty(newTestPaperUserBean.getUserChoice()) && newTestPaperUserBean.getUserChoice().equals(newTestPaperUserBean.getRightChoice())) {
            //答案正确
            warn = "<font color='#1E7617'>太棒了，您答对了哦！</font>";
            rightString += "<font color='#1E7617'>" + choiceToLetter(newTestPaperUserBean.getUserChoice()) + "</font>";
        } else if (!TextUtils.isEmpty(newTestPaperUserBean.getUserChoice()) && NewTestPaperAnalysisHelper.isPartiallyCorrect(newTestPaperUserBean.getUserChoice(), newTestPaperUserBean.getRightChoice())) {

            warn = "<font color='#1E7617'>就差一点了，继续努力！</font>";
            rightString += "<font color='#666666'>" + choiceToLetter(newTestPaperUserBean.getUserChoice()) + "</font>";
        } else {
            warn = "<font color='#e6272a'>不要灰心，继续努力哦！</font>";
            rightString += "<font color='#e6272a'>" + (TextUtils.isEmpty(newTestPaperUserBean.getUserChoice()) ? "未答" : choiceToLetter(newTestPaperUserBean.getUserChoice())) + "</font>";
        }

        holder.warningContent.setText(Html.fromHtml(warn));
        holder.rightContent.setText(Html.fromHtml(rightString));

        // The rating is the wrong rate scaled to five stars, e.g. a wrong rate of 0.4 gives 2.0
        // stars; the statistics below show the complement, 1 - 0.4 = 0.6, as the correct rate.
        holder.rightRatingBar.setRating((float) (questions.WrongRate * 5d));
        //全站统计
        String statistics = "本题共被作答<font color=#e6272a>" +
                questions.TestCount +
                "</font>次，正确率为<font color=#e6272a>" +
                AppUtils.formatPercent(1 - questions.WrongRate) +
                "%" + "</font>";
        //如果是选择题 需要  易错选项
        if (questions.QuestionType == 1 || questions.QuestionType == 2 || questions.QuestionType == 3) {
            // Only question types 1, 2 and 3 reach this, and the error-prone option is added only
            // when the helper returns a non-empty value.
            String mostVotedOption = AppUtils.getErrorProneOptions(questions.Options);
            if (!TextUtils.isEmpty(mostVotedOption))
                statistics += ",易错选项为<font color=#e6272a>" +
                        mostVotedOption + "</font>";
        }
        holder.allStatistics.setText(Html.fromHtml("全站统计：" + statistics));


        // Type 7 hides the right-answer line and every other type shows it, which also resets a
        // view reused from a type 7 item.
        if (questions.QuestionType == 7) {
            holder.rightContent.setVisibility(View.GONE);
        } else {
            holder.rightContent.setVisibility(View.VISIBLE);
        }

        holder.videoAnalysis.setText(Html.fromHtml("解析：" + questions.TextAnalysis));

    }

    /*
    * choiceToLetter 数字处理
    * */
    private String choiceToLetter(String choice) {
        // Answers that start with a digit are mapped digit by digit to letters from A, e.g. "013"
        // gives "ABD" and "0,2" gives "A,C"; other characters pass through unchanged. Empty
        // answers, and answers not starting with a digit, are returned as they are, so null stays
        // null.
        if (TextUtils.isEmpty(choice) || !(choice.charAt(0) >= '0' && choice.charAt(0) <= '9')) {
            return choice;
        } else {
            StringBuilder letters = new StringBuilder();
            for (char c : choice.toCharArray()) {
                letters.append(c >= '0' && c <= '9' ? (char) ('A' + c - '0') : c);
            }
            return letters.toString();
        }
    }

    /*
    * 简答题
    * */
    public void bindAnswerInput(final NewTestPaperUserBean bean, final StudyAskViewHolder holder) {

        // If the analysis is shown or an answer is already stored, the stored answer is shown;
        // only otherwise do the input and commit button appear.
        if (!bean.isShowAnswer()) {
            if (TextUtils.isEmpty(bean.getShortAnswerString())) {
                //输入框
                holder.askInput.setVisibility(View.VISIBLE);
                holder.askCommit.setVisibility(View.VISIBLE);
                holder.userAnswerLayout.setVisibility(View.GONE);
                // The listener is set on every bind, so a recycled holder submits into the bean
                // currently bound to it.
                holder.askCommit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String answer = holder.askInput.getText().toString().trim();
                        //判断是否为空
                        if (!TextUtils.isEmpty(answer)) {
                            // A non-empty trimmed answer is saved and the view switches at once.
                            // The analysis flag is set only outside exam mode; in exam mode, later
                            // binds still find the stored answer and show it.
                            bean.setShortAnswerString(answer);
                            showSubmittedAnswer(bean, holder);
                            if (NewTestPaperActivity.testType != ExamMode.EXAMINE) {
                                bean.setShowAnswer(true);//显示解析
                            }
                        } else {
                            Toast.makeText(AppUtils.getAppContext(), "还没有填写答案啦,不能提交哦~", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                //已填写答案
                showSubmittedAnswer(bean, holder);
            }
        } else {
            //已显示解析
            showSubmittedAnswer(bean, holder);
        }
    }

    private void showSubmittedAnswer(NewTestPaperUserBean bean, StudyAskViewHolder holder) {
        holder.askInput.setVisibility(View.GONE);
        holder.askCommit.setVisibility(View.GONE);
        holder.userAnswerLayout.setVisibility(View.VISIBLE);
        //设置内容
        holder.userContent.setText(bean.getShortAnswerString());
    }
}
