/*
 * Feeds a list widget rows built from a list of string-keyed maps, one map per row. getView
 * inflates the row layout only when no recycled view is offered. It keeps the four child views in
 * an AppViewHolder stored as the view's tag, then fills them from the map keys "Ico", "Title",
 * "VersionNo" and "AppSize", loading the icon through the shared ImageLoader instance. setData
 * only swaps the list reference, so the caller refreshes the widget afterwards.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miteren.shgyoutiku.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 应用列表适配器
 *
 */
public class AppListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Map<String, Object>> data;
    private Context context;



    public AppListAdapter(List<Map<String, Object>> data, Context contex) {
        this.data = data;
        this.context = contex;
        inflater = LayoutInflater.from(context);
    }

    public List<Map<String, Object>> getData() {
        return data;
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids change whenever rows are inserted or removed
        // above a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AppViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tuijian_item, null);
            holder = new AppViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.IV_Ima);
            holder.nameView = (TextView) convertView.findViewById(R.id.Tv_AppName);
            holder.versionView = (TextView) convertView.findViewById(R.id.Tv_AppVersion);
            holder.sizeView = (TextView) convertView.findViewById(R.id.Tv_sizeA);

            convertView.setTag(holder);

        }
        else {
            // A recycled row already carries its holder as a tag, so the findViewById lookups are
            // skipped.
            holder = (AppViewHolder) convertView.getTag();
        }


        // Each map value is cast to String. A value of another type throws, the stack trace is
        // printed, and the fields not yet set keep whatever the recycled row showed before.
        try {
            ImageLoader.getInstance().displayImage((String)data.get(position).get("Ico"), holder.icon);
            holder.nameView.setText((String)data.get(position).get("Title"));
            holder.versionView.setText((String)data.get(position).get("VersionNo"));
            holder.sizeView.setText((String)data.get(position).get("AppSize"));

        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
        return convertView;
    }

    class AppViewHolder {
        private ImageView icon;
        private TextView nameView;
        private TextView versionView;
        private TextView sizeView;

    }
}
