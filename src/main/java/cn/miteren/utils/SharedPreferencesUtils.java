package cn.miteren.utils;

/**
 * 同 SpUtils（同一个 SharedPreferences 文件）
 */
public class SharedPreferencesUtils extends SpUtils {
}
