/*
 * Holds the single TextView of one right-column exam row.
 */
package cn.miteren.adapter;

import android.widget.TextView;

/**
 * 考试列表右栏条目
 */
class ExamRightViewHolder {
    TextView textView;
}
