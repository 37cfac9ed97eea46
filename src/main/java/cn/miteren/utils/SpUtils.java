/*
 * Stores and reads single values in one private SharedPreferences file, picking the typed setter
 * or getter from the runtime class of the value or of the default. String lists live under one key
 * as JSON array text: addValue reads the list through getStringList, appends to it, and writes it
 * back through put.
 */
package cn.miteren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences 工具类：按默认值的类型存取
 */
public class SpUtils {

    public static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据，按 object 的类型选择写入方法
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type is saved as its toString text, so a Double 1.5 is stored as "1.5" and
            // can only be read back as a String; a null value goes to putString, which the
            // platform treats like remove.
            editor.putString(key, object == null ? null : object.toString());
        }
        editor.apply();
    }

    /**
     * 读取数据，返回值的类型与默认值相同
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        try {
            if (defaultObject instanceof Integer) {
                return sp.getInt(key, (Integer) defaultObject);
            } else if (defaultObject instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultObject);
            } else if (defaultObject instanceof Float) {
                return sp.getFloat(key, (Float) defaultObject);
            } else if (defaultObject instanceof Long) {
                return sp.getLong(key, (Long) defaultObject);
            }
            // A key saved as Integer 5 but read with a String default makes getString throw
            // ClassCastException, so the catch below hands back the default.
            return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
        } catch (ClassCastException e) {
            // 同一个 key 曾以别的类型保存
            return defaultObject;
        }
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    /**
     * 向 key 下的字符串列表追加一个值（以 JSON 数组保存，保持顺序）
     */
    public static void addValue(String value, Context context, String key) {
        // This read-modify-write keeps duplicates and order: adding "a" twice to an empty list
        // gives ["a","a"].
        List<String> list = getStringList(context, key);
        list.add(value);
        put(context, key, new JSONArray(list).toString());
    }

    public static List<String> getStringList(Context context, String key) {
        List<String> list = new ArrayList<>();
        try {
            // The "[]" default makes a missing key parse as an empty array, and a stored
            // non-string value also comes back as "[]" through get's cast fallback.
            JSONArray array = new JSONArray((String) get(context, key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // 无效内容按空列表处理
        }
        return list;
    }
}
