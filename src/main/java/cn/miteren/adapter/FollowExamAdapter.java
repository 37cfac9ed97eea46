/*
 * Lists exams to follow in a RecyclerView by flattening a list of entries into rows. An entry with
 * children becomes a header row with its name, followed by one row per child; an entry without
 * children becomes a single selectable row. getViewType and getItem walk the entries the same way
 * to map a flat position to a row kind and its object, and the binders rely on both. Selection
 * lives in selectedIds, a set of id strings seeded in setData and toggled by taps, with at most
 * five held; each change is reported to the SelectionListener.
 */
package cn.miteren.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.miteren.bean.MyFollowExamBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FollowExamAdapter extends RecyclerView.Adapter {
    /**
     * Row view types: child under a header, header, and entry without children. The first and last
     * share one layout.
     */
    private int typeChild = 0;
    private int typeFather = 1;
    private int typeChildOne = 2;
    private List<MyFollowExamBean.Data> data;
    SelectionListener listener;
    /**
     * Shared by all selectable rows; ids are stored as strings built from the entries' Id.
     */
    private Set<String> selectedIds;
    private CustomToast toast;
    public List<MyFollowExamBean.Data.Children> children = new ArrayList<>();

    Activity activity;

    public FollowExamAdapter(Activity activity) {
        this.activity = activity;
        selectedIds = new HashSet<>();
        toast = new CustomToast(activity);
    }

    /**
     * Ids already in the set are kept across calls, so repeated calls add to it. For an entry with
     * children, each child with Status 1 adds its id; otherwise the entry's own Status decides. If
     * a listener is set, it is called once per entry.
     */
    public void setData(List<MyFollowExamBean.Data> data) {
        this.data = data;
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).Children != null && data.get(i).Children.size() > 0) {
                    for (int l = 0; l < data.get(i).Children.size(); l++) {
                        if (data.get(i).Children.get(l).Status == 1)
                            selectedIds.add(data.get(i).Children.get(l).Id + "");
                    }
                } else if (data.get(i).Status == 1) selectedIds.add(data.get(i).Id + "");
                if (listener != null) listener.onSelectionChanged(selectedIds);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The last branch serves typeChildOne and any other value.
        return viewType == typeChild ?
                new ChildFollowExamHolder(AppUtils.inflateView(R.layout.adapter_follow_itemchildren))
                :
                viewType == typeFather ?
                        new FatherFollowExamHolder(AppUtils.inflateView(R.layout.adapter_follow_fatheritem))
                        :
                        new ChildOneFollowExamHolder(AppUtils.inflateView(R.layout.adapter_follow_itemchildren));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChildFollowExamHolder) {
            bindChild((ChildFollowExamHolder) holder, position);
        } else if (holder instanceof FatherFollowExamHolder)
            bindFather((FatherFollowExamHolder) holder, position);
        else
            bindChildOne((ChildOneFollowExamHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        DebugLog.logInfo("position" + position+",,,itemNum()::"+countItems());
        return getViewType(position);
    }

    @Override
    public int getItemCount() {
        return countItems();
    }


    /**
     * Counts rows from each entry's Type field. A Type 2 entry gives one row plus one per child
     * whose Type is 0, and any other entry gives one row. For example, a Type 2 entry with two
     * Type 0 children plus one other entry gives 1 + 2 + 1 = 4.
     */
    public int countItems() {
        int count = 0;
        if (data != null && data.size() > 0)
            for (int i = 0; i < data.size(); i++)
                if (data.get(i).Type == 2) {
                    count++;
                    if (data.get(i).Children != null && data.get(i).Children.size() > 0)
                        for (int j = 0; j < data.get(i).Children.size(); j++) {
                            if (data.get(i).Children.get(j).Type == 0)
                                count++;
                        }
                } else
                    count++;
        return count;
    }

    /**
     * Walks the entries with count as the flat position where the current entry starts. With entry
     * A having two children and entry B having none, position 0 is A's header. For position 3,
     * count moves to 1, 3 lies outside 1..2, count becomes 3, and B then matches 3 as
     * typeChildOne.
     */
    public int getViewType(int position) {
        if (data != null && data.size() > 0) {
            int count = 0;
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).Children != null && data.get(i).Children.size() > 0) {
                    if (position == count) {
                        return typeFather;
                    } else if (position >= ++count && position < count + data.get(i).Children.size()) {
                        return typeChild;
                    } else {
                        count += data.get(i).Children.size();
                    }
                } else {
                    if (position == count)
                        return typeChildOne;
                    else
                        count++;
                }
            }
        }
        // Positions beyond all rows, or no data at all, fall back to the header type.
        return typeFather;
    }

    public void bindChild(ChildFollowExamHolder holder, int position) {
        DebugLog.logInfo("子类类的postion" + position);
        try {
            // The cast expects getItem to yield a child at this position. Any exception while
            // binding is caught, and the row keeps whatever it showed before.
            final MyFollowExamBean.Data.Children child = ((MyFollowExamBean.Data.Children) getItem(position));
            holder.followChildren.setText(child.Name);
            if (selectedIds != null && selectedIds.size() > 0) {
                if (selectedIds.contains(child.Id)) {
                    holder.followChildrenSelect.setVisibility(View.VISIBLE);
                    holder.followChildrenSelect.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.major_select),R.attr.colorTheme));
                } else holder.followChildrenSelect.setVisibility(View.GONE);
            } else holder.followChildrenSelect.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedIds == null) {

                    } else {
                        // Order matters. Adding needs room below five and an id not yet held. At
                        // the cap, a selected id still reaches the removal branch, and only an
                        // unselected one gets the limit toast. The listener is called after every
                        // tap, even one that changes nothing.
                        if (selectedIds.size() < 5 && !selectedIds.contains(child.Id)) {
                            selectedIds.add(child.Id + "");
                            holder.followChildrenSelect.setVisibility(View.VISIBLE);
                            holder.followChildrenSelect.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.major_select),R.attr.colorTheme));
                        } else if (selectedIds.contains(child.Id)) {
                            selectedIds.remove(child.Id + "");
                            holder.followChildrenSelect.setVisibility(View.GONE);
                        } else toast.showToast("最多添加5个关注哦");
                        if (listener != null)
                            listener.onSelectionChanged(selectedIds);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Same selection handling as bindChild, for a row standing for an entry without children.
     */
    public void bindChildOne(ChildOneFollowExamHolder holder, int position) {
        DebugLog.logInfo("子类类的postion" + position);
        try {
            final MyFollowExamBean.Data child = ((MyFollowExamBean.Data) getItem(position));
            holder.followOneChildren.setText(child.Name);
            if (selectedIds != null && selectedIds.size() > 0) {
                if (selectedIds.contains(child.Id)) {
                    holder.followOneChildrenSelect.setVisibility(View.VISIBLE);
                    holder.followOneChildrenSelect.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.major_select),R.attr.colorTheme));
                } else holder.followOneChildrenSelect.setVisibility(View.GONE);
            } else holder.followOneChildrenSelect.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedIds == null) {

                    } else {
                        if (selectedIds.size() < 5 && !selectedIds.contains(child.Id)) {
                            selectedIds.add(child.Id + "");
                            holder.followOneChildrenSelect.setVisibility(View.VISIBLE);
                            holder.followOneChildrenSelect.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.major_select),R.attr.colorTheme));
                        } else if (selectedIds.contains(child.Id)) {
                            selectedIds.remove(child.Id + "");
                            holder.followOneChildrenSelect.setVisibility(View.GONE);
                        } else toast.showToast("最多添加5个关注哦");
                        if (listener != null)
                            listener.onSelectionChanged(selectedIds);
                    }
                }
            });
        } catch (Exception e) {
        }
    }


    public void bindFather(FatherFollowExamHolder holder, int position) {
        DebugLog.logInfo("父类的postion" + position);
        try {
            // For header positions getItem returns the entry's name as a string.
            String father = ((String) getItem(position));
            holder.followFather.setText(father);
        } catch (Exception e) {
        }
    }

    public void setOnSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Mirrors getViewType's walk. It returns the header name as a string, the child object, or the
     * entry itself, and null when the position matches no row.
     */
    public Object getItem(int position) {
        if (data != null && data.size() > 0) {
            int count = 0;
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).Children != null && data.get(i).Children.size() > 0) {
                    if (position == count) {
                        return "" + data.get(i).Name;
                    } else if (position >= ++count && position < count + data.get(i).Children.size()) {
                        // Finds the offset into the child list; for example, position 2 with count
                        // 1 gives child index 1.
                        for (int c = count; c < count + data.get(i).Children.size(); c++)
                            if (position == c)//这个是子类
                                return data.get(i).Children.get(c - count);
                    }
                    // Reached when the position was not in this entry, so the walk skips past its
                    // children.
                    count += data.get(i).Children.size();
                } else {
                    if (position == count) {
                        return data.get(i);
                    } else
                        count++;
                }
            }
        }
        return null;
    }

    public interface SelectionListener {
        /**
         * Receives the adapter's own set object, not a copy.
         */
        void onSelectionChanged(Set selectedIds);
    }


    class FatherFollowExamHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.follow_father)
        TextView followFather;

        public FatherFollowExamHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class ChildFollowExamHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.follow_children)
        TextView followChildren;
        @BindView(R.id.follow_children_select)
        ImageView followChildrenSelect;

        public ChildFollowExamHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class ChildOneFollowExamHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.follow_children)
        TextView followOneChildren;
        @BindView(R.id.follow_children_select)
        ImageView followOneChildrenSelect;

        public ChildOneFollowExamHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
