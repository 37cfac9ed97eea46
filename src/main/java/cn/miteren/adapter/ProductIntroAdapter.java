/*
 * Shows gift items in a RecyclerView, each with an image loaded by Universal Image Loader from its
 * Img field and a text line from its Title. The list starts empty. setGifts replaces it, and the
 * caller must notify the adapter before new items appear. Every view type maps to the same item
 * layout.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miteren.bean.RecordDetailBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ProductIntroAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<RecordDetailBean.RecordDetailData.Gifts> gifts;
    private Context context;

    public ProductIntroAdapter(Context context) {
        this.context = context;
        // Starting with an empty list makes getItemCount return 0 before setGifts is called.
        gifts = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because buildHolder creates only ProductIntroHolder instances.
        ProductIntroHolder holder1 = (ProductIntroHolder) holder;
        // Uses the shared ImageLoader singleton, which must already be initialised with a
        // configuration. The image loads asynchronously into this holder's ImageView.
        ImageLoader.getInstance().displayImage(gifts.get(position).Img, holder1.imageView);
        // The empty-string prefix makes a null Title show as "null" instead of throwing.
        holder1.introView.setText(""+gifts.get(position).Title);
        DebugLog.logInfo("设置数据:"+gifts.get(position).Title);
    }

    @Override
    public int getItemCount() {
        DebugLog.logInfo("getItemCount gifts.size:"+gifts.size());
        return gifts.size();
    }

    /**
     * viewType is ignored, so every row inflates the same layout.
     */
    public ProductIntroHolder buildHolder(ViewGroup parent, int viewType) {
        View view = AppUtils.inflateView( R.layout.item_pro_intro_book);
        return new ProductIntroHolder(view);
    }

    /**
     * Expects a non-null list, since getItemCount calls size on it directly.
     */
    public void setGifts(List<RecordDetailBean.RecordDetailData.Gifts> gifts) {
        this.gifts = gifts;
    }

    class ProductIntroHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;
        private TextView introView;
        public ProductIntroHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.product_picture);
            introView = (TextView) itemView.findViewById(R.id.product_intro);
        }
    }
}
