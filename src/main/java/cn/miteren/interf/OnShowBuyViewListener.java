/*
 * Shows the buy bar for one Products entry, or hides it with no argument.
 */
package cn.miteren.interf;

import cn.miteren.bean.SelfExamNewTextPointBean;

/**
 * 显示/隐藏购买栏回调
 */
public interface OnShowBuyViewListener {
    void showBuyView(SelfExamNewTextPointBean.SelfExamNewTextPointData.Products products);
    void hiddenBuyView();
}
