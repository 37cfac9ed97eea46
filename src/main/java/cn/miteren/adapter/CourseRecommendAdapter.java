/*
 * Shows recommended courses in a RecyclerView, each with an image, title, current price,
 * struck-through original price and a cart toggle. Cart membership is kept in cartIds, a
 * comma-separated id string that AppUtils.hasId checks. updateCart edits it locally and posts the
 * change to the Course/ProductsCarts endpoint through HttpHelper, which reports to the handler
 * under request code 11. Tapping a card opens the course detail screen with its productId.
 * setRecommends and setCartIds do not redraw, so the caller must notify.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.activity.SelfExamCourseDetailActivity;
import cn.miteren.bean.AddCartNewBean;
import cn.miteren.bean.StudySelfRecommendBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.CartImageView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CourseRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<StudySelfRecommendBean.Data.Recommend> recommends;
    private Context context;
    private Handler handler;
    /**
     * Starts empty, so no item shows as in the cart until setCartIds seeds it. Ids added here are
     * followed by a comma.
     */
    private String cartIds = "";

    /**
     * Container and target for the fly-to-cart animation that plays when an item is added.
     */
    private RelativeLayout animParent;
    private View cartView;

    /**
     * Passed to HttpHelper with each cart request so the handler can tell these replies apart.
     */
    private final int requestCode = 11;

    public CourseRecommendAdapter(Context context, Handler handler, RelativeLayout animParent, View cartView) {
        this.context = context;
        this.recommends = new ArrayList<>();
        this.handler = handler;
        this.animParent = animParent;
        this.cartView = cartView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same layout.
        return new CourseRecommendViewHolder(AppUtils.inflateView(R.layout.item_course_other));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final StudySelfRecommendBean.Data.Recommend recommend = recommends.get(position);
        final CourseRecommendViewHolder viewHolder = (CourseRecommendViewHolder) holder;

        AppUtils.loadImage(viewHolder.picture, recommend.Img);
        viewHolder.titleText.setText("" + recommend.Title);
        viewHolder.currentPriceText.setText("现价¥" + recommend.CurrentPrice);
        viewHolder.originalPriceText.setText("原价¥" + recommend.Price);
        // OR-ing keeps the existing paint flags and adds strike-through, so binding the same
        // holder again changes nothing.
        viewHolder.originalPriceText.getPaint().setFlags(viewHolder.originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        //是否已加入购物车
        if (AppUtils.hasId(cartIds, recommend.ProductsId)) {
            viewHolder.cartButton.setImageResource(R.mipmap.cancel_shop);
        } else {
            viewHolder.cartButton.setImageResource(R.mipmap.add_shop);
        }

        // The listener checks cartIds when tapped, not the state at bind time, so repeated taps
        // alternate between remove and add.
        viewHolder.cartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (AppUtils.hasId(cartIds, recommend.ProductsId)) {
                    updateCart(recommend.ProductsId, 0);
                    viewHolder.cartButton.setImageResource(R.mipmap.add_shop);
                } else {
                    updateCart(recommend.ProductsId, 1);
                    viewHolder.cartButton.setImageResource(R.mipmap.cancel_shop);
                    // The fly animation runs only when adding, from the course picture toward
                    // cartView.
                    viewHolder.cartButton.flyToTarget(context, animParent, viewHolder.picture, cartView);
                }
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent is built with the application context but started from the adapter's
                // own context.
                Intent intent = new Intent(AppUtils.getAppContext(), SelfExamCourseDetailActivity.class);
                intent.putExtra("productId", recommend.ProductsId);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 购物车添加/取消购物车 action=1 添加 action=0 取消
     */
    private void updateCart(String productsId, int action) {
        // cartIds changes before the request is sent, so the icons already match the action
        // however the request ends. Adding "12" to "7," gives "7,12,". Removing "12" from "7,12,"
        // gives "7,".
        if (action == 1) {
            cartIds = cartIds + productsId + ",";
        } else {
            cartIds = AppUtils.removeId(cartIds, productsId);
        }
        String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        AddCartNewBean cartBean = new AddCartNewBean();
        cartBean.Action = action;
        // A single id with no comma becomes a one-element array.
        cartBean.ProductsIds = productsId.split(",");
        cartBean.username = username;
        String url = UrlConfig.apiAppUrl + "Course/ProductsCarts";
        HttpHelper helper = new HttpHelper(AppUtils.getAppContext(), handler, url, new Gson().toJson(cartBean), requestCode);
        helper.postJson();
    }

    @Override
    public int getItemCount() {
        return recommends.size();
    }

    public void setRecommends(List<StudySelfRecommendBean.Data.Recommend> recommends) {
        this.recommends = recommends;
    }

    public void setCartIds(String cartIds) {
        this.cartIds = cartIds;
    }

    /**
     * The constructor shows the cart button and hides the update text and item layout once, so
     * binds never have to touch them.
     */
    class CourseRecommendViewHolder extends RecyclerView.ViewHolder {

        private ImageView picture;
        private TextView updateText, titleText, currentPriceText, originalPriceText;
        private LinearLayout tagLayout;

        private CartImageView cartButton;
        private RelativeLayout itemLayout;

        public CourseRecommendViewHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.course_other_picture);
            updateText = (TextView) itemView.findViewById(R.id.course_other_update);
            titleText = (TextView) itemView.findViewById(R.id.course_other_title);
            tagLayout = (LinearLayout) itemView.findViewById(R.id.course_other_tag);
            currentPriceText = (TextView) itemView.findViewById(R.id.course_other_current_price);
            originalPriceText = (TextView) itemView.findViewById(R.id.course_other_total_price);

            cartButton = (CartImageView) itemView.findViewById(R.id.study_adapter_show_iv);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.course_show_item_rll);

            //显示购物车按钮，隐藏其它布局
            cartButton.setVisibility(View.VISIBLE);
            itemLayout.setVisibility(View.GONE);
            updateText.setVisibility(View.GONE);
        }
    }
}
