/*
 * A seek bar that draws a small dot on its track for each time point in a supplied list.
 * onSizeChanged caches the view size, and setTimePointData stores the list and requests a redraw.
 * onDraw paints the normal bar first and then the dots on top, placing each one with timeToX.
 */
package cn.miteren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import cn.miteren.bean.VideoPointBean;
import cn.miteren.utils.AppUtils;

import java.util.List;

public class VideoPointSeekBar extends AppCompatSeekBar {

    private Paint paint;
    private int width;
    private int height;
    private List<VideoPointBean.Data> timePoints;
    private int pointColor = Color.WHITE;

    public VideoPointSeekBar(Context context) {
        this(context, null);
    }

    public VideoPointSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPointSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        // The colour is copied into the paint once at construction, so later changes to pointColor
        // would not show.
        paint.setColor(pointColor);
        paint.setStrokeWidth(AppUtils.dpToPx(1.0));
        paint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cached size is used by timeToX and for the dots' vertical centre; both stay 0 until
        // the first layout.
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (timePoints != null && timePoints.size() > 0) {
            drawTimePoints(canvas);
        }
    }

    private void drawTimePoints(Canvas canvas) {
        for (VideoPointBean.Data point : timePoints) {
            // Each dot has a 2 dp radius and is centred at height / 2, using integer division.
            canvas.drawCircle(timeToX(point.Time), height / 2, AppUtils.dpToPx(2.0), paint);
        }
    }

    // Maps a time in seconds onto the track, whose max is in milliseconds.
    public float timeToX(int time) {
        // Example: time 30, max 120000, width 1000, padding 20 on each side gives 30*1000/120000 =
        // 0.25, times 960 = 240, plus 20 = 260. The arithmetic is in double, so a max of 0 yields
        // Infinity or NaN rather than an exception.
        return (float) (1 * time * 1.0 * 1000 / getMax() * (width - getPaddingStart() - getPaddingEnd())) + getPaddingStart();
    }

    public void setTimePointData(List<VideoPointBean.Data> data) {
        // The list is kept by reference, so changes made to it later appear on the next redraw.
        timePoints = data;
        invalidate();
    }
}
