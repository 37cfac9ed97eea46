/*
 * Lists purchasable VIP course packages, one row for each PPliveVipInfo Data entry. Each row shows
 * the title, the current price, the struck-through original price, a red enrollment deadline and a
 * short HTML intro. Rows reuse a PPLiveVipHolder from the view tag. The holder of the most
 * recently bound row is also kept in a field, and the Handler's 955 message writes to it. Tapping
 * a row starts PPLiveVIPDetailActivity for result with request code 100, so the hosting Activity
 * receives the outcome in onActivityResult.
 */
package cn.miteren.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.miteren.activity.PPLiveVIPDetailActivity;
import cn.miteren.bean.PPliveVipInfo;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PPLiveVipAdapter extends BaseAdapter {

    private PPliveVipInfo vipInfo;
    private Activity activity;
    private Spanned priceSpan;
    /**
     * Holds whichever row getView bound last; the handler's 955 case updates only that row's
     * detail text.
     */
    private PPLiveVipHolder holder;
    private final int viewType = 1;
    private CustomToast toaster;

    public PPLiveVipAdapter(Activity activity, PPliveVipInfo vipInfo) {
        this.activity = activity;
        this.vipInfo = vipInfo;
        // The toast helper is built from the same activity that launches the detail screen.
        toaster = new CustomToast(activity);
    }

    @Override
    public int getCount() {
        // A null info object or Data list gives no rows.
        return vipInfo != null && vipInfo.Data != null ? vipInfo.Data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PPliveVipInfo.PPliveVipData data = vipInfo.Data.get(position);
        // Cleared before the lookup; either branch then sets it, and that value is what case 955
        // later reads.
        holder = null;
        if (convertView == null) {
            holder = new PPLiveVipHolder();
            convertView = AppUtils.inflateView(R.layout.item_pplive_vip);
            holder.titleView = (TextView) convertView.findViewById(R.id.pplive_vip_title);
            holder.detailView = (TextView) convertView.findViewById(R.id.pplive_vip_coursedetail);
            holder.favourPriceView = (TextView) convertView.findViewById(R.id.pplive_vip_favourPrice);
            holder.nowPriceView = (TextView) convertView.findViewById(R.id.vip_now_price);
            holder.endView = (TextView) convertView.findViewById(R.id.pplive_vip_courseend);
            holder.titleView.setCompoundDrawables(null,null,AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.vip_hot),R.attr.colorPagerText),null);
            holder.nowPriceView.setCompoundDrawables(null,null,AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.vip_yuan),R.attr.colorPagerText),null);
            holder.endView.setCompoundDrawables(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.vip_time_time),R.attr.colorPagerText),null,null,null);
            convertView.setTag(holder);
        } else {
            holder = (PPLiveVipHolder) convertView.getTag();
        }

        String netDate = data.CourseEnd;
        // Uses the same parenthesised-milliseconds format as elsewhere but shows only month and
        // day. CourseEnd is not checked for emptiness, so it must always hold such a value.
        String realDate = netDate.substring(netDate.indexOf("(") + 1, netDate.indexOf(")"));
        Date date = new Date(Long.parseLong(realDate));
        SimpleDateFormat sdfend = new SimpleDateFormat("MM月dd日");
        String realTimeend = sdfend.format(date);
        // Only the date is coloured red; the suffix text keeps the view's own colour.
        holder.endView.setText(Html.fromHtml("<font color=#ff0000>" + realTimeend + "</font>截止报名"));
        // The empty-string prefix turns the price into text, so a null price shows as "null".
        holder.nowPriceView.setText(""+data.CurrentPrice);
        holder.favourPriceView.setText(" / "+data.Price);
        // Re-reads and trims the text just set, so Price 99 becomes "/ 99". strikeThrough then
        // leaves the "/" plain and strikes " 99".
        holder.favourPriceView.setText(strikeThrough(holder.favourPriceView.getText().toString().trim()));
        holder.titleView.setText(data.Title);
        // ProductIntro must be non-null. An intro containing "<img" is shown as dots; any other
        // intro has its HTML rendered as styled text.
        if (data.ProductIntro.contains("<img")) {
            DebugLog.logInfo("data.P");
            holder.detailView.setText("....");
        } else {
            holder.detailView.setText(Html.fromHtml(data.ProductIntro));
        }
        // Set on every bind, so a recycled row opens the entry it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, PPLiveVIPDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PPliveVipData", data);
                intent.putExtras(bundle);
                // Request code 100 lets the hosting Activity tell this result apart in
                // onActivityResult.
                activity.startActivityForResult(intent, 100);
            }
        });
        return convertView;
    }

    public void setVipInfo(PPliveVipInfo vipInfo) {
        this.vipInfo = vipInfo;
    }



    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the adapter. That thread is normally the UI thread, which lets it touch views.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The cast sits outside the try, so a non-String obj is not caught by the
                    // handler below.
                    String obj = (String) msg.obj;
                    DebugLog.logInfo("PPLiveAdapter objString:" + obj);
                    try {
                        // "error" shows the network toast. A null obj makes equals throw, and the
                        // catch shows the same toast. Any other string does nothing.
                        if (obj.equals("error")) {
                            toaster.showToast(AppUtils.getString(R.string.check_net));
                        }
                    } catch(Exception e){
                        toaster.showToast(AppUtils.getString(R.string.check_net));
                        e.printStackTrace();
                    }
                    break;
                case 955:
                    // Requires at least one getView call first, because holder is null until then;
                    // it changes only the last-bound row.
                    holder.detailView.setText("...");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Expects at least one character, because the span starts at index 1. Here the text always
     * begins with "/", so only the price part is struck.
     */
    private  SpannableString strikeThrough(String text) {
        // strike through everything after the first character
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new StrikethroughSpan(), 1, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    /**
     * Caches the five text views of an inflated row so binds avoid repeated lookups.
     */
    class PPLiveVipHolder {
        public TextView titleView;
        public TextView detailView;
        public TextView nowPriceView;
        public TextView favourPriceView;
        public TextView endView;
    }
}
