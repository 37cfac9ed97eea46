/*
 * Extends JPush's message receiver without overriding anything, so inherited behavior applies
 * unchanged.
 */
package cn.miteren.broadcastReceiver;

import cn.jpush.android.service.JPushMessageReceiver;

public class MyJPushMessageReceiver extends JPushMessageReceiver{
}
