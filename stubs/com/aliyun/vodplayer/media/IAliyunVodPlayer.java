// Stand-in for the Aliyun VOD player SDK (not served): player states, scaling modes and callbacks.
package com.aliyun.vodplayer.media;

public interface IAliyunVodPlayer {
    enum PlayerState { Idle, Started, Paused, Stopped, Replay, Completed }

    enum VideoScalingMode { VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnFirstFrameStartListener {
        void onFirstFrameStart();
    }

    interface OnErrorListener {
        void onError(int code, int extra, String msg);
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    interface OnStoppedListener {
        void onStopped();
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(int percent);
    }

    interface OnLoadingListener {
        void onLoadStart();

        void onLoadProgress(int percent);

        void onLoadEnd();
    }

    interface OnChangeQualityListener {
        void onChangeQualitySuccess(String quality);

        void onChangeQualityFail(int code, String msg);
    }
}
