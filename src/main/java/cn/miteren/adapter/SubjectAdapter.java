/*
 * Shows a list of strings, one per row, in the title TextView of the item_mainkemu layout. That
 * view is cached in a holder so recycled rows skip the lookup.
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

public class SubjectAdapter extends BaseAdapter {
    private Context context;
    private List<String> titles;


    public SubjectAdapter(Context context, List<String> titles) {
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // Reads the list given to the constructor; there is no setter, so only edits to that same
        // list change the rows.
        return  titles.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null rather than the title, so callers read the clicked text from their own list
        // by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubjectViewHolder holder ;
        if (convertView==null){
            holder = new SubjectViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.item_mainkemu,null);
            holder.titleView= (TextView) convertView.findViewById(R.id.tv_kemu_title);
            convertView.setTag(holder);
        }else{
            holder=(SubjectViewHolder)convertView.getTag();
        }
        holder.titleView.setText(titles.get(position));

        return convertView;
    }

    public class SubjectViewHolder{
        private TextView titleView;
    }
}
