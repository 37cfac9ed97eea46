/*
 * Lists the user's past exam and practice records and lets each unfinished one be resumed or each
 * finished one have its evaluation viewed. setup must run before the list is shown: it stores the
 * records and activity, attaches a new ContinueExamPresenter with this adapter as its view, and
 * creates the loading dialog and toast used by the view callbacks. A button click stores the
 * chosen action and the record's Source in fields, then asks the presenter to load the paper by
 * PaperHistoryID and user ID. The presenter callbacks saveLastDetail and onQuestionsLoaded use
 * those fields, together with the static map NewTestPaperActivity.userTestInfoMap, to open
 * NewTestPaperActivity, TestResultActivity or ExeciseResultActivity. Because action and sourceType
 * are single fields, the most recent click decides how loaded questions are handled.
 */
package cn.miteren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.miteren.activity.ExeciseResultActivity;
import cn.miteren.activity.TestResultActivity;
import cn.miteren.bean.GetLastDetail;
import cn.miteren.bean.GetPaperRuleQuestionsInfo;
import cn.miteren.bean.GetResultInfo;
import cn.miteren.bean.NewTestPaPerMapBean;
import cn.miteren.bean.UserHistoryExamRecordBean;
import cn.miteren.mode.ExamMode;
import cn.miteren.retrofit.crowdfund.ContinueExamPresenter;
import cn.miteren.retrofit.mvp.contract.RecordContract;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.LoadingDialog;

import java.util.List;

public class UserHistoryExamRecordAdapter extends RecyclerView.Adapter implements RecordContract.ContinueExamView {

    private List<UserHistoryExamRecordBean.Data> records;
    private ContinueExamPresenter presenter;
    private Activity activity;
    public LoadingDialog loadingDialog;
    public CustomToast toaster;
    private GetLastDetail lastDetail;
    private GetResultInfo resultInfo;
    /**
     * Only recomputed when the shared map is rebuilt; otherwise the value from an earlier load is
     * sent.
     */
    private int pageCount;
    private int sourceType;
    private String userId;

    public UserHistoryExamRecordAdapter(String userId) {
        this.userId = userId;
    }

    /**
     * 1=继续答题，2=查看测评
     */
    private int action;

    /**
     * Set by saveLastDetail and passed on to NewTestPaperActivity when answering is resumed.
     */
    private int position = 0;

