/*
 * Radio button that paints a badge after its normal drawing: a red circle with centred white text
 * when a number is set, otherwise a smaller red dot when the dot flag is on. The number takes
 * priority over the dot. Both setters only store state and call invalidate, so onDraw reads the
 * fields on the next frame.
 */
package cn.miteren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 底部导航按钮：右上角可显示红点或未读数
 */
public class MainRadioButton extends RadioButton {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showSmallDot;
    private String number;

    public MainRadioButton(Context context) {
        this(context, null);
    }

    public MainRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.RED);
        numberPaint.setColor(Color.WHITE);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        // Text size is 10 dp converted to pixels, so at a density of 3 it is 30 px.
        numberPaint.setTextSize(10 * getResources().getDisplayMetrics().density);
    }

    public void setShowSmallDot(boolean show) {
        showSmallDot = show;
        invalidate();
    }

    /**
     * 显示(或隐藏)未读数
     */
    public void showNumber(boolean show, String number) {
        // Hiding stores null, which onDraw treats as no number, so the small dot can show instead
        // if it is enabled.
        this.number = show ? number : null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        // The badge centre is 14 dp right of the horizontal middle; on a 120 px wide button at
        // density 2 that is 60 + 28 = 88 px.
        float cx = getWidth() / 2f + 14 * density;
        if (number != null) {
            float r = 8 * density;
            canvas.drawCircle(cx, r + 2 * density, r, dotPaint);
            // Subtracting half of descent plus ascent (ascent is negative) moves the baseline so
            // the text is vertically centred on the circle's centre.
            canvas.drawText(number, cx, r + 2 * density - (numberPaint.descent() + numberPaint.ascent()) / 2, numberPaint);
        } else if (showSmallDot) {
            canvas.drawCircle(cx, 6 * density, 4 * density, dotPaint);
        }
    }
}
