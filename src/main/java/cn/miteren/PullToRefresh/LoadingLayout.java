/*
 * Base for headers and footers: the constructor adds the subclass's view at full width, and
 * setState records the previous state, then calls one empty hook for the new state, so subclasses
 * override only the hooks they need.
 */
package cn.miteren.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 刷新头部和尾部的基类：装入子类的布局，并把状态变化分发给各个 on* 方法
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private State curState = State.NONE;
    private State preState = State.NONE;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Called from this constructor, so a subclass's own field initializers have not run yet
        // when createLoadingView executes.
        View container = createLoadingView(context, attrs);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setState(State state) {
        // Setting the current state again is ignored, so each hook fires once per change; preState
        // is updated before the hook, so getPreState reports the state just left.
        if (curState != state) {
            preState = curState;
            curState = state;
            onStateChanged(state, preState);
        }
    }

    @Override
    public State getState() {
        return curState;
    }

    protected State getPreState() {
        return preState;
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    @Override
    public void onPull(float scale) {
    }

    protected void onStateChanged(State curState, State oldState) {
        // NONE has no hook and falls to default.
        switch (curState) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPulled();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
                onRefreshing();
                break;
            case NO_MORE_DATA:
                onNoMoreData();
                break;
            default:
                break;
        }
    }

    protected void onReset() {
    }

    protected void onPulled() {
    }

    protected void onReleaseToRefresh() {
    }

    protected void onRefreshing() {
    }

    protected void onNoMoreData() {
    }

    /**
     * 创建头部或尾部的内容布局
     */
    protected abstract View createLoadingView(Context context, AttributeSet attrs);
}
