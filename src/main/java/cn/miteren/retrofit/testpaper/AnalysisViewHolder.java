/*
 * Caches the views of one question's analysis block so a RecyclerView row can rebind them without
 * repeated lookups; NewTestPaperAnalysisHelper.bindAnalysis fills the verdict text, rating and
 * statistics, toggles the chapter-marking row, and uses the radio group and root layout to switch
 * or hide the analysis panes.
 */
package cn.miteren.retrofit.testpaper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.shgyoutiku.R;

public class AnalysisViewHolder  extends RecyclerView.ViewHolder{
    public RatingBar rightRatingBar;
    public TextView allStatistics;
    public TextView warningContent;
    public TextView rightContent;
    /**
     * The two radio buttons sit in answerAnalysisGroup; the helper picks which one is checked,
     * hides either when its kind of analysis is absent, and its listener switches panes by their
     * view IDs.
     */
    public RadioButton textAnalysisRadio;
    public RadioButton videoAnalysisRadio;
    public RadioGroup answerAnalysisGroup;
    public LinearLayout chapterSection;
    public TextView chapterText;
    public RelativeLayout answerFragmentRoot;

    public AnalysisViewHolder(View view) {
        super(view);
        warningContent = (TextView) view.findViewById(R.id.newtest_warning_content);
        rightContent = (TextView) view.findViewById(R.id.newtest_right_content);
        rightRatingBar = (RatingBar) view.findViewById(R.id.newtest_right_ratingbar);
        allStatistics = (TextView) view.findViewById(R.id.newtest_all_statistics);
        textAnalysisRadio = (RadioButton) view.findViewById(R.id.newtest_text_anay_rb);
        videoAnalysisRadio = (RadioButton) view.findViewById(R.id.newtest_video_anay_rb);
        answerAnalysisGroup = (RadioGroup) view.findViewById(R.id.newtest_answer_analysis);
        chapterSection = (LinearLayout) view.findViewById(R.id.mark_chap_section);
        chapterText = (TextView) view.findViewById(R.id.mark_chapter_textv);
        answerFragmentRoot = (RelativeLayout) view.findViewById(R.id.newtest_answer_fragment_rootview);
    }
}
