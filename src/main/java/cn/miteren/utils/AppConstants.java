package cn.miteren.utils;

/**
 * Shared constants for the cn.miteren.utils classes.
 */
public class AppConstants {
    //默认考试Id
    public static final String DEFAULT_EXAM_ID = "11111111-1111-1111-1111-111111111111";
    public static final String FLAG_ENABLED = "1";
    /**
     * Success ResultCode in server replies, and the default key.
     */
    public static final int DEFAULT_ZERO = 0;//默认数值
    public static final String APP_KEY = "YOUR_APP_KEY";

}
