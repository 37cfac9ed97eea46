/*
 * Returns the selected text together with its numeric id.
 */
package cn.miteren.interf;

/**
 * 地区选择回调
 */
public interface OnSelectTextClick {
    void onSelectText(String selectText, int selectId);
}
