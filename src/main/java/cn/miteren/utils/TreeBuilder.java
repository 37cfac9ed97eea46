/*
 * Turns a flat list of TreeNode objects into trees. Every pair of nodes is compared once with the
 * subclass's isParentOf and isChildOf, and a match links parent and child. Nodes left without a
 * parent become the returned roots, and each node then gets its expand icon. The input list is
 * cleared, so the caller keeps the nodes only through the returned roots.
 */
package cn.miteren.utils;

import cn.miteren.shgyoutiku.R;

import java.util.ArrayList;
import java.util.List;

public class TreeBuilder {
    /**
     * 构建树型结构.
     *
     * @param nodes 数据
     */
    public static List<TreeNode> buildTree(List<TreeNode> nodes) {
        List<TreeNode> roots = new ArrayList<TreeNode>(); // 根级
        int size = nodes.size();
        TreeNode nodeI, nodeJ;

        for (int i = 0; i < size; i++) {
            nodeI = nodes.get(i);
            // Starting j at i + 1 checks each unordered pair once. isParentOf is tried before
            // isChildOf, so each pair makes at most one link. The work grows with the square of
            // the list size.
            for (int j = i + 1; j < size; j++) {
                nodeJ = nodes.get(j);

                if (nodeI.isParentOf(nodeJ)) {
                    nodeI.getChildren().add(nodeJ);
                    nodeJ.setParent(nodeI);
                } else if (nodeI.isChildOf(nodeJ)) {
                    nodeJ.getChildren().add(nodeI);
                    nodeI.setParent(nodeJ);
                }
            }
        }

        for (int i = 0; i < size; i++) {
            nodeI = nodes.get(i);
            // A node whose parent is absent from the list never gets a parent set, so it is
            // returned as a root.
            if (nodeI.isRoot()) {
                roots.add(nodeI);
            }
            applyIcon(nodeI);
        }
        nodes.clear();
        return roots;
    }

    /**
     * 构建树型结构.
     *
     * @param nodes 数据
     */
    public static List<TreeNode> buildTreeWithBranches(List<TreeNode> nodes) {
        List<TreeNode> roots = new ArrayList<TreeNode>(); // 根级
        int size = nodes.size();
        TreeNode nodeI, nodeJ;

        for (int i = 0; i < size; i++) {
            nodeI = nodes.get(i);
            for (int j = i + 1; j < size; j++) {
                nodeJ = nodes.get(j);

                if (nodeI.isParentOf(nodeJ)) {
                    // Branch children go only into branches, not into children. A node whose
                    // children are all branches therefore gets the leaf icon -1 from applyIcon.
                    if (nodeJ.isBranch()) {
                        nodeI.getBranches().add(nodeJ);
                    } else {
                        nodeI.getLeaves().add(nodeJ);
                        nodeI.getChildren().add(nodeJ);
                    }
                    nodeJ.setParent(nodeI);
                } else if (nodeI.isChildOf(nodeJ)) {
                    if (nodeI.isBranch()) {
                        nodeJ.getBranches().add(nodeI);
                    } else {
                        nodeJ.getLeaves().add(nodeI);
                        nodeJ.getChildren().add(nodeI);
                    }
                    nodeI.setParent(nodeJ);
                }
            }
        }

        for (int i = 0; i < size; i++) {
            nodeI = nodes.get(i);
            if (nodeI.isRoot()) {
                roots.add(nodeI);
            }
            applyIcon(nodeI);
        }
        nodes.clear();
        return roots;
    }

    private static void applyIcon(TreeNode tree) {
        // The icon depends only on the children list. A node with children gets one of two icons,
        // chosen by its selected flag, and a node without children gets -1 as a leaf.
        if (!tree.hasNoChildren()) {
            // 非叶子节点.
            if (tree.isSelected()) {
                tree.setImageRes(R.mipmap.kaodianlianxi_second);
            } else {
                tree.setImageRes(R.mipmap.kaodianlianxi_first);
            }
        } else {
            // 叶子节点.
            tree.setImageRes(-1);
        }
    }

}
