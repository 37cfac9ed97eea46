/*
 * Reports a recent-item click as a boolean flag plus an id.
 */
package cn.miteren.interf;

/**
 * 最近笔记/收藏点击回调
 */
public interface OnLatestItemClick {
    void latestItemClick(boolean flag, String id);
}
