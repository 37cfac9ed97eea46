/*
 * Progress ring that adds one setter to CourseCircleProgressBar: setProgress passes the value
 * straight to setPercentage along with this view.
 */
package cn.miteren.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 学习进度圆环(0~100)
 */
public class NewProgressCircleView extends CourseCircleProgressBar {

    public NewProgressCircleView(Context context) {
        super(context);
    }

    public NewProgressCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        setPercentage(progress, this);
    }
}
