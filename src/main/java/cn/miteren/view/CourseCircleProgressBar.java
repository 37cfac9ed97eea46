/*
 * Draws a ring progress bar: a full base ring, a colored arc for the stored percentage running
 * clockwise from the top, and the percentage as centered text. setPercentage stores a clamped
 * value and redraws.
 */
package cn.miteren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上画出百分比对应的弧，中间写百分比
 */
public class CourseCircleProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int percentage;

    public CourseCircleProgressBar(Context context) {
        this(context, null);
    }

    public CourseCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#FF6700"));
        textPaint.setTextSize(12 * density);
    }

    /**
     * 设置进度(0~100)
     */
    public void setPercentage(int percentage, CourseCircleProgressBar view) {
        // The value is written to the view passed in, not necessarily this one, and clamped so 150
        // becomes 100 and -5 becomes 0.
        view.percentage = Math.max(0, Math.min(100, percentage));
        view.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = ringPaint.getStrokeWidth() / 2;
        // Insetting by half the stroke width keeps the whole stroke inside the view bounds.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        ringPaint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.parseColor("#FF6700"));
        // The arc starts at -90 degrees, the top, so 25 percent sweeps 90 degrees.
        canvas.drawArc(oval, -90, percentage * 360f / 100, false, ringPaint);
        // Subtracting half of descent plus ascent moves the baseline so the text sits vertically
        // centered.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(percentage + "%", getWidth() / 2f, y, textPaint);
    }
}
