/*
 * LinearLayoutManager subclass that only forwards the context constructor, giving the default
 * vertical layout.
 */
package cn.miteren.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 聊天消息列表的 LayoutManager
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }
}
