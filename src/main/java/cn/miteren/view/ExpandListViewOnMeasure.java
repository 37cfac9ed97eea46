/*
 * ExpandableListView measured with a very large AT_MOST height, so inside a scroll view it is as
 * tall as all its currently shown rows.
 */
package cn.miteren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 全部展开的 ExpandableListView，用于嵌在 ScrollView 中
 */
public class ExpandListViewOnMeasure extends ExpandableListView {

    public ExpandListViewOnMeasure(Context context) {
        super(context);
    }

    public ExpandListViewOnMeasure(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不设上限，让所有条目都显示出来
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 keeps the size within the bits a MeasureSpec leaves beside its
        // two mode bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
