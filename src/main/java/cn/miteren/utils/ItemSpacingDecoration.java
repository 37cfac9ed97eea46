/*
 * Gives every RecyclerView item the same fixed insets on all four sides, whatever its position.
 * Neighbouring insets add up: with size 8, items sit 16 apart and 8 from the list edges.
 */
package cn.miteren.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    int left, right, top, bottom;

    /**
     * Arguments come in left, top, right, bottom order, unlike the field order.
     */
    public ItemSpacingDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.top = top;
    }

    public ItemSpacingDecoration(int size) {
        this.left = size;
        this.right = size;
        this.bottom = size;
        this.top = size;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = left;
        outRect.right = right;
        outRect.bottom = bottom;
        outRect.top = top;
    }
}
