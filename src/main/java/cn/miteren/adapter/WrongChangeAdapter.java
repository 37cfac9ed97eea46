/*
 * Lists subjects with their wrong-question counts, one row per entry in subjectBean.Data. Each row
 * shows the subject name and a count suffixed with "道" beside a tinted icon. The bean can be
 * replaced through setSubjectBean, and as with the constructor the caller refreshes the list
 * afterwards.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.miteren.bean.WrongChangeSubjectBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;

public class WrongChangeAdapter extends BaseAdapter {
    private Context context;
    private WrongChangeSubjectBean subjectBean;

    public WrongChangeAdapter(Context context, WrongChangeSubjectBean bean) {
        this.context = context;
        this.subjectBean = bean;
    }

    @Override
    public int getCount() {
        // The count is 0 when the bean or its Data list is null, and otherwise it is Data's size;
        // an empty list also gives 0.
        return subjectBean != null && subjectBean.Data != null
                && subjectBean.Data.size() > 0 ? subjectBean.Data.size() : 0;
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
        WrongChangeViewHolder holder;
        if (convertView == null) {
            holder = new WrongChangeViewHolder();
            convertView = AppUtils.inflateView( R.layout.item_wrong_change);
            holder.nameView = (TextView) convertView.findViewById(R.id.wrong_change_name_tv);
            holder.countView = (TextView) convertView.findViewById(R.id.wrong_change_count_tv);
            convertView.setTag(holder);
        } else {
            holder = (WrongChangeViewHolder) convertView.getTag();
        }
        // The icon is fetched and tinted again on every bind rather than kept in the holder.
        Drawable countDrawable = AppUtils.getDrawable(R.mipmap.error_cuoti);

        // The tint comes from the R.attr.colorPagerText attribute.
        countDrawable = AppUtils.tintDrawable(countDrawable, R.attr.colorPagerText);

        holder.countView.setCompoundDrawables(null, null, countDrawable, null);

        // Concatenating with "" turns a null Name into the text "null" instead of throwing.
        holder.nameView.setText("" + subjectBean.Data.get(position).Name);
        // For example, Count 12 is shown as "12道".
        holder.countView.setText(subjectBean.Data.get(position).Count + "道");
        return convertView;
    }

    public void setSubjectBean(WrongChangeSubjectBean subjectBean) {
        this.subjectBean = subjectBean;
    }

    class WrongChangeViewHolder {

        public TextView nameView;
        public TextView countView;


    }
}
