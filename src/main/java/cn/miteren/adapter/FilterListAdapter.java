/*
 * Lists strings in TextViews, coloring the row at index selected with the accent color and all
 * others dark gray. The list and the selection change together through setData, which does not
 * notify, so the caller refreshes with notifyDataSetChanged. A null list becomes an empty one, so
 * getCount returns 0.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.miteren.shgyoutiku.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选弹窗(科目、年份)的列表，当前选中的一项用主题色显示
 */
public class FilterListAdapter extends BaseAdapter {
    private final Context context;
    private final int layoutId;
    private List<String> items;
    /**
     * -1 matches no position, so nothing is highlighted until setData picks one.
     */
    private int selected = -1;

    /**
     * @param layoutId 条目布局，根 View 是 TextView(如 android.R.layout.simple_list_item_1)
     */
    public FilterListAdapter(Context context, int layoutId, List<String> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items == null ? new ArrayList<String>() : items;
    }

    /**
     * 换一组条目，selected 为选中项的位置
     */
    public void setData(List<String> items, int selected) {
        this.items = items == null ? new ArrayList<String>() : items;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, and a layout whose root is not a TextView makes
        // this cast throw ClassCastException.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layoutId, parent, false));
        view.setText(items.get(position));
        // The color is set on every call because a recycled row may still carry another position's
        // highlight.
        view.setTextColor(position == selected ? context.getResources().getColor(R.color.colorAccount) : Color.parseColor("#333333"));
        return view;
    }
}
