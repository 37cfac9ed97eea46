/*
 * Page-turn gate: isPageTurn decides whether a swipe proceeds; onSwipePastLastPage fires beyond
 * the end.
 */
package cn.miteren.interf;

/**
 * 试卷能否翻页回调
 */
public interface OnIsCanPageTurnListener {
    boolean isPageTurn();
    void onSwipePastLastPage();
}
