/*
 * Tells the host which order list type, as an int, to show.
 */
package cn.miteren.interf;

/**
 * 众筹订单类型切换回调
 */
public interface ZhongChouDinDanInterface {
    void zhongChouListTyoe(int type);
}
