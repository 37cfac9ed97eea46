package cn.miteren.utils;

/**
 * 日志，同 DebugLog
 */
public class LogFactory extends DebugLog {
}
