/*
 * Lists followed exams in swipeable rows, each showing an exam name and a cancel control that
 * reports its row index to an optional listener. Row views are recycled through a
 * ConcernViewHolder kept in the view's tag. getItem returns null and getItemId returns 0, so
 * callers work with positions and with the list they gave to setData.
 */
package cn.miteren.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.miteren.bean.UserConcernListBean;
import cn.miteren.interf.OnRecyclerViewItemClickListener;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.view.SwipeLayout;

import java.util.List;

public class UserConcernAdapter extends BaseAdapter {
    private List<UserConcernListBean.Data> data;

    private OnRecyclerViewItemClickListener listener;

    @Override
    public int getCount() {
        // A null list gives 0 rows, so the widget can be attached before data arrives.
        return data == null ? 0 : data.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ConcernViewHolder viewHolder;
        if (convertView == null) {
            convertView = AppUtils.inflateView(R.layout.item_user_concern_list);
            viewHolder = new ConcernViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ConcernViewHolder) convertView.getTag();
            // a recycled row may still be swiped open
            viewHolder.swipeLayout.close();
        }

        viewHolder.examNameView.setText(data.get(position).ExamName);

        // A fresh listener is set on each bind so that the captured position matches the row now
        // shown. Only the cancel view reports clicks, not the whole row.
        viewHolder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
        return convertView;
    }

    /**
     * Only the reference is stored, so call notifyDataSetChanged afterwards to redraw.
     */
    public void setData(List<UserConcernListBean.Data> data) {
        this.data = data;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    class ConcernViewHolder {
        SwipeLayout swipeLayout;
        TextView examNameView, cancelView;

        public ConcernViewHolder(View view) {
            swipeLayout = (SwipeLayout) view.findViewById(R.id.user_concern_swipe);
            examNameView = (TextView) view.findViewById(R.id.user_concern_examname);
            cancelView = (TextView) view.findViewById(R.id.cancel_user_concern_exam);
        }
    }
}
