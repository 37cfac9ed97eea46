/*
 * Lists past exam entries as single text rows in a RecyclerView, each labeled with its Year
 * followed by its QuestionType. Row taps are reported to an optional listener by position. The
 * list starts empty and is replaced through setHistory, which only swaps the reference, so the
 * owner must refresh the RecyclerView.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.miteren.bean.SelfSectionBean;
import cn.miteren.interf.OnRecyclerViewItemClickListener;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节练习的历年真题的Adapter
 */

public class SectionHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private List<SelfSectionBean.Data.QuestionHistory> history;
    private OnRecyclerViewItemClickListener itemClickListener;

    public SectionHistoryAdapter(Context context) {
        this.context = context;
        this.history = new ArrayList<>();
    }

    /**
     * Holds no extra views; the row layout's root is used directly as the TextView.
     */
    class SectionHistoryViewHolder extends RecyclerView.ViewHolder {

        public SectionHistoryViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SectionHistoryViewHolder(AppUtils.inflateView(R.layout.item_self_section_history));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast relies on the root of item_self_section_history being a TextView.
        TextView itemView = (TextView) holder.itemView;
        itemView.setText(history.get(position).Year + history.get(position).QuestionType);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list passed to setHistory counts as empty.
        return history == null ? 0 : history.size();
    }

    public void setHistory(List<SelfSectionBean.Data.QuestionHistory> history) {
        this.history = history;
    }

    public void setItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
