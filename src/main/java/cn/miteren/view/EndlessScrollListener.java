/*
 * Scroll listener that calls onLoadMore when a downward scroll shows the last item, then waits for
 * the item count to grow before it can fire again; reset restores the first-page state.
 */
package cn.miteren.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 列表滚到底部时加载下一页：页码从 1 开始，每到底一次加 1 并回调 onLoadMore；
 * 等条目数增加(上一页加载完)后才会再次触发。
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;
    private int previousTotal = 0;
    private boolean loading = true;
    private int currentPage = 1;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0) {
            return;
        }
        int total = layoutManager.getItemCount();
        if (loading && total > previousTotal) {
            loading = false;
            previousTotal = total;
        }
        // With 20 items and position 19 visible, the page goes from 1 to 2 and onLoadMore(2) runs;
        // a page that adds no items leaves loading set until reset.
        if (!loading && layoutManager.findLastVisibleItemPosition() >= total - 1) {
            loading = true;
            currentPage++;
            onLoadMore(currentPage);
        }
    }

    /**
     * 回到第一页(下拉刷新后调用)
     */
    public void reset() {
        previousTotal = 0;
        loading = true;
        currentPage = 1;
    }

    public abstract void onLoadMore(int currentPage);
}
