/*
 * Pairs a file path with a bitmap; getBitmap decodes the file on first use when only the path is
 * set and caches the result.
 */
package cn.miteren.pop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 一张已选图片：文件路径和缩略图
 */
public class ImageItem {

    private String imagePath;
    private Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getBitmap() {
        if (bitmap == null && imagePath != null) {
            bitmap = BitmapFactory.decodeFile(imagePath);
        }
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
