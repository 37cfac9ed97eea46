/*
 * Image view that sends every touch to both a pinch-scale detector and a tap detector and always
 * consumes the event. Pinching switches the view to matrix scaling, seeded from the image's
 * current matrix, and post-multiplies the scale around the fingers' focus point. A confirmed
 * single tap reports to the registered listener.
 */
package cn.miteren.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import cn.miteren.interf.OnRecyclerViewItemClickListener;

/**
 * 查看大图：双指缩放，单击回调监听(一般用来关闭)
 */
public class MatrixImageView extends ImageView {

    private OnRecyclerViewItemClickListener clickListener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final Matrix matrix = new Matrix();

    public MatrixImageView(Context context) {
        this(context, null);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickListener != null) {
                    // The item-click callback is reused with this view as the source and null as
                    // the second argument.
                    clickListener.onItemClick(MatrixImageView.this, null);
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Seeding happens only on the first scale while the scale type is not MATRIX;
                // after that, scales keep accumulating onto the same matrix.
                if (getScaleType() != ScaleType.MATRIX) {
                    // 从当前显示的样子开始缩放
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // Scale factors multiply: two events with factors 1.2 and 1.25 give a total of 1.5
                // relative to the starting image, and no limit is applied here.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true keeps the view receiving the rest of the gesture after ACTION_DOWN, which
        // both detectors need to see.
        return true;
    }
}
