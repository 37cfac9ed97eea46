/*
 * Single callback carrying an int type code for the state change.
 */
package cn.miteren.interf;

/**
 * 直播操作回调
 */
public interface OnMyActionListener {
    void changState(int type);
}
