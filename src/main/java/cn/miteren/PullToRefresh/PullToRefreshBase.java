/*
 * Stacks the content view with a header above and a footer below, all shifted by one shared
 * offset. Touches go to children until a vertical move beyond touchSlop starts a drag at the top
 * or bottom edge; onTouchEvent then scales finger movement into the offset and updates the
 * header's or footer's state. On release, a layout pulled past its content height switches to
 * REFRESHING, is held open and the listener is called; the caller must then call the matching
 * on*RefreshComplete to reset it and animate back to 0.
 */
package cn.miteren.PullToRefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 下拉刷新、上拉加载的容器：内容视图在中间，头部在上方、尾部在下方，拉动时一起平移。
 * 拉过头部(尾部)的高度后松开即进入刷新状态并回调监听，刷新完成后由调用者调用 on*RefreshComplete 收回。
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    /**
     * 刷新监听：下拉刷新和上拉加载更多
     */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** 拉动距离与手指移动距离的比 */
    private static final float FRICTION = 0.5f;
    /**
     * Length in milliseconds of every offset animation.
     */
    private static final int SCROLL_DURATION = 200;

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private OnRefreshListener<T> refreshListener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private final int touchSlop;
    private float lastY = -1;
    private boolean dragging;
    /** 本次拖动是下拉(否则为上拉) */
    private boolean pullDown;
    /** 内容的偏移量，正数为下拉，负数为上拉 */
    private float offset;
    private ValueAnimator animator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The create methods run inside this constructor, so a subclass override cannot use that
        // subclass's own fields.
        refreshableView = createRefreshableView(context, attrs);
        headerLayout = createHeaderLoadingLayout(context, attrs);
        footerLayout = createFooterLoadingLayout(context, attrs);
        // Content is added first so the header and footer draw on top of it.
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(headerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        addView(footerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Moving from NONE to RESET runs each layout's onReset hook before any pull happens.
        headerLayout.setState(ILoadingLayout.State.RESET);
        footerLayout.setState(ILoadingLayout.State.RESET);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 内容已滚到顶部，可以下拉 */
    protected abstract boolean isReadyForPullDown();

    /** 内容已滚到底部，可以上拉 */
    protected abstract boolean isReadyForPullUp();

    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new HeaderLoadingLayout(context);
    }

    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        return new FooterLoadingLayout(context);
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        headerLayout.setLastUpdatedLabel(label);
    }

    public boolean isRefreshing() {
        return headerLayout.getState() == ILoadingLayout.State.REFRESHING
                || footerLayout.getState() == ILoadingLayout.State.REFRESHING;
    }

    /**
     * 下拉刷新完成：头部复位并收回
     */
    public void onPullDownRefreshComplete() {
        // Does nothing unless the header is refreshing, so a stray or repeated call leaves the
        // view as it is.
        if (headerLayout.getState() == ILoadingLayout.State.REFRESHING) {
            headerLayout.setState(ILoadingLayout.State.RESET);
            smoothScrollTo(0);
        }
    }

    /**
     * 上拉加载完成：尾部复位并收回
     */
    public void onPullUpRefreshComplete() {
        if (footerLayout.getState() == ILoadingLayout.State.REFRESHING) {
            footerLayout.setState(ILoadingLayout.State.RESET);
            smoothScrollTo(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true once dragging takes the rest of the gesture from the child, so the list
        // stops scrolling and this view's onTouchEvent gets the moves.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            checkStartDrag(ev);
        }
        return dragging;
    }

    /**
     * 手指移动超过 touchSlop，且内容已到顶(底)时开始拖动
     */
    private void checkStartDrag(MotionEvent ev) {
        float dy = ev.getY() - lastY;
        // A drag needs no refresh in progress, a move past touchSlop, and the content at the edge
        // for that direction with that direction enabled.
        if (!dragging && !isRefreshing() && Math.abs(dy) > touchSlop
                && ((dy > 0 && pullRefreshEnabled && isReadyForPullDown())
                || (dy < 0 && pullLoadEnabled && isReadyForPullUp()))) {
            dragging = true;
            pullDown = dy > 0;
            // Resetting lastY makes the pull start from zero instead of jumping by the slop: with
            // touchSlop 8 and a 10 px move, the offset stays 0 until the next move.
            lastY = ev.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                if (!dragging) {
                    return true;
                }
                // FRICTION halves the finger's travel: offset 30 plus a 40 px move gives 50.
                float next = offset + (ev.getY() - lastY) * FRICTION;
                lastY = ev.getY();
                // 一次拖动只朝开始的方向拉
                setOffset(pullDown ? Math.max(0, next) : Math.min(0, next));
                updatePullState();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    onRelease();
                }
                return true;
            default:
                return true;
        }
    }

    private void updatePullState() {
        if (pullDown) {
            int size = headerLayout.getContentSize();
            // Math.max(1, size) avoids dividing by zero before the header has a height. With size
            // 100 and offset 150 the scale is 1.5 and the state becomes RELEASE_TO_REFRESH; at
            // exactly 100 it stays PULL_TO_REFRESH.
            headerLayout.onPull(offset / Math.max(1, size));
            headerLayout.setState(offset > size ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
        } else {
            int size = footerLayout.getContentSize();
            // The offset is negative for an up-pull, so it is negated before the comparison with
            // the footer height.
            footerLayout.onPull(-offset / Math.max(1, size));
            footerLayout.setState(-offset > size ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
        }
    }

    private void onRelease() {
        if (headerLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
            headerLayout.setState(ILoadingLayout.State.REFRESHING);
            // Holding the offset at the content height keeps the header fully in view while the
            // listener's work runs.
            smoothScrollTo(headerLayout.getContentSize());
            if (refreshListener != null) {
                refreshListener.onPullDownToRefresh(this);
            }
        } else if (footerLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
            footerLayout.setState(ILoadingLayout.State.REFRESHING);
            smoothScrollTo(-footerLayout.getContentSize());
            if (refreshListener != null) {
                refreshListener.onPullUpToRefresh(this);
            }
        } else {
            // Released short of the threshold: both layouts reset and the content slides back to
            // 0.
            headerLayout.setState(ILoadingLayout.State.RESET);
            footerLayout.setState(ILoadingLayout.State.RESET);
            smoothScrollTo(0);
        }
    }

    private void smoothScrollTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        // The animation starts from the current offset, so a release mid-pull or a completion
        // during a running animation continues from where the content is.
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(SCROLL_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setOffset(float value) {
        offset = value;
        refreshableView.setTranslationY(offset);
        // 头部藏在顶边之上，尾部藏在底边之下，随内容一起移动
        headerLayout.setTranslationY(offset - headerLayout.getHeight());
        footerLayout.setTranslationY(offset + footerLayout.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Header and footer heights are 0 until laid out, so the translations are reapplied with
        // the current offset after each layout.
        setOffset(offset);
    }
}
