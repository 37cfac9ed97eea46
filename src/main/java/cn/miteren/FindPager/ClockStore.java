/*
 * Stores daily reminder times in one SQLite table, one row per time string with its on/off status.
 * Every method addresses a row by that exact time text, and queryAll returns rows in rowid order.
 */
package cn.miteren.FindPager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import cn.miteren.bean.Add_Clock_bean;

/**
 * 每日提醒时间的存储（SQLite 表 clock：time 形如 "21:30"，statu "0" 开启 / "1" 关闭）
 */
public class ClockStore extends SQLiteOpenHelper {

    private static final String TABLE = "clock";

    public ClockStore(Context context) {
        // Using the application context keeps the helper from holding on to the activity that
        // created it.
        super(context.getApplicationContext(), "clock.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when clock.db is first created; the primary key allows one row per time.
        db.execSQL("create table " + TABLE + "(time text primary key, statu text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(Add_Clock_bean clock) {
        ContentValues values = new ContentValues();
        values.put("time", clock.getTime());
        values.put("statu", clock.getStatu());
        // CONFLICT_REPLACE deletes a row with the same time and inserts a new one, so re-adding
        // "21:30" overwrites its status and moves it last in rowid order.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<Add_Clock_bean> queryAll() {
        List<Add_Clock_bean> list = new ArrayList<>();
        // Rowid order is storage order, not clock order: "08:00" stored after "21:30" comes
        // second.
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"time", "statu"}, null, null, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                Add_Clock_bean bean = new Add_Clock_bean();
                bean.setTime(c.getString(0));
                bean.setStatu(c.getString(1));
                list.add(bean);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void delete(String time) {
        getWritableDatabase().delete(TABLE, "time = ?", new String[]{time});
    }

    /**
     * 把 oldTime 改成 newTime
     */
    public void update(String newTime, String oldTime) {
        ContentValues values = new ContentValues();
        values.put("time", newTime);
        getWritableDatabase().update(TABLE, values, "time = ?", new String[]{oldTime});
    }

    /**
     * 保存某个时间的开关状态
     */
    public void save(String time, String statu) {
        ContentValues values = new ContentValues();
        values.put("statu", statu);
        // Only statu is written; a time with no row is not created.
        getWritableDatabase().update(TABLE, values, "time = ?", new String[]{time});
    }
}
