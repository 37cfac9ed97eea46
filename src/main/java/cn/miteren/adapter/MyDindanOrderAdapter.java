/*
 * Shows a user's orders in a RecyclerView as flattened rows: each order becomes a head row (time
 * and status), one row per product, then a tail row (totals and action buttons). The caller passes
 * updateData a TreeMap keyed by adapter position and a parallel list of row codes (1 head, 2
 * product, 3 tail). getItemViewType maps those codes to ViewType ordinals, onCreateViewHolder
 * inflates the matching holder, and the bind methods cast the map entry at that position to an
 * order bean or a product bean. Tail buttons open payment, refund, customer-service or share
 * screens, or post a cancel/restore request whose reply cancelHandler parses and reports to the
 * caller's resultHandler. The adapter registers itself as the CrowdfundView of a
 * CrowdfundPayPresenter, so the pay-for-me request answers through the view callbacks at the end.
 */
package cn.miteren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.miteren.activity.Activity_Tuikuan_Apply;
import cn.miteren.activity.Activity_WebView;
import cn.miteren.activity.MyDindanDetailsRcyActivity;
import cn.miteren.activity.OrderBuyActivity;
import cn.miteren.bean.ClassCodeBean;
import cn.miteren.bean.MyOrderZikaoBean;
import cn.miteren.bean.ZhongChouZHifuBean;
import cn.miteren.bean.ZhongChouZHifuFaQiBean;
import cn.miteren.fragment.MyDindanOrderFrament;
import cn.miteren.fragment.MyDindanOrderListFramnet;
import cn.miteren.retrofit.crowdfund.CrowdfundPayPresenter;
import cn.miteren.retrofit.mvp.view.crowdfund.CrowdfundView;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.DindanAaapterReyUtil;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 自考订单列表适配器
 */
public class MyDindanOrderAdapter extends RecyclerView.Adapter implements CrowdfundView {
    /**
     * Message what value that routes a cancel/restore response from HttpHelper to the matching
     * case in cancelHandler.
     */
    private static final int CANCEL_ORDER_WHAT = 1;
    /**
     * Tab the list was loaded for; it is set in the constructor and in updateData and is only read
     * for log output in click handlers.
     */
    int tabIndex;
    private Activity activity;
    /**
     * Row codes parallel to products: entry i is 1, 2 or 3 for a head, product or tail row;
     * getItemViewType indexes it by position, so it needs at least as many entries as products has
     * keys.
     */
    private List<Integer> itemTypes;
    /**
     * Raw map from Integer adapter position to the bean shown there: a MyOrderZikaoBean.Data for
     * head and tail rows and a MyOrderZikaoBean.Data.Products for product rows; binds look it up
     * by position, so keys are expected to run from 0 to size-1.
     */
    private TreeMap products;
    private CustomToast toastUtil;
    /**
     * One dialog shared by cancelOrder/cancelHandler and by the presenter's
     * showLoading/hideLoading callbacks.
     */
    private LoadingDialog loadingDialog;
    /**
     * Caller's handler; after a successful cancel or restore it receives a message whose what is
     * 2.
     */
    Handler resultHandler;
    private int sourceType;
    private int viewMode;
    /**
     * Presenter for the crowdfund pay-for-me request; it is attached to this adapter in the
     * constructor, so its results come back through the CrowdfundView methods below.
     */
    private CrowdfundPayPresenter orderApi;
    private OrderCurrencyAdapter presenter;

    /**
     * Starts with an empty map and list, so getItemCount is 0 until updateData supplies rows.
     */
    public MyDindanOrderAdapter(Activity activity, Handler resultHandler, int tabIndex, int sourceType) {
        this.tabIndex = tabIndex;
        this.activity = activity;
        this.resultHandler = resultHandler;
        this.toastUtil = new CustomToast(activity);
        loadingDialog = new LoadingDialog(activity);
        orderApi = new CrowdfundPayPresenter();
        orderApi.attachView(this);
        this.products = new TreeMap();
        this.itemTypes = new ArrayList<>();
        this.sourceType = sourceType;
    }

    /**
     * Replaces all rows. The old count is captured before clearing, so notifyItemRangeRemoved
     * covers every previous row; the new entries are then copied in and announced as inserted from
     * position 0. The caller's order map and itemTypes list are expected to have matching sizes.
     */
    public void updateData(TreeMap order, List<Integer> itemTypes, int tabIndex) {
        int removeIndex = products.size();
        this.products.clear();
        this.itemTypes.clear();
        notifyItemRangeRemoved(0, removeIndex);
        this.products.putAll(order);
        this.itemTypes.addAll(itemTypes);
        this.tabIndex = tabIndex;
        notifyItemRangeInserted(0, products.size());
    }

