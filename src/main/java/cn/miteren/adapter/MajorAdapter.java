/*
 * Shows a list of major names with one highlighted row. selectedPosition starts at 0, and
 * setSelectedPosition changes it without redrawing, so the caller must call notifyDataSetChanged
 * to move the highlight. The selected row is marked selected, gets darker text and shows its
 * indicator; every other row is unselected, uses lighter text and keeps its indicator space
 * hidden.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.miteren.bean.STExamsBean;
import cn.miteren.shgyoutiku.R;

import java.util.List;

public class MajorAdapter extends BaseAdapter {

    /**
     * Starts at 0, so the first row is highlighted until a caller picks another.
     */
    private int selectedPosition = 0;
    private Context context;
    List<STExamsBean.Data.Children> majors;
    private LayoutInflater inflater;

    public MajorAdapter(Context context, List<STExamsBean.Data.Children> majors) {
        this.context = context;
        this.majors = majors;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 rows.
        return (majors == null || majors.size() <= 0) ? 0 : majors.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Children element at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MajorViewHolder majorViewHolder;
        if (convertView == null) {
            majorViewHolder = new MajorViewHolder();
            // Inflating with a null parent means the root's layout params from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.item_major_sh, null);
            majorViewHolder.indicatorView = convertView.findViewById(R.id.view_item_major);
            majorViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_item_majorname);
            convertView.setTag(majorViewHolder);
        } else {
            majorViewHolder = (MajorViewHolder) convertView.getTag();
        }

        // Both branches set all three properties, because a recycled row may still carry the
        // previous row's highlight.
        if (position == selectedPosition) {
            convertView.setSelected(true);
            majorViewHolder.nameView.setTextColor(Color.parseColor("#333333"));
            majorViewHolder.indicatorView.setVisibility(View.VISIBLE);
        } else {
            convertView.setSelected(false);
            majorViewHolder.nameView.setTextColor(Color.parseColor("#666666"));
            majorViewHolder.indicatorView.setVisibility(View.INVISIBLE);
        }
        majorViewHolder.nameView.setText(majors.get(position).Name);

        return convertView;
    }

    /**
     * Only stores the index; it does not redraw the list.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }


    private static class MajorViewHolder {
        private TextView nameView;
        private View indicatorView;
    }


}
