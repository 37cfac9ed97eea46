/*
 * Reports the list position of the chosen degree.
 */
package cn.miteren.interf;

/**
 * 学历选择回调
 */
public interface OnUserDegreeClick {
    void degreeClick(int position);
}
