/*
 * LinearLayoutManager subclass with only the context constructor, so it lays out a vertical list
 * exactly like its parent.
 */
package cn.miteren.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 纵向列表的 LayoutManager
 */
public class ScrollLinearLayoutManager extends LinearLayoutManager {

    public ScrollLinearLayoutManager(Context context) {
        super(context);
    }
}
