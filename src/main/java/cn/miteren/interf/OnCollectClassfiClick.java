/*
 * Reports a grouped-list click with a group flag and both ids.
 */
package cn.miteren.interf;

/**
 * 收藏分类点击回调
 */
public interface OnCollectClassfiClick {
    void collectClassfiClick(boolean isGroup, String groupId, String childId);
}
