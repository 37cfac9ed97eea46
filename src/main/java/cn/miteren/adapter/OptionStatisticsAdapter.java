/*
 * Shows how many people chose each option of a live question. Each row holds the option name, a
 * progress bar, the percentage to one decimal and the selection count. Rows are recycled through
 * an OptionResultHolder kept in the view tag. The constructor's list is read directly on every
 * bind, so changes to it appear on the next redraw.
 */
package cn.miteren.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.miteren.bean.LivingQuestionResultBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;

import java.util.List;

public class OptionStatisticsAdapter extends BaseAdapter {
    private List<LivingQuestionResultBean.Data.OptionStatistics> optionStatistics;

    public OptionStatisticsAdapter(List<LivingQuestionResultBean.Data.OptionStatistics> optionStatistics) {
        this.optionStatistics = optionStatistics;
    }

    @Override
    public int getCount() {
        // A null list yields no rows rather than an exception.
        return optionStatistics != null ? optionStatistics.size() : 0;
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
        OptionResultHolder holder ;
        if (convertView == null) {
            holder = new OptionResultHolder();
            convertView = AppUtils.inflateView( R.layout.item_receiver_result);
            holder.nameView = (TextView) convertView.findViewById(R.id.receiver_result_name);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.testpoint_pb);
            holder.rateView = (TextView) convertView.findViewById(R.id.receiver_result_rate);
            holder.choiceView = (TextView) convertView.findViewById(R.id.receiver_result_choice);
            convertView.setTag(holder);
        }else {
            holder = (OptionResultHolder) convertView.getTag();
        }
        // SelectPercent is a fraction. Multiplying by 100 and casting truncates, so 0.456 sets the
        // bar to 45, while the rate label below rounds to one decimal and shows 45.6.
        int percent =(int)(optionStatistics.get(position).SelectPercent*100);
        holder.nameView.setText(optionStatistics.get(position).OptionName);
        holder.progressBar.setProgress(percent);
        // Formatted with the default locale, so the decimal separator follows the device setting.
        holder.rateView.setText(String.format("%.1f", optionStatistics.get(position).SelectPercent*100));
        // Appends the fixed unit text to the raw count, e.g. 12 followed by the suffix.
        holder.choiceView.setText(optionStatistics.get(position).SelectCount+"人选择");
        return convertView;
    }

    class OptionResultHolder {
        public TextView nameView;
        public ProgressBar progressBar;
        public TextView rateView;
        public TextView choiceView;
    }
}
