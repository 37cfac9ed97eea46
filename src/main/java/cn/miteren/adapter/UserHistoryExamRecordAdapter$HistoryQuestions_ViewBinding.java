/*
 * Connects a UserHistoryExamRecordAdapter.HistoryQuestions holder to its seven views. The
 * constructor finds each id under source and writes the view, cast to ImageView or TextView, into
 * the holder's matching field, and unbind clears all seven again. The holder fields are only valid
 * between these two calls; code reading them after unbind sees null.
 */
package cn.miteren.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.miteren.shgyoutiku.R;

public class UserHistoryExamRecordAdapter$HistoryQuestions_ViewBinding<T extends UserHistoryExamRecordAdapter.HistoryQuestions> implements Unbinder {
    protected T target;

    public UserHistoryExamRecordAdapter$HistoryQuestions_ViewBinding(T target, butterknife.internal.Finder finder, Object source) {
        this.target = target;

        // historCompleteLabel is the one ImageView here; a layout that puts another widget class
        // under this id fails the cast and throws IllegalStateException.
        target.historCompleteLabel = finder.findRequiredViewAsType(source, R.id.histor_complete_label, "field 'historCompleteLabel'", ImageView.class);
        target.historTitle = finder.findRequiredViewAsType(source, R.id.histor_title, "field 'historTitle'", TextView.class);
        target.historFenshu = finder.findRequiredViewAsType(source, R.id.histor_fenshu, "field 'historFenshu'", TextView.class);
        target.historTime = finder.findRequiredViewAsType(source, R.id.histor_time, "field 'historTime'", TextView.class);
        target.historTinum = finder.findRequiredViewAsType(source, R.id.histor_tinum, "field 'historTinum'", TextView.class);
        target.historJixuAnswer = finder.findRequiredViewAsType(source, R.id.histor_jixu_answer, "field 'historJixuAnswer'", TextView.class);
        target.historChakanEvaluation = finder.findRequiredViewAsType(source, R.id.histor_chakan_evaluation, "field 'historChakanEvaluation'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a repeated unbind, since the last step of unbind nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.historCompleteLabel = null;
        target.historTitle = null;
        target.historFenshu = null;
        target.historTime = null;
        target.historTinum = null;
        target.historJixuAnswer = null;
        target.historChakanEvaluation = null;

        this.target = null;
    }
}
