/*
 * A Gallery subclass with only the XML-inflation constructor, so it is created from layouts, not
 * from code with a Context alone.
 */
package cn.miteren.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 横向滚动的列表（基于 Gallery 的横向 AdapterView）
 */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
