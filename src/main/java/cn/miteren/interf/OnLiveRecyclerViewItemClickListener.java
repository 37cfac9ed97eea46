/*
 * Live list click carrying the view, an untyped data object and the position.
 */
package cn.miteren.interf;

import android.view.View;

/**
 * 直播列表点击回调
 */
public interface OnLiveRecyclerViewItemClickListener {
    void onLiveItemClick(View view, Object data, int position);
}
