// Stand-in for the Aliyun VOD player SDK (not served): there is no decoder, so a source is kept but never gets prepared: no frames, no sound, no progress.
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.view.SurfaceHolder;

public class AliyunVodPlayer implements IAliyunVodPlayer {
    private PlayerState state = PlayerState.Idle;
    private AliyunLocalSource source;
    private OnStoppedListener stoppedListener;

    public AliyunVodPlayer(Context context) {
    }

    public void setVideoScalingMode(VideoScalingMode mode) {
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void surfaceChanged() {
    }

    /** Keeps the source; without a decoder it never becomes prepared, so no callback follows. */
    public void prepareAsync(AliyunLocalSource source) {
        this.source = source;
        state = PlayerState.Idle;
    }

    /** Starting, pausing and resuming need a prepared source; there never is one. */
    public void start() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void replay() {
        if (source != null) prepareAsync(source);
    }

    public void stop() {
        state = PlayerState.Stopped;
        if (stoppedListener != null) stoppedListener.onStopped();
    }

    public void release() {
        source = null;
        state = PlayerState.Idle;
    }

    public void seekTo(int msec) {
    }

    public long getCurrentPosition() {
        return 0;
    }

    public long getDuration() {
        return 0;
    }

    public int getBufferingPosition() {
        return 0;
    }

    public boolean isPlaying() {
        return false;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public void setOnStoppedListener(OnStoppedListener l) {
        stoppedListener = l;
    }

    // The callbacks below would follow decoding, which never happens here.
    public void setOnPreparedListener(OnPreparedListener l) {
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener l) {
    }

    public void setOnErrorListener(OnErrorListener l) {
    }

    public void setOnCompletionListener(OnCompletionListener l) {
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
    }

    public void setOnLoadingListener(OnLoadingListener l) {
    }

    public void setOnChangeQualityListener(OnChangeQualityListener l) {
    }
}
