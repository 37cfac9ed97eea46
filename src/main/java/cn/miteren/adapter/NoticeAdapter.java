/*
 * Shows notices as rows with an HTML-rendered title and a dot that marks unread ones. The list
 * starts empty and setNotices replaces it; nothing redraws until the caller calls
 * notifyDataSetChanged, and a null list shows as empty.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miteren.bean.NoticeMessageBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {
    private Context context ;
    private List<NoticeMessageBean.NoticeMessageData> notices ;
    public NoticeAdapter(Context context){
        this.context = context ;
        notices = new ArrayList<>();
    }
    @Override
    public int getCount() {
        return notices != null&&notices.size()>0 ? notices.size():0;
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
        NoticeHolder holder ;
        if (convertView==null){
            holder = new NoticeHolder();
            convertView = AppUtils.inflateView(R.layout.tongzhi_detail_item);
            holder.titleText = (TextView) convertView.findViewById(R.id.item_notice_name);
            holder.unreadDot = (ImageView) convertView.findViewById(R.id.item_notice_image);
            convertView.setTag(holder);
        }else {
            holder = (NoticeHolder) convertView.getTag();
        }
        // The title is parsed as HTML, so its tags are rendered rather than shown as text.
        holder.titleText.setText(Html.fromHtml(notices.get(position).Title));
        // IsRead 1 hides the dot with INVISIBLE, which keeps its space in the layout; any other
        // value shows the dot, tinted by the colorPagerText theme attribute.
        if (notices.get(position).IsRead==1){
            holder.unreadDot.setVisibility(View.INVISIBLE);
        }else {
            holder.unreadDot.setVisibility(View.VISIBLE);
            holder.unreadDot.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.kaodianlianxi_center),R.attr.colorPagerText));
        }
        return convertView;
    }

    public void setNotices(List<NoticeMessageBean.NoticeMessageData> notices) {
        this.notices = notices;
    }


    public class NoticeHolder{
        public TextView titleText ;
        public ImageView unreadDot;
    }
}
