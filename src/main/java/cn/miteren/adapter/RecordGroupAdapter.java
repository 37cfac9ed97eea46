/*
 * Shows a three-level tree of products, sections and leaves as a flat, expandable list. The items
 * list holds only the visible TreeNodes, in display order. toggleChildren splices a node's direct
 * children in right after it. When collapsing, it removes them along with any expanded descendants
 * and then rebinds every row. The node's level picks one of three bind methods, which set
 * connector and tree-line visibility so the rows join into a drawn tree; mode 1 alters some of
 * those lines. Leaf rows carry a status icon whose click opens content, shows an unlock dialog or
 * posts to the handler.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.miteren.activity.SelfExamSectionDetailActivity;
import cn.miteren.activity.SelfReadContentActivity;
import cn.miteren.bean.ChildrenSingle;
import cn.miteren.bean.SelfDetailBean;
import cn.miteren.holder.RecordViewHolder;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.TreeNode;
import cn.miteren.utils.UnlockDialog;

import java.util.LinkedList;
import java.util.List;

public class RecordGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Visible rows only, in display order. toggleChildren changes this list in place, so a list
     * passed to the constructor or setItems is shared with the caller.
     */
    private LinkedList<TreeNode> items;

    private Context context;

    private String productId;

    private Handler handler;


    /**
     * A value of 1 sends status-0 leaf clicks to the reading screen; any other value sends them to
     * the exam section screen.
     */
    private int contentType;

    /**
     * Defaults to 0. Only the value 1 is checked, and it changes line visibility in section and
     * leaf rows.
     */
    private int mode;

    /**
     * Leaves every field null. While items is null, getItemCount reports zero rows until setData
     * or setItems supplies a list.
     */
    public RecordGroupAdapter() {


    }

    public RecordGroupAdapter(Context context, LinkedList<TreeNode> items, Handler handler, String productId, int type) {

        this.context = context;
        this.items = items;
        this.handler = handler;
        this.productId = productId;
        this.contentType = type;

    }

    /**
     * Makes the same assignments as the full constructor, for an adapter built with the empty one.
     * Nothing is notified here.
     */
    public void setData(Context context, LinkedList<TreeNode> items, Handler handler, String productId, int type) {

        this.context = context;
        this.items = items;
        this.handler = handler;
        this.productId = productId;
        this.contentType = type;
    }

    public void setItems(LinkedList<TreeNode> items) {
        this.items = items;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(AppUtils.inflateView(R.layout.item_record_group));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        RecordViewHolder holder = (RecordViewHolder) viewHolder;

        // The level picks the binder. Each binder sets visibility explicitly on the views it uses,
        // because one holder type serves all three levels and holders are reused between them.
        TreeNode tree = items.get(position);

        if (tree.getLevel() == 0) {

            bindProductRow(holder, position, tree);

        } else if (tree.getLevel() == 1) {

            bindSectionRow(holder, position, tree);

        } else if (tree.getLevel() == 2) {

            bindLeafRow(holder, position, tree);
        }

        // The listener captures position at bind time. It stays correct because every toggle ends
        // in notifyDataSetChanged, which rebinds all rows with their new positions. Leaf rows get
        // the listener too, but toggleChildren returns early for nodes without children.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DebugLog.logInfo("点击条目");

                toggleChildren(position);
            }
        });

    }


    /**
     * 绑定课程类型层级
     */

    private void bindProductRow(final RecordViewHolder holder, final int position, final TreeNode tree) {

        holder.connectorLine.setVisibility(View.GONE);
        holder.startView.setVisibility(View.GONE);
        holder.endView.setVisibility(View.GONE);
        holder.statusIcon.setVisibility(View.GONE);
        holder.badgeView.setVisibility(View.GONE);
        holder.groupLine.setVisibility(View.GONE);
        holder.childLine.setVisibility(View.GONE);
        holder.topDivider.setVisibility(View.VISIBLE);

        // The vertical line is 0.5 dp wide with an 8 dp left margin. Under a product it is 50 dp
        // high, shorter than the 55 dp used by section and leaf rows.
        LinearLayout.LayoutParams lines = new LinearLayout.LayoutParams(AppUtils.dpToPx(0.5), AppUtils.dpToPx(50));
        lines.leftMargin = AppUtils.dpToPx(8);
        holder.verticalLine.setLayoutParams(lines);

        SelfDetailBean.Data.ProductsList node = (SelfDetailBean.Data.ProductsList) tree.getData();
        holder.titleText.setText(node.Title + "");

        holder.infoText.setText(node.SectionCount + "个知识点，已掌握" + node.GraspCount + "个，" + node.ReviseCount + "个需复习");

        // Expanded products show the group line, the vertical line down into their children and
        // the expand arrow; collapsed ones hide both lines.
        if (tree.isExpanded()) {

            holder.groupLine.setVisibility(View.VISIBLE);
            holder.verticalLine.setVisibility(View.VISIBLE);

            //  向下箭头
            holder.arrowIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.record_expand_icon), R.attr.colorTheme));

        } else {

            holder.groupLine.setVisibility(View.GONE);
            holder.arrowIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.record_inexpand_icon), R.attr.colorTheme));

            holder.verticalLine.setVisibility(View.GONE);

        }


    }

    /**
     * 绑定章节层级
     */

    private void bindSectionRow(final RecordViewHolder holder, final int position, final TreeNode tree) {

        SelfDetailBean.Data.ProductsList.ChildrenSecond node = (SelfDetailBean.Data.ProductsList.ChildrenSecond) tree.getData();

        holder.connectorLine.setVisibility(View.VISIBLE);

        // A 3 dp connector stub links the section to the line coming from above; leaf rows use 7
        // dp.
        RelativeLayout.LayoutParams cons = new RelativeLayout.LayoutParams(AppUtils.dpToPx(0.5), AppUtils.dpToPx(3));
        cons.leftMargin = AppUtils.dpToPx(8);
        holder.connectorLine.setLayoutParams(cons);

        holder.connectorLine.setBackgroundColor(AppUtils.getColor(R.color.colorAccount));

        holder.infoText.setVisibility(View.VISIBLE);
        holder.topDivider.setVisibility(View.GONE);
        holder.statusIcon.setVisibility(View.GONE);
        holder.badgeView.setVisibility(View.GONE);
        holder.noteView.setVisibility(View.GONE);
        holder.infoText.setText(node.SectionCount + "个知识点，已掌握" + node.GraspCount + "个，" + node.ReviseCount + "个需复习");
        holder.titleText.setText(node.Title + "");
        holder.startView.setVisibility(View.GONE);
        holder.endView.setVisibility(View.GONE);
        holder.groupLine.setVisibility(View.GONE);

        LinearLayout.LayoutParams lines = new LinearLayout.LayoutParams(AppUtils.dpToPx(0.5), AppUtils.dpToPx(55));
        lines.leftMargin = AppUtils.dpToPx(8);
        holder.verticalLine.setLayoutParams(lines);

        // Collapsed sections use INVISIBLE rather than GONE for the vertical line, which keeps its
        // space in the layout.
        if (tree.isExpanded()) {

            holder.childLine.setVisibility(View.VISIBLE);
            holder.verticalLine.setVisibility(View.VISIBLE);
            holder.arrowIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.record_expand_icon), R.attr.colorTheme));

        } else {

            holder.childLine.setVisibility(View.GONE);
            holder.verticalLine.setVisibility(View.INVISIBLE);
            holder.arrowIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.record_inexpand_icon), R.attr.colorTheme));
        }

        // Runs after the expansion branch, so a section that is not the last among its siblings
        // always keeps its vertical line, carrying the tree down to the next section even when
        // collapsed.
        if (tree.isLast() == false) {

            holder.verticalLine.setVisibility(View.VISIBLE);
        }

        // Mode 1 overrides both checks above. The connector stub is hidden but keeps its space,
        // and the vertical line follows expansion alone, whatever isLast says.
        if (mode == 1) {


            holder.connectorLine.setVisibility(View.INVISIBLE);

            if (tree.isExpanded()) {

                holder.verticalLine.setVisibility(View.VISIBLE);

            } else {

                holder.verticalLine.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * 绑定最底层的相关联数据
     */
    private void bindLeafRow(final RecordViewHolder holder, final int position, final TreeNode tree) {

        final ChildrenSingle node = (ChildrenSingle) tree.getData();

        // The line stops only at the very end of the drawn tree, on a leaf that is last in its
        // section whose section is also last. Otherwise the line continues to the next leaf or
        // section.
        if (tree.isLast() && tree.isParentLast()) {

            holder.verticalLine.setVisibility(View.GONE);
            holder.childLine.setVisibility(View.GONE);
        } else {
            holder.verticalLine.setVisibility(View.VISIBLE);
            holder.childLine.setVisibility(View.VISIBLE);
        }

        // In mode 1, every leaf of the last section loses its vertical line, not only the final
        // leaf.
        if (mode == 1 && tree.isParentLast()) {

            holder.verticalLine.setVisibility(View.GONE);
        }


        holder.connectorLine.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams cons = new RelativeLayout.LayoutParams(AppUtils.dpToPx(0.5), AppUtils.dpToPx(7));
        cons.leftMargin = AppUtils.dpToPx(8);
        holder.connectorLine.setLayoutParams(cons);
        holder.connectorLine.setBackgroundColor(AppUtils.getColor(R.color.colorAccount));
        holder.arrowIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.record_noexpand_icon), R.attr.colorTheme));
        holder.startView.setVisibility(View.GONE);
        holder.endView.setVisibility(View.GONE);
        holder.topDivider.setVisibility(View.GONE);
        holder.badgeView.setVisibility(View.GONE);
        holder.groupLine.setVisibility(View.GONE);
        holder.statusIcon.setVisibility(View.VISIBLE);
        holder.infoText.setVisibility(View.VISIBLE);
        // infoText shows StudyStatus, while Status drives the icon and the click behavior below.
        holder.infoText.setText(node.StudyStatus + "");
        holder.titleText.setText(node.Title + "");

        LinearLayout.LayoutParams lines = new LinearLayout.LayoutParams(AppUtils.dpToPx(0.5), AppUtils.dpToPx(55));
        lines.leftMargin = AppUtils.dpToPx(8);
        holder.verticalLine.setLayoutParams(lines);

        // Status 0 uses the theme-tinted handout icon, and statuses 1 and 2 share the unlock icon
        // tinted with colorPagerText. Status 3 uses an untinted icon, and status 4 hides the icon.
        if (node.Status == 0) {

            holder.statusIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.handout_select), R.attr.colorTheme));

        } else if (node.Status == 1) {

            holder.statusIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.unlock), R.attr.colorPagerText));

        } else if (node.Status == 2) {

            holder.statusIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.unlock), R.attr.colorPagerText));

        } else if (node.Status == 3) {

            holder.statusIcon.setImageDrawable(AppUtils.getDrawable(R.mipmap.handout_unlook));

        } else if (node.Status == 4) {

            holder.statusIcon.setVisibility(View.GONE);

        }

        // Status is read when the icon is clicked, not when the row is bound, and always from this
        // row's final node.
        holder.statusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (node.Status == 0) {

                    // The two screens take the product id under different extra keys, "productID"
                    // and "ProductsId".
                    if (contentType == 1) {

                        Intent intent = new Intent(AppUtils.getAppContext(), SelfReadContentActivity.class);
                        intent.putExtra("SectionId", node.Id);
                        intent.putExtra("productID", productId);
                        context.startActivity(intent);
                    } else {

                        Intent intent = new Intent(AppUtils.getAppContext(), SelfExamSectionDetailActivity.class);
                        intent.putExtra("ProductsId", productId);
                        intent.putExtra("SectionId", node.Id);
                        context.startActivity(intent);
                    }

                } else if (node.Status == 1) {

                    // Statuses 1 and 2 open the same dialog with the handler and the leaf Id; the
                    // two calls differ only in the second constructor argument.
                    new UnlockDialog(context, 2, 4, handler, node.Id).show();

                } else if (node.Status == 2) {

                    new UnlockDialog(context, 1, 4, handler, node.Id).show();

                } else if (node.Status == 3) {

                    // Nothing opens here. The click only reaches whatever processes message 16 on
                    // this handler, so the handler must be set.
                    Message msg = Message.obtain();
                    msg.what = 16;
                    handler.sendMessage(msg);


                } else if (node.Status == 4) {


                }


            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than an exception.
        int itemCount = items == null ? 0 : items.size();
        return itemCount;
    }

    @Override
    public long getItemId(int i) {
        // Row ids are simply positions, so they change whenever toggleChildren inserts or removes
        // rows.
        return i;
    }


    /**
     * Expanding inserts only the direct children, starting at position + 1 in child order. Their
     * own subtrees stay hidden because collapsing clears their expanded flags. Collapsing removes
     * the children one by one, always at position + 1, since each removal shifts the next child
     * into that slot.
     */
    private void toggleChildren(int position) {

        TreeNode node = items.get(position);

        if (node == null || node.hasNoChildren()) {

            return;
        }

        boolean shouldExpand = !node.isExpanded();


        if (shouldExpand) {

            items.addAll(position + 1, node.getChildren());

        } else {

            List<TreeNode> list = node.getChildren();
            int size = list.size();

            for (int i = 0; i < size; i++) {

                TreeNode child = list.get(i);

                if (child.isExpanded()) {

                    // Trace: with [P, A, a1, a2, B] and A expanded, collapsing P first calls
                    // collapseChildren(A, 1). That removes a1 and a2 from index 2, leaving [P, A,
                    // B]. Then A and B are removed from index 1, leaving [P].
                    collapseChildren(child, position + 1);

                }

                items.remove(position + 1);
            }
        }

        // The flag is set after the splice, and the binders read it to pick arrows and lines.
        // Every row is rebound because all positions after the toggled node have shifted.
        node.setExpanded(shouldExpand);
        notifyDataSetChanged();
    }


    /**
     * position is treeNode's own index in items, and its visible children sit directly after it,
     * so each child is removed from position + 1. An expanded child's subtree is cleared first by
     * recursing with that same index. Clearing the flag means a later expansion of the parent
     * re-adds this node without its children.
     */
    private void collapseChildren(TreeNode treeNode, int position) {

        treeNode.setExpanded(false);

        List<TreeNode> children = treeNode.getChildren();
        int treeNodeCount = children.size();

        for (int i = 0; i < treeNodeCount; i++) {

            TreeNode node = children.get(i);

            if (node.isExpanded()) {

                collapseChildren(node, position + 1);

            }

            items.remove(position + 1);

        }
    }

    /**
     * Sends no notification, so the new mode shows up on the next bind.
     */
    public void setMode(int mode) {

        this.mode = mode;

    }
}
