/*
 * Lists subject names and marks the one whose ID equals selectedId in the accent color. Mode 1
 * gives the selected row a white background, the others grey, and puts an arrow on the right. Mode
 * 2 uses a white background with no arrow and aligns text by alignCenter. setSelectedId must be
 * called before rows are drawn in either mode, because a null selectedId makes equals throw. The
 * setters do not redraw.
 */
package cn.miteren.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.miteren.bean.NewSubjectGetBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;

import java.util.List;

public class SubjectLeftAdapter extends BaseAdapter {

    private List<NewSubjectGetBean.Data> subjects;
    private String selectedId;
    /**
     * Only the value 1 centers text, and only in mode 2; any other value aligns left.
     */
    private int alignCenter;
    private int displayMode;

    /**
     * displayMode
     * 1: 选中项白底，其余灰底，右侧带箭头
     * 2：白底，无箭头，可居中显示
     */
    public SubjectLeftAdapter(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public int getCount() {
        // A null list counts as 0 rows.
        return subjects == null ? 0 : subjects.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubjectNameViewHolder viewHolder;
        if (convertView == null) {
            convertView = AppUtils.inflateView(R.layout.item_subject_left_name);
            viewHolder = new SubjectNameViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SubjectNameViewHolder) convertView.getTag();
        }

        viewHolder.nameText.setText(subjects.get(position).Name);
        if (displayMode == 1) {
            // Compared as selectedId.equals(ID), so a null ID on a subject is simply not selected.
            if (selectedId.equals(subjects.get(position).ID)) {
                viewHolder.nameText.setBackgroundColor(Color.parseColor("#ffffff"));
                viewHolder.nameText.setTextColor(AppUtils.getColor(R.color.colorAccount));
            } else {
                viewHolder.nameText.setBackgroundColor(Color.parseColor("#eeeeee"));
                viewHolder.nameText.setTextColor(Color.parseColor("#444444"));
            }
            // The arrow is set again on every bind in mode 1, and mode 2 clears it, so a recycled
            // row never keeps the wrong drawable.
            viewHolder.nameText.setCompoundDrawables(null, null, AppUtils.getDrawable(R.mipmap.textview_inter), null);
        } else if (displayMode == 2) {
            viewHolder.nameText.setBackgroundColor(Color.parseColor("#ffffff"));
            if (selectedId.equals(subjects.get(position).ID)) {
                viewHolder.nameText.setTextColor(AppUtils.getColor(R.color.colorAccount));
            } else {
                viewHolder.nameText.setTextColor(Color.parseColor("#444444"));
            }

            if (alignCenter==1){
                viewHolder.nameText.setGravity(Gravity.CENTER);
            }else {
                viewHolder.nameText.setGravity(Gravity.LEFT);
            }

            viewHolder.nameText.setCompoundDrawables(null,null,null,null);
        }

        return convertView;
    }

    /**
     * Alignment is passed together with the list, so every refresh of the list sets both.
     */
    public void setSubjects(List<NewSubjectGetBean.Data> subjects , int alignCenter) {
        this.subjects = subjects;
        this.alignCenter = alignCenter;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    class SubjectNameViewHolder {
        public TextView nameText;

        public SubjectNameViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.subject_left_name);
        }
    }
}
