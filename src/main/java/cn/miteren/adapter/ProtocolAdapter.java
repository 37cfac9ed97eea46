/*
 * Shows one title row per protocol entry in a RecyclerView and reports taps to an optional
 * listener. setData stores the list reference without notifying, so the caller refreshes the view
 * afterwards. Until data is set, getItemCount returns 0 and no row is bound.
 */
package cn.miteren.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.miteren.bean.UserProtocolListBean;
import cn.miteren.interf.OnRecyclerViewItemClickListener;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;

import java.util.List;

public class ProtocolAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<UserProtocolListBean.UserProtocolListData> data;
    private OnRecyclerViewItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProtocolViewHolder(AppUtils.inflateView(R.layout.item_user_protocol));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ProtocolViewHolder viewHolder = (ProtocolViewHolder) holder;
        // The title is read from the entry at this position on every bind, so recycled holders
        // always show current data.
        viewHolder.titleView.setText(data.get(position).Title);

        // The handler captures the position bound here and passes the whole entry, not its index,
        // to the listener. With no listener set, a tap does nothing.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(v, data.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setData(List<UserProtocolListBean.UserProtocolListData> data) {
        this.data = data;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    class ProtocolViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public ProtocolViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_userprotocol_name);
        }
    }
}
