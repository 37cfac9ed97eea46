// Stand-in for the Umeng share SDK (not served): keeps the platform keys the app hands in.
package com.umeng.socialize;

public class PlatformConfig {
    public static String weixinId, weixinSecret, qqZoneId, qqZoneKey;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }

    public static void setQQZone(String id, String key) {
        qqZoneId = id;
        qqZoneKey = key;
    }
}
