/*
 * Host callbacks for a TreeNode list; asyncQueryChildren receives the LinkedList to fill for the
 * node at index, alongside buy, favour and study actions.
 */
package cn.miteren.interf;

import java.util.LinkedList;
import cn.miteren.utils.TreeNode;

/**
 * 目录树异步加载与操作回调
 */
public interface OnIsAsynchronousQueryChildren {
    void asyncQueryChildren(String productId, String medSectionId, int index, LinkedList<TreeNode> children);
    void buyProduct();
    void goodFavor(String productId, int itemId, int index, TreeNode item, int position);
    void turnStudy(String sectionId);
}
