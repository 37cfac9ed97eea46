/*
 * Single callback fired when the back control is clicked.
 */
package cn.miteren.interf;

/**
 * 直播回放点击回调
 */
public interface OnAliPlayBackClickListener {
    void onBackClicked();
}
