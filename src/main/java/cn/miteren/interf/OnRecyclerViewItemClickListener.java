/*
 * Generic list click carrying the clicked view and an untyped data object.
 */
package cn.miteren.interf;

import android.view.View;

/**
 * 列表条目点击回调
 */
public interface OnRecyclerViewItemClickListener {
    void onItemClick(View view, Object data);
}
