/*
 * Binds a list of exam entries to ListView rows, each showing the entry's short title and an icon
 * fetched asynchronously by Universal Image Loader. The highlighted row is picked by a position
 * read from shared preferences under "ExamCateGoryPosition" on every bind, so it follows the
 * stored value on the next refresh. setExamList only swaps the list reference, so the caller has
 * to refresh the view afterwards.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miteren.bean.ZDWXExamBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.SpUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ExamCategoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts as an empty list so getCount returns 0 before any data is supplied.
     */
    private List<ZDWXExamBean.Data> examList;

    public ExamCategoryAdapter(Context context) {
        this.context = context;
        examList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return examList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so row data is read only from examList inside getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ExamCategoryViewHolder holder;
        if (convertView == null) {
            convertView = AppUtils.inflateView(R.layout.item_selectexam_first);
            holder = new ExamCategoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ExamCategoryViewHolder) convertView.getTag();
        }
        holder.nameView.setText(examList.get(position).ShortTitle + "");
        // Defaults to 0, so the first row is highlighted when no position was saved. Both branches
        // set the text color and the background, which resets a recycled row.
        int exampos = (int) SpUtils.get(AppUtils.getAppContext(),"ExamCateGoryPosition",0);
        if(position == exampos){
            holder.nameView.setTextColor(AppUtils.getColor(R.color.colorAccount));
            convertView.setBackgroundColor(Color.parseColor("#ffffff"));
        }else{
            holder.nameView.setTextColor(Color.parseColor("#000000"));
            convertView.setBackgroundColor(Color.parseColor("#f4f4f4"));
        }
        final ImageView icon = holder.iconView;
        final String iconUrl = examList.get(position).Ico + "";
        // Tagging the view with its url lets the callback drop stale results: if this view is
        // recycled for row 10 before row 3's icon arrives, the tag holds row 10's url and row 3's
        // bitmap is ignored.
        icon.setTag(iconUrl);
        // The loaded bitmap is written to the ImageView captured at bind time, if it is still bound to this url.
        ImageLoader.getInstance().loadImage(iconUrl, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if (iconUrl.equals(icon.getTag())) {
                    icon.setImageBitmap(loadedImage);
                }
            }
        });
        return convertView;
    }

    public void setExamList(List<ZDWXExamBean.Data> examList) {
        this.examList = examList;
    }

    class ExamCategoryViewHolder {

        public TextView nameView;
        public ImageView iconView;

        public ExamCategoryViewHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.iv_select_left);
            nameView = (TextView) view.findViewById(R.id.tv_selctexam);
        }
    }
}
