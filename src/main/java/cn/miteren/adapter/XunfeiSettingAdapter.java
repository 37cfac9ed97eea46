/*
 * Shows a list of speech-synthesis setting options, with each row's title taken from the first
 * column of a two-dimensional label array. setData replaces the labels and the mode together. A
 * row tap reports its position along with the mode to the listener.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.miteren.interf.OnLiveRecyclerViewItemClickListener;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;

import com.iflytek.cloud.SpeechSynthesizer;

/**
 * xunfei设置页面的适配器
 */

public class XunfeiSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int mode;
    /**
     * Row labels, of which only column 0 is displayed. getItemCount reads this array's length, so
     * setData must run before the list is laid out.
     */
    private String[][] labels;
    private SpeechSynthesizer synthesizer;
    private OnLiveRecyclerViewItemClickListener itemClickListener;

    public XunfeiSettingAdapter(Context context) {

    }

    /**
     * Caches the row's title view so binds skip the lookup.
     */
    class XunfeiViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public XunfeiViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_xunfei_setting_text);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new XunfeiViewHolder(AppUtils.inflateView(R.layout.item_xunfei_setting));
    }

    public void setItemClickListener(OnLiveRecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        XunfeiViewHolder viewHolder = (XunfeiViewHolder) holder;
        // Each row needs at least one column, because index 0 is read for the title.
        viewHolder.titleView.setText(labels[position][0]);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // mode is read from the field when the tap happens, while position was fixed
                    // at bind; a later setData changes the mode that existing rows report.
                    itemClickListener.onLiveItemClick(v, position, mode);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    public void setData(String[][] data, SpeechSynthesizer synthesizer, int mode) {
        this.labels = data;
        this.mode = mode;
        this.synthesizer = synthesizer;
    }
}
