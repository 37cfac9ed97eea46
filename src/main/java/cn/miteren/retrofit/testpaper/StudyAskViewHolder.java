/*
 * Caches the views of a short-answer row: an input and submit button for writing an answer, and a
 * layout showing the submitted text with two self-marking buttons. NewTestPaperAnalysisHelper
 * switches between these two halves.
 */
package cn.miteren.retrofit.testpaper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.shgyoutiku.R;

public class StudyAskViewHolder extends RecyclerView.ViewHolder{
    /**
     * askInput and askCommit are shown together, and hidden together once an answer is saved or
     * revealed.
     */
    public EditText askInput;
    public TextView askCommit;
    public RelativeLayout userAnswerLayout;
    public TextView userContent;
    public TextView selectTrue;
    public TextView selectFalse;
    public TextView startStudyAnswer;

    public StudyAskViewHolder(View view) {
        super(view);
        askInput = (EditText) view.findViewById(R.id.newtest_study_ask_input);
        askCommit = (TextView) view.findViewById(R.id.newtest_study_ask_commit_tv);
        userAnswerLayout = (RelativeLayout) view.findViewById(R.id.newtest_study_useranswer_showrll);
        startStudyAnswer =(TextView) view.findViewById(R.id.newtest_start_study_new_answer);
        userContent = (TextView) view.findViewById(R.id.newtest_study_answer_usercontent);
        selectTrue = (TextView) view.findViewById(R.id.newtest_study_ask_select_true);
        selectFalse = (TextView) view.findViewById(R.id.newtest_study_ask_select_false);
    }
}