    /**
     * Row kinds; the ordinals (head 0, shop 1, tail 2) are the int view types passed between
     * getItemViewType and onCreateViewHolder.
     */
    enum ViewType {
        head,   //头部
        shop,  //中部
        tail;   //尾部
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Picks the holder by ordinal. getItemViewType only returns these three ordinals, so this
        // adapter's own mapping never reaches the final null branch.
        return (viewType == ViewType.head.ordinal()) ?
                new HeadInfo(AppUtils.inflateView(R.layout.item_zikaodindan_head)) :
                (viewType == ViewType.shop.ordinal()) ?
                        new DindanAaapterReyUtil.ViewHalder(AppUtils.inflateView(R.layout.item_mydindan_currency)) :
                        (viewType == ViewType.tail.ordinal()) ?
                                new TailInfo(AppUtils.inflateView(R.layout.item_zikaodindan_tail)) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class; product rows are bound by DindanAaapterReyUtil with
        // the product bean stored at this position.
        if (holder instanceof HeadInfo) {
            //头部
            bindHead((HeadInfo) holder, position);
        } else if (holder instanceof DindanAaapterReyUtil.ViewHalder) {
            //中部
            try {
                DebugLog.logInfo("哈哈哈" + position);
                DindanAaapterReyUtil.ViewHalder currency = (DindanAaapterReyUtil.ViewHalder) holder;
                // The cast throws if the map holds an order bean at this position; the empty catch
                // swallows it, and the row keeps whatever the recycled holder last showed.
                MyOrderZikaoBean.Data.Products products = (MyOrderZikaoBean.Data.Products) this.products.get(position);
                DindanAaapterReyUtil.bind(activity, products, currency, sourceType, viewMode, position);
            } catch (Exception e) {

            }


        } else if (holder instanceof TailInfo) {
            //尾部
            bindTail((TailInfo) holder, position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // With no payload this falls back to a full bind. With a payload, the first element must
        // be a Map in the same position-keyed form as products. It replaces the whole adapter map,
        // not just this row, so every later bind reads the new data.
        if (payloads.isEmpty()) {
            DebugLog.logInfo("全局更新。。。。。");
            onBindViewHolder(holder, position);
        } else {
            try {
                DebugLog.logInfo("单独更新。。。。。");
                //有payload时用其中的数据替换当前数据
                products.clear();
                products.putAll((Map) payloads.get(0));
                if (holder instanceof HeadInfo) {
                    bindHead((HeadInfo) holder, position);
                } else if (holder instanceof DindanAaapterReyUtil.ViewHalder) {
                    DindanAaapterReyUtil.ViewHalder currency = (DindanAaapterReyUtil.ViewHalder) holder;
                    MyOrderZikaoBean.Data.Products products = (MyOrderZikaoBean.Data.Products) this.products.get(position);
                    DindanAaapterReyUtil.bind(activity, products, currency, sourceType, viewMode, position);

                } else if (holder instanceof TailInfo) {
                    bindTail((TailInfo) holder, position);
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts map entries, 0 when empty; one order with two products contributes 4 rows (head,
        // product, product, tail).
        return (products == null || products.size() <= 0) ? 0 : products.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With no codes every row is treated as a head, and any code other than 1, 2 or 3 also
        // falls back to head. Example: itemTypes [1,2,2,3] yields view types 0,1,1,2.
        if (itemTypes == null || itemTypes.size() <= 0) {
            return ViewType.head.ordinal();
        } else {
            if (itemTypes.get(position) == 1) {
                return ViewType.head.ordinal();
            } else if (itemTypes.get(position) == 2) {
                return ViewType.shop.ordinal();
            } else if (itemTypes.get(position) == 3) {
                return ViewType.tail.ordinal();
            }
            return ViewType.head.ordinal();
        }
    }

    /**
     * Holder for an order's head row: creation time, countdown text and status label, with fields
     * filled by ButterKnife from the inflated view in the constructor.
     */
    public class HeadInfo extends RecyclerView.ViewHolder {

        @BindView(R.id.zikao_title_time)
        RelativeLayout zikao_title_time;
        @BindView(R.id.aoall_zikCreateTime)
        TextView aoall_zikCreateTime;
        @BindView(R.id.zikaoall_jishi)
        TextView zikaoall_jishi;
        @BindView(R.id.zikaoall_order)
        TextView zikaoall_order;
        @BindView(R.id.ll_zikaoall)
        LinearLayout ll_zikaoall;

        public HeadInfo(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for an order's tail row: the totals line, the retail action buttons, and the
     * crowdfund progress bar with its amount, supporter count and two buttons.
     */
    public class TailInfo extends RecyclerView.ViewHolder {

        @BindView(R.id.zikao_allinfor)
        TextView zikao_allinfor;
        @BindView(R.id.zikaoall_lianxi)
        TextView zikaoall_lianxi;
        @BindView(R.id.zikao_zongshu)
        LinearLayout zikao_zongshu;
        @BindView(R.id.zikaoall_tuikuan)
        TextView zikaoall_tuikuan;
        @BindView(R.id.zikaoall_daifu)
        TextView zikaoall_daifu;
        @BindView(R.id.zikaoall_gofukuan)
        TextView zikaoall_gofukuan;
        @BindView(R.id.ll_zikaoall)
        LinearLayout ll_zikaoall;
        @BindView(R.id.zikaoall_huifu)
        TextView zikaoall_huifu;
        @BindView(R.id.zikaoall_orderdeldct)
        TextView zikaoall_orderdeldct;
        @BindView(R.id.ll_zhongchou_bar)
        LinearLayout ll_zhongchou_bar;
        @BindView(R.id.zhongchou_bar)
        ProgressBar zhongchou_bar;
        @BindView(R.id.zhongchou_morey)
        TextView zhongchou_morey;
        @BindView(R.id.zhongchou_pople)
        TextView zhongchou_pople;
        @BindView(R.id.zhongchou_bujiao)
        TextView zhongchou_bujiao;
        @BindView(R.id.zhongchou_zhaoren)
        TextView zhongchou_zhaoren;

        public TailInfo(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Fills the head row from the order bean at this position. Crowdfund orders (OrderType 2) take
     * their label from FundStatus and all other orders from OrderStatus; any exception leaves the
     * row partly bound.
     */
    public void bindHead(HeadInfo holde, final int position) {
        try {
            final MyOrderZikaoBean.Data data = (MyOrderZikaoBean.Data) products.get(position);
            if (data.OrderType == 2) {
                //众筹
                holde.zikaoall_jishi.setVisibility(View.GONE);
                holde.aoall_zikCreateTime.setText(data.CreateTime);
                // FundStatus values outside 1 to 3 leave the label unchanged, so a recycled holder
                // would keep the previous order's status text.
                if (data.FundStatus == 1) {
                    holde.zikaoall_order.setText("众筹中");
                    holde.zikaoall_jishi.setVisibility(View.VISIBLE);
                    holde.zikaoall_jishi.setText(data.CancelTime);
                } else if (data.FundStatus == 2) {
                    holde.zikaoall_order.setText("已完成");

                } else if (data.FundStatus == 3) {
                    holde.zikaoall_order.setText("已终止");

                }
            } else {
                holde.aoall_zikCreateTime.setText(data.CreateTime);
                holde.zikaoall_jishi.setVisibility(View.GONE);
                // Unpaid orders (0) show the CancelTime countdown; cancelled orders (2) show 已取消;
                // any other value leaves the label as it was.
                if (data.OrderStatus == 0) {
                    //“待付款” 0
                    holde.zikaoall_order.setText("待付款");
                    holde.zikaoall_jishi.setVisibility(View.VISIBLE);
                    holde.zikaoall_jishi.setText(data.CancelTime);
                } else if (data.OrderStatus == 1) {
                    // Refund states are checked with separate ifs: 0 is under review, 1 is
                    // refunded, 2, 3 and 4 all read as 已付款, and any other value leaves the label
                    // unchanged.
                    if (data.ReFundStatus == 0) {
                        holde.zikaoall_order.setText("退款审核中");

                    }
                    if (data.ReFundStatus == 1) {
                        holde.zikaoall_order.setText("退款成功");

                    }
                    if (data.ReFundStatus == 2 || data.ReFundStatus == 3 || data.ReFundStatus == 4) {
                        holde.zikaoall_order.setText("已付款");

                    }
                } else if (data.OrderStatus == 2) {
                    holde.zikaoall_order.setText("已取消");
                }
            }
            // Clicking anywhere on the head opens the detail screen for this order number; the
            // tail row sets the same listener.
            holde.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugLog.logInfo("详情页" + tabIndex);
                    Intent intent = new Intent(activity, MyDindanDetailsRcyActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.putExtra("OrderNumber", data.OrderNumber);
                    activity.startActivity(intent);
                }
            });
        } catch (Exception e) {

        }

    }


    /**
     * Every button's visibility is reset before only the ones allowed by the order's type and
     * status are shown, because holders are recycled between orders. Listeners are then attached
     * to all buttons, visible or not, and each captures this row's order bean and position.
     */
    public void bindTail(TailInfo holde, final int position) {
        try {
            final MyOrderZikaoBean.Data data = (MyOrderZikaoBean.Data) products.get(position);
            holde.zikaoall_huifu.setVisibility(View.GONE);
            if (data.OrderType == 2) {
                holde.zikaoall_lianxi.setVisibility(View.VISIBLE);
                holde.zikaoall_gofukuan.setVisibility(View.GONE);
                holde.zikaoall_orderdeldct.setVisibility(View.GONE);
                holde.zikaoall_huifu.setVisibility(View.GONE);
                holde.zikaoall_tuikuan.setVisibility(View.GONE);
                holde.zikaoall_daifu.setVisibility(View.GONE);
                holde.ll_zhongchou_bar.setVisibility(View.VISIBLE);
                // The cast to int drops any fraction, so a Progress of 45.8 shows as 45 on the
                // bar.
                int progress = (int) data.Progress;
                holde.zhongchou_bar.setProgress(progress);
                // Html.fromHtml renders the funded amount in orange inside the sentence.
                holde.zhongchou_morey.setText(Html.fromHtml("已筹到<font color=#FF6700>" + data.Funded + "</font>元"));
                holde.zhongchou_pople.setText("共" + data.SupportCount + "人支持");
                holde.zhongchou_bujiao.setVisibility(View.GONE);
                holde.zhongchou_zhaoren.setVisibility(View.GONE);
                // While funding is in progress (1) the row offers both top-up and find-supporters;
                // when terminated (3) it offers only top-up; when completed (2) it shows neither.
                if (data.FundStatus == 1) {
                    holde.zhongchou_bujiao.setVisibility(View.VISIBLE);
                    holde.zhongchou_zhaoren.setVisibility(View.VISIBLE);
                } else if (data.FundStatus == 2) {

                } else if (data.FundStatus == 3) {
                    holde.zhongchou_bujiao.setVisibility(View.VISIBLE);

                }

                // Example: ProductsCount 2, ProductsPrice 99.5 and SysExpressPrice 10 give
                // 共2个商品，合计¥99.5（含10元运费）.
                holde.zikao_allinfor.setText("共" + data.ProductsCount + "个商品，合计¥" + data.ProductsPrice + "（含" + data.SysExpressPrice + "元运费）");
            } else {
                //零售
                holde.zikaoall_lianxi.setVisibility(View.GONE);
                holde.zikaoall_tuikuan.setVisibility(View.GONE);
                holde.zikaoall_daifu.setVisibility(View.GONE);
                holde.zikaoall_gofukuan.setVisibility(View.GONE);
                holde.zikaoall_orderdeldct.setVisibility(View.GONE);
                holde.ll_zhongchou_bar.setVisibility(View.GONE);
                holde.zhongchou_bujiao.setVisibility(View.GONE);
                holde.zhongchou_zhaoren.setVisibility(View.GONE);
                // Unpaid retail orders get pay and cancel buttons; pay-for-me appears only when
                // SupportOthersPay is 1 and DebugLog.infoLevel is not 1.
                if (data.OrderStatus == 0) {
                    holde.zikaoall_gofukuan.setVisibility(View.VISIBLE);
                    holde.zikaoall_orderdeldct.setVisibility(View.VISIBLE);
                    if (DebugLog.infoLevel == 1) {
                        holde.zikaoall_daifu.setVisibility(View.GONE);
                    } else {
                        if (data.SupportOthersPay == 1) {
                            holde.zikaoall_daifu.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (data.OrderStatus == 1) {
                    // A paid order offers refund only when ReFundStatus is 3.
                    if (data.ReFundStatus == 3) {
                        holde.zikaoall_tuikuan.setVisibility(View.VISIBLE);
                    }
                } else if (data.OrderStatus == 2) {
                    //订单状态":type 2 已取消
                    holde.zikaoall_huifu.setVisibility(View.VISIBLE);
                }

                holde.zikao_allinfor.setText("共" + data.ProductsCount + "个商品，合计¥" + data.ProductsPrice + "（含" + data.SysExpressPrice + "元运费）");
            }
            // Opens a web view on the customer-service URL saved under CCUrl in SpUtils; if
            // nothing is saved, the url extra is an empty string.
            holde.zikaoall_lianxi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //联系客服
                    Intent mIntent = new Intent(AppUtils.getAppContext(), Activity_WebView.class);
                    String cCUrl = (String) SpUtils.get(AppUtils.getAppContext(), "CCUrl", "");
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.putExtra("title", "联系客服");
                    mIntent.putExtra("url", cCUrl);
                    activity.startActivity(mIntent);
                }
            });


            // Restore and cancel both go through cancelOrder: flag 1 adds the Flag=1 form field,
            // while flag 0 sends none.
            holde.zikaoall_huifu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //恢复订单
                    cancelOrder(data.OrderNumber, 1);
                }
            });


            // The refund screen receives the order number and this row's adapter position.
            holde.zikaoall_tuikuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //退款
                    Intent mIntent = new Intent(AppUtils.getAppContext(), Activity_Tuikuan_Apply.class);
                    mIntent.putExtra("OrderNumber", data.OrderNumber);
                    mIntent.putExtra("position", position);
                    activity.startActivity(mIntent);
                }
            });

            holde.zikaoall_orderdeldct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DebugLog.logInfo("取消订单");
                    cancelOrder(data.OrderNumber, 0);

                }
            });


