/*
 * Shows collected questions as a two-level expandable list: chapters are groups, and each
 * chapter's Data list holds its sections, which are the same bean type. Both levels bind one row
 * layout through ClassfiViewHolder. They differ only in icon, icon padding and connector-line
 * sizing, which together draw a vertical tree line. pageType, fixed at construction, picks the
 * button style for every row. A button click reports to the listener with true and the chapter id
 * for a group, or false with the chapter and section ids for a child. setGroups must supply data
 * before the list is expected to show anything.
 */
package cn.miteren.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.bean.CollectChapterAndSectionBean;
import cn.miteren.interf.OnCollectClassfiClick;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;

import java.util.List;

public class CollectClassfiAdapter extends BaseExpandableListAdapter {

    /**
     * Chapters for the top level; each entry's Data list is its sections. Stays null until
     * setGroups, which getGroupCount treats as zero groups.
     */
    private List<CollectChapterAndSectionBean.CollectChapterAndSectionData> groups;

    /**
     * Read when the button is clicked, not when the row is bound, so a listener set after binding
     * still receives clicks; while null, clicks do nothing.
     */
    private OnCollectClassfiClick classfiClickListener;

    /**
     * Values 3 and 4 switch every row's button to the view style; any other value keeps the test
     * style.
     */
    private int pageType;

