/*
 * Shows a list of exams as plain text rows in a ListView and colors the one whose Id equals the
 * exam id stored in shared preferences under "examId". The stored id is read on each bind, so a
 * change shows on the next refresh. setExamList only swaps the list reference and leaves
 * refreshing to the caller.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.miteren.bean.ZDWXExamBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class ExamRightAdapter extends BaseAdapter {

    private Context context;
    private List<ZDWXExamBean.Data> examList;

    public ExamRightAdapter(Context context) {
        this.context = context;
        examList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return examList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0 and getItem returns null, so row data is reached only through
        // examList.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ExamRightViewHolder holder;
        if (convertView == null) {
            convertView = AppUtils.inflateView(R.layout.item_selectexam_right);
            holder = new ExamRightViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.select_exam_right);
            convertView.setTag(holder);
        } else {
            holder = (ExamRightViewHolder) convertView.getTag();
        }
        holder.textView.setText(examList.get(position).ShortTitle + "");
        //从sp中读取选中的考试id
        String examId = (String) SpUtils.get(AppUtils.getAppContext(),"examId","");
        // Both branches set the color so a recycled row drops a previous highlight.
        if(examList.get(position).Id.equals(examId)) {
            holder.textView.setTextColor(AppUtils.getColor(R.color.colorAccount));
        }else {
            holder.textView.setTextColor(Color.parseColor("#000000"));
        }
        return convertView;
    }

    public void setExamList(List<ZDWXExamBean.Data> examList) {
        this.examList = examList;
    }

}
