/*
 * Groups view contracts; CollectView adds a page-position callback to BaseView.
 */
package cn.miteren.retrofit.alluserrecord;

import cn.miteren.retrofit.base.BaseView;

/**
 * 收藏分类页（CollectClassfiFragment）
 */
public interface CollectClassfiContract {

    interface CollectView extends BaseView {
        void onPageChanged(int position);
    }
}