    public CollectClassfiAdapter(int pageType){
        this.pageType = pageType;
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).Data == null ? 0 : groups.get(groupPosition).Data.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).Data.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and shift when items are inserted or removed, which is why
        // hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        final CollectChapterAndSectionBean.CollectChapterAndSectionData data = groups.get(groupPosition);
        // Rows are recycled through the holder kept in the view's tag, so each visual property is
        // set on every bind rather than assumed from the inflated layout.
        ClassfiViewHolder holder = null;
        if (view == null){
            view = AppUtils.inflateView(R.layout.item_group_collect_classfi);
            holder = new ClassfiViewHolder(view );
            view.setTag(holder);
        }else {
            holder = (ClassfiViewHolder) view.getTag();
        }
        holder.icon.setPadding(0,0,0,0);
        holder.titleText.setText(data.Name);
        // The count gets a unit suffix, e.g. Count 12 shows as 12道.
        holder.countText.setText(data.Count+"道");
        holder.icon.setSelected(isExpanded);
        Drawable idrawable = AppUtils.getDrawable(R.drawable.test_point);
        idrawable = AppUtils.tintDrawable(idrawable, R.attr.colorPagerText);
        holder.icon.setImageDrawable(idrawable);
        // A short 9dp connector, indented 8dp, sits above the chapter icon. It is made invisible
        // so it only reserves space, since nothing is drawn above a chapter.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(1.0), AppUtils.dpToPx(9.0));
        params.leftMargin = AppUtils.dpToPx(8.0);
        holder.upLine.setLayoutParams(params);
        holder.upLine.setVisibility(View.INVISIBLE);
        // The line below the icon shows only when the chapter is expanded and has sections,
        // joining it to the first section's line. A collapsed or empty chapter shows none.
        if (data.Data != null && data.Data.size() > 0){
            holder.downLine.setVisibility(isExpanded ? View.VISIBLE : View.INVISIBLE);
        }else {
            holder.downLine.setVisibility(View.INVISIBLE);
        }

        // Types 3 and 4 label the button 查看 with a view icon, and other types label it 测试 with a
        // start icon. Both icons are tinted with the theme colour.
        if (pageType == 3 || pageType == 4){
            holder.testButton.setText("查看");
            Drawable drawable = AppUtils.getDrawable(R.mipmap.user_notes_look_icon);
            drawable = AppUtils.tintDrawable(drawable, R.attr.colorTheme);
            holder.testButton.setCompoundDrawables(drawable,null,null,null);
        }else {
            holder.testButton.setText("测试");
            Drawable drawable = AppUtils.getDrawable(R.mipmap.latest_collect_start_button);
            drawable = AppUtils.tintDrawable(drawable, R.attr.colorTheme);
            holder.testButton.setCompoundDrawables(drawable,null,null,null);
        }
        // A new listener is attached on each bind so a recycled row reports the chapter it now
        // shows. true marks a chapter-level click, and no section id is sent.
        holder.testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (classfiClickListener != null){
                    classfiClickListener.collectClassfiClick(true, data.Id, null);
                }
            }
        });
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        // Children reuse the group row layout but add a 1dp icon indent and a taller 15dp up-line
        // that reaches the line of the row above.
        final CollectChapterAndSectionBean.CollectChapterAndSectionData data = groups.get(groupPosition).Data.get(childPosition);
        ClassfiViewHolder holder = null;
        if (view == null){
            view = AppUtils.inflateView(R.layout.item_group_collect_classfi);
            holder = new ClassfiViewHolder(view);
            view.setTag(holder);
        }else {
            holder = (ClassfiViewHolder) view.getTag();
        }
        holder.titleText.setText(data.Name);
        holder.countText.setText(data.Count+"道");
        Drawable idrawable = AppUtils.getDrawable(R.mipmap.kaodianlianxi_center);
        idrawable = AppUtils.tintDrawable(idrawable, R.attr.colorPagerText);
        holder.icon.setImageDrawable(idrawable);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(1.0), AppUtils.dpToPx(15.0));
        params.leftMargin = AppUtils.dpToPx(8.0);
        holder.upLine.setLayoutParams(params);
        holder.icon.setPadding(AppUtils.dpToPx(1.0),0,0,0);
        // The last section removes its down-line so the connector ends there; every other section
        // keeps it to reach the next one.
        holder.downLine.setVisibility(isLastChild ? View.GONE : View.VISIBLE);

        if (pageType == 3 || pageType == 4){
            holder.testButton.setText("查看");
            Drawable drawable = AppUtils.getDrawable(R.mipmap.user_notes_look_icon);
            drawable = AppUtils.tintDrawable(drawable, R.attr.colorTheme);
            holder.testButton.setCompoundDrawables(drawable,null,null,null);
        }else {
            holder.testButton.setText("测试");

            Drawable drawable = AppUtils.getDrawable(R.mipmap.latest_collect_start_button);
            drawable = AppUtils.tintDrawable(drawable, R.attr.colorTheme);
            holder.testButton.setCompoundDrawables(drawable,null,null,null);
        }
        holder.testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (classfiClickListener != null){
                    // Sends false, the parent chapter's id looked up at click time, and this
                    // section's id.
                    classfiClickListener.collectClassfiClick(false,groups.get(groupPosition).Id,data.Id);
                }
            }
        });

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so the only interaction is through the button's listener.
        return false;
    }

    /**
     * Only stores the reference; nothing here asks the list to redraw.
     */
    public void setGroups(List<CollectChapterAndSectionBean.CollectChapterAndSectionData> groups) {
        this.groups = groups;
    }

    /**
     * Caches the six sub-views of one row so findViewById runs once per inflated view.
     */
    class ClassfiViewHolder{
        public View upLine;
        public ImageView icon;
        public View downLine;

        public TextView titleText;
        public TextView countText;
        public TextView testButton;

        public ClassfiViewHolder(View view){
            upLine = view.findViewById(R.id.collect_classfi_upline);
            icon = (ImageView) view.findViewById(R.id.collect_classfi_icon);
            downLine = view.findViewById(R.id.collect_classfi_downline);

            titleText = (TextView) view.findViewById(R.id.collect_classfi_title);
            countText = (TextView) view.findViewById(R.id.collect_classfi_count);
            testButton = (TextView) view.findViewById(R.id.collect_classfi_test);
        }
    }

    public void setClassfiClickListener(OnCollectClassfiClick classfiClickListener) {
        this.classfiClickListener = classfiClickListener;
    }
}
