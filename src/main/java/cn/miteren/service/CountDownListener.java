/*
 * Callback that CountDownTimerService invokes from its timer thread after every tick.
 */
package cn.miteren.service;

/**
 * 倒计时每秒回调一次（结束时也回调一次，此时状态已回到 0）；回调不在主线程
 */
public interface CountDownListener {

    void onTick();
}
