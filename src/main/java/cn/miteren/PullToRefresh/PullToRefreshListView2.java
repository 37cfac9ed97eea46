/*
 * Keeps the ListView edge checks and only replaces the content with an EstimateListView.
 */
package cn.miteren.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 PullToRefreshListView 相同，但列表是带评价头部的 EstimateListView，供 fragment_estimate 布局使用
 */
public class PullToRefreshListView2 extends PullToRefreshListView {

    public PullToRefreshListView2(Context context) {
        super(context);
    }

    public PullToRefreshListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected android.widget.ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The override must still return a ListView, so EstimateListView has to remain a ListView
        // subclass.
        return new cn.miteren.view.EstimateListView(context);
    }
}
