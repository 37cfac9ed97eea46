/*
 * Feeds a RecyclerView with one flat list built from four data sets: fast-track items, live
 * packages under a single heading row, system packages, and course groups that each get a title
 * row in mode 1. getItemAt, resolveViewType and computeItemCount each walk these sections in the
 * same order, so any change to the layout has to be made in all three. Course rows add or remove
 * products from a comma-separated id string and post the change to the server. Seckill rows run
 * countdown timers held in a static map keyed by adapter position. Server replies come back
 * through cartHandler, which updates the cart summary view and the appointment state of the
 * pending row.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.activity.CourseNewDetailActivity;
import cn.miteren.bean.AddCartNewBean;
import cn.miteren.bean.CartStatusBean;
import cn.miteren.bean.CourseAllBean;
import cn.miteren.bean.CourseAllBean.CourseAllData;
import cn.miteren.bean.CourseAllBean.CourseAllData.CourseTaocanType;
import cn.miteren.bean.CourseAllBean.CourseAllData.CourseTaocanType.CourseTaocanList;
import cn.miteren.bean.CourseAllBean.CourseAllData.LiveTaocan;
import cn.miteren.interf.OnRecyclerViewItemClickListener;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.CartImageView;
import cn.miteren.view.CourseCircleProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 课程适配器
 */
