/*
 * ViewPager that screens each drag in dispatchTouchEvent before the pager sees it. On the first
 * move beyond the touch slop it asks the listener once per gesture whether turning is allowed,
 * first reporting a leftward swipe on the last page. While the answer is no, every later move of
 * that gesture is swallowed.
 */
package cn.miteren.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import cn.miteren.interf.OnIsCanPageTurnListener;

/**
 * 做题页的 ViewPager：每次滑动开始时先问监听者能否翻页；在最后一题上向后滑时请监听者提示交卷
 */
public class NewTestViewPager extends ViewPager {

    private OnIsCanPageTurnListener pageTurnListener;
    private final int touchSlop;
    private float downX;
    private boolean asked;
    private boolean canTurn = true;

    public NewTestViewPager(Context context) {
        this(context, null);
    }

    public NewTestViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnIsCanPageTurnListener(OnIsCanPageTurnListener listener) {
        this.pageTurnListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // Each new gesture resets the question and allows movement again, so a refusal
                // lasts only until the finger touches down again.
                asked = false;
                canTurn = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!asked && pageTurnListener != null && Math.abs(dx) > touchSlop) {
                    asked = true;
                    // A negative dx means the finger moved left, toward the next page; with 10
                    // pages this fires only on index 9.
                    if (dx < 0 && getAdapter() != null && getCurrentItem() == getAdapter().getCount() - 1) {
                        pageTurnListener.onSwipePastLastPage();
                    }
                    // isPageTurn is asked after onSwipePastLastPage, so the listener has already
                    // seen the last-page notice when it answers.
                    canTurn = pageTurnListener.isPageTurn();
                }
                if (!canTurn) {
                    // 不能翻页时吞掉本次滑动
                    return true;
                }
                break;
            default:
                break;
        }
        // Down, up, cancel and allowed moves still reach the pager, so taps on the page content
        // keep working.
        return super.dispatchTouchEvent(ev);
    }
}
