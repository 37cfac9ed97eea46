/*
 * Captures the screen width and height once, when constructed, through ScreenMetrics, so later
 * size or orientation changes do not show up in the stored values.
 */
package cn.miteren.utils;

import android.app.Activity;

/**
 * 屏幕宽高（像素）
 */
public class ScreenSize {

    private final int width;
    private final int height;

    public ScreenSize(Activity activity) {
        width = ScreenMetrics.getScreenWidth(activity);
        height = ScreenMetrics.getScreenHeight(activity);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
