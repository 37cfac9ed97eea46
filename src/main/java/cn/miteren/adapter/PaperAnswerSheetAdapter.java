/*
 * Drives the answer-sheet grid of a test paper, showing one numbered cell per question and, when
 * no flat count is given, a full-width title row before each paper section. setData stores the
 * paper, current index, count and mode, then rebuilds positionMap, which maps each adapter
 * position to either a String title or an Integer question number. Whenever questionCount is zero
 * or less, getItemCount, getItemViewType and onBindViewHolder all read that map. Each cell looks
 * up its zero-based question index in the static NewTestPaperActivity.userTestInfoMap to choose
 * its colours, and a click reports that same index to the listener.
 */
package cn.miteren.adapter;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.miteren.bean.GetPaperRuleQuestionsInfo;
import cn.miteren.bean.NewTestPaperUserBean;
import cn.miteren.mode.ExamMode;
import cn.miteren.interf.OnRecyclerViewItemClickListener;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class PaperAnswerSheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private GetPaperRuleQuestionsInfo paperInfo;
    /**
     * Zero-based index of the question being viewed; the cell with the same index gets the
     * current-position background.
     */
    private int currentPosition = 0;
    /**
     * When positive, the sheet is a flat run of this many numbered cells, and positionMap is not
     * used for layout or numbering.
     */
    private int questionCount;
    private ExamMode examMode;
    private OnRecyclerViewItemClickListener itemClickListener;
    /**
     * Adapter position to row content: a String is a section title (view type 1) and an Integer is
     * a one-based question number (view type 0). Only buildPositionMap fills it.
     */
    Map<Integer, Object> positionMap = new HashMap<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 inflates the title row; any other type inflates the grid cell.
        return viewType == 1 ? new SheetHeaderViewHolder(AppUtils.inflateView(R.layout.item_new_answersheet_header)) : new SheetGridViewHolder(AppUtils.inflateView(R.layout.item_answer_sheet_gv));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SheetHeaderViewHolder){
            //标题
            String obj = (String) positionMap.get(position);
            ((TextView) holder.itemView).setText(obj);
        }else {
            SheetGridViewHolder sheetHolder = (SheetGridViewHolder) holder;
            int number;
            // In sectioned mode the number comes from the map because title rows shift the
            // positions; with one title first, position 1 shows question 1.
            if (questionCount <= 0) {
                number = (int) positionMap.get(position);
            } else {
                number = position+1;
            }
            sheetHolder.answerText.setText(String.valueOf(number));
            // Zero-based question index, used for the highlight, the click callback and the answer
            // lookup.
            final int clickPosition = number-1;
            // The default style is set on every bind because holders are recycled and may still
            // carry another cell's colours or highlight.
            sheetHolder.answerText.setTextColor(Color.parseColor("#777777"));
            sheetHolder.answerText.setBackgroundResource(R.drawable.check_mul_bg);
            if (currentPosition == clickPosition) {
                sheetHolder.answerText.setBackgroundResource(R.drawable.check_current_position_bg);
            }
            sheetHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, clickPosition);
                    }
                }
            });
            NewTestPaperUserBean userBean = NewTestPaperActivity.userTestInfoMap.get(clickPosition);
            if (userBean != null) {
                // Outside exam mode the cell shows right or wrong; in exam mode it only shows that
                // the question was answered.
                if (examMode != ExamMode.EXAMINE) {
                    // A recorded choice is graded by string equality with the right choice.
                    // Without one, the stored isRight flag decides: 1 gets the correct style, 2
                    // the wrong style, and any other value keeps the default.
                    if (!TextUtils.isEmpty(userBean.getUserChoice())) {
                        if (userBean.getUserChoice().equals(userBean.getRightChoice())) {
                            applyResultStyle(sheetHolder.answerText, true);
                        } else {
                            applyResultStyle(sheetHolder.answerText, false);
                        }
                    } else {
                        if (userBean.getIsRight() == 1) {
                            applyResultStyle(sheetHolder.answerText, true);
                        } else if (userBean.getIsRight() == 2) {
                            applyResultStyle(sheetHolder.answerText, false);
                        }
                    }
                } else if (!TextUtils.isEmpty(userBean.getUserChoice()) || userBean.getIsRight() != 0) {
                    //考试模式下只标记已作答
                    sheetHolder.answerText.setTextColor(Color.WHITE);
                    sheetHolder.answerText.setBackgroundResource(R.drawable.check_default_bg);
                }
            }
        }
    }


    /**
     * Shared by both grading branches: white text on either the true or the false background.
     */
    private void applyResultStyle(TextView textView, boolean correct) {
        textView.setTextColor(Color.WHITE);
        if (correct) {
            textView.setBackgroundResource(R.drawable.check_true_bg);
        } else {
            textView.setBackgroundResource(R.drawable.check_false_bg);
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // In sectioned mode the count includes title rows, so it equals sections plus questions.
        return questionCount > 0 ? questionCount : positionMap.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Title rows exist only in sectioned mode; in flat mode every position is a cell.
        if (questionCount<=0){
            Object obj = positionMap.get(position);
            if (obj instanceof String){
                return 1;
            }else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Walks the sections in order and adds one title entry, then every question of each material,
     * then the section's own questions, numbering questions continuously across sections.
     * headerCount is the next adapter position and number the next question number. Section 'A'
     * with 2 material questions and 1 plain question, followed by section 'B' with 1 question,
     * gives 0:'A', 1:1, 2:2, 3:3, 4:'B', 5:4. Expects Data and PaperRuleQuestions to be non-null
     * whenever paperInfo is set.
     */
    public void buildPositionMap(){
        // The map is cleared first so that a smaller paper set later does not leave old keys
        // behind, which would inflate size() and the item count.
        positionMap.clear();
        if (paperInfo!=null){
            int headerCount = 0;
            int number = 1;
            for (int i = 0; i < paperInfo.Data.PaperRuleQuestions.size(); i++) {
                positionMap.put(headerCount,paperInfo.Data.PaperRuleQuestions.get(i).PaperRule.Title);
                headerCount++;
                if (paperInfo.Data.PaperRuleQuestions.get(i).Materials!=null && paperInfo.Data.PaperRuleQuestions.get(i).Materials.size()>0){
                    for (int m = 0; m < paperInfo.Data.PaperRuleQuestions.get(i).Materials.size(); m++) {
                        for (int n = 0; n < paperInfo.Data.PaperRuleQuestions.get(i).Materials.get(m).Questions.size(); n++) {
                            positionMap.put(headerCount,number);
                            headerCount++;
                            number++;
                        }
                    }
                }
                if (paperInfo.Data.PaperRuleQuestions.get(i).Questions!=null && paperInfo.Data.PaperRuleQuestions.get(i).Questions.size()>0){
                    for (int m = 0; m < paperInfo.Data.PaperRuleQuestions.get(i).Questions.size(); m++) {
                        positionMap.put(headerCount,number);
                        headerCount++;
                        number++;
                    }
                }
            }

        }
    }

    class SheetGridViewHolder extends RecyclerView.ViewHolder {
        private TextView answerText;

        public SheetGridViewHolder(View itemView) {
            super(itemView);
            answerText = (TextView) itemView.findViewById(R.id.answer_sheet_tv);
        }
    }

    class SheetHeaderViewHolder extends RecyclerView.ViewHolder {
        public SheetHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // The lookup is installed only if a GridLayoutManager is already set when the adapter
        // attaches; with any other layout manager, or none, no lookup is set.
        if (lm instanceof GridLayoutManager) {
            //重新定义GridView样式
            GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup(){
                // A title fills the whole row only when the grid has six spans; with more spans it
                // would share its row with cells.
                @Override
                public int getSpanSize(int i) {
                    //可以根据getItemViewType的值进行判断
                    switch (getItemViewType(i))
                    {
                        case 1:
                            return 6;//标题的布局占据6个位置（也就是一行）
                        case 0:
                            return 1;//每个gridview占据一个位置
                        default:
                            return 1;
                    }
                }
            };
            ((GridLayoutManager)lm).setSpanSizeLookup(spanSizeLookup);
        }
    }

    /**
     * Replaces all state and rebuilds positionMap but does not notify observers, so the caller
     * must refresh the list afterwards.
     */
    public void setData(int currentPosition, GetPaperRuleQuestionsInfo paperInfo,int questionCount, ExamMode examMode) {
        this.currentPosition = currentPosition;
        this.paperInfo = paperInfo;
        this.examMode = examMode;
        this.questionCount = questionCount;
        buildPositionMap();
    }
}
