/*
 * Linear layout manager that catches an IndexOutOfBoundsException thrown during a child layout
 * pass and logs it through DebugLog instead of letting it propagate. After a caught exception the
 * pass simply ends and nothing is rethrown.
 */
package cn.miteren.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 数据刷新时吞掉 RecyclerView 的 IndexOutOfBoundsException（数据与布局不一致时）
 */
public class WrapContentRcyLinearLayoutManager extends LinearLayoutManager {

    public WrapContentRcyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            DebugLog.logError("WrapContentRcyLinearLayoutManager: " + e);
        }
    }
}
