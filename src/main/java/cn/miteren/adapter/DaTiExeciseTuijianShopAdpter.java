/*
 * Shows recommended courses after a test in a RecyclerView, using two row layouts chosen from each
 * entry's type field. A test row shows a progress circle and an optional add-contact button; a
 * package row shows an image, prices, coloured tags and sale details. setProducts and
 * setWeixinBean supply the data that binding reads, and setOnItemClickListener receives taps on
 * either row kind. Both row kinds store their position as the view tag and use this adapter as
 * their click handler, so the listener gets the tapped view and that position.
 */
package cn.miteren.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.miteren.bean.AddWeiXinBean;
import cn.miteren.bean.CourseAllBean;
import cn.miteren.bean.TestResultRecommendCourseBean;
import cn.miteren.interf.OnRecyclerViewItemClickListener;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.WeixinAddDialog;
import cn.miteren.view.CourseCircleProgressBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DaTiExeciseTuijianShopAdpter extends RecyclerView.Adapter implements  View.OnClickListener {
    private List<TestResultRecommendCourseBean.Data.CourseList> products;
    private OnRecyclerViewItemClickListener listener;
    private int itemType;
    /**
     * Row view types; getItemViewType only ever returns one of these two values.
     */
    private int viewTypeTest = 0;
    private int viewTypeTaocan = 1;
    /**
     * Read when a test row is bound and again when its button is tapped; null hides the button.
     */
    private AddWeiXinBean weixinBean;
    Activity activity;

    public DaTiExeciseTuijianShopAdpter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the two known ones gives no holder, and getItemViewType returns
        // only those two.
        return viewType == viewTypeTest ?
                new ExeciseTest(AppUtils.inflateView(R.layout.item_dati_execise)) :
                viewType == viewTypeTaocan ?
                        new ExeciseTaocan(AppUtils.inflateView(R.layout.item_dati_execisetaocan)) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class, not the position, picks the binder, so each binder only touches the
        // views its own layout has.
        if (holder instanceof ExeciseTaocan) {
            bindTaocan(((ExeciseTaocan) holder), position);
        } else if (holder instanceof ExeciseTest) {
            bindTest(((ExeciseTest) holder), position);
        }
    }

    @Override
    public int getItemCount() {
        return products != null && products.size() > 0 ? products.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps entry type to view type with the numbers swapped. Type 1 gives viewTypeTest (0),
        // type 0 gives viewTypeTaocan (1), and any other type falls back to 0, a test row.
        return products != null && products.size() > 0 ?
                products.get(position).type == 1 ?
                        viewTypeTest :
                        products.get(position).type == 0 ?
                                viewTypeTaocan : 0 : 0;
    }

    private void bindTaocan(ExeciseTaocan taocan, int position) {
        taocan.taocanTitleTv.setText(products.get(position).ProductsTitle);
        taocan.taocanCurrentPrice.setText(products.get(position).CurrentPrice);
        // Only the list price goes through formatPrice; the current price above is shown as the
        // entry gives it.
        taocan.taocanSpan.setText(AppUtils.formatPrice(products.get(position).Price));
        com.bumptech.glide.Glide.with(AppUtils.getAppContext()).load(products.get(position).Img + "").into(taocan.taocanIv);
        // Raw list: each element is cast to the package tag class inside the loop.
        List tags = products.get(position).Tags;
        // Any failure, such as a null tag list, an element of another class or a colour string
        // that parseColor rejects, ends the loop. Tags already added stay, and the rest of the row
        // still binds.
        try {
            // Rows are recycled, so tags from the previous binding are cleared before this entry's
            // are added.
            taocan.taocanLl.removeAllViews();
            for (int i = 0; i < tags.size(); i++) {
                CourseAllBean.CourseAllData.CourseTaocanType.CourseTaocanList.Tags tag =
                        (CourseAllBean.CourseAllData.CourseTaocanType.CourseTaocanList.Tags) tags.get(i);
                View view = AppUtils.inflateView(R.layout.item_course_other_tags);
                TextView textView = (TextView) view.findViewById(R.id.item_course_other_tags_tv);
                textView.setText(tag.Title + "");
                // The tag view's background must be a GradientDrawable. Its half-dp outline and
                // the text both take the tag's colour.
                GradientDrawable drawable=  (GradientDrawable) textView.getBackground();
                drawable.setStroke(AppUtils.dpToPx(0.5), Color.parseColor(tag.Color + ""));
                textView.setTextColor(Color.parseColor(tag.Color + ""));
                taocan.taocanLl.addView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The sale details block shows when at least one of sale info or stop-sale date is
        // non-empty, and then each line is shown or hidden on its own. For example, empty sale
        // info with a stop date shows the block with only the date line.
        if (!TextUtils.isEmpty(products.get(position).SaleInfo) || !TextUtils.isEmpty(products.get(position).StopSaleDate)) {
            taocan.llDati.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(products.get(position).SaleInfo)) taocan.taocanTvCansalecount.setVisibility(View.GONE);
            else {
                taocan.taocanTvCansalecount.setVisibility(View.VISIBLE);
                taocan.taocanTvCansalecount.setText(products.get(position).SaleInfo+"");
            }
            if (TextUtils.isEmpty(products.get(position).StopSaleDate)) taocan.taocanTvStopSaleDate.setVisibility(View.GONE);
            else {
                taocan.taocanTvStopSaleDate.setVisibility(View.VISIBLE);
                try {
                    // Parsing and re-formatting with the same pattern keeps only the leading date,
                    // because parse ignores trailing text such as a time part. If parsing fails,
                    // the view is hidden.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = sdf.parse(products.get(position).StopSaleDate + "");
                    // A fixed suffix is appended to the formatted date.
                    taocan.taocanTvStopSaleDate.setText(sdf.format(date.getTime()) + "停售");
                } catch (Exception e) {
                    taocan.taocanTvStopSaleDate.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }else{
            taocan.llDati.setVisibility(View.GONE);
        }
        // Read back in onClick and passed to the listener as the tapped row's position.
        taocan.itemView.setTag(position);
        taocan.itemView.setOnClickListener(this);
    }


    private void bindTest(ExeciseTest test, int position) {
        test.shopPackagePb.setPercentage(products.get(position).Percentage, test.shopPackagePb);
        test.shopPackageTitle.setText(products.get(position).ProductsTitle);
        test.shopPackageIntro.setText(products.get(position).Description+"");
        test.shopPricerange.setText(products.get(position).CurrentPrice);
        test.itemView.setTag(position);
        test.itemView.setOnClickListener(this);
        // A new handler is set on each bind. The dialog gets whatever weixinBean holds at tap
        // time, not at bind time.
        test.shopAddweixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WeixinAddDialog(activity, weixinBean).startCountdown();
            }
        });
        // Hidden first so a recycled row never keeps a button from an earlier binding. It is shown
        // only when the bean exists, ResultCode is 0, Data is non-null and IsShow is true, with
        // the button text taken from Data.
        test.shopAddweixin.setVisibility(View.GONE);
        if (weixinBean != null) {
            if (weixinBean.ResultCode == 0)
                if (weixinBean.Data != null)
                    if (weixinBean.Data.IsShow) {
                        test.shopAddweixin.setText(weixinBean.Data.ButtonTitle);
                        test.shopAddweixin.setVisibility(View.VISIBLE);
                    } else
                        test.shopAddweixin.setVisibility(View.GONE);

        } else test.shopAddweixin.setVisibility(View.GONE);

    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Passes the tapped row and its tag, the Integer position stored during binding. Taps are
        // ignored while no listener is set.
        if (listener != null)
            listener.onItemClick(v,v.getTag());
    }

    /**
     * Stored as given; binding reads entries from it by index afterwards.
     */
    public void setProducts(List<TestResultRecommendCourseBean.Data.CourseList> products) {
        this.products = products;
    }

    /**
     * Takes effect for test rows at their next binding.
     */
    public void setWeixinBean(AddWeiXinBean weixinBean) {
        this.weixinBean = weixinBean;
    }

    class ExeciseTest extends RecyclerView.ViewHolder {
        @BindView(R.id.shop_package_title)
        TextView shopPackageTitle;
        @BindView(R.id.shop_package_intro)
        TextView shopPackageIntro;
        @BindView(R.id.shop_pricerange)
        TextView shopPricerange;
        @BindView(R.id.shop_addweixin)
        TextView shopAddweixin;
        @BindView(R.id.shop_package_pb)
        CourseCircleProgressBar shopPackagePb;

        public ExeciseTest(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class ExeciseTaocan extends RecyclerView.ViewHolder {
        @BindView(R.id.taocan_iv)
        ImageView taocanIv;
        @BindView(R.id.taocan_title_tv)
        TextView taocanTitleTv;
        @BindView(R.id.taocan_tv_limit)
        TextView taocanTvLimit;
        @BindView(R.id.taocan_span)
        TextView taocanSpan;
        @BindView(R.id.taocan_currentprice)
        TextView taocanCurrentPrice;
        @BindView(R.id.taocan_ll)
        LinearLayout taocanLl;
        @BindView(R.id.taocan_tv_cansalecount)
        TextView taocanTvCansalecount;
        @BindView(R.id.taocan_tv_stopSaleDate)
        TextView taocanTvStopSaleDate;
        @BindView(R.id.ll_dati)
        LinearLayout llDati;

        public ExeciseTaocan(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
