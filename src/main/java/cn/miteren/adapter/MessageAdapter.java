/*
 * Lists messages held as maps and shows each map's "Title" entry as a row of text. setItems only
 * replaces the list reference without refreshing, so callers call notifyDataSetChanged afterwards.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.miteren.shgyoutiku.R;

import java.util.List;
import java.util.Map;

/**
 * 消息适配器
 */
public class MessageAdapter extends BaseAdapter {
    private List<Map<String, Object>> items;
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView call, so it always holds the holder of the row bound last.
     */
    MessageViewHolder holder = null;
    private Context context;

    public MessageAdapter(List<Map<String, Object>> items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public List<Map<String, Object>> getItems() {
        return items;
    }

    public void setItems(List<Map<String, Object>> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Requires a non-null list; the constructor and setItems store whatever they are given.
        return this.items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return this.items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View res, ViewGroup arg2) {

        if (res == null) {
            res = inflater.inflate(R.layout.my_message_into_activity, null);
            holder = new MessageViewHolder();
            holder.detailText = (TextView) res.findViewById(R.id.Tv_Detail);
            res.setTag(holder);
        } else {
            holder = (MessageViewHolder) res.getTag();
        }
        // A missing "Title" entry gives null, which leaves the row's text empty.
        String title = (String) items.get(position).get("Title");
        holder.detailText.setText(title);
        return res;
    }

    class MessageViewHolder {
        private TextView detailText;
    }

}
