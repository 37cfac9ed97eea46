/*
 * LinearLayoutManager with auto-measure turned on, so a wrap_content RecyclerView takes its size
 * from laying out its items.
 */
package cn.miteren.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 嵌在滚动布局中的列表用：按全部条目测量高度
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }
}
