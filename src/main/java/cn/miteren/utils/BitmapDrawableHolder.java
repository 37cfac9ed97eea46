/*
 * Drawable placeholder whose bitmap is filled in later; draw paints it at the origin with this
 * drawable's paint, or paints nothing while the bitmap is null.
 */
package cn.miteren.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * 用于从网络加载图片到TextView显示图片
 */

public  class BitmapDrawableHolder extends BitmapDrawable {

        protected Bitmap bitmap;


    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, getPaint());
        }
    }




}
