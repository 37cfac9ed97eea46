/*
 * Lists purchasable items as title, yen-prefixed price and a status icon, and forwards taps on the
 * icon to a listener together with the row position. For locked items, the icon shows selected or
 * unselected by checking the item's ProductsId against a selected-ids string. Both the items and
 * the listener are set from outside, and only setSelectedIds refreshes the list on its own.
 */
package cn.miteren.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miteren.bean.YaTiProtocolBean;
import cn.miteren.interf.OnRecyclerViewItemClickListener;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;

import java.util.ArrayList;

public class YaTiBuyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnRecyclerViewItemClickListener itemClickListener;
    private ArrayList<YaTiProtocolBean.Data.YatiList> items;
    /**
     * All selected ids held as one string; binding tests membership with String.contains, a
     * substring match against the whole string.
     */
    private String selectedIds;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new YaTiBuyHolder(AppUtils.inflateView(R.layout.item_yati_buy));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        YaTiBuyHolder yaTiBuyHolder = (YaTiBuyHolder) holder;
        // The empty-string prefix turns a null title into the text "null" instead of failing.
        yaTiBuyHolder.titleView.setText("" + items.get(position).ProductsTitle);
        yaTiBuyHolder.priceView.setText("\u00A5" + items.get(position).CurrentPrice);
        // Statuses 0, 1 and 2 each set an icon; any other value leaves whatever icon the recycled
        // holder last showed.
        if (items.get(position).Status == 0) {//未解锁
            // selectedIds must be set before a status-0 row binds, because contains is called on
            // it directly.
            if (selectedIds.contains(items.get(position).ProductsId)) {
                yaTiBuyHolder.statusView.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.yati_select), R.attr.colorTheme));
            } else {
                yaTiBuyHolder.statusView.setImageDrawable(AppUtils.getDrawable(R.mipmap.yati_unselect));
            }
        } else if (items.get(position).Status == 1) {//无权限解锁
            yaTiBuyHolder.statusView.setImageDrawable(AppUtils.getDrawable(R.mipmap.yati_unlookable));
        } else if (items.get(position).Status == 2) {//已解锁
            yaTiBuyHolder.statusView.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.yati_lookable), R.attr.colorTheme));
        }

        // The listener is called without a null check, so it must be set before the user can tap
        // an icon.
        yaTiBuyHolder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view, position);
            }
        });
    }

    public void setItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // With no items set, the list is empty.
        return items == null ? 0 : items.size();
    }

    /**
     * Stores the new selection and rebinds every row so the select icons update.
     */
    public void setSelectedIds(String idStr) {
        this.selectedIds = idStr;
        notifyDataSetChanged();
    }

    class YaTiBuyHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView priceView;
        private ImageView statusView;

        public YaTiBuyHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_yatibuy_name);
            priceView = (TextView) itemView.findViewById(R.id.item_yatibuy_price);
            statusView = (ImageView) itemView.findViewById(R.id.item_yatibuy_status);
        }
    }

    /**
     * Only swaps the list; the caller has to notify the adapter for the change to show.
     */
    public void setItems(ArrayList<YaTiProtocolBean.Data.YatiList> items) {
        this.items = items;
    }
}
