/*
 * Popup callbacks to toggle, pause, continue, or restart from a long value named second.
 */
package cn.miteren.interf;

/**
 * 视频知识点弹窗回调
 */
public interface OnIsCloseVideoPointListener {
    void onInteractionSwitch(boolean isShow);
    void pauseVideo();
    void continueLearn();
    void restartLearnPoint(long second);
}
