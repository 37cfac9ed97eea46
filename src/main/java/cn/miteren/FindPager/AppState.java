/*
 * Holds two public static AlarmScheduler fields, each null until assigned.
 */
package cn.miteren.FindPager;

/**
 * 提醒页面共用的闹钟调度器
 */
public class AppState {

    public static AlarmScheduler alarmScheduler;

    public static AlarmScheduler scheduler;
}
