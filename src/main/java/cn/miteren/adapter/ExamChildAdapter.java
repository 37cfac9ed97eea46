/*
 * Flattens a list of exam groups into one RecyclerView list in which each group gives a header row
 * (view type 1) followed by one row per entry in its nested Children list (view type 2).
 * getItemCount, getItemAt and getItemViewType all walk the groups with the same running count, so
 * they agree on where each group starts. Headers show a title and a Glide-loaded icon. Child rows
 * show a title, highlighted when its ClassID matches the current exam id, and report clicks to the
 * registered listener. Under a GridLayoutManager headers span the whole row and children take one
 * cell each.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miteren.bean.AppConfigBean;
import cn.miteren.interf.OnRecyclerViewItemClickListener;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class ExamChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    // 设置监听器
    private OnRecyclerViewItemClickListener itemClickListener;

    public ExamChildAdapter(Context context) {
        this.context = context;
    }

    /**
     * Held by reference and setChildList does not notify, so the caller refreshes the view after
     * replacing it. A null list yields zero rows.
     */
    private List<AppConfigBean.Data.AppApplication.Children> childList;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 1 ? new ParentViewHolder(AppUtils.inflateView(R.layout.item_select_exam)) :
                new ChildViewHolder(AppUtils.inflateView(R.layout.item_select_exam_child));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers and children share the Children type, so one cast serves both branches; for a
        // header the object is the group itself.
        final AppConfigBean.Data.AppApplication.Children obj = (AppConfigBean.Data.AppApplication.Children) getItemAt(position);
        if (holder instanceof ParentViewHolder) {
            ParentViewHolder parentViewHolder = (ParentViewHolder) holder;
            parentViewHolder.titleView.setText(obj.Title + "");
            Glide.with(AppUtils.getAppContext()).load(obj.TypeIco).into(parentViewHolder.iconView);
        }
        if (holder instanceof ChildViewHolder) {
            ChildViewHolder childViewHolder = (ChildViewHolder) holder;
            childViewHolder.titleView.setText(obj.Title + "");
            // Both color branches run on every bind so a recycled holder never keeps a previous
            // highlight.
            if (!TextUtils.isEmpty(AppUtils.getExamId()) && obj.ClassID.equals(AppUtils.getExamId())) {
                childViewHolder.titleView.setTextColor(AppUtils.getColor(R.color.colorAccount));
            } else {
                childViewHolder.titleView.setTextColor(Color.parseColor("#444444"));
            }
            // The listener field is read at click time, so a listener registered after binding
            // still receives the click along with the bound child.
            childViewHolder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, obj);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (childList != null) {
            for (int i = 0; i < childList.size(); i++) {
                int groupItem = 0;
                if (childList.get(i).Children != null) {
                    groupItem = childList.get(i).Children.size();
                }
                // Adds one for the group header. For example, groups with 2 and 3 children give 3
                // + 4 = 7 rows.
                groupItem++;
                itemCount += groupItem;
            }
        }
        return itemCount;
    }

    public Object getItemAt(int position) {
        if (childList != null) {
            int count = 0;
            for (int i = 0; i < childList.size(); i++) {
                if (position == count) {
                    return childList.get(i);
                }
                int gCount = 1;
                int cCount = 0;
                if (childList.get(i).Children != null) {
                    cCount = childList.get(i).Children.size();
                }
                // After this step count points just past this group's last child. For example,
                // with groups of 2 and 3 children and position 5, count is 3 after group 0 and 7
                // after group 1, so the child index is 5 - (7 - 3) = 1.
                count = gCount + count + cCount;
                if (count > position) {
                    // 子项在本组中的下标 = position - 本组首个子项的位置
                    return childList.get(i).Children.get(position - (count - cCount));
                }
            }
        }
        return 0;
    }

    /**
     * Mirrors the walk in getItemAt. With groups of 2 and 3 children, positions 0 and 3 are
     * headers (1) and positions 1, 2, 4, 5 and 6 are children (2).
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        if (childList != null) {
            int count = 0;
            for (int i = 0; i < childList.size(); i++) {
                if (position == count) {
                    return 1;
                }
                int gCount = 1;
                int cCount = 0;
                if (childList.get(i).Children != null) {
                    cCount = childList.get(i).Children.size();
                }
                count = gCount + count + cCount;
                if (count > position) {
                    return 2;
                }
            }
        }

        return viewType;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The span lookup is installed only if a GridLayoutManager is already set when the adapter
        // attaches. It sizes headers to the full span count so each group starts on a new line.
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int ret = 0;
                    switch (getItemViewType(position)) {
                        case 1:
                            GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
                            ret = gridManager.getSpanCount();
                            break;
                        case 2:
                            ret = 1;
                            break;
                    }
                    return ret;
                }
            });
        }
    }

    public void setChildList(List<AppConfigBean.Data.AppApplication.Children> childList) {
        this.childList = childList;
    }

    public void setItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class ChildViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public ChildViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.select_exam_child);
        }
    }

    class ParentViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView iconView;

        public ParentViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_parentname);
            iconView = (ImageView) itemView.findViewById(R.id.item_parent_image);
        }
    }
}
