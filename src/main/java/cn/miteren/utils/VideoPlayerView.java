/*
 * Holds playback listeners and flags for a black frame that reports readiness and start without
 * decoding any video itself. setDataSource schedules one EVENT_PREPARED callback to the
 * VideoViewListener. onStart marks the view as playing and notifies OnPlayThisVideo. onPause and
 * onDestroy clear the playing flag, and onDestroy also drops the data source and two listeners.
 * Positions are kept only in fields.
 */
package cn.miteren.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lecloud.sdk.videoview.VideoViewListener;
import com.lecloud.skin.ui.OnPlayThisVideo;
import com.lecloud.skin.ui.OnSecondsReadyListener;

/**
 * 视频解析播放器（乐视点播的替身，不解码视频）：setDataSource 后报告一次“准备好”（事件 208），
 * onStart 时回调 OnPlayThisVideo；播放位置只在内存中记录。
 */
public class VideoPlayerView extends FrameLayout {

    /** 播放器准备好的事件号 */
    public static final int EVENT_PREPARED = 208;

    private long startTime;
    private long endTime;
    private long lastPosition;
    private boolean playing;
    private Bundle dataSource;
    private VideoViewListener videoViewListener;
    private OnPlayThisVideo onPlayThisVideo;
    private OnSecondsReadyListener onSecondsReadyListener;

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public VideoPlayerView(Context context, boolean fullScreen, long startTime, long endTime) {
        this(context, (AttributeSet) null);
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void setVideoViewListener(VideoViewListener listener) {
        this.videoViewListener = listener;
    }

    public void setOnPlayThisVideo(OnPlayThisVideo listener) {
        this.onPlayThisVideo = listener;
    }

    public void setOnSecondsReadyListener(OnSecondsReadyListener listener) {
        this.onSecondsReadyListener = listener;
    }

    public void setDataSource(final Bundle bundle) {
        this.dataSource = bundle;
        // Posting delays the callback to a later main-thread pass, so a listener set right after
        // setDataSource still receives it, because the field is read when the runnable runs.
        post(new Runnable() {
            @Override
            public void run() {
                // If setDataSource is called again, or onDestroy runs before the post fires,
                // dataSource no longer equals this bundle and the stale event is dropped.
                if (videoViewListener != null && dataSource == bundle) {
                    videoViewListener.onStateResult(EVENT_PREPARED, bundle);
                }
            }
        });
    }

    public void setLastPosition(long position) {
        this.lastPosition = position;
    }

    public void handleFirstPrepared() {
        // startTime is scaled by 1000, so a start of 15 gives a last position of 15000.
        lastPosition = startTime * 1000;
    }

    public void onStart() {
        playing = true;
        if (onPlayThisVideo != null) {
            onPlayThisVideo.playThisVideo();
        }
    }

    public void onPause() {
        playing = false;
    }

    public void onDestroy() {
        playing = false;
        dataSource = null;
        videoViewListener = null;
        onSecondsReadyListener = null;
    }
}
