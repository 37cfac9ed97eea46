/*
 * Reports a choice click by position with the chosen text and its id.
 */
package cn.miteren.interf;

/**
 * 试题选项点击回调
 */
public interface OnNewTestPaperChoiceClickListener {
    void clickView(int position, String userChoice, String userChoiceID);
}
