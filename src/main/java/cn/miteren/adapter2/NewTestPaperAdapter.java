/*
 * Lays out one exam question as a RecyclerView list: row 0 is the stem, then one row per option
 * or, for question type 7, a short-answer input, and last an analysis row that appears outside
 * EXAMINE mode once the user bean says the answer is shown. setUserBean supplies both the bean and
 * its question. getItemCount, getItemViewType and onBindViewHolder all read these two fields
 * together with the static NewTestPaperActivity.testType. Stem, analysis and input rows are filled
 * by QuestionViewBinder. Option rows are styled here from the user's stored choice and report taps
 * to the registered listener.
 */
package cn.miteren.adapter2;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.miteren.bean.NewTestPaperUserBean;
import cn.miteren.bean.Options;
import cn.miteren.bean.Questions;
import cn.miteren.mode.ExamMode;
import cn.miteren.interf.OnNewTestPaperChoiceClickListener;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.retrofit.testpaper.ChoiceViewHolder;
import cn.miteren.retrofit.testpaper.StudyAskViewHolder;
import cn.miteren.retrofit.testpaper.WebViewHolder;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HtmlImageGetter;
import cn.miteren.utils.SpUtils;

public class NewTestPaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    //四种条目：题干(webview)、选项、解析、简答


    private static final int TYPE_WEBVIEW = 0x0001;
    private static final int TYPE_OPTION = 0x0002;
    private static final int TYPE_ANALYSIS = 0x0003;
    private static final int TYPE_SHORT_ANSWER = 0x0004;

    /**
     * Fills the stem, analysis and short-answer rows; created once in the constructor and reused
     * for every bind.
     */
    private QuestionViewBinder renderer;
    private OnNewTestPaperChoiceClickListener choiceListener;


    /**
     * Taken from userBean in setUserBean; while it is null the list has no rows.
     */
    private Questions question;
    private NewTestPaperUserBean userBean;
    private LayoutInflater inflater;

    public NewTestPaperAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        renderer = new QuestionViewBinder();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any type other than stem, analysis or short answer, in practice TYPE_OPTION, gets the
        // choice layout.
        return viewType == TYPE_WEBVIEW ? new WebViewHolder(inflater.inflate(R.layout.item_newtestpaper_webview, null)) :
                viewType == TYPE_ANALYSIS ? new AnalysisViewHolder(inflater.inflate(R.layout.item_video_point_answer, null)) :
                        viewType == TYPE_SHORT_ANSWER ? new StudyAskViewHolder(inflater.inflate(R.layout.item_newtestpaper_shortanswerinput, null))
                                : new ChoiceViewHolder(inflater.inflate(R.layout.item_newtestpaper_single, null));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        //webview
        if (getItemViewType(position) == TYPE_WEBVIEW) {

            renderer.renderContent(question, (WebViewHolder) holder);

        } else if (getItemViewType(position) == TYPE_OPTION) {//按钮


            final ChoiceViewHolder choiceViewHolder = (ChoiceViewHolder) holder;
            // Row 0 is the stem, so option rows are offset by one: position 3 reads Options[2].
            final Options bean = question.Options.get(position - 1);


            choiceViewHolder.choiceName.setText(bean.Name);//A,B


            if (!TextUtils.isEmpty(bean.Name) && bean.Name.charAt(0) >= '0' && bean.Name.charAt(0) <= '9') {
                // A digit label is shifted by 17 code points into a capital letter, e.g. '3'
                // becomes 'D'; the raw Name is still what gets matched below and reported on
                // click.
                choiceViewHolder.choiceName.setText(String.valueOf((char) (bean.Name.charAt(0) + 17)));//数字选项转为字母，'0'+17='A'
            }


            HtmlImageGetter htmlImageGetter = new HtmlImageGetter(choiceViewHolder.choiceContent);
            choiceViewHolder.choiceContent.setText(Html.fromHtml(bean.Content, htmlImageGetter, null));//网络图片
            // Text size comes from shared preferences under testSize and defaults to 16.
            float testSize = (Float) SpUtils.get(AppUtils.getAppContext(), "testSize", 16f);
            choiceViewHolder.choiceContent.setTextSize(testSize);


            // Types 1 and 4 are styled as single choice; every other type gets the multiple-choice
            // background.
            if (question.QuestionType == 1 || question.QuestionType == 4) {
                //单选题
                choiceViewHolder.choiceName.setBackgroundResource(R.drawable.item_newspaper_single);
            } else {
                //多选题
                choiceViewHolder.choiceName.setBackgroundResource(R.drawable.item_newtestpaper_multiple);
            }


            //选择样式改变
            final String userChoice = userBean.getUserChoice();
            // Matching is by substring, so a stored choice of AC marks both the A row and the C
            // row as selected.
            if (!TextUtils.isEmpty(userChoice) && userChoice.contains(bean.Name)) {
                //修改字颜色为白色
                choiceViewHolder.choiceName.setTextColor(AppUtils.getColor(android.R.color.white));


                // In EXAMINE mode a selection is only highlighted, never marked right or wrong.
                if (NewTestPaperActivity.testType == ExamMode.EXAMINE) {
                    if (question.QuestionType == 1 || question.QuestionType == 4) {
                        setChoiceStyle(choiceViewHolder.choiceName, R.drawable.choice_only_select);
                    } else {
                        setChoiceStyle(choiceViewHolder.choiceName, R.drawable.check_select_bg);
                    }
                } else {
                    //正确答案
                    if (question.QuestionType == 1 || question.QuestionType == 4) {
                        // For single choice the whole stored choice is compared with Answers; the
                        // selected row gets the true or false image, and the empty string clears
                        // its letter so only the image shows.
                        if (userChoice.equals(question.Answers)) {//选择正确
                            setChoiceStyle(choiceViewHolder.choiceName, R.mipmap.choice_true, "");
                        } else {
                            setChoiceStyle(choiceViewHolder.choiceName, R.mipmap.choice_false, "");
                        }

                    } else {
                        // For multiple choice the marks wait until the answer is shown; then each
                        // selected row is judged on its own by whether Answers contains its Name.
                        if (userBean.isShowAnswer()) {
                            if (question.Answers.contains(bean.Name)) {
                                setChoiceStyle(choiceViewHolder.choiceName, R.mipmap.choice_true, "");
                            } else {
                                setChoiceStyle(choiceViewHolder.choiceName, R.mipmap.choice_false, "");
                            }

                        } else {
                            setChoiceStyle(choiceViewHolder.choiceName, R.drawable.check_select_bg);

                        }
                    }


                }


            } else {

                choiceViewHolder.choiceName.setTextColor(AppUtils.resolveThemeAttr(choiceViewHolder.choiceName.getContext(), R.attr.colorTextDefault));
            }

            // Once the answer is shown the row background is removed, and the click handler below
            // keeps it removed instead of reporting a new choice.
            if (userBean.isShowAnswer()) {
                choiceViewHolder.choiceRootView.setBackground(null);
            }
            final View rootView = choiceViewHolder.choiceRootView;


            //选择事件
            choiceViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!userBean.isShowAnswer()) {
                        if (choiceListener != null) {

                            // The listener gets the adapter position captured at bind time plus
                            // the option's Name and ID; storing the choice and refreshing the list
                            // is left to it.
                            choiceListener.clickView(position, bean.Name, bean.ID);

                        }
                    } else {
                        rootView.setBackground(null);
                    }
                }
            });


        } else if (holder instanceof AnalysisViewHolder) {
            //解析按钮部分
            AnalysisViewHolder viewHolder = (AnalysisViewHolder) holder;
            // Outside EXAMINE mode the result is filled only after the answer is shown, which
            // matches the extra row getItemCount adds in that case.
            if (NewTestPaperActivity.testType != ExamMode.EXAMINE) {
                if (userBean.isShowAnswer()) {
                    renderer.showAnswerResult(userBean, viewHolder);
                }
            }

        } else if (holder instanceof StudyAskViewHolder) {
            StudyAskViewHolder studyAskViewHolder = (StudyAskViewHolder) holder;
            // The input row is bound in every mode, and the binder receives the whole user bean.
            renderer.bindAnswerInput(userBean, studyAskViewHolder);

        }

    }

    /**
     * Sets a background and, when a string is passed, replaces the label with it; callers pass an
     * empty string to hide the letter behind a mark image.
     */
    public void setChoiceStyle(TextView textView, int dreableId, String... strings) {
        textView.setBackgroundResource(dreableId);

        if (strings.length > 0) {
            textView.setText(strings[0]);
        }
    }


    @Override
    public int getItemCount() {
        // With 4 options and the answer shown outside EXAMINE mode this yields 4 + 2 = 6 rows
        // (stem, options, analysis); with the same 4 options in other cases it yields 5.
        if (question == null) {//没有数据
            return 0;
        } else {

            if (question.QuestionType == 7) {//简答类题目

                // Stem plus input, plus analysis outside EXAMINE mode once the answer is shown.
                return NewTestPaperActivity.testType != ExamMode.EXAMINE && userBean.isShowAnswer()?3:2;//题干 简答 解析
            }

            if (NewTestPaperActivity.testType != ExamMode.EXAMINE) {
                if (userBean.isShowAnswer()) {
                    return question == null ? 0 : question.Options == null ? 2 : question.Options.size() + 2;//加上title&analysis
                }
            }

            // A question whose Options is null still keeps its stem row.
            return question != null && question.Options == null ? 1 : question.Options.size() + 1;//加上title
        }
    }

    //题干、简答、选项、解析
    @Override
    public int getItemViewType(int position) {

        // Row types by position: with 4 options, 0 is the stem, 1 to 4 are options and 5 is the
        // analysis.
        if (position == 0) {
            return TYPE_WEBVIEW;
        }

        // Type 7 puts the answer input at position 1; a later position past the option count
        // becomes the analysis row.
        if (question.QuestionType == 7 && position == 1) {
            return TYPE_SHORT_ANSWER;
        }


        if (position > 0 && position <= (question.Options == null ? 0 : question.Options.size())) {
            return TYPE_OPTION;
        } else if (position > (question.Options == null ? 0 : question.Options.size())) {
            return TYPE_ANALYSIS;
        }
        return super.getItemViewType(position);
    }

    public void setOnChoiceClickListener(OnNewTestPaperChoiceClickListener choiceListener) {
        this.choiceListener = choiceListener;
    }


    /**
     * Swaps the whole question; no notify call is made here, so the caller refreshes the list
     * afterwards.
     */
    public void setUserBean(NewTestPaperUserBean userBean) {

        this.userBean = userBean;
        question = userBean == null ? null : userBean.getQuestions();

    }

    /**
     * Holds the views of the analysis row, which renderer.showAnswerResult fills.
     */
    class AnalysisViewHolder extends RecyclerView.ViewHolder {

        public TextView warningContent;
        public RatingBar rightRatingBar;
        public TextView rightContent;
        public TextView allStatistics;
        public LinearLayout markChapSection;
        public TextView videoAnalysis;

        public AnalysisViewHolder(View itemView) {
            super(itemView);


            this.warningContent = (TextView) itemView.findViewById(R.id.newtest_warning_content);
            this.rightContent = (TextView) itemView.findViewById(R.id.newtest_right_content);
            this.rightRatingBar = (RatingBar) itemView.findViewById(R.id.newtest_right_ratingbar);
            this.allStatistics = (TextView) itemView.findViewById(R.id.newtest_all_statistics);
            markChapSection = (LinearLayout) itemView.findViewById(R.id.mark_chap_section);
            videoAnalysis = (TextView) itemView.findViewById(R.id.videopoint_anaylis);

        }


    }

}
