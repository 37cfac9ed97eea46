/*
 * Wraps android.util.Log so that info and error messages go out under the tag "ytt" only while
 * debugEnabled is true. Since the flag defaults to false, nothing is printed until it is set.
 */
package cn.miteren.utils;

import android.util.Log;

/**
 * 控制Log打印的工具类
 */
public class DebugLog {

    /**
     * 控制调试模式
     */
    public static boolean debugEnabled = false;

    public static int infoLevel = 0;
    public static int errorLevel = 1;

    /**
     * 信息日志
     */
    public static void logInfo(String info) {
        if (debugEnabled) {
            Log.i("ytt", info);
        }
    }


    /**
     * 错误日志
     */
    public static void logError(String errorStr) {
        if(debugEnabled){
            Log.e("ytt",errorStr);
        }
    }

}
