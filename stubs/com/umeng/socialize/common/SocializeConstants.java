// Stand-in for the Umeng share SDK (not served): the app key set at start.
package com.umeng.socialize.common;

public class SocializeConstants {
    public static String APPKEY;
}
