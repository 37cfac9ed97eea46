/*
 * Opens a SQLite database through SQLiteOpenHelper and, the first time the file is created, builds
 * the dloadinfo table. Its text columns take their names from the VideoInfoBean constants, and
 * each row gets an autoincrement _id.
 */
package cn.miteren.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

import cn.miteren.bean.VideoInfoBean;

/**
 * 视频下载记录库（表 dloadinfo），name 可以是绝对路径
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // When the name starts with a slash, the missing parent folders are made before any open.
        // For example, /a/b/c.db creates /a/b. Any other name is left to SQLiteOpenHelper's
        // default location.
        if (name != null && name.startsWith("/")) {
            File parent = new File(name).getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists dloadinfo(_id integer primary key autoincrement, "
                + VideoInfoBean.VU + " text, " + VideoInfoBean.UU + " text, " + VideoInfoBean.KEY + " text, "
                + VideoInfoBean.TITLE + " text, " + VideoInfoBean.COURSETITLE + " text, "
                + VideoInfoBean.CLASSHOURSID + " text, " + VideoInfoBean.ISNEWVIDEO + " text, "
                + VideoInfoBean.PATH + " text)");
    }

    /**
     * Does nothing on a version change, so an existing dloadinfo table is kept exactly as it was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
