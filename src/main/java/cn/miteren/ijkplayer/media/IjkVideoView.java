/*
 * Plays a video through an IjkMediaPlayer drawn on a full-size SurfaceView. setVideoPath calls
 * openVideo, which releases any old player, builds a new one and prepares it asynchronously, while
 * the surface callback attaches or detaches the display as the surface comes and goes. Before
 * onPrepared, start and seekTo only record startWhenPrepared and seekWhenPrepared, which
 * onPrepared then applies; the query methods return false or 0 until then.
 */
package cn.miteren.ijkplayer.media;

import android.content.Context;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放 View：SurfaceView 显示画面，播放交给 IMediaPlayer。
 * 在准备好之前调用的 start/seekTo 会记下来，准备好后再执行；状态都取自播放器本身。
 */
public class IjkVideoView extends FrameLayout {

    private final SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private IMediaPlayer mediaPlayer;
    private String videoPath;
    /**
     * True only between the current player's onPrepared and the next release; methods that use
     * mediaPlayer check it first.
     */
    private boolean prepared;
    private boolean startWhenPrepared;
    /**
     * Pending seek in milliseconds; 0 means none, so onPrepared skips the seek.
     */
    private long seekWhenPrepared;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;

    public IjkVideoView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoPath(String path) {
        videoPath = path;
        // A new path drops any pending seek but keeps startWhenPrepared, because openVideo
        // releases with false, so an earlier start call still applies to the new video.
        seekWhenPrepared = 0;
        openVideo();
    }

    private void openVideo() {
        release(false);
        if (videoPath == null) {
            return;
        }
        final IMediaPlayer player = new IjkMediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Callbacks from a player that was already replaced or released are ignored;
                // without this check a stale player could set prepared for the new one.
                if (mp != mediaPlayer) {
                    return;
                }
                prepared = true;
                if (seekWhenPrepared > 0) {
                    mp.seekTo(seekWhenPrepared);
                    seekWhenPrepared = 0;
                }
                if (startWhenPrepared) {
                    mp.start();
                }
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Completion clears startWhenPrepared, so a reopened player waits for a new start
                // call.
                startWhenPrepared = false;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
        try {
            player.setDataSource(videoPath);
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            // The display is set before prepareAsync when a surface already exists; otherwise
            // surfaceCreated attaches it later.
            player.prepareAsync();
        } catch (Exception e) {
            // 地址无效等：不保留这个播放器，getIMediaPlayer() 返回 null
            release(true);
        }
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public IMediaPlayer getIMediaPlayer() {
        return mediaPlayer;
    }

    public void start() {
        startWhenPrepared = true;
        if (prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * 播放器已被释放时按原地址重新打开
     */
    public void resume() {
        // Reopens only after release has cleared mediaPlayer; release(false) keeps the start
        // intent, so playback then begins once prepared.
        if (mediaPlayer == null && videoPath != null) {
            openVideo();
        }
    }

    public void seekTo(int msec) {
        if (prepared) {
            mediaPlayer.seekTo(msec);
        } else {
            // Example: seekTo(5000) before preparation stores 5000; onPrepared seeks to 5000 and
            // resets the field to 0.
            seekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        // Position and duration are cast from long to int and read as 0 before preparation.
        return prepared ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? (int) mediaPlayer.getDuration() : 0;
    }

    /**
     * 释放播放器
     *
     * @param clearTargetState 同时取消“准备好后开始播放”
     */
    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            IMediaPlayer player = mediaPlayer;
            // mediaPlayer is nulled before player.release(), so a late onPrepared from this player
            // fails the identity check.
            mediaPlayer = null;
            prepared = false;
            player.release();
        }
        if (clearTargetState) {
            startWhenPrepared = false;
        }
    }
}
