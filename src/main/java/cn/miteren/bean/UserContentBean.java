package cn.miteren.bean;

import android.graphics.Bitmap;

public class UserContentBean {
    public int level;
    public String name;
    public String content;
    public Bitmap thumbBitmap;
    public String path;
    public Bitmap originalBitmap;
    public byte[] originalBytes;
}
