// Stand-in for the LeCloud video SDK (not served): a video view whose source is kept but never gets prepared (no LeCloud service, no decoder): no frames, no sound, no events.
package com.lecloud.sdk.videoview.base;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.lecloud.sdk.player.IPlayer;
import com.lecloud.sdk.videoview.VideoViewListener;

public class BaseMediaDataVideoView extends RelativeLayout {
    /** Player status: nothing loaded, or a source waiting to be prepared. */
    public static final int STATUS_IDLE = 0, STATUS_PREPARING = 1;

    protected IPlayer player = new IPlayer() {
        public void start() {
        }

        public void pause() {
        }

        public void seekTo(long msec) {
        }

        public void retry() {
        }

        public boolean isPlaying() {
            return false;
        }

        public int getStatus() {
            return dataSource == null ? STATUS_IDLE : STATUS_PREPARING;
        }

        public long getCurrentPosition() {
            return 0;
        }

        public long getDuration() {
            return 0;
        }
    };
    private Object dataSource;
    private VideoViewListener listener;

    public BaseMediaDataVideoView(Context context) {
        super(context);
    }

    public void setVideoViewListener(VideoViewListener listener) {
        this.listener = listener;
    }

    public void setDataSource(Bundle bundle) {
        dataSource = bundle;
    }

    protected void setSource(Object source) {
        dataSource = source;
    }

    /** Hands a player event to the listener; the stand-in itself has none to report. */
    protected void notifyPlayerEvent(int event, Bundle extra) {
        if (listener != null) {
            listener.onStateResult(event, extra);
        }
    }

    /** Live activity status changes; no LeCloud live service reports any here. */
    protected void processActionStatus(int actionStatus) {
    }

    public void onStart() {
        player.start();
    }

    public void onResume() {
    }

    public void onPause() {
        player.pause();
    }

    public void onDestroy() {
        stopAndRelease();
    }

    public void stopAndRelease() {
        dataSource = null;
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public void setCacheWatermark(int high, int low) {
    }

    public void setMaxDelayTime(int ms) {
    }

    public void setCachePreSize(int size) {
    }

    public void setCacheMaxSize(int size) {
    }
}
