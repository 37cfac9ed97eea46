/*
 * Passes the previously selected cell and the clicked cell, each as position and view.
 */
package cn.miteren.interf;

import android.view.View;

/**
 * 课程格子点击回调
 */
public interface OnCurriculumClick {
    void onItemClick(int lastPosition, View lastView, int position, View clickedView);
}
