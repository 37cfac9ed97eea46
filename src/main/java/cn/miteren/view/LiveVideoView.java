/*
 * Thin subclass of the SDK's BaseMediaDataVideoView that passes the context to its parent and adds
 * one empty status hook that subclasses can override.
 */
package cn.miteren.view;

import android.content.Context;

import com.lecloud.sdk.videoview.base.BaseMediaDataVideoView;

/**
 * 直播播放 View(乐视云直播)，直播状态变化时回调 processActionStatus
 */
public class LiveVideoView extends BaseMediaDataVideoView {

    public LiveVideoView(Context context) {
        super(context);
    }

    /**
     * 直播活动状态变化，子类覆盖以响应
     */
    protected void processActionStatus(int actionStatus) {
    }
}
