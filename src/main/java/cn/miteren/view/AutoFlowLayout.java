/*
 * Lays children out left to right and starts a new row when the next child would pass the content
 * width; onMeasure and onLayout use the same wrapping rule and count margins the same way. Each
 * added child gets a click listener that calls onChildClick first and only then records the child
 * as selectedView and its index as prePosition. Because of that order, getPreView and
 * getPrePosition still describe the previous click during the callback. removeAllViews resets
 * both.
 */
package cn.miteren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子 View 从左到右排列，一行放不下就换行；点击子 View 时回调位置，
 * 并记住上一次选中的子 View(selectedView，可由调用者预先设置)。
 */
public class AutoFlowLayout extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /** 当前选中的子 View，下一次点击时作为“之前选中的” */
    public View selectedView;
    /**
     * -1 means no click has been recorded since creation or the last removeAllViews.
     */
    private int prePosition = -1;
    private OnItemClickListener itemClickListener;

    public AutoFlowLayout(Context context) {
        super(context);
    }

    public AutoFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public View getPreView() {
        return selectedView;
    }

    public int getPrePosition() {
        return prePosition;
    }

    /**
     * All ViewGroup addView overloads end up here, so every child gets the listener, which
     * replaces any click listener the child already had.
     */
    @Override
    public void addView(final View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at click time, so it stays correct after earlier children
                // are removed or inserted.
                int position = indexOfChild(v);
                onChildClick(position, v);
                selectedView = v;
                prePosition = position;
            }
        });
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        selectedView = null;
        prePosition = -1;
    }

    /**
     * 子 View 被点击，此时 selectedView 仍是之前选中的那个
     */
    protected void onChildClick(int position, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is the content width left for rows; an UNSPECIFIED width means no limit, so all
        // children share one row.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth() + marginH(child);
            int h = child.getMeasuredHeight() + marginV(child);
            // A row wraps only if it already holds a child, so a child wider than maxWidth sits
            // alone on its own row. With maxWidth 300 and children 120, 120 and 120 wide, the
            // third child starts row two; the width is 240 plus padding and the height is both row
            // heights added.
            if (lineWidth > 0 && lineWidth + w > maxWidth) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
        }
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth() + marginH(child);
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            int left = x, top = y;
            // Margins only offset where the child is placed, while x advances by the full
            // margin-inclusive width, as in onMeasure.
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                left += lp.leftMargin;
                top += lp.topMargin;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + marginV(child));
        }
    }

    private static int marginH(View child) {
        LayoutParams p = child.getLayoutParams();
        return p instanceof MarginLayoutParams ? ((MarginLayoutParams) p).leftMargin + ((MarginLayoutParams) p).rightMargin : 0;
    }

    private static int marginV(View child) {
        LayoutParams p = child.getLayoutParams();
        return p instanceof MarginLayoutParams ? ((MarginLayoutParams) p).topMargin + ((MarginLayoutParams) p).bottomMargin : 0;
    }

    /**
     * Default and XML params are MarginLayoutParams so marginH and marginV see children's margins;
     * any other params type counts as zero margin.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
