/*
 * Base class for the nodes of a tree that TreeBuilder links together. It keeps the parent link,
 * lists of children, branches and leaves, a cached depth, an icon resource and a selected flag.
 * Subclasses decide parent and child matching and supply the row data through the abstract
 * accessors. The constructor creates the lists empty and the getters return them live, so
 * TreeBuilder fills them by adding to them directly.
 */
package cn.miteren.utils;

import cn.miteren.shgyoutiku.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 树型结构.
 */
public abstract class TreeNode<T> implements Serializable {
    private TreeNode parent; // 父节点
    /**
     * -1 means not yet computed; getDepth fills it on its first call.
     */
    private int depth = -1; // 深度
    private List<TreeNode> children; // 所有子节点
    private List<TreeNode> branches; // 分支节点
    private List<TreeNode> leaves; // 叶子节点
    private int imageRes; // 展开图标
    private boolean selected = false;// 选中标记

    public TreeNode() {
        children = new ArrayList<TreeNode>();
        branches = new ArrayList<TreeNode>();
        leaves = new ArrayList<TreeNode>();
    }

    /**
     * 取得节点深度.
     */
    public int getDepth() {
        if (this.depth == -1) {
            // Depth is 1 at a root and grows by one per parent, so a grandchild of a root gets 3.
            // The value is cached and setParent does not reset it, so depth should be read only
            // after the tree is linked.
            this.depth = (parent == null) ? 1 : parent.getDepth() + 1;
            return this.depth;
        } else {
            return this.depth;
        }
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    /**
     * 是否为指定节点的子节点.
     */
    public abstract boolean isChildOf(TreeNode parent);

    /**
     * 是否为指定节点的父节点.
     */
    public abstract boolean isParentOf(TreeNode child);

    /**
     * 所有子节点的getter
     */
    public List<TreeNode> getChildren() {
        return children;
    }


    /**
     * The returned list is the node's own, so additions made by callers change the node.
     */
    public List<TreeNode> getBranches() {
        return branches;
    }

    public List<TreeNode> getLeaves() {
        return leaves;
    }

    /**
     * 所有子节点setter
     */
    public void setChildren(List<TreeNode> children) {
        // Replaces the list that hasNoChildren and applyIcon read; the branches and leaves lists
        // are left as they are.
        this.children = children;
    }

    /**
     * 父节点的setter.
     */
    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public abstract Integer getCount();

    public abstract Integer getTotal();

    public abstract Integer getProgress();

    public abstract T getId();

    public abstract T getParentId();

    public abstract T getValue();

    public abstract T getKey();

    public abstract T getParentKey();

    public abstract void setValue(Object value);

    public TreeNode getParent() {
        return parent;
    }

    public abstract String getName();

    public abstract void setExpanded(boolean flag);

    public abstract void setChecked(boolean flag);

    public abstract void setVisible(boolean flag);

    public abstract boolean isExpanded();

    public abstract boolean isChecked();

    public abstract boolean isVisible();

    public abstract boolean isEnabled();

    public abstract boolean isBranch();

    public abstract boolean isLoaded();

    public abstract Object getTag();

    public abstract Object getExtra();

    public abstract Object getContent();

    public abstract int getType();

    // 章节树节点的行数据与连线标记（见 ChapterNode）
    public abstract Object getData();

    public abstract Object getObjectB();

    public abstract Object getObjectC();

    public abstract int getLevel();

    public abstract Object getValueA();

    public abstract Object getValueB();

    public abstract int getIntC();

    public abstract Object getProgressText();

    public abstract boolean isFlagA();

    public abstract boolean hasUpLine();

    public abstract boolean hasGroupLine();

    public abstract boolean isLast();

    public abstract void setLast(boolean last);

    public abstract boolean isParentLast();

    public abstract boolean isShowingPrevious();

    public abstract void setShowingPrevious(boolean flag);

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        // Selecting sets the same two icons that TreeBuilder gives nodes with children, even on a
        // leaf, replacing the -1 it set there.
        if (selected) {
            this.imageRes = R.mipmap.kaodianlianxi_second;
        } else {
            this.imageRes = R.mipmap.kaodianlianxi_first;
        }
    }

    public boolean isRoot() {
        return this.parent == null;
    }

    /**
     * 是否没有子节点.
     */
    public boolean hasNoChildren() {
        // Only the children list counts here; branch nodes stored by buildTreeWithBranches do not.
        return this.children.size() <= 0;
    }

    /**
     * 是否没有分支节点.
     */
    public boolean hasNoBranches() {
        return this.branches.size() <= 0;
    }
}