public class CourseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * View type codes returned by resolveViewType. The seckill code marks fast-track rows, which
     * share the live layout, and code 0 is returned for a position past every section.
     */
    private final int viewTypeNone = 0;
    private final int viewTypeTitle = 1;
    private final int viewTypeLive = 2;
    private final int viewTypeOther = 3;
    private final int viewTypePackage = 4;
    private final int viewTypeSeckill = 5;
    private Context context;
    /**
     * itemCount keeps the last result of computeItemCount. mode picks behaviour: 1 adds group
     * titles and routes course clicks to the item listener, 0 shows the default seckill badge, and
     * 3 shows count and total price in the cart summary.
     */
    private int itemCount, mode;
    /**
     * Target of the fly-to-cart animation that starts when a product is added.
     */
    private TextView cartAnchorView;
    /**
     * Shows the cart summary after a cart reply. It is only set by setCourseData.
     */
    private TextView cartCountView;

    /**
     * Static, so every adapter instance shares it. The constructor cancels any timers an earlier
     * adapter left running before it replaces the map. Keys are adapter positions, so the map only
     * holds for the current data set.
     */
    private static SparseArray<SeckillCountDownTimer> timerMap;

    public List<CourseAllBean.CourseAllData.SysClassTaocan> taocanList;
    public List<CourseAllBean.CourseAllData.SysClassFastTrack> fastTrackList;
    private ArrayList<CourseAllBean.CourseAllData.LiveTaocan> liveList;
    private ArrayList<CourseAllBean.CourseAllData.CourseTaocanType> courseTypeList;
    /**
     * Read back by cartHandler when the appointment reply arrives; -1 means no request is waiting.
     */
    private int pendingPosition = -1;//当前预约在列表中的位置
    private OnRecyclerViewItemClickListener itemClickListener;
    /**
     * Mode 1 makes isSingleMode true, which puts a title row before each course group.
     */
    private final int modeSingleValue = 1;
    private final int modeMultiValue = 2;
    /**
     * Used for every message shown to the user. It is only set through setCourseData.
     */
    private CustomToast toastHelper;
    private RelativeLayout animRoot;
    /**
     * Comma-separated product ids currently in the cart. Ids added here get a trailing comma, and
     * every cart icon is chosen by testing this string.
     */
    private String cartIds;

    /**
     * Cancels the timers of any earlier adapter, then starts an empty timer map. The data lists
     * stay null, so the adapter reports zero items until setCourseData is called.
     */
    public CourseListAdapter(Context context, RelativeLayout animRoot, TextView cartAnchorView, int mode) {
        this.mode = mode;
        this.context = context;
        this.animRoot = animRoot;
        clearTimers();
        timerMap = new SparseArray<>();
        this.cartAnchorView = cartAnchorView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Fast-track rows (the seckill type) reuse the live layout and holder. Any other type,
        // including the none type, gets the course layout.
        if (viewType == viewTypeTitle) {
            return new TitleViewHolder(AppUtils.inflateView(R.layout.item_course_title));
        }
        if (viewType == viewTypeLive) {
            return new LiveViewHolder(AppUtils.inflateView(R.layout.item_course_live));
        }
        if (viewType == viewTypePackage) {
            return new PackageViewHolder(AppUtils.inflateView(R.layout.item_course_package));
        }
        if (viewType == viewTypeSeckill) {
            return new LiveViewHolder(AppUtils.inflateView(R.layout.item_course_live));
        }
        return new CourseViewHolder(AppUtils.inflateView(R.layout.item_course_other));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Live and fast-track rows share LiveViewHolder, so the view type at the position decides
        // which binder runs.
        if (holder instanceof TitleViewHolder) {
            bindTitle((TitleViewHolder) holder, position);
        } else if (holder instanceof LiveViewHolder) {
            if (getItemViewType(position) == viewTypeSeckill) {
                bindLiveFastTrack((LiveViewHolder) holder, position);
            } else {
                bindLiveTaocan((LiveViewHolder) holder, position);
            }
        } else if (holder instanceof CourseViewHolder) {
            bindCourse((CourseViewHolder) holder, position);
        } else if (holder instanceof PackageViewHolder) {
            bindPackage((PackageViewHolder) holder, position);
        }
    }

    //绑定绿色直播课
    private void bindLiveFastTrack(LiveViewHolder holder, int position) {
        // The cast relies on resolveViewType returning the seckill type only inside the fast-track
        // section. The image load is skipped when Img is null or empty.
        CourseAllData.SysClassFastTrack fastTrack = (CourseAllData.SysClassFastTrack) getItemAt(position);
        if (!TextUtils.isEmpty(fastTrack.Img)) {
            com.bumptech.glide.Glide.with(AppUtils.getAppContext())
                    .load("" + fastTrack.Img).into(holder.imageView);
        }
        // RecyclerView pools holders per view type, so hiding the class-hour label here does not
        // carry over to live rows that use the same holder class.
        holder.updateCourse.setVisibility(View.GONE);
        holder.titleText.setText("" + fastTrack.Title);
        holder.introText.setText("" + fastTrack.PriceRange);
        holder.introText.setTextColor(AppUtils.getColor(R.color.orange));
        holder.timeText.setTextColor(Color.parseColor("#444444"));
        // Only the enrollment count is coloured; the rest of the text uses the gray set just
        // above.
        holder.timeText.setText(Html.fromHtml("<font color=#FF6700>" + fastTrack.EnrollmentCount + "</font>人报名"));
        // The bean is stored as the tag so the adapter's onClick can pass it to the item listener.
        holder.itemView.setTag(fastTrack);
        holder.itemView.setOnClickListener(this);
    }

    //绑定套餐
    private void bindPackage(PackageViewHolder holder, final int position) {
        CourseAllData.SysClassTaocan sysClassTaocan = (CourseAllData.SysClassTaocan) getItemAt(position);
        holder.introText.setText("" + sysClassTaocan.Discription);
        // Fills the circular progress view from the package's Percentage.
        holder.packageProgress.setPercentage(sysClassTaocan.Percentage, holder.packageProgress);
        holder.titleText.setText("" + sysClassTaocan.Title);
        holder.priceRangeText.setText("" + sysClassTaocan.PriceRange);
        holder.itemView.setTag(sysClassTaocan);
        holder.itemView.setOnClickListener(this);
    }

    //绑定标题
    private void bindTitle(TitleViewHolder holder, final int position) {
        // Title rows resolve to plain strings in getItemAt: either the fixed live heading or a
        // group's TaocanTypeName.
        String strTitle = (String) getItemAt(position);
        holder.titleText.setText(strTitle);
    }

    //绑定直播套餐
    private void bindLiveTaocan(LiveViewHolder holder, int position) {
        final LiveTaocan live = (LiveTaocan) getItemAt(position);
        // Live images go through Universal Image Loader, while the other row kinds load theirs
        // with Glide.
        ImageLoader.getInstance().displayImage(live.Img, holder.imageView);
        holder.updateCourse.setText("" + live.ClassHoursCount);
        holder.titleText.setText("" + live.Title);
        holder.timeText.setText("" + live.Airtime);
        // Paid live shows the price with a yuan sign in orange; free live shows a fixed label in
        // green.
        if (!live.IsFreeLive) {
            holder.introText.setText("\u00A5" + live.Price);
            holder.introText.setTextColor(AppUtils.getColor(R.color.orange));
        } else {
            holder.introText.setText("免费看直播");
            holder.introText.setTextColor(AppUtils.getColor(R.color.liveTextGreen));
        }
        holder.itemView.setTag(live);
        holder.itemView.setOnClickListener(this);
    }

    //绑定普通课程&秒杀
    private void bindCourse(final CourseViewHolder holder, final int position) {
        // Course rows follow ActivityStatus. 0 is a normal product with a cart button, 1 a seckill
        // not yet started with an appointment button, 2 a running seckill with a cart button, and
        // any other value an ended seckill.
        final CourseTaocanList courseTaocan = (CourseTaocanList) getItemAt(position);
        //加载图片
        com.bumptech.glide.Glide.with(AppUtils.getAppContext())
                .load(courseTaocan.Img).into(holder.courseImage);
        holder.title.setText("" + courseTaocan.Title);
        // The holder may be recycled from another row, so any timer still writing to this TextView
        // is detached before a new one is attached below.
        detachTimers(holder.canSaleCount);
        if (courseTaocan.ActivityStatus == 0) {
            // Strikes through the original price. The seckill branch clears these flags again
            // because holders are reused between the two kinds of row.
            holder.totalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.progressBar.setVisibility(View.GONE);
            holder.canSaleCount.setVisibility(View.GONE);
            holder.stopSaleDate.setVisibility(View.VISIBLE);
            holder.tagLayout.setVisibility(View.VISIBLE);
            holder.limitSaleCount.setText("" + courseTaocan.SaleInfo);
            holder.currentPrice.setText("\u00A5" + courseTaocan.CurrentPrice);
            holder.totalPrice.setText("\u00A5" + courseTaocan.Price);
            if (AppUtils.hasId(cartIds, courseTaocan.ProductsId)) {
                holder.addCartView.setImageResource(R.mipmap.cancel_shop);
            } else {
                holder.addCartView.setImageResource(R.mipmap.add_shop);
            }
            // parse reads only the leading yyyy-MM-dd part and ignores any text after it, so a
            // date-time value shows as its date followed by the stop-sale label. A value that
            // fails to parse leaves the earlier text in place.
            if (!TextUtils.isEmpty(courseTaocan.StopSaleDate)) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date stopSaleDate = sdf.parse("" + courseTaocan.StopSaleDate);
                    holder.stopSaleDate.setText("" + sdf.format(stopSaleDate.getTime()) + "停售");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                holder.stopSaleDate.setText("");
            }
            List<CourseTaocanList.Tags> tags = courseTaocan.Tags;
            // Normal rows always show the default corner badge.
            holder.limitPicture.setImageResource(R.mipmap.limit_seckill_defaultbg);
            try {
                // Old tags are removed first because the layout is reused across rows. A null tag
                // list, or a colour that parseColor rejects, throws into the catch below, and no
                // further tags are added.
                holder.tagLayout.removeAllViews();
                for (int i = 0; i < tags.size(); i++) {
                    View view = AppUtils.inflateView(R.layout.item_course_other_tags);
                    TextView tagsTv = (TextView) view.findViewById(R.id.item_course_other_tags_tv);
                    tagsTv.setText("" + tags.get(i).Title);
                    // mutate gives this view its own drawable, so setting the stroke colour does
                    // not change other tags built from the same resource.
                    GradientDrawable background = (GradientDrawable) tagsTv.getBackground().mutate();
                    int borderWidth = AppUtils.dpToPx(0.5);
                    background.setStroke(borderWidth, Color.parseColor("" + tags.get(i).Color));
                    tagsTv.setTextColor(Color.parseColor("" + tags.get(i).Color));
                    holder.tagLayout.addView(view);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Copied into a final local so the click listener can use it.
            final String productsId = courseTaocan.ProductsId;
            holder.addCartView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DebugLog.logInfo("点击购物车啦");
                    // cartIds is a comma-joined string of product ids, and membership is tested
                    // per whole id. Tapping an id that is already in the cart removes it, and
                    // tapping any other id adds it.
                    if (AppUtils.hasId(cartIds, productsId)) {
                        updateCart(productsId, 0, position);
                    } else {
                        // The sold-out check passes only when LimitSaleCount is positive and
                        // CanSaleCount is zero or less. With no positive LimitSaleCount, stock is
                        // not checked.
                        if (courseTaocan.LimitSaleCount > 0 && (courseTaocan.LimitSaleCount <= 0 || courseTaocan.CanSaleCount <= 0)) {
                            toastHelper.showToast("商品已售罄");
                            return;
                        }
                        // With no stop-sale date the product is added right away.
                        if (TextUtils.isEmpty(courseTaocan.StopSaleDate)) {
                            updateCart(productsId, 1, position);
                            holder.addCartView.flyToTarget(context, animRoot, holder.courseImage, cartAnchorView);
                            return;
                        }
                        try {
                            // This pattern needs a time part. A StopSaleDate holding only a date
                            // is read as the start of that day.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date stopSaleDate;
                            try {
                                stopSaleDate = dateFormat.parse(courseTaocan.StopSaleDate);
                            } catch (ParseException pe) {
                                stopSaleDate = new SimpleDateFormat("yyyy-MM-dd").parse(courseTaocan.StopSaleDate);
                            }
                            // The add goes through only while the current time is before the
                            // stop-sale instant. Both values are epoch milliseconds, and the
                            // parsed date uses the device's time zone.
                            long time = stopSaleDate.getTime();
                            long time2 = System.currentTimeMillis();
                            DebugLog.logInfo("time:" + time + ";time2:" + time2);
                            if (time2 < time) {
                                updateCart(productsId, 1, position);
                                holder.addCartView.flyToTarget(context, animRoot, holder.courseImage, cartAnchorView);
                            } else {
                                toastHelper.showToast("商品已停售");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
        } else {
            holder.canSaleCount.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.tagLayout.setVisibility(View.GONE);
            holder.stopSaleDate.setVisibility(View.GONE);
            // setFlags(0) clears strike-through and every other paint flag a normal row may have
            // left on this recycled view.
            holder.totalPrice.getPaint().setFlags(0);
            holder.currentPrice.setText("秒杀价:\u00A5" + courseTaocan.ActivityPrice);
            holder.totalPrice.setText("原价:\u00A5" + courseTaocan.Price);
            //加载秒杀角标图片
            if (mode == 0) {
                holder.limitPicture.setImageResource(R.mipmap.limit_seckill_defaultbg);
            } else {
                //加载图片
                if (!TextUtils.isEmpty(courseTaocan.ActivitySuperscript)) {
                    com.bumptech.glide.Glide.with(AppUtils.getAppContext())
                            .load(courseTaocan.ActivitySuperscript).into(holder.limitPicture);
                    DebugLog.logInfo("秒杀图片：" + courseTaocan.ActivitySuperscript);
                } else {
                    holder.limitPicture.setImageResource(R.mipmap.limit_seckill_defaultbg);
                }
            }
            // Not-started seckill: the timer runs for Seconds plus ActivityTime, first counting to
            // the start and then to the end. Example: Seconds 60 and ActivityTime 3600 give
            // 3,660,000 ms, that is 60 s to the start followed by 3600 s to the end.
            if (courseTaocan.ActivityStatus == 1) {
                holder.limitSaleCount.setText(""+courseTaocan.ActivityNoStartSaleInfo);
                holder.progressBar.setProgress(courseTaocan.ActivityNoStartProgress);
                // An existing timer for this position keeps running and is only pointed at the
                // current TextView, so a rebind never restarts the count.
                SeckillCountDownTimer timerView = timerMap.get(position);
                if (timerView == null) {
                    // The position is passed so the timer can switch the row to status 2 when the
                    // start is reached.
                    SeckillCountDownTimer timer = new SeckillCountDownTimer(courseTaocan.Seconds * 1000
                            + courseTaocan.ActivityTime * 1000L, 1000L, holder.canSaleCount, 1, courseTaocan.ActivityTime * 1000L, position);
                    timer.start();
                    timerMap.put(position, timer);
                } else {
                    timerView.setTimerView(holder.canSaleCount);
                }
            } else if (courseTaocan.ActivityStatus == 2) {
                // Running seckill: the timer counts Seconds down to the end and is not tied to a
                // position.
                holder.limitSaleCount.setText("" + courseTaocan.SaleInfo);
                holder.progressBar.setProgress(courseTaocan.Progress);
                SeckillCountDownTimer timerView = timerMap.get(position);
                if (timerView == null) {
                    SeckillCountDownTimer timer = new SeckillCountDownTimer(courseTaocan.Seconds * 1000,
                            1000L, holder.canSaleCount, 2, courseTaocan.ActivityTime * 1000L);
                    timer.start();
                    timerMap.put(position, timer);
                } else {
                    timerView.setTimerView(holder.canSaleCount);
                }
            } else {
                // Any other status shows the ended text, with no timer.
                holder.canSaleCount.setText("秒杀已结束");
            }
            // Before the start, the button follows AppointmentStatus: 1 selects the
            // seckill_unappoint image, and any other value selects seckill_appoint. Once started,
            // the button shows the cart state as a normal row does.
            if (courseTaocan.ActivityStatus == 1) {
                if (courseTaocan.AppointmentStatus == 1) {
                    holder.addCartView.setImageResource(R.mipmap.seckill_unappoint);
                } else {
                    holder.addCartView.setImageResource(R.mipmap.seckill_appoint);
                }
            } else {
                if (AppUtils.hasId(cartIds, courseTaocan.ProductsId)) {
                    holder.addCartView.setImageResource(R.mipmap.cancel_shop);
                } else {
                    holder.addCartView.setImageResource(R.mipmap.add_shop);
                }
            }

            holder.addCartView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Status is read at click time, so a row switched to 2 by its timer moves from
                    // appointment to cart behaviour. pendingPosition is stored first so the reply
                    // can find this row.
                    if (courseTaocan.ActivityStatus == 1) {
                        pendingPosition = position;
                        appointActivity(courseTaocan.AppointmentStatus, courseTaocan.ProductsId);
                    } else {
                        if (AppUtils.hasId(cartIds, courseTaocan.ProductsId)) {
                            updateCart(courseTaocan.ProductsId, 0, position);
                        } else {
                            updateCart(courseTaocan.ProductsId, 1, position);
                            holder.addCartView.flyToTarget(context, animRoot, holder.courseImage, cartAnchorView);
                        }
                    }
                }
            });
        }
        // In mode 1 the whole row goes through the item listener with the bean as tag. In the
        // other modes it opens the detail screen straight away with the product's DetailUrl.
        if (mode == 1) {
            holder.itemView.setTag(courseTaocan);
            holder.itemView.setOnClickListener(this);
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DebugLog.logInfo("点击item");
                    context.startActivity(new Intent(AppUtils.getAppContext(), CourseNewDetailActivity.class)
                            .putExtra("courseUrl", "" + courseTaocan.DetailUrl));
                }
            });
        }
    }

    /**
     * Delegates to resolveViewType, which has to agree with getItemAt at every position.
     */
    @Override
    public int getItemViewType(int position) {
        return resolveViewType(position);
    }

    /**
     * Recomputed on each call from the current lists.
     */
    @Override
    public int getItemCount() {
        return computeItemCount();
    }

    /**
     * Created with no Looper argument, so it runs on the looper of the thread that builds the
     * adapter. what 1 carries cart replies from updateCart and what 2 carries appointment replies
     * from appointActivity, both as JSON strings.
     */
    private Handler cartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String data = (String) msg.obj;
                    DebugLog.logInfo("返回购物车信息:" + data);
                    try {
                        // A parse failure, a null Data or a missing cartCountView all end in the
                        // catch, and then the summary and toast are skipped.
                        CartStatusBean cartStatusBean = new Gson().fromJson(data, CartStatusBean.class);
                        if (cartStatusBean.ResultCode == 0) {//成功
                            // Mode 3 shows count and total price, with both figures in orange;
                            // other modes show only the count.
                            if (mode == 3) {
                                cartCountView.setText(Html.fromHtml("已选<font color='#FF6700'>" + cartStatusBean.Data.Count
                                        + "</font>个课程,共<font color='#FF6700'>¥" + cartStatusBean.Data.TotalPrice + "</font>"));
                            } else {
                                cartCountView.setText("" + cartStatusBean.Data.Count);
                            }
                            // Data.Status follows the action: 0 after a removal, 1 after an add.
                            if (cartStatusBean.Data.Status == 0) {//移除商品成功
                                toastHelper.showToast("移除商品成功");
                            } else if (cartStatusBean.Data.Status == 1) {//加入购物车
                                toastHelper.showToast("加入购物车成功");
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 2:
                    String dataAppoint = (String) msg.obj;
                    DebugLog.logInfo("预约状态:" + dataAppoint);
                    try {
                        CartStatusBean cartStatusBean = new Gson().fromJson(dataAppoint, CartStatusBean.class);
                        // On success, the row's appointment state and pre-start info are replaced
                        // from the reply, and the row is rebound with the bean as payload. The
                        // type check makes sure the position still holds a course.
                        if (cartStatusBean.ResultCode == 0) {//预约成功
                            if (pendingPosition != -1 && getItemAt(pendingPosition)
                                    instanceof CourseAllData.CourseTaocanType.CourseTaocanList) {
                                CourseTaocanList courseTaocan = (CourseTaocanList) getItemAt(pendingPosition);
                                courseTaocan.AppointmentStatus = cartStatusBean.Data.Status;
                                courseTaocan.ActivityNoStartSaleInfo = cartStatusBean.Data.ActivityNoStartSaleInfo;
                                notifyItemChanged(pendingPosition, courseTaocan);
                            }
                        }
                        // The server message is shown whether or not the request succeeded. The
                        // pending position is cleared either way, unless parsing threw.
                        toastHelper.showToast("" + cartStatusBean.Message);
                        pendingPosition = -1;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Updates cartIds before sending, so the icon flips as soon as the row rebinds at the end,
     * without waiting for the reply. action 1 adds pid with a trailing comma, and 0 removes it
     * through AppUtils.removeId.
     */
    private void updateCart(String pid, int action, int position) {
        if (action == 1) {
            cartIds += pid + ",";
        } else {
            cartIds = AppUtils.removeId(cartIds, pid);
        }
        // The stored username defaults to empty when none is saved.
        String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        AddCartNewBean cartBean = new AddCartNewBean();
        cartBean.Action = action;
        // split turns the single id into a one-element array, since the request body takes a list
        // of ids.
        cartBean.ProductsIds = pid.split(",");
        cartBean.username = username;
        String url = UrlConfig.apiMvcUrl + "Course/ProductsCarts";
        // The reply arrives in cartHandler with what 1.
        new HttpHelper(AppUtils.getAppContext(), cartHandler, url,
                new Gson().toJson(cartBean), 1).postJson();
        notifyItemChanged(position);
    }

    /**
     * Posts a form with the product id, the username and the row's current AppointmentStatus. The
     * reply reaches cartHandler with what 2, which uses the pendingPosition the caller set.
     */
    public void appointActivity(int status, String productsId) {
        String url = UrlConfig.apiMvcUrl + "Course/ActivityAppointment";
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("ProductsId", productsId);
        params.add("Username", AppUtils.getUsername());
        params.add("Status", status + "");
        new HttpHelper(AppUtils.getAppContext(), cartHandler, url, 2).postJsonWithBody(params.build());
    }

    /**
     * Timers are cleared first because their keys are positions in the old list. This method does
     * not notify the adapter, so a refresh is still needed after it. A null or empty list just
     * drops its section.
     */
    public void setCourseData(ArrayList<LiveTaocan> liveList, ArrayList<CourseTaocanType> courseTypeList,
                              List<CourseAllData.SysClassTaocan> taocanList, List<CourseAllData.SysClassFastTrack> fastTrackList, CustomToast toastHelper, TextView cartCountView) {
        clearTimers();
        this.liveList = liveList;
        this.courseTypeList = courseTypeList;
        this.taocanList = taocanList;
        this.fastTrackList = fastTrackList;
        this.toastHelper = toastHelper;
        this.cartCountView = cartCountView;
    }

    //获取当前位置对应的对象
    public Object getItemAt(int position) {
        int lastPosition = 0;
        if (fastTrackList != null && fastTrackList.size() > 0) {
            if (position >= lastPosition && position < fastTrackList.size() + lastPosition) {
                // The inner loop only confirms a position already known to be in range; the
                // element index is position minus the section start.
                for (int i = lastPosition; i < fastTrackList.size() + lastPosition; i++) {
                    if (position == i) {
                        return fastTrackList.get(position - lastPosition);
                    }
                }
            }
            lastPosition += fastTrackList.size();
        }
        //直播
        if (liveList != null && liveList.size() > 0) {
            // The live heading sits at the section start, so live items are offset by one and the
            // section takes size plus one positions.
            if (position == lastPosition) {
                return "直播";
            } else {
                if (position >= lastPosition + 1 && position < liveList.size() + lastPosition + 1) {
                    for (int i = lastPosition + 1; i < liveList.size() + lastPosition + 1; i++) {
                        if (position == i) {
                            return liveList.get(position - lastPosition - 1);
                        }
                    }
                }
            }
            lastPosition += liveList.size() + 1;
        }
        //系统课套餐
        if (taocanList != null && taocanList.size() > 0) {
            if (position >= lastPosition && position < taocanList.size() + lastPosition) {
                for (int i = lastPosition; i < taocanList.size() + lastPosition; i++) {
                    if (position == i) {
                        return taocanList.get(position - lastPosition);
                    }
                }
            }
            lastPosition += taocanList.size();
        }
        //课程
        if (courseTypeList != null && courseTypeList.size() > 0) {
            for (int i = 0; i < courseTypeList.size(); i++) {//遍历班级
                // A group with no courses is skipped entirely, title included, and the count and
                // view-type walks skip it the same way.
                if (courseTypeList.get(i).CourseTaocanList == null || courseTypeList.get(i).CourseTaocanList.size() <= 0) {
                    continue;
                }
                if (isSingleMode()) {
                    if (position == lastPosition) {
                        return courseTypeList.get(i).TaocanTypeName + "";
                    }
                    lastPosition++;
                }
                if (position >= lastPosition && position < courseTypeList.get(i).CourseTaocanList.size() + lastPosition) {
                    for (int k = lastPosition; k < courseTypeList.get(i).CourseTaocanList.size() + lastPosition; k++) {
                        if (position == k) {
                            return this.courseTypeList.get(i).CourseTaocanList.get(position - lastPosition);
                        }
                    }
                }
                lastPosition += this.courseTypeList.get(i).CourseTaocanList.size();
            }
        }
        // Reached when position is at or past computeItemCount.
        return null;
    }

    //计算item的总数
    public int computeItemCount() {
        itemCount = 0;
        if (fastTrackList != null && fastTrackList.size() > 0) {
            itemCount += fastTrackList.size();
        }
        if (liveList != null && liveList.size() > 0) {
            ++itemCount;//字段Title
            itemCount += liveList.size();//字段直播数量
        }
        if (taocanList != null && taocanList.size() > 0) {
            itemCount += taocanList.size();
        }
        if (courseTypeList != null && courseTypeList.size() > 0) {
            for (int i = 0; i < courseTypeList.size(); i++) {//遍历班级
                if (courseTypeList.get(i).CourseTaocanList == null || courseTypeList.get(i).CourseTaocanList.size() <= 0) {
                    continue;
                }
                if (isSingleMode()) {
                    ++itemCount;//字段TaocanTypeName
                }
                itemCount += courseTypeList.get(i).CourseTaocanList.size();//套餐课程数量
            }
        }
        return itemCount;
    }

    public boolean isSingleMode() {
        return mode == modeSingleValue;
    }

    /**
     * Same walk as getItemAt, but it returns the view type. Fast-track items are the seckill type,
     * both kinds of heading are titles, packages are the package type, and group courses are the
     * other type.
     */
    public int resolveViewType(int position) {
        int lastPosition = 0;
        //绿色课程
        if (fastTrackList != null && fastTrackList.size() > 0) {
            if (position >= lastPosition && position < fastTrackList.size() + lastPosition) {
                return viewTypeSeckill;
            }
            lastPosition += fastTrackList.size();
        }
        //直播
        if (liveList != null && liveList.size() > 0) {
            if (position == lastPosition) {
                return viewTypeTitle;
            } else {
                if (position >= lastPosition + 1 && position < liveList.size() + lastPosition + 1) {
                    return viewTypeLive;
                }
            }
            lastPosition += liveList.size() + 1;
        }
        //系统课套餐
        if (taocanList != null && taocanList.size() > 0) {
            if (position >= lastPosition && position < taocanList.size() + lastPosition) {
                return viewTypePackage;
            }
            lastPosition += taocanList.size();
        }
        //课程
        if (courseTypeList != null && courseTypeList.size() > 0) {
            for (int i = 0; i < courseTypeList.size(); i++) {//遍历班级
                if (courseTypeList.get(i).CourseTaocanList == null || courseTypeList.get(i).CourseTaocanList.size() <= 0) {
                    continue;
                }
                if (isSingleMode()) {
                    if (position == lastPosition) {
                        return viewTypeTitle;
                    }
                    lastPosition++;
                }
                if (position >= lastPosition && position < courseTypeList.get(i).CourseTaocanList.size() + lastPosition) {
                    return viewTypeOther;
                }
                lastPosition += this.courseTypeList.get(i).CourseTaocanList.size();
            }
        }
        // Returned for positions past every section.
        return viewTypeNone;
    }


    /**
     * CountDownTimer that writes a countdown into whichever TextView is currently attached. Type 1
     * counts to a start and then to an end; type 2 counts only to an end.
     */
    class SeckillCountDownTimer extends CountDownTimer {

        private TextView timerTextView;
        private int timerType;
        private long activityEndTime;
        /**
         * Position of a not-started row that should switch to status 2. It is set to -1 after the
         * switch, so the switch happens once.
         */
        private int activityPosition = -1;

        /**
         * Used for running seckills. No position is stored, so this timer never changes the row.
         */
        public SeckillCountDownTimer(long millisInFuture, long countDownInterval, TextView timerTextView, int timerType, long activityEndTime) {
            super(millisInFuture, countDownInterval);
            this.timerTextView = timerTextView;
            this.timerType = timerType;
            this.activityEndTime = activityEndTime;
        }

        public SeckillCountDownTimer(long millisInFuture, long countDownInterval, TextView timerTextView, int timerType, long activityEndTime, int activityPosition) {
            super(millisInFuture, countDownInterval);
            this.timerTextView = timerTextView;
            this.timerType = timerType;
            this.activityEndTime = activityEndTime;
            this.activityPosition = activityPosition;
        }

        /**
         * For type 1, activityEndTime is the length of the sale. While more time than that
         * remains, the text shows time to the start, which is the remaining time minus the sale
         * length; after that it shows time to the end. Example: with 3,630,000 ms left and a
         * 3,600,000 ms sale, it shows 30 s to the start.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            String strText = "";
            if (timerType == 1) {
                if (millisUntilFinished <= activityEndTime) {
                    strText = "距离<font color=#FF6700>结束</font>还剩    "
                            + "<font color=#FF6700>" + AppUtils.formatHms(millisUntilFinished) + "</font>";
                    // On the first tick inside the sale window, the row's status is set to 2 and
                    // the row is rebound on the main thread. bindCourse then reattaches this same
                    // timer, which keeps counting.
                    if (activityPosition != -1 && getItemAt(activityPosition)
                            instanceof CourseAllData.CourseTaocanType.CourseTaocanList) {
                        AppUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                CourseTaocanList courseTaocan = (CourseTaocanList) getItemAt(activityPosition);
                                courseTaocan.ActivityStatus = 2;
                                notifyItemChanged(activityPosition, courseTaocan);
                            }
                        });
                        activityPosition = -1;
                    }
                } else {//开始
                    strText = "距离<font color=#FF6700>开始</font>还剩    "
                            + "<font color=#FF6700>" + AppUtils.formatHms(millisUntilFinished - activityEndTime) + "</font>";
                }
            } else {
                strText = "距离<font color=#FF6700>结束</font>还剩    "
                        + "<font color=#FF6700>" + AppUtils.formatHms(millisUntilFinished) + "</font>";
            }
            // The view is null while detached by detachTimers, and then the tick updates nothing.
            if (timerTextView != null) {
                timerTextView.setText(Html.fromHtml(strText));
            }
        }

        @Override
        public void onFinish() {
            if (timerTextView != null) {
                timerTextView.setText("秒杀已结束");
            }
        }

        public void setTimerView(TextView timerTextView) {
            this.timerTextView = timerTextView;
        }
    }

    /**
     * Compares by reference, so only timers bound to this exact TextView are detached. They keep
     * running and get a view again if their position is rebound.
     */
    private void detachTimers(TextView view) {
        for (int i = 0; i < timerMap.size(); i++) {
            SeckillCountDownTimer timer = timerMap.valueAt(i);
            if (timer != null && timer.timerTextView == view) {
                timer.setTimerView(null);
            }
        }
    }

    //清空定时器
    public void clearTimers() {
        if (timerMap != null) {
            for (int i = 0; i < timerMap.size(); i++) {
                SeckillCountDownTimer timer = timerMap.get(timerMap.keyAt(i));
                if (timer != null) {
                    timer.cancel();
                }
                timerMap.setValueAt(i, null);
            }
            timerMap.clear();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager mgr = recyclerView.getLayoutManager();
        if (mgr instanceof GridLayoutManager) {
            final GridLayoutManager spanLayoutManager = (GridLayoutManager) mgr;
            spanLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == viewTypeOther
                            ? spanLayoutManager.getSpanCount() / 1 : spanLayoutManager.getSpanCount();
                }
            });
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Forwards the clicked row's tag to the item listener: a fast-track, live, package or, in mode
     * 1, course bean. Clicks are dropped when no listener is set.
     */
    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, object);
        }
    }

    /**
     * Sets the comma-separated ids already in the cart. It does not rebind rows, so icons update
     * on their next bind.
     */
    public void setCartIds(String cartIds) {
        this.cartIds = cartIds;
    }

    /**
     * Holds the live layout's views for both live and fast-track rows.
     */
    public class LiveViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView updateCourse, titleText, introText, timeText;

        public LiveViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_live_course_iv);
            updateCourse = (TextView) itemView.findViewById(R.id.item_live_update_course);
            titleText = (TextView) itemView.findViewById(R.id.item_live_course_title);
            introText = (TextView) itemView.findViewById(R.id.item_live_course_intro);
            timeText = (TextView) itemView.findViewById(R.id.item_live_course_time);
        }
    }

    /**
     * Views of a system package row.
     */
    public class PackageViewHolder extends RecyclerView.ViewHolder {
        private CourseCircleProgressBar packageProgress;
        private TextView titleText, introText;
        public TextView priceRangeText;

        public PackageViewHolder(View itemView) {
            super(itemView);
            packageProgress = (CourseCircleProgressBar) itemView.findViewById(R.id.item_package_pb);
            titleText = (TextView) itemView.findViewById(R.id.item_package_title);
            introText = (TextView) itemView.findViewById(R.id.item_package_intro);
            priceRangeText = (TextView) itemView.findViewById(R.id.systaocan_pricerange);
        }
    }

    /**
     * Views of a course row, used for both normal and seckill products.
     */
    public class CourseViewHolder extends RecyclerView.ViewHolder {
        private ImageView courseImage, limitPicture;
        private TextView title, currentPrice, totalPrice, canSaleCount, limitSaleCount, stopSaleDate;
        private CartImageView addCartView;
        private LinearLayout tagLayout;
        private ProgressBar progressBar;

        public CourseViewHolder(View itemView) {
            super(itemView);
            courseImage = (ImageView) itemView.findViewById(R.id.course_other_picture);
            title = (TextView) itemView.findViewById(R.id.course_other_title);
            tagLayout = (LinearLayout) itemView.findViewById(R.id.course_other_tag);
            currentPrice = (TextView) itemView.findViewById(R.id.course_other_current_price);
            totalPrice = (TextView) itemView.findViewById(R.id.course_other_total_price);
            canSaleCount = (TextView) itemView.findViewById(R.id.item_cansalecount);
            limitSaleCount = (TextView) itemView.findViewById(R.id.item_limitsalecount);
            //停售日期
            stopSaleDate = (TextView) itemView.findViewById(R.id.item_stopsaledate);
            addCartView = (CartImageView) itemView.findViewById(R.id.course_add_cart);
            limitPicture = (ImageView) itemView.findViewById(R.id.course_limit_picture);
            progressBar = (ProgressBar) itemView.findViewById(R.id.item_coursekill_progress);
        }
    }

    /**
     * Single text view used for the live heading and the group titles.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.item_course_titlename);
        }
    }

}
