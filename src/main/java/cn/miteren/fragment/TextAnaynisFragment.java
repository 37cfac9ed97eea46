/*
 * Shows one official analysis for a question: setAnalysis stores HTML, title and id, then renders
 * the HTML with inline images into the content view. Rendering only happens when setAnalysis is
 * called after onCreateView, because onCreateView never calls renderAnalysis itself. The hot, all
 * and empty-note sections are hidden at creation and never shown here. The note button opens
 * OwnAnalysisActivity with the question id, but no note is loaded in this class, so the note and
 * id extras stay null.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.activity.OwnAnalysisActivity;
import cn.miteren.bean.TextHotAnalyBean;
import cn.miteren.holder.AnalysisViewHolder;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HtmlImageGetter;
import cn.miteren.utils.HtmlImageTagHandler;
import cn.miteren.utils.LoginPromptDialog;
import cn.miteren.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class TextAnaynisFragment extends Fragment implements View.OnClickListener {
    /*binding*/
    private AnalysisViewHolder binding = null;
    private String analysisHtml;
    private String analysisTitle;
    private String questionId;
    /*页码*/
    private int pageIndex = 1;

    private final int typeHot = 1,
            typeAll = 2,
            typeThird = 3;

    /* user note*/
    private String userNote,
            userNoteId;

    /**
     * Only officialLayout changes visibility after creation; the hot and all layouts stay hidden.
     */
    private LinearLayout officialLayout, hotLayout, allLayout;
    private TextView noNoteView;

    /**
     * Never filled in this class, so the onClick branch that reads hotList.get(0) does not run.
     */
    private List<TextHotAnalyBean.Data> hotList = new ArrayList<>();
    private List<TextHotAnalyBean.Data> allList = new ArrayList<>();
    private String placeholderText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_text_anay, container, false);

        binding = new AnalysisViewHolder(v);
        officialLayout = (LinearLayout) v.findViewById(R.id.official_analy_ll);
        hotLayout = (LinearLayout) v.findViewById(R.id.hot_analy_ll);
        allLayout = (LinearLayout) v.findViewById(R.id.all_analy_text_ll);
        noNoteView = (TextView) v.findViewById(R.id.analy_nonote);
        v.findViewById(R.id.text_analy_note).setOnClickListener(this);

        hotLayout.setVisibility(View.GONE);
        noNoteView.setVisibility(View.GONE);
        allLayout.setVisibility(View.GONE);

        // Approval controls are hidden for the official analysis.
        binding.approveRootView.setVisibility(View.GONE);

        return v;
    }

    /**
     * Assigns the fields before rendering so that renderAnalysis reads the new values.
     */
    public void setAnalysis(String html, String title, String questionId) {
        DebugLog.logInfo("TextAnaynisFragment setTextAnalysis");
        this.analysisHtml = html;
        this.analysisTitle = title;
        this.questionId = questionId;

        renderAnalysis();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.logInfo("TextAnaynisFragment onPause");
    }

    private void renderAnalysis() {
        // Binding is null until onCreateView, so a call made before that only stores the values.
        if (binding != null) {
            // Empty HTML hides the official section and returns early, leaving any earlier content
            // text in place but hidden.
            if (!TextUtils.isEmpty(analysisHtml)) {
                officialLayout.setVisibility(View.VISIBLE);
            } else {
                officialLayout.setVisibility(View.GONE);
                return;
            }

            // The image getter is tied to the content view it loads images into; the tag handler
            // is a shared instance.
            HtmlImageGetter imageGetter = new HtmlImageGetter(binding.contentView);
            HtmlImageTagHandler handler = HtmlImageTagHandler.getInstance();

            // LinkMovementMethod makes links inside the rendered HTML clickable.
            binding.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            binding.contentView.setText(Html.fromHtml(analysisHtml, imageGetter, handler));
            // Concatenating with an empty string shows a null title as the text "null" instead of
            // passing null to setText.
            binding.createTimeView.setText(analysisTitle + "");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_analy_note:// 笔记 弹窗
                // Visitors get a login prompt and the note screen is not opened.
                if ((Boolean) SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false)) {
                    new LoginPromptDialog(getActivity(), 1).showPrompt();
                    return;
                } else if (hotList != null && hotList.size() > 0) {
                    userNote = hotList.get(0).content;
                }
                Intent userIntent = new Intent(AppUtils.getAppContext(), OwnAnalysisActivity.class);
                userIntent.putExtra("questionID", questionId);
                userIntent.putExtra("userPreNoteString", userNote);
                userIntent.putExtra("userPreID", userNoteId);
                startActivityForResult(userIntent, 1);
                break;
        }
    }

    /**
     * Only logs; the result from OwnAnalysisActivity is not read here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logInfo("TextAnalynisFragment onActivityResult");
    }
}