    public void setup(Activity activity, List<UserHistoryExamRecordBean.Data> records) {
        this.records = records;
        this.activity = activity;
        presenter = new ContinueExamPresenter();
        presenter.attachView(this);
        loadingDialog = new LoadingDialog(activity);
        toaster = new CustomToast(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryQuestions(AppUtils.inflateView(R.layout.item_userhistor));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHistoryItem((HistoryQuestions) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null or empty record list gives no rows.
        if (records == null || records.size() <= 0)
            return 0;
        else
            return records.size();
    }

    /**
     * 保存结果信息
     */
    @Override
    public void saveLastDetail(GetLastDetail getLastDetail, int position) {
        // A fresh GetResultInfo is built on every call from three score fields of the detail; Data
        // is an inner class, so it is created through the resultInfo instance.
        resultInfo = new GetResultInfo();
        GetResultInfo.Data resultData = resultInfo.new Data();
        this.position = position;
        this.lastDetail = getLastDetail;
        resultData.AverageScore = getLastDetail.Data.AverageScore;
        resultData.DefeatPercent = getLastDetail.Data.DefeatPercent;
        resultData.UserScore = getLastDetail.Data.UserScore;
        resultInfo.Data = resultData;
    }

    @Override
    public void onQuestionsLoaded(GetPaperRuleQuestionsInfo questionInfo) {
        // Only a ResultCode of 0 goes on; any other code shows the returned Message as a toast.
        if (questionInfo.ResultCode == 0) {
            // Continue answering.
            if (action == 1) {
                // Source 0 resumes in EXAMINE mode titled 考试模式, any other source in PRACTICE mode
                // titled 练习模式.
                if (sourceType == 0)
                    NewTestPaperActivity.launchWithPaperInfo(activity, questionInfo, lastDetail, sourceType, null, ExamMode.EXAMINE, false, position,  "考试模式");
                else
                    NewTestPaperActivity.launchWithPaperInfo(activity, questionInfo, lastDetail, sourceType, null, ExamMode.PRACTICE, false, position,  "练习模式");
            }
            // View evaluation.
            else {
                // The shared static map is only rebuilt when it is empty; the view-evaluation
                // click clears it first, so each evaluation rebuilds it for the loaded paper.
                if (NewTestPaperActivity.userTestInfoMap == null || NewTestPaperActivity.userTestInfoMap.size() <= 0) {
                    NewTestPaPerMapBean paPerMapBean = AppUtils.buildPaperMap(questionInfo);
                    if (paPerMapBean != null)
                        NewTestPaperActivity.userTestInfoMap = paPerMapBean.getUserTestInfoList();
                    // When a last detail is stored, the merged map from AppUtils.mergeUserChoices
                    // replaces the plain one from buildPaperMap.
                    if (lastDetail != null)
                        NewTestPaperActivity.userTestInfoMap = AppUtils.mergeUserChoices(paPerMapBean, lastDetail);
                    pageCount = NewTestPaperActivity.userTestInfoMap.size();
                }

                if (sourceType == 0) {
                    // Exam records open TestResultActivity, carrying the questions, the score
                    // summary, the last detail and the source.
                    Intent intent = new Intent(AppUtils.getAppContext(), TestResultActivity.class);
                    intent.putExtra("pageCount", pageCount);
                    intent.putExtra("questionInfo", questionInfo);
                    intent.putExtra("getResultInfo", resultInfo);
                    intent.putExtra("getLastDetail", lastDetail);
                    intent.putExtra("source", sourceType);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(AppUtils.getAppContext(), ExeciseResultActivity.class);
                    intent.putExtra("pageCount", pageCount);
                    intent.putExtra("questionInfo", questionInfo);
                    intent.putExtra("getResultInfo", resultInfo);
                    intent.putExtra("getLastDetail", lastDetail);
                    intent.putExtra("source", sourceType);
                    // Practice results also receive the value AppUtils.countQuestionTypes computes
                    // from the shared map.
                    intent.putExtra("result", AppUtils.countQuestionTypes(NewTestPaperActivity.userTestInfoMap));
                    activity.startActivity(intent);
                }
            }
        } else
            toaster.showToast("" + questionInfo.Message);
    }

    @Override
    public void showLoading() {
        loadingDialog.showLoading();
    }

    @Override
    public void hideLoading() {
        AppUtils.dismissDialog(loadingDialog);
    }

    @Override
    public void showToast(String msg) {
        toaster.showToast("" + msg);
    }

    /**
     * Error codes from the presenter are ignored here.
     */
    @Override
    public void onCodeReceived(int errorCode) {

    }

    public void bindHistoryItem(HistoryQuestions holder, final int position) {
        holder.historTitle.setText(records.get(position).PaperTitle);
        holder.historTime.setText(records.get(position).TestTime);
        // Status 1 shows the evaluation button, total question count and score; any other status
        // shows the continue button and the answered count, and hides the score.
        if (records.get(position).Status == 1) {
            holder.historCompleteLabel.setImageDrawable(AppUtils.getDrawable(R.mipmap.history_yeswancheng));
            holder.historChakanEvaluation.setVisibility(View.VISIBLE);
            holder.historJixuAnswer.setVisibility(View.GONE);
            holder.historTinum.setText("共" + records.get(position).QuestionStastics + "道");
            holder.historFenshu.setVisibility(View.VISIBLE);
            // 练习
            if (records.get(position).Source == 1) {
                holder.historFenshu.setText(records.get(position).Progress + "%");
            }
            // 考试
            else if (records.get(position).Source == 0) {
                holder.historFenshu.setText(records.get(position).UserScore + "分");
            }

        } else {
            holder.historCompleteLabel.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.history_nowancheng), R.attr.colorTheme));
            holder.historJixuAnswer.setVisibility(View.VISIBLE);
            holder.historChakanEvaluation.setVisibility(View.GONE);
            // The answered count is wrapped in an HTML font tag whose colour is the integer
            // returned by getColor, and Html.fromHtml turns it into styled text.
            holder.historTinum.setText(Html.fromHtml("已答题<" + "font color=" + activity.getResources().getColor(R.color.colorAccount) + ">" + records.get(position).QuestionStastics + "</" + "font" + ">"));
            holder.historFenshu.setVisibility(View.GONE);
        }

        // The click stores action 2 and this record's source in fields that onQuestionsLoaded
        // reads once the presenter answers.
        holder.historChakanEvaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.logInfo("查看测评");
                action = 2;
                sourceType = records.get(position).Source;
                // Clearing the shared map makes onQuestionsLoaded rebuild it for this paper
                // instead of reusing the previous one.
                NewTestPaperActivity.userTestInfoMap.clear();
                presenter.loadPaperRule(records.get(position).PaperHistoryID, userId);
            }
        });
        holder.historJixuAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.logInfo("继续答题");
                // Resuming leaves the shared map untouched, unlike the evaluation path.
                action = 1;
                sourceType = records.get(position).Source;
                presenter.loadPaperRule(records.get(position).PaperHistoryID, userId);
            }
        });

    }

    /**
     * ButterKnife fills the annotated fields from their view IDs when the constructor runs.
     */
    public class HistoryQuestions extends RecyclerView.ViewHolder {
        @BindView(R.id.histor_complete_label)
        ImageView historCompleteLabel;
        @BindView(R.id.histor_title)
        TextView historTitle;
        @BindView(R.id.histor_time)
        TextView historTime;
        @BindView(R.id.histor_fenshu)
        TextView historFenshu;
        @BindView(R.id.histor_tinum)
        TextView historTinum;
        @BindView(R.id.histor_jixu_answer)
        TextView historJixuAnswer;
        @BindView(R.id.histor_chakan_evaluation)
        TextView historChakanEvaluation;

        public HistoryQuestions(View viewItem) {
            super(viewItem);
            ButterKnife.bind(this, viewItem);
        }
    }
}
