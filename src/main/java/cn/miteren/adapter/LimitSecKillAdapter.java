/*
 * Shows a list of flash-sale products with image, prices, sales progress, a countdown and an
 * add/remove-cart button. Each row's CountDownTimer is kept in countDowns under the hash of its
 * countdown TextView and reused across rebinds while the bound product stays the same. Cart
 * membership is a comma-joined id string set by setCartProductIds and changed by updateCart, which
 * posts the change through HttpHelper and refreshes the rows. Replies reach cartHandler, which
 * shows the server's cart count and a toast, and cancelCountDowns stops the timers when the owner
 * calls it.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.activity.CourseNewDetailActivity;
import cn.miteren.bean.AddCartNewBean;
import cn.miteren.bean.CartStatusBean;
import cn.miteren.bean.LimitSecKillBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.CartImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.List;

public class LimitSecKillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Timer tied to one countdown TextView; status 1 counts down to the start and then to the end,
     * status 2 only to the end.
     */
    class SecKillCountDown extends CountDownTimer {

        private TextView timeView;
        private int status;   //1.未开始 2.进行中
        private long totalMillis;

        /**
         * Length of the sale in ms; for a sale not yet started the total time is time-to-start
         * plus this offset.
         */
        private long startOffset;  //开始时间的偏移量
        /**
         * Lets takeCountDown tell whether the timer on a recycled view still belongs to the
         * product now bound to it.
         */
        private String productId;

        public SecKillCountDown(long millisInFuture, long countDownInterval, TextView timeView, int status, long startOffset) {
            super(millisInFuture, countDownInterval);
            this.totalMillis = millisInFuture;
            this.timeView = timeView;
            this.status = status;
            this.startOffset = startOffset;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // For status 1, while the remaining time exceeds startOffset it shows time to start as
            // remaining minus offset, then time to end. With Seconds 60 and ActivityTime 3600 the
            // total is 3,660,000 ms, so at 3,630,000 remaining it shows 30,000 ms to start.
            String time = status == 1 ? millisUntilFinished > startOffset ? "距离<font color=#FF6700>开始</font>还剩    <font color=#FF6700>" + AppUtils.formatHms(millisUntilFinished - startOffset) + "</font>" : "距离<font color=#FF6700>结束</font>还剩    <font color=#FF6700>" + AppUtils.formatHms(millisUntilFinished) + "</font>" : "距离<font color=#FF6700>结束</font>还剩    <font color=#FF6700>" + AppUtils.formatHms(millisUntilFinished) + "</font>";
            timeView.setText(Html.fromHtml(time));
        }

        @Override
        public void onFinish() {
            // Reached when the timer runs out, giving the same text as an ended sale.
            timeView.setText("秒杀已结束");
        }
    }

    class SecKillViewHolder extends RecyclerView.ViewHolder{

        public ImageView imageView;

        public TextView titleView;

        public TextView priceView;
        public TextView currentPriceView;

        public TextView saleView;
        public ProgressBar progressBar;

        public CartImageView addCartView;
        public TextView countdownView;

        public SecKillViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.limit_seckill_image);
            titleView = (TextView) itemView.findViewById(R.id.limit_seckill_title);

            priceView = (TextView) itemView.findViewById(R.id.limit_seckill_price);
            currentPriceView = (TextView) itemView.findViewById(R.id.limit_seckill_current_price);
            countdownView = (TextView) itemView.findViewById(R.id.limit_seckill_countdown);

            saleView = (TextView) itemView.findViewById(R.id.limit_seckill_sale);
            progressBar = (ProgressBar) itemView.findViewById(R.id.limit_seckill_progress);
            addCartView = (CartImageView) itemView.findViewById(R.id.limit_seckill_addshop);
        }
    }

    private List<LimitSecKillBean.LimitSecKillData> seckillList;

    /**
     * Keyed by the countdown view's hashCode; a holder keeps its views, so each recycled row maps
     * to at most one timer.
     */
    private SparseArray<SecKillCountDown> countDowns;

    private String cartProductIds;

    private final int type = 1;

    private RelativeLayout container;

    private TextView cartCountView;

    private CustomToast toastHelper;
    private Context context;

    public LimitSecKillAdapter(Context context, RelativeLayout container, TextView cartCountView, CustomToast toastHelper) {
        this.container = container;
        this.cartCountView = cartCountView;
        this.context = context;
        countDowns = new SparseArray<>();
        this.toastHelper = toastHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SecKillViewHolder(AppUtils.inflateView(R.layout.item_limit_seckill));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof SecKillViewHolder){
            final SecKillViewHolder viewHolder = (SecKillViewHolder) holder;
            final LimitSecKillBean.LimitSecKillData item = seckillList.get(position);

            if(!TextUtils.isEmpty(item.Img)){
                Glide.with(AppUtils.getAppContext()).load(item.Img).into(viewHolder.imageView);
            }
            viewHolder.titleView.setText("" + item.Title);
            viewHolder.priceView.setText("原价:¥" + item.Price);
            viewHolder.currentPriceView.setText("秒杀价:¥" + item.ActivityPrice);

            // Per the code's comments ActivityStatus 1 is not started, 2 running and anything else
            // ended; a new timer is made only when takeCountDown finds none for this product on
            // this view.
            if(item.ActivityStatus == 1){
                //未开始
                SecKillCountDown countDown = takeCountDown(viewHolder.countdownView, item.ProductsId);
                if(countDown == null){
                    //赋值
                    countDown = new SecKillCountDown(item.Seconds * 1000 + item.ActivityTime * 1000L,1000L,viewHolder.countdownView,1,item.ActivityTime * 1000L);
                    countDown.productId = item.ProductsId;
                    countDown.start();
                    // Stored under the view's hash so the next bind of this holder finds and
                    // reuses it.
                    countDowns.put(viewHolder.countdownView.hashCode(),countDown);
                }

            }else if(item.ActivityStatus == 2){
                //进行中
                SecKillCountDown countDown = takeCountDown(viewHolder.countdownView, item.ProductsId);
                if(countDown == null){
                    //赋值
                    countDown = new SecKillCountDown(item.Seconds * 1000,1000L,viewHolder.countdownView,2,item.ActivityTime * 1000L);
                    countDown.productId = item.ProductsId;
                    countDown.start();
                    countDowns.put(viewHolder.countdownView.hashCode(),countDown);
                }
            }else{
                //已结束
                takeCountDown(viewHolder.countdownView, null);
                viewHolder.countdownView.setText("秒杀已结束");
            }

            viewHolder.saleView.setText("" + item.SaleInfo);
            viewHolder.progressBar.setProgress(item.Progress);

            // cartProductIds is a comma-joined string and membership is tested on whole ids. An empty
            // or unset string means nothing is in the cart.
            if(!AppUtils.hasId(cartProductIds, item.ProductsId)){
                viewHolder.addCartView.setImageResource(R.mipmap.add_shop);
            }else{
                viewHolder.addCartView.setImageResource(R.mipmap.cancel_shop);
            }

            viewHolder.addCartView.setOnClickListener(new View.OnClickListener() { //加入移出购物车
                @Override
                public void onClick(View v) {
                    // Membership is checked again at click time because cartProductIds may have
                    // changed since this row was bound.
                    if(!AppUtils.hasId(cartProductIds, item.ProductsId)){
                        //没加入过购物车  加入购物车
                        updateCart(item.ProductsId, 1);
                        // The fly-to-cart animation plays only when adding.
                        viewHolder.addCartView.flyToTarget(AppUtils.getAppContext(),container,viewHolder.imageView,cartCountView);
                    }else{
                        updateCart(item.ProductsId, 0);
                    }
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {     //跳转到详情
                @Override
                public void onClick(View v) {
                    // The intent is built with the application context but started from the
                    // context passed to the constructor.
                    context.startActivity(new Intent(AppUtils.getAppContext(), CourseNewDetailActivity.class).putExtra("courseUrl", "" + item.DetailUrl));
                }
            });
        }
    }

    private SecKillCountDown takeCountDown(TextView view, String productId) {
        // Returns the existing timer only when it runs for productId; otherwise it cancels it,
        // drops it from the map and returns null so the caller starts a new one.
        SecKillCountDown countDown = countDowns.get(view.hashCode());
        if (countDown != null && (productId == null || !productId.equals(countDown.productId))) {
            countDown.cancel();
            countDowns.remove(view.hashCode());
            countDown = null;
        }
        return countDown;
    }

    /**
     * 提交购物车
     */
    private void updateCart(String ProductId, int action) {
        if (action == 1) {
            // Adding appends "id,". Removing deletes the whole id, so "a,b," minus b becomes "a,".
            cartProductIds = (cartProductIds == null ? "" : cartProductIds) + ProductId + ",";
        } else {
            cartProductIds = AppUtils.removeId(cartProductIds, ProductId);
        }
        // Username from shared preferences, defaulting to an empty string.
        String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");

        AddCartNewBean addCartNewBean = new AddCartNewBean();
        addCartNewBean.Action = action;
        // Splitting one id on commas yields a one-element array for the request.
        addCartNewBean.ProductsIds = ProductId.split(",");

        addCartNewBean.username = username;

        DebugLog.logInfo("提交数组啊:" + new Gson().toJson(addCartNewBean));
        String url = UrlConfig.apiMvcUrl + "Course/ProductsCarts";
        HttpHelper helper = new HttpHelper(AppUtils.getAppContext(), cartHandler, url, new Gson().toJson(addCartNewBean), 1);

        helper.postJson();

        // Refreshing before the reply flips the cart icon right away from the updated id string.
        notifyDataSetChanged();
    }

    /**
     * Built without a Looper, so it posts to the thread that constructs the adapter; JSON parse
     * failures are caught and printed.
     */
    private Handler cartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;
                    DebugLog.logInfo("返回购物车信息:" + json);
                    try {
                        CartStatusBean cartStatusBean = new Gson().fromJson(json, CartStatusBean.class);
                        // ResultCode 0 is taken as success; Data.Status 0 reports a removal and 1
                        // an addition, and the count always comes from the server.
                        if (cartStatusBean.ResultCode == 0) {

                            cartCountView.setText("" + cartStatusBean.Data.Count);

                            if(cartStatusBean.Data.Status == 0){
                                toastHelper.showToast("移除商品成功");
                            }else if(cartStatusBean.Data.Status == 1){
                                toastHelper.showToast("加入购物车成功");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public int getItemCount() {
        // Zero rows until setData supplies a list.
        return seckillList == null ? 0 : seckillList.size();
    }

    /**
     * Does not notify; the caller refreshes after setting the list.
     */
    public void setData(List<LimitSecKillBean.LimitSecKillData> seckillList){
        this.seckillList = seckillList;
    }

    public void setCartProductIds(String cartProductIds) {
        this.cartProductIds = cartProductIds;
    }

    /**
     * Cancels every timer but leaves the entries in the map, so a later takeCountDown for the same
     * view and product would still return a stopped timer.
     */
    public void cancelCountDowns(){
        if(countDowns != null){
            for(int i=0;i< countDowns.size();i++){
                int key = countDowns.keyAt(i);
                SecKillCountDown countDown = countDowns.get(key);
                if(countDown != null){
                    countDown.cancel();
                }
            }
        }
    }
}
