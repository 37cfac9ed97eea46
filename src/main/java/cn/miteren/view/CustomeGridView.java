/*
 * Flow layout that sends clicks to an OnCurriculumClick listener with the previous and new
 * positions and views, in place of the parent's OnItemClickListener.
 */
package cn.miteren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.miteren.interf.OnCurriculumClick;

/**
 * 课程/科目选择格子：按流式排列，点击时回调之前选中的和这次点击的位置与 View
 */
public class CustomeGridView extends AutoFlowLayout {

    private OnCurriculumClick curriculumClick;

    public CustomeGridView(Context context) {
        super(context);
    }

    public CustomeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCurriculumClick(OnCurriculumClick listener) {
        this.curriculumClick = listener;
    }

    @Override
    protected void onChildClick(int position, View view) {
        // This runs before AutoFlowLayout records the new selection, so the first click reports
        // position -1 and, unless selectedView was preset, a null view.
        if (curriculumClick != null) {
            curriculumClick.onItemClick(getPrePosition(), getPreView(), position, view);
        }
    }
}
