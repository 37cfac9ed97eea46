/*
 * Shows a list of products in a RecyclerView, one row per entry with an image, a message text and
 * a title. The owner supplies the list with setProducts and can register an ItemClickListener.
 * Each ViewHolderItem handles taps on its whole row and passes the row's adapter position to that
 * listener.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.miteren.bean.BKProductsList;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;

import java.util.List;

public class CodeAddressShopAdapter extends RecyclerView.Adapter {
    private Context context;
    private ItemClickListener listener;
    /**
     * Held by reference as given to setProducts; a null or empty list yields zero rows.
     */
    private List<BKProductsList.Data.ProductsList> products;

    public CodeAddressShopAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderItem(AppUtils.inflateView(R.layout.item_codeadder_shop));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderItem viewHolderShop = ((ViewHolderItem) holder);
        AppUtils.loadImage(viewHolderShop.codeshopIv,products.get(position).Img);
        // Concatenating with the empty string turns the field into text, so a null value shows as
        // the text "null".
        viewHolderShop.codeshopNum.setText(""+products.get(position).Message);
        viewHolderShop.codeshopTitle.setText(""+products.get(position).Title);
    }

    public void setProducts(List<BKProductsList.Data.ProductsList> products) {
        this.products = products;
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both report zero rows, so binding never runs against a missing
        // list.
        return products != null && products.size() > 0 ? products.size() : 0;
    }

    public void setOnItemClickListener(ItemClickListener listener){
        this.listener = listener;
    }


    public interface ItemClickListener{
        void onItemClick(int position);
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener{
        @BindView(R.id.llcodeshop)
        LinearLayout llCodeshop;
        @BindView(R.id.codeshop_iv)
        ImageView codeshopIv;
        @BindView(R.id.codeshop_num)
        TextView codeshopNum;
        @BindView(R.id.codeshop_title)
        TextView codeshopTitle;
        public ViewHolderItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The holder itself handles the row's clicks, so one object serves every tap on that
            // row for its whole life.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(listener!=null){
                // Reads the listener field at tap time, so a listener set after rows were created
                // still receives taps. The position passed is the holder's current adapter
                // position.
                listener.onItemClick(getAdapterPosition());
            }
        }
    }
}
