/*
 * Methods the app exposes to web page script, carrying a year or image string.
 */
package cn.miteren.interf;

/**
 * 网页脚本回调
 */
public interface JSInteractive {
    void jSInteractive(int year);
    void changeLabel();
    void PauseAudio();
    void openImage(String img);
}
