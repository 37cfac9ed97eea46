/*
 * Shows a two-level tree of chapters and their sections, each with a question total and a
 * correct-answer count, drawn with connector lines. Group and child rows inflate the same layout
 * and share the InvolveViewHolder type. Group rows show an icon that reflects the expand state,
 * fill a progress bar and hide the top connector. Child rows hide the progress bar and show the
 * top connector, and the last child drops the line below it. Counts are rendered as HTML with
 * enlarged, coloured numbers.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.miteren.bean.SaveInvolve;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;

import java.util.List;

public class InvolveExpandableAdapter extends BaseExpandableListAdapter {

    private List<SaveInvolve> groups;
    private Context context;

    public InvolveExpandableAdapter(Context context, List<SaveInvolve> groups) {
        this.context = context;
        this.groups = groups;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Does not check for a null child list; getChildrenCount reports 0 for a null list, so the
        // list view does not ask for children in that case.
        return groups.get(groupPosition).child.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Unlike the group holder, this one also caches resultUpline, which is hidden on every
        // bind below.
        InvolveViewHolder involveViewHolder;
        if (convertView == null) {
            involveViewHolder = new InvolveViewHolder();
            convertView = AppUtils.inflateView(R.layout.item_involve_group);
            involveViewHolder.titleText = (TextView) convertView.findViewById(R.id.involve_title);
            involveViewHolder.infoText = (TextView) convertView.findViewById(R.id.involve_info);
            involveViewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.involve_pb);
            involveViewHolder.groupLine = convertView.findViewById(R.id.involve_group_line);
            involveViewHolder.resultUpline = convertView.findViewById(R.id.exe_result_upline);
            involveViewHolder.iconView = (ImageView) convertView.findViewById(R.id.testpoint_iv);
            involveViewHolder.testpointUpline = convertView.findViewById(R.id.testpoint_group_upline);
            convertView.setTag(involveViewHolder);
        } else {
            involveViewHolder = (InvolveViewHolder) convertView.getTag();
        }
        //child也有上下
        involveViewHolder.testpointUpline.setVisibility(View.VISIBLE);

        // The last child hides the line below it, so the connector ends at the chapter's final
        // section.
        if (isLastChild) {
            involveViewHolder.groupLine.setVisibility(View.GONE);
        } else {
            involveViewHolder.groupLine.setVisibility(View.VISIBLE);
        }
        // The centre icon is tinted with the theme's pager-text colour on each bind.
        Drawable drawable = AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.kaodianlianxi_center), R.attr.colorPagerText);
        involveViewHolder.iconView.setImageDrawable(drawable);
        involveViewHolder.resultUpline.setVisibility(View.GONE);

        involveViewHolder.progressBar.setVisibility(View.GONE);
        involveViewHolder.titleText.setText(groups.get(groupPosition).child.get(childPosition).getSectionName());
        // With a section count of 20 and 15 correct, this renders "共 20 道,答对 15 道", with 20 in
        // dark grey and 15 in green, both enlarged.
        involveViewHolder.infoText.setText(
                Html.fromHtml("共 <font color=#262626><big>"+groups.get(groupPosition).child.get(childPosition).getSectionCount()+"</big></font> 道,"+"答对 <font color=#00ff00><big>"+groups.get(groupPosition).child.get(childPosition).getTrueSectionCount()+"</big></font> 道"));



        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose child list is null is shown with no children.
        return groups.get(groupPosition).child == null ? 0 : groups.get(groupPosition).child.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null group list is shown as empty.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        InvolveViewHolder involveViewHolder;
        if (convertView == null) {
            involveViewHolder = new InvolveViewHolder();
            convertView = AppUtils.inflateView(R.layout.item_involve_group);
            involveViewHolder.titleText = (TextView) convertView.findViewById(R.id.involve_title);
            involveViewHolder.infoText = (TextView) convertView.findViewById(R.id.involve_info);
            involveViewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.involve_pb);
            involveViewHolder.groupLine = convertView.findViewById(R.id.involve_group_line);
            involveViewHolder.iconView = (ImageView) convertView.findViewById(R.id.testpoint_iv);
            involveViewHolder.testpointUpline = convertView.findViewById(R.id.testpoint_group_upline);
            convertView.setTag(involveViewHolder);
        } else {
            involveViewHolder = (InvolveViewHolder) convertView.getTag();
        }
        //一级没有上线
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(1.0), AppUtils.dpToPx(3.0));
        involveViewHolder.testpointUpline.setLayoutParams(layoutParams);
        involveViewHolder.testpointUpline.setVisibility(View.INVISIBLE);

        Drawable drawable;
        // Expanded groups use the second icon and show the line below to join the first child;
        // collapsed groups use the first icon with no line.
        if (isExpanded) {
            drawable = AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.kaodianlianxi_second), R.attr.colorPagerText);
            involveViewHolder.groupLine.setVisibility(View.VISIBLE);
        } else {
            drawable = AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.kaodianlianxi_first), R.attr.colorPagerText);
            involveViewHolder.groupLine.setVisibility(View.GONE);
        }

        involveViewHolder.iconView.setImageDrawable(drawable);
        // Concatenating with an empty string turns a non-String or null name into text, so null
        // shows as "null".
        involveViewHolder.titleText.setText(""+groups.get(groupPosition).chapterName);
        involveViewHolder.infoText.setText(Html.fromHtml("共 <font color=#262626><big>"+groups.get(groupPosition).chapterCount+"</big></font> 道,"+"答对 <font color=#00ff00><big>"+groups.get(groupPosition).truechapterCount+"</big></font> 道"));
        // Max is set before progress because ProgressBar clamps progress to the current max; with
        // 20 questions and 15 correct, the bar is three-quarters full.
        involveViewHolder.progressBar.setMax(groups.get(groupPosition).chapterCount);
        involveViewHolder.progressBar.setProgress(groups.get(groupPosition).truechapterCount);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows show totals only and cannot be selected.
        return false;
    }
}
