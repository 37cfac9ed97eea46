package cn.miteren.utils;

/**
 * 日志，同 DebugLog
 */
public class LogUtils extends DebugLog {
}
