/*
 * FrameLayout that reveals a menu by scrolling its own content sideways instead of moving the
 * children. onLayout places the second child just past the right edge, so a scrollX equal to the
 * menu's width shows it fully. Touches are intercepted once a horizontal move exceeds the touch
 * slop, and onTouchEvent then scrolls within 0..menuWidth. On release it animates through the
 * Scroller, which computeScroll steps each frame.
 */
package cn.miteren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 侧滑菜单条目：第一个子 View 是内容，第二个是放在内容右边的菜单。
 * 向左拖动露出菜单，松手时拖过菜单一半就完全打开，否则收回。
 */
public class SwipeLayout extends FrameLayout {

    private final Scroller scroller;
    private final int touchSlop;
    private float downX, lastX;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int menuWidth() {
        // With no second child the width is 0, so dragging cannot move the content.
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            int w = right - left;
            // Placed at x = own width, so it starts off-screen; its top is fixed at 0 and it keeps
            // its measured height.
            menu.layout(w, 0, w + menu.getMeasuredWidth(), menu.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal travel is compared with the slop; vertical movement is not
                // checked here.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    // lastX is reset to the current point so the content does not jump by the slop
                    // distance when scrolling starts.
                    lastX = ev.getX();
                    // Stops a scrolling parent from taking over the gesture once the swipe has
                    // started.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the children and sends later
        // events to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left raises scrollX: from scrollX 50, a move from lastX 300 to x
                // 280 gives 70, which is then clamped to 0..menuWidth.
                int x = (int) (getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // With a 200 px menu, releasing at scrollX 101 opens it and releasing at 100
                // closes it.
                if (getScrollX() > menuWidth() / 2) {
                    open();
                } else {
                    close();
                }
                return true;
            default:
                return true;
        }
    }

    private void open() {
        smoothScrollTo(menuWidth());
    }

    /**
     * 收回菜单
     */
    public void close() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        // Animates from the current offset to x over 200 ms; invalidate leads to computeScroll on
        // the next draw.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // Keeps requesting frames until the Scroller reports that it has finished.
            postInvalidate();
        }
    }
}
