/*
 * Error-state actions: leave the current view or retry loading data.
 */
package cn.miteren.interf;

/**
 * 直播预告出错回调
 */
public interface OnLivingPreErrorListener {
    void backThisView();
    void retryGetData();
}
