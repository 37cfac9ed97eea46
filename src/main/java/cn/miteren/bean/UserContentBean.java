/*
 * Holds a level, name, text, path and image data. Only originalBytes is written out by
 * serialization, because both bitmaps are transient.
 */
package cn.miteren.bean;

import android.graphics.Bitmap;

public class UserContentBean {
    public int level;
    public String name;
    public String content;
    // 图片只在本机显示，不随消息的 JSON 发出
    public transient Bitmap thumbBitmap;
    public String path;
    public transient Bitmap originalBitmap;
    public byte[] originalBytes;
}
