/*
 * Measures the grid with an AT_MOST height bound as large as a MeasureSpec can hold, so it takes
 * the full height of all its rows.
 */
package cn.miteren.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动、按内容撑开高度的 GridView（放在 ScrollView 里用）
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting by 2 keeps the value within the 30 bits a MeasureSpec uses for size; the top
        // two bits hold the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
