/*
 * Shows degree choices as cards, each with an image and a title. Entries whose isSelect is true
 * get elevation, a grey card and blue title text. Selection state lives in the beans, not in the
 * adapter: a tap only reports its position through OnUserDegreeClick, and the caller updates
 * isSelect and refreshes. Each holder records the card's starting background color so an
 * unselected card can be restored after it was recolored.
 */
package cn.miteren.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miteren.bean.UserDegreeBean;
import cn.miteren.interf.OnUserDegreeClick;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;

import java.util.List;

public class UserDegreeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<UserDegreeBean.Data.Degrees> degrees;
    private OnUserDegreeClick listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DegreeViewHolder(AppUtils.inflateView(R.layout.item_user_fill_degree));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        UserDegreeBean.Data.Degrees degree = degrees.get(position);
        final DegreeViewHolder viewHolder = (DegreeViewHolder) holder;

        viewHolder.titleView.setText(degree.Title);
        // The image is loaded with Glide as a bitmap into a target bound to the holder's
        // ImageView. Because the request uses the application context, it follows the
        // application's lifecycle rather than an activity's.
        com.bumptech.glide.Glide.with(AppUtils.getAppContext())
                .load(degree.Img)
                .asBitmap()
                .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(viewHolder.imageView) {
                    // This override sets the bitmap directly and ignores the transition argument.
                    @Override
                    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                        viewHolder.imageView.setImageBitmap(bitmap);
                    }
                });
        // Both branches set elevation, background and text color, so a recycled card never keeps
        // the other state's look.
        if (degree.isSelect) {
            viewHolder.cardView.setCardElevation(AppUtils.dpToPx(10));
            viewHolder.cardView.setCardBackgroundColor(Color.parseColor("#c4c4c4"));
            viewHolder.titleView.setTextColor(Color.parseColor("#417cff"));
        } else {
            viewHolder.cardView.setCardElevation(AppUtils.dpToPx(0));
            viewHolder.cardView.setCardBackgroundColor(viewHolder.defaultCardColor);
            viewHolder.titleView.setTextColor(Color.parseColor("#333333"));
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.degreeClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is logged on every call, and RecyclerView calls this often during layout.
        DebugLog.logInfo("getItemCount ::" + (degrees == null ? 0 : degrees.size()));
        return degrees != null ? degrees.size() : 0;
    }

    public void setListener(OnUserDegreeClick listener) {
        this.listener = listener;
    }

    public void setDegrees(List<UserDegreeBean.Data.Degrees> degrees) {
        this.degrees = degrees;
    }

    class DegreeViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleView;
        public CardView cardView;
        private android.content.res.ColorStateList defaultCardColor;

        public DegreeViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.item_user_fill_imageview);
            titleView = (TextView) view.findViewById(R.id.item_user_fill_textview);
            cardView = (CardView) view.findViewById(R.id.item_user_fill_cardview);
            // The color is read once when the holder is created, before any bind can recolor the
            // card, so it holds the layout's default.
            defaultCardColor = cardView.getCardBackgroundColor();
        }
    }
}
