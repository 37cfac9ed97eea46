/*
 * Contract between the pull container and a header or footer: a settable State, content height as
 * the release threshold, pull progress and an update label.
 */
package cn.miteren.PullToRefresh;

/**
 * 下拉刷新头部/上拉加载尾部的接口
 */
public interface ILoadingLayout {

    /**
     * 刷新布局的状态
     */
    enum State {
        NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, NO_MORE_DATA
    }

    void setState(State state);

    State getState();

    /**
     * 内容高度，拉过这个距离松开即刷新
     */
    int getContentSize();

    /**
     * 拉动的比例，1.0 表示刚好拉出整个内容
     */
    void onPull(float scale);

    void setLastUpdatedLabel(CharSequence label);
}
