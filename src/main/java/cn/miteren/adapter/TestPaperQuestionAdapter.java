/*
 * Lays out one test question as a list: position 0 is the question stem in a WebView. For question
 * types 1 to 4 it is followed by one row per option and sometimes an analysis row; for other
 * types, by a short-answer input row and sometimes an analysis row. getItemCount sets the number
 * of rows from the question type, the static NewTestPaperActivity.testType and
 * userBean.isShowAnswer(), and getItemViewType maps each position to the row kind that
 * onCreateViewHolder and onBindViewHolder share. The stem, analysis and short-answer rows are
 * rendered by one NewTestPaperAnalysisHelper kept for the adapter's lifetime, while option rows
 * are styled here from the user's recorded choice and the question's Answers string.
 */
package cn.miteren.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.miteren.bean.NewTestPaperUserBean;
import cn.miteren.bean.Options;
import cn.miteren.bean.Questions;
import cn.miteren.mode.ExamMode;
import cn.miteren.interf.OnNewTestPaperChoiceClickListener;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HtmlImageGetter;
import cn.miteren.utils.SpUtils;

public class TestPaperQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_WEBVIEW = 1;//题干
    private static final int TYPE_OPTION = 2;//选项
    private static final int TYPE_ANSWER = 3;//解析
    private static final int TYPE_SHORT_ANSWER = 4;//填空题简答题

    /**
     * Answer record for this question; its recorded choice and show-answer flag drive option
     * styling, row count and click handling.
     */
    private NewTestPaperUserBean userBean;
    /**
     * Read once from userBean in the constructor; when null the list is empty.
     */
    private Questions questions;
    private LayoutInflater inflater;
    private cn.miteren.retrofit.testpaper.NewTestPaperAnalysisHelper renderer;
    private FragmentManager fragmentManager;

    /**
     * Optional; when null, option clicks report nothing.
     */
    private OnNewTestPaperChoiceClickListener choiceClickListener;

    public TestPaperQuestionAdapter(FragmentManager fm, NewTestPaperUserBean userBean, LayoutInflater inflater) {
        this.userBean = userBean;
        this.inflater = inflater;
        this.fragmentManager = fm;
        questions = userBean.getQuestions();
        renderer = new cn.miteren.retrofit.testpaper.NewTestPaperAnalysisHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_OPTION, and any unlisted type including the fallback 0 from getItemViewType, gets a
        // choice row.
        return viewType == TYPE_WEBVIEW ? new cn.miteren.retrofit.testpaper.WebViewHolder(inflater.inflate(R.layout.item_newtestpaper_webview, null)) :
                viewType == TYPE_ANSWER ? new cn.miteren.retrofit.testpaper.AnalysisViewHolder(inflater.inflate(R.layout.item_newtestpaper_answer, null)) :
                (viewType == TYPE_SHORT_ANSWER ?new cn.miteren.retrofit.testpaper.StudyAskViewHolder(inflater.inflate(R.layout.item_newtestpaper_shortanswerinput,null)):
                new cn.miteren.retrofit.testpaper.ChoiceViewHolder(inflater.inflate(R.layout.item_newtestpaper_single, null)));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_WEBVIEW) {
            cn.miteren.retrofit.testpaper.WebViewHolder webViewHolder = (cn.miteren.retrofit.testpaper.WebViewHolder) holder;
            float aFloat = (Float) SpUtils.get(AppUtils.getAppContext(), "testSize", 16f);
            // Zoom rises 6.25 percent for each size step above 16, which equals size / 16 * 100:
            // 16 gives 100, 20 gives 125 and 12 gives 75.
            webViewHolder.webView.getSettings().setTextZoom((int) (100 + (aFloat - 16) * 6.25f));
            renderer.bindQuestionHtml(userBean, webViewHolder);
        } else if (getItemViewType(position) == TYPE_OPTION) {
            cn.miteren.retrofit.testpaper.ChoiceViewHolder choiceHolder = (cn.miteren.retrofit.testpaper.ChoiceViewHolder) holder;
            // Option rows start at position 1 because the stem is row 0.
            final Options option = questions.Options.get(position - 1);
            choiceHolder.choiceName.setText(option.Name);
            // Only the displayed label changes, so '2' shows as 'C'. option.Name keeps the digit,
            // so matching against the recorded choice and Answers, and the click callback, all use
            // the raw name.
            if (!TextUtils.isEmpty(option.Name) && option.Name.charAt(0) >= 48 && option.Name.charAt(0) <= 57) {
                choiceHolder.choiceName.setText(String.valueOf((char) (option.Name.charAt(0) + 17)));//将数字选项名转换为字母（0对应A）
            }
            HtmlImageGetter htmlImageGetter = new HtmlImageGetter(choiceHolder.choiceContent);
            choiceHolder.choiceContent.setText(Html.fromHtml(option.Content, htmlImageGetter, null));
            float aFloat = (Float) SpUtils.get(AppUtils.getAppContext(), "testSize", 16f);
            choiceHolder.choiceContent.setTextSize(aFloat);
            // Types 1 and 4 use the single-choice badge; all other types use the multiple-choice
            // badge.
            if (questions.QuestionType == 1 || questions.QuestionType ==4) {
                choiceHolder.choiceName.setBackgroundResource(R.drawable.item_newspaper_single);
            } else {
                choiceHolder.choiceName.setBackgroundResource(R.drawable.item_newtestpaper_multiple);
            }
            String choice = userBean.getUserChoice();
            // Selection is a substring test, so a recorded choice of 'AC' marks both option A and
            // option C.
            if (!TextUtils.isEmpty(choice) && choice.contains(option.Name)) {
                choiceHolder.choiceName.setTextColor(AppUtils.getColor(android.R.color.white));
                // Exam mode shows only which options were picked, never right or wrong.
                if (NewTestPaperActivity.testType == ExamMode.EXAMINE) {
                    if (questions.QuestionType == 1 || questions.QuestionType ==4) {
                        setBackgroundWithText(choiceHolder.choiceName, R.drawable.choice_only_select);
                    } else {
                        setBackgroundWithText(choiceHolder.choiceName, R.drawable.check_select_bg);
                    }
                } else if (questions.QuestionType == 1 || questions.QuestionType ==4) {
                    // For types 1 and 4 the whole recorded choice is compared with Answers, so the
                    // selected option shows one right or wrong icon. The empty string clears the
                    // letter so that the icon shows alone.
                    if (userBean.getUserChoice().equals(questions.Answers)) {
                        setBackgroundWithText(choiceHolder.choiceName, R.mipmap.choice_true, "");//question.Answers----服务器返回的正确答案（包括单选、多选）
                    } else {
                        setBackgroundWithText(choiceHolder.choiceName, R.mipmap.choice_false, "");
                    }
                } else {
                    // Other types grade each selected option separately, and only once answers are
                    // shown; before that a plain selected background is used.
                    if (userBean.isShowAnswer()) {
                        if (!TextUtils.isEmpty(questions.Answers) && questions.Answers.contains(option.Name)) {
                            setBackgroundWithText(choiceHolder.choiceName, R.mipmap.choice_true, "");
                        } else {
                            setBackgroundWithText(choiceHolder.choiceName, R.mipmap.choice_false, "");
                        }
                    } else
                        setBackgroundWithText(choiceHolder.choiceName, R.drawable.check_select_bg);
                }
            } else {
                // An unselected option only gets the theme's default text colour here.
                int color = AppUtils.resolveThemeAttr(choiceHolder.choiceName.getContext(), R.attr.colorTextDefault);
                choiceHolder.choiceName.setTextColor(color);
            }
            // Once answers are shown the row background is cleared. The tick marker appears only
            // on type 2 and 3 options whose name Answers contains.
            if (userBean.isShowAnswer()) {
                choiceHolder.choiceRootView.setBackground(null);
                if (questions.QuestionType == 2 || questions.QuestionType == 3) {
                    if (!TextUtils.isEmpty(questions.Answers) && questions.Answers.contains(option.Name)) {
                        choiceHolder.choiceIsRight.setVisibility(View.VISIBLE);
                    } else choiceHolder.choiceIsRight.setVisibility(View.GONE);
                } else choiceHolder.choiceIsRight.setVisibility(View.GONE);
            } else {
                choiceHolder.choiceIsRight.setVisibility(View.GONE);
            }
            final View optionView = choiceHolder.choiceRootView;
            choiceHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before answers are shown, a click reports the adapter position, raw option
                    // name and ID. Afterwards a click only clears the row background, so the
                    // choice can no longer change.
                    if (!userBean.isShowAnswer()) {
                        if (choiceClickListener != null) {
                            choiceClickListener.clickView(position, option.Name, option.ID);
                        }
                    } else {
                        optionView.setBackground(null);
                    }
                }
            });
        } else if (holder instanceof cn.miteren.retrofit.testpaper.AnalysisViewHolder) {
            cn.miteren.retrofit.testpaper.AnalysisViewHolder analysisHolder = (cn.miteren.retrofit.testpaper.AnalysisViewHolder) holder;
            // The analysis row stays unfilled in exam mode or before answers are shown. For types
            // 6 and 7, getItemCount still creates that row in exam mode once answers are shown.
            if (NewTestPaperActivity.testType != ExamMode.EXAMINE && userBean.isShowAnswer()) {
                renderer.bindAnalysis(fragmentManager, userBean, analysisHolder);
            }
        }else if (holder instanceof cn.miteren.retrofit.testpaper.StudyAskViewHolder){
            cn.miteren.retrofit.testpaper.StudyAskViewHolder askHolder = (cn.miteren.retrofit.testpaper.StudyAskViewHolder) holder;
            renderer.bindShortAnswer(userBean,askHolder);
        }
    }

    /**
     * The text is optional: with no argument only the background changes, and with one argument
     * the label is replaced, for example by an empty string.
     */
    public void setBackgroundWithText(TextView view, int res, String... text) {
        view.setBackgroundResource(res);
        if (text.length > 0) {
            view.setText(text[0]);
        }
    }

    @Override
    public int getItemCount() {
        if (questions == null) return 0;
        else {
            // Types 6 and 7 have the stem and the input row, plus an analysis row once answers are
            // shown, regardless of exam mode.
            if (questions.QuestionType == 7 || questions.QuestionType == 6) {
                if (userBean.isShowAnswer()) return 3;
                else return 2;
            } else {
                // Other types have the stem plus the options, and an analysis row is added only
                // outside exam mode once answers are shown. With 4 options in that case there are
                // 6 rows: 0 stem, 1 to 4 options, 5 analysis. Without options it gives 2 rows, and
                // row 1 becomes the analysis row.
                if (NewTestPaperActivity.testType == ExamMode.EXAMINE || !userBean.isShowAnswer()) {
                    if (questions.Options == null) return 1;
                    return 1 + questions.Options.size();
                } else if (questions.Options != null) {
                    return 1 + questions.Options.size() + 1;
                } else {
                    return 2;
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For types 1 to 4, positions up to the option count are options and any later position is
        // analysis; other types use fixed slots 1 and 2. Any position outside these falls back to
        // the base type 0, which onBindViewHolder leaves unbound.
        if (position == 0) return TYPE_WEBVIEW;
        if (questions.QuestionType == 1 || questions.QuestionType == 2 || questions.QuestionType == 3 || questions.QuestionType ==4) {
            if (position > 0 && position <= (questions.Options == null ? 0 : questions.Options.size())) {
                return TYPE_OPTION;
            } else if (position > (questions.Options == null ? 0 : questions.Options.size())) {
                return TYPE_ANSWER;
            }
        } else {
            if(position == 1) return TYPE_SHORT_ANSWER;
            else if(position == 2) return TYPE_ANSWER;
        }
        return super.getItemViewType(position);
    }

    public void setOnChoiceClickListener(OnNewTestPaperChoiceClickListener listener) {
        choiceClickListener = listener;
    }

    /**
     * Delegates to the shared renderer's unregisterVideoStop.
     */
    public void refreshRenderer() {
        renderer.unregisterVideoStop();
    }
}
