/*
 * Fills a list with the supporters of an order, one row per entry showing an avatar, user info and
 * time info. The owner sets the list through setSupports or the public field; getCount reads it
 * and getView builds a row for each position.
 */
package cn.miteren.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.miteren.bean.MyOrderDetailsBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.view.CircleImageView;

import java.util.List;

public class MyDindanDetailsZhongChouAdapter extends BaseAdapter {
    public List<MyOrderDetailsBean.Data.SupportList> supports;
    @Override
    public int getCount() {
        return supports!=null&&supports.size()>0?supports.size():0;
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is offered; callers get null and 0 for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call, so the passed convertView is replaced and every row
        // gets a fresh holder.
        convertView = AppUtils.inflateView(R.layout.adapter_zhongchou_detail_people);
        ViewHolder holder = new ViewHolder(convertView);
        holder.zhongchouFenzhong.setText(supports.get(position).TimeInfo);
        AppUtils.loadImage(holder.zhongchouTouxianDefault,supports.get(position).HeadPic);
        holder.zhongchouName.setText(supports.get(position).UserInfo);
        return convertView;
    }

    public void setSupports(List<MyOrderDetailsBean.Data.SupportList> supports) {
        this.supports = supports;
    }

    static class ViewHolder {
        @BindView(R.id.zhongchou_touxian_default)
        CircleImageView zhongchouTouxianDefault;
        @BindView(R.id.zhongchou_name)
        TextView zhongchouName;
        @BindView(R.id.zhongchou_fenzhong)
        TextView zhongchouFenzhong;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
