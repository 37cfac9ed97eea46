/*
 * ListView that reports the summed height of all its rows when measured, instead of scrolling
 * within a limited height.
 */
package cn.miteren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在 ScrollView 中、列表全部展开的 ListView
 */
public class ScrollViewAndList extends ListView {

    public ScrollViewAndList(Context context) {
        super(context);
    }

    public ScrollViewAndList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不设上限，让所有条目都显示出来
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The shifted maximum stays within a MeasureSpec's size bits, and AT_MOST makes ListView
        // measure every row and return their total height.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
