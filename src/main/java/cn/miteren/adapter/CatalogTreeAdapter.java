/*
 * Shows a tree of catalog nodes as a flat RecyclerView list. childList holds the visible nodes in
 * display order: expanding a node splices its direct children in right after it, and collapsing
 * removes them together with any expanded descendants. onBindViewHolder picks connector lines and
 * an expand icon from each node's children, level, selection and last flags, and a status icon
 * from the catalog Status. Rows flagged IsAsynchronousQueryChildren are not expanded here; their
 * taps go to the listener together with childList itself, and the same listener also receives
 * status-icon taps.
 */
package cn.miteren.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.miteren.bean.SelfExamNewTextPointBean;
import cn.miteren.holder.RecordViewHolder;
import cn.miteren.interf.OnIsAsynchronousQueryChildren;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.TreeNode;

import java.util.LinkedList;
import java.util.List;

/**
 * 考点目录树列表适配器
 */

public class CatalogTreeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Flattened visible rows, with a node's expanded children directly after it. The list is
     * handed to the async listener, which receives the same instance.
     */
    private LinkedList<TreeNode> childList;
    private OnIsAsynchronousQueryChildren asyncListener;
    private int itemType;
    /**
     * Level-line background from the most recently created holder. It is kept as constant state so
     * each bind can build a fresh drawable instead of sharing one instance across rows.
     */
    private Drawable.ConstantState levelLineBackground;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecordViewHolder recordHolder = new RecordViewHolder(AppUtils.inflateView(R.layout.item_record_group));
        Drawable background = recordHolder.levelLine.getBackground();
        // Captured at creation, before any bind runs, because the leaf branch later replaces this
        // background with a flat color.
        levelLineBackground = background == null ? null : background.getConstantState();
        return recordHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RecordViewHolder viewHolder = (RecordViewHolder) holder;
        // Optional parts are reset first, since a holder is recycled across rows in different
        // states.
        viewHolder.subInfoView.setVisibility(View.GONE);
        viewHolder.subActionView.setVisibility(View.GONE);
        viewHolder.rootExpandLine.setVisibility(View.GONE);
        viewHolder.childLine.setVisibility(View.GONE);
        viewHolder.statusIcon.setVisibility(View.VISIBLE);
        TreeNode childOptional = childList.get(position);
        final SelfExamNewTextPointBean.SelfExamNewTextPointData.SelfExamNewTextPointCatalog catalog = (SelfExamNewTextPointBean.SelfExamNewTextPointData.SelfExamNewTextPointCatalog) childOptional.getData();
        // A node counts as expandable if it has loaded children or fetches them on demand; &&
        // binds tighter than ||. Expandable rows get a 3dp connector using the saved background,
        // and leaves get an 8dp accent-colored connector plus the child line.
        if (childOptional.getChildren() != null && childOptional.getChildren().size() > 0 || catalog.IsAsynchronousQueryChildren) {
            RelativeLayout.LayoutParams parmsLine = new RelativeLayout.LayoutParams(AppUtils.dpToPx(0.5), AppUtils.dpToPx(3.0));
            parmsLine.leftMargin = AppUtils.dpToPx(8.0);
            viewHolder.levelLine.setLayoutParams(parmsLine);
            viewHolder.levelLine.setBackgroundDrawable(levelLineBackground == null ? null : levelLineBackground.newDrawable());
            // Selected means expanded. Together with getLevel() == 0, it picks one of four icons.
            if (childOptional.isSelected()) {
                if (childOptional.getLevel() == 0) {
                    viewHolder.expandIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.record_expand_icon), R.attr.colorTheme));
                } else {
                    viewHolder.expandIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.kaodianlianxi_second_new), R.attr.colorTheme));
                }
            } else {
                if (childOptional.getLevel() == 0) {
                    viewHolder.expandIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.record_inexpand_icon), R.attr.colorTheme));
                } else {
                    viewHolder.expandIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.kaodianlianxi_first_new), R.attr.colorTheme));
                }
            }
        } else {
            RelativeLayout.LayoutParams parmsLine = new RelativeLayout.LayoutParams(AppUtils.dpToPx(0.5), AppUtils.dpToPx(8.0));
            parmsLine.leftMargin = AppUtils.dpToPx(8.0);
            viewHolder.levelLine.setLayoutParams(parmsLine);
            viewHolder.levelLine.setBackgroundColor(AppUtils.getColor(R.color.colorAccount));
            viewHolder.childLine.setVisibility(View.VISIBLE);
            viewHolder.expandIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.record_noexpand_icon), R.attr.colorTheme));
        }
        // Root rows (level 0) show a spacer in place of the connector line.
        if (childOptional.getLevel() == 0) {
            viewHolder.levelLine.setVisibility(View.GONE);
            viewHolder.rootSpace.setVisibility(View.VISIBLE);
        } else {
            viewHolder.levelLine.setVisibility(View.VISIBLE);
            viewHolder.rootSpace.setVisibility(View.GONE);
        }
        // A collapsed row hides its bottom line only when isParentLast() and isLast() are both true.
        if (childOptional.isSelected()) {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
            if (childOptional.getLevel() == 0) {
                viewHolder.rootExpandLine.setVisibility(View.VISIBLE);
            } else {
                viewHolder.childLine.setVisibility(View.VISIBLE);
            }
        } else if (childOptional.isParentLast() && childOptional.isLast()) {
            viewHolder.bottomLine.setVisibility(View.GONE);
        } else {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        }

        // Statuses 1 and 2 show the same icon but send different goodFavor arguments on tap. Any
        // status outside 0 to 4 hides the icon, just like 4.
        if (catalog.Status == 0) {//已解锁
            viewHolder.statusIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.handout_select), R.attr.colorTheme));
        } else if (catalog.Status == 1) {//锁定
            viewHolder.statusIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.unlock), R.attr.colorPagerText));
        } else if (catalog.Status == 2) {//锁定
            viewHolder.statusIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.unlock), R.attr.colorPagerText));
        } else if (catalog.Status == 3) {//可购买
            viewHolder.statusIcon.setImageDrawable(AppUtils.getDrawable(R.mipmap.handout_unlook));
        } else if (catalog.Status == 4) {//不可显示
            viewHolder.statusIcon.setVisibility(View.GONE);
        } else {
            viewHolder.statusIcon.setVisibility(View.GONE);
        }
        viewHolder.titleText.setText(catalog.Title + "");
        viewHolder.messageText.setText(catalog.Message + "");
        // Rows flagged IsAsynchronousQueryChildren hand the node id, product id, position and
        // childList to the listener; all other rows toggle locally.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!catalog.IsAsynchronousQueryChildren) {
                    // position is fixed at bind, but toggleChildren ends with
                    // notifyDataSetChanged, which rebinds every row and refreshes the captured
                    // positions.
                    toggleChildren(position);
                } else {
                    if (asyncListener != null) {
                        asyncListener.asyncQueryChildren(catalog.Id, catalog.ProductsId, position, childList);
                    }
                }
            }
        });
        viewHolder.statusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (asyncListener != null) {
                    if (catalog.Status == 0) {
                        asyncListener.turnStudy(catalog.Id);
                    } else if (catalog.Status == 1) {//锁定
                        // The two locked states differ only in the second argument (2 for status
                        // 1, 1 for status 2). The node and its position are passed along.
                        asyncListener.goodFavor(catalog.Id, 2, 4, childList.get(position), position);
                    } else if (catalog.Status == 2) {//锁定
                        asyncListener.goodFavor(catalog.Id, 1, 4, childList.get(position), position);
                    } else if (catalog.Status == 3) {//可购买
                        asyncListener.buyProduct();
                    } else if (catalog.Status == 4) {//不可显示
                    }

                }

            }
        });
    }

    /**
     * Expands or collapses the node at parentPosition by editing childList in place. Null entries
     * and nodes without children are ignored.
     */
    private void toggleChildren(int parentPosition) {
        TreeNode childRecord = childList.get(parentPosition);
        if (childRecord == null || childRecord.hasNoChildren()) {
            return;
        }
        // The selected flag doubles as the expanded flag.
        boolean isElected = childRecord.isSelected();
        if (isElected) {//若已经选中，则收缩所有
            List<TreeNode> children = childRecord.getChildren();
            int childrenCount = children.size();
            // Each pass removes the element right after the parent, so the next direct child
            // slides into that slot; an expanded child first clears its own descendants. Example
            // with the parent at 2, child A (expanded, leaves a1 and a2) at 3, and B at 6: a1 and
            // a2 are removed at index 4, A at 3, then B at 3.
            for (int i = 0; i < childrenCount; i++) {
                TreeNode mChild = children.get(i);
                if (mChild.isSelected()) {
                    collapseChildren(mChild, parentPosition + 1);
                }
                childList.remove(parentPosition + 1);
            }
        } else { //若未选中，则展开所有数据项
            // Inserting at parentPosition + 1 places the direct children, in stored order,
            // directly below the parent.
            childList.addAll(parentPosition + 1, childRecord.getChildren());

        }
        // The flag flips after the list edit, and the full refresh rebinds the parent so its
        // expand icon and lines change.
        childRecord.setSelected(!isElected);
        notifyDataSetChanged();
    }

    /**
     * Marks childNode collapsed and removes its visible descendants, which begin at curPosition +
     * 1. Expanded grandchildren are cleared first, so each removal at curPosition + 1 always hits
     * the next direct child.
     */
    private void collapseChildren(TreeNode childNode, int curPosition) {
        childNode.setSelected(false);
        List<TreeNode> children = childNode.getChildren();
        int childCount = children.size();
        for (int i = 0; i < childCount; i++) {
            TreeNode mChild = children.get(i);
            if (mChild.isSelected()) {
                collapseChildren(mChild, curPosition + 1);
            }
            childList.remove(curPosition + 1);
        }
    }


    @Override
    public int getItemCount() {
        // Reports zero until setItems supplies a list.
        return childList == null ? 0 : childList.size();
    }

    public void setItems(LinkedList<TreeNode> items) {
        this.childList = items;
    }

    public void setAsyncListener(OnIsAsynchronousQueryChildren listener) {
        this.asyncListener = listener;
    }

}