            // Pay and top-up both open OrderBuyActivity with the order number and with
            // ProductsPrice turned into a string.
            holde.zikaoall_gofukuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DebugLog.logInfo("去付款" + tabIndex);
                    Intent intent = new Intent(AppUtils.getAppContext(), OrderBuyActivity.class);
                    intent.putExtra("OrderNumber", data.OrderNumber);
                    intent.putExtra("money", "" + data.ProductsPrice);
                    activity.startActivity(intent);
                }
            });

            holde.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugLog.logInfo("详情页" + tabIndex);
                    Intent intent = new Intent(activity, MyDindanDetailsRcyActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.putExtra("OrderNumber", data.OrderNumber);
                    activity.startActivity(intent);

                }
            });


            holde.zhongchou_bujiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //补余款
                    DebugLog.logInfo("补余款" + tabIndex);
                    Intent intent = new Intent(AppUtils.getAppContext(), OrderBuyActivity.class);
                    intent.putExtra("OrderNumber", data.OrderNumber);
                    intent.putExtra("money", "" + data.ProductsPrice);
                    activity.startActivity(intent);
                }
            });
            // Shares a link built from UrlConfig.zhuntikuUrl, the subject id and the app sign,
            // passing Constants.Mode26 and this order's ProjectId to AppUtils.shareByType; the
            // result, failure or cancel is reported by toast.
            holde.zhongchou_zhaoren.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //找人众筹
                    DebugLog.logInfo("找人众筹OrderNumber" + data.ProjectId);
                    AppUtils.shareByType(activity,
                            "给你分享个不错的应用"
                            , "我正在" + AppUtils.getString(com.lecloud.skin.R.string.app_name) + "学习课程，和我一起来听课吧！"
                            , UrlConfig.zhuntikuUrl + "?subjectID=" + AppUtils.getSubjectId() + "&sign=" + AppUtils.getAppSign(),
                            new UMShareListener() {
                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                    DebugLog.logInfo("分享成功");
                                    toastUtil.showToast("分享成功");
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                    toastUtil.showToast("分享失败");
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {

                                    toastUtil.showToast("分享取消");
                                }
                            },
                            Constants.Mode26,
                            new String[]{data.ProjectId}
                    );
                }
            });
            // Asks the presenter to start a pay-for-me request with type "2" and empty remaining
            // arguments; the presenter answers through this adapter's CrowdfundView methods.
            holde.zikaoall_daifu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    orderApi.startCrowdfund(data.OrderNumber, "2", "", "", "");

                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * Shows the loading dialog, then posts a form to order.ashx with t=cannel, the stored username
     * and the order number. HttpHelper delivers the reply to cancelHandler under
     * CANCEL_ORDER_WHAT, where the dialog is dismissed; Flag 1 turns the same request into a
     * restore.
     */
    private void cancelOrder(String OrderNumber, int Flag) {
        loadingDialog.showLoading(R.string.msg_load_ing);
        String blogUrl = UrlConfig.apiAppUrl + "order.ashx";
        com.squareup.okhttp.FormEncodingBuilder hdParams = new com.squareup.okhttp.FormEncodingBuilder();
        hdParams.add("t", "cannel");
        //1，恢复订单
        if (Flag == 1) {
            hdParams.add("Flag", "1");

        }
        // Username read from SpUtils, or an empty string if none is stored.
        hdParams.add("username", (String) SpUtils.get(AppUtils.getAppContext(), "username", ""));
        hdParams.add("ordernum", OrderNumber);
        HttpHelper httpHelper = new HttpHelper(activity, cancelHandler, blogUrl, CANCEL_ORDER_WHAT);
        httpHelper.postJsonWithBody(hdParams.build());
    }

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * the adapter.
     */
    Handler cancelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case CANCEL_ORDER_WHAT:
                    loadingDialog.dismissSafely();

                    // The response body is expected as a String in msg.obj; a JSON parse error or
                    // a null bean is caught and ignored, after the dialog has already been
                    // dismissed.
                    String result = (String) msg.obj;
                    DebugLog.logInfo("取消订单：" + result);
                    try {
                        ClassCodeBean classCodeBean = new Gson().fromJson(result, ClassCodeBean.class);
                        // State 1 means success. The order-list filter is set to match the tab
                        // currently shown in MyDindanOrderFrament (0 全部, 1 待付款, 2 已付款, any other
                        // position unchanged), the server message is toasted, and resultHandler
                        // receives what 2.
                        if (classCodeBean.State == 1) {
                            DebugLog.logInfo("取消陈功飞");


                            if (MyDindanOrderFrament.currentPosition == 0) {
                                MyDindanOrderListFramnet.filter = MyDindanOrderListFramnet.OrderFilter.全部;

                            } else if (MyDindanOrderFrament.currentPosition == 1) {
                                MyDindanOrderListFramnet.filter = MyDindanOrderListFramnet.OrderFilter.待付款;

                            } else if (MyDindanOrderFrament.currentPosition == 2) {
                                MyDindanOrderListFramnet.filter = MyDindanOrderListFramnet.OrderFilter.已付款;

                            }
                            toastUtil.showToast(classCodeBean.Message);

                            Message message = Message.obtain();
                            message.what = 2;
                            resultHandler.sendMessage(message);
                        } else {
                            toastUtil.showToast(classCodeBean.Message);
                            DebugLog.logInfo(classCodeBean.Message);
                        }
                    } catch (Exception e) {
                    }
                    break;


            }
        }


    };


    /**
     * Left empty: this adapter ignores crowdfund info results.
     */
    @Override
    public void onZhongChouInfo(ZhongChouZHifuBean zhongChouZHifuBean) {

    }

    /**
     * Left empty: flag changes from the presenter have no effect here.
     */
    @Override
    public void onFlagChanged(int Flag) {

    }

    /**
     * ResultCode 0 opens the share sheet for the ProjectId the server returned, using
     * Constants.Mode27 rather than the Mode26 used by the find-supporters button. Any other code
     * toasts the server message, and the + "" turns a null message into the text null.
     */
    @Override
    public void onZhongChouShareStart(ZhongChouZHifuFaQiBean zhongChouZHifuBean) {
        if (zhongChouZHifuBean.ResultCode == 0) {

            DebugLog.logInfo("找人代付OrderNumber" + zhongChouZHifuBean.Data.ProjectId);
            AppUtils.shareByType(activity,
                    "给你分享个不错的应用"
                    , "我正在" + AppUtils.getString(com.lecloud.skin.R.string.app_name) + "学习课程，和我一起来听课吧！"
                    , UrlConfig.zhuntikuUrl + "?subjectID=" + AppUtils.getSubjectId() + "&sign=" + AppUtils.getAppSign(),

                    new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            DebugLog.logInfo("分享成功");
                            toastUtil.showToast("分享成功");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            toastUtil.showToast("分享失败");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            toastUtil.showToast("分享取消");

                        }
                    },
                    Constants.Mode27,
                    new String[]{zhongChouZHifuBean.Data.ProjectId}
            );
        } else {
            toastUtil.showToast(zhongChouZHifuBean.Message + "");
        }
    }

    /**
     * Presenter hook around its requests; it shows the same dialog that cancelOrder uses.
     */
    @Override
    public void showLoading() {
        AppUtils.showDialog(loadingDialog);

    }

    @Override
    public void hideLoading() {
        AppUtils.dismissDialog(loadingDialog);

    }

    /**
     * Presenter messages are shown as toasts through the shared CustomToast.
     */
    @Override
    public void showMessage(String message) {
        toastUtil.showToast(message);
    }
}
