/*
 * Draws a list of strings as a vertical wheel around the view's centre. Each item sits at centreY
 * + (index − selected) × itemHeight + moveLen, so dragging only changes moveLen until it passes
 * half a row. At that point selected moves by one and moveLen is corrected by a full row. Lifting
 * or cancelling the gesture calls setSelected, which resets moveLen to 0 and notifies the
 * listener.
 */
package cn.miteren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：选中项居中显示，上下拖动切换，松手后回调选中的文字
 */
public class PickerView extends View {

    public interface onSelectListener {
        void onSelect(String text);
    }

    /**
     * Never null: setData replaces null with an empty list.
     */
    private List<String> data = new ArrayList<>();
    private int selected;
    private onSelectListener selectListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private float lastY;
    /** 拖动的距离(像素)，不足一行的部分 */
    private float moveLen;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Rows are 40 dp apart; at density 2 each row is 80 px.
        itemHeight = 40 * density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        this.data = data == null ? new ArrayList<String>() : data;
        // A new list always starts at the first item, and the listener is not called.
        selected = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * 选中第 index 项并回调
     */
    public void setSelected(int index) {
        // Out-of-range indices, including every index on an empty list, are ignored and no
        // callback fires.
        if (index < 0 || index >= data.size()) {
            return;
        }
        selected = index;
        moveLen = 0;
        invalidate();
        if (selectListener != null) {
            selectListener.onSelect(data.get(selected));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + (i - selected) * itemHeight + moveLen;
            // Rows more than one row outside the view are skipped; partly visible rows are still
            // drawn.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // 离中心越远字越小越淡
            float ratio = Math.max(0, 1 - Math.abs(y - centerY) / (getHeight() / 2f + itemHeight));
            // Ratio example: with a 200 px tall view and 80 px rows, the divisor is 180. The
            // centre row gets ratio 1 (20 dp, alpha 255), and the next row, 80 px away, gets about
            // 0.56 (about 17.3 dp, alpha 177).
            paint.setTextSize((14 + 6 * ratio) * density);
            paint.setColor(Color.argb((int) (80 + 175 * ratio), 0x33, 0x33, 0x33));
            // Shifting by half of descent plus ascent centres the text vertically on y.
            canvas.drawText(data.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // moveLen adds the finger's vertical travel since the last event; a positive value
                // means the finger moved down.
                moveLen += event.getY() - lastY;
                lastY = event.getY();
                // 拖过半行就换到相邻的一项
                while (moveLen > itemHeight / 2 && selected > 0) {
                    // Moving down brings earlier items in, so selected decreases, and the loops
                    // stop at the first and last item, leaving any extra drag in moveLen. With 80
                    // px rows, a 130 px downward drag from item 5 steps twice, to item 3, leaving
                    // moveLen at −30.
                    selected--;
                    moveLen -= itemHeight;
                }
                while (moveLen < -itemHeight / 2 && selected < data.size() - 1) {
                    selected++;
                    moveLen += itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Selecting the current index again resets moveLen, so the chosen item settles at
                // the centre and is reported to the listener.
                setSelected(selected);
                break;
            default:
                break;
        }
        // Always consumed, so the view receives every move and the final up event of the drag.
        return true;
    }
}
