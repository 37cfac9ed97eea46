/*
 * GridView that measures as tall as all of its rows, so it can sit inside a scrolling parent
 * without scrolling itself.
 */
package cn.miteren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动、全部展开的 GridView
 */
public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不设上限，让所有条目都显示出来
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Shifting MAX_VALUE right by 2 keeps the size within the bits a MeasureSpec can hold, and
        // AT_MOST lets the grid report its full content height.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
