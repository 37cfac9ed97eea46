/*
 * Holds the views of one answer-analysis item, looked up once by id from the inflated item view so
 * the caller can reuse them without repeated findViewById calls. It is a plain class, not a
 * RecyclerView.ViewHolder, so whoever creates it must keep the instance alongside its view. Every
 * field is public and is written only in the constructor.
 */
package cn.miteren.holder;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.shgyoutiku.R;
import cn.miteren.view.ListViewOnMeasure;

/**
 *
 * 类说明 答案解析
 */

public class AnalysisViewHolder {
    public TextView sourceView;
    public TextView createTimeView;
    public TextView contentView;
    public TextView updateView;
    public TextView deleteView;
    public TextView approveView;
    public TextView noApproveView;
    public ListViewOnMeasure analysisList;
    public LinearLayout rootLayout;
    public LinearLayout rootLayout2;
    public EditText editText;
    public TextView confirmUpdateView;
    public TextView cancelUpdateView;
    public RelativeLayout approveRootView;

    /**
     * Each cast assumes the view at that id has the stated type; a mismatch throws
     * ClassCastException here. An id absent from the layout leaves its field null.
     */
    public AnalysisViewHolder(View itemView) {
        sourceView = (TextView) itemView.findViewById(R.id.text_anay_source);
        createTimeView = (TextView) itemView.findViewById(R.id.text_anay_createtime);
        contentView = (TextView) itemView.findViewById(R.id.text_anay_content);
        updateView = (TextView) itemView.findViewById(R.id.text_analysis_update);
        deleteView = (TextView) itemView.findViewById(R.id.text_analysis_delete);
        approveView = (TextView) itemView.findViewById(R.id.approve_test_analy);
        noApproveView = (TextView) itemView.findViewById(R.id.noapprove_test_analy);
        analysisList = (ListViewOnMeasure) itemView.findViewById(R.id.all_analy_lvm);
        rootLayout = (LinearLayout) itemView.findViewById(R.id.text_analy_root_ll);
        rootLayout2 = (LinearLayout) itemView.findViewById(R.id.text_analy_root_ll2);
        editText = (EditText) itemView.findViewById(R.id.analy_root_edit);
        confirmUpdateView = (TextView) itemView.findViewById(R.id.confirm_update_analy);
        cancelUpdateView = (TextView) itemView.findViewById(R.id.cancel_update_analy);
        approveRootView = (RelativeLayout) itemView.findViewById(R.id.text_analysis_approve_rootview);
    }
}
