package cn.miteren.utils;

/**
 * 界面工具，同 AppUtils
 */
public class UIUtils extends AppUtils {
}
