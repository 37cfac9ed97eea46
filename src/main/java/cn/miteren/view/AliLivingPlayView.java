/*
 * Wraps an Aliyun VOD player in a view with a title bar, bottom controls, seek bar and overlays
 * for loading, reload and a live-not-started state. A caller sets the source with startLiving or
 * startPlayback, which both call openSource to prepare it asynchronously; onPrepared starts
 * playback, and the first frame hides the overlays, shows the controls and begins a one-second
 * progress loop on a Handler. For live streams, error code 4003, completion and an empty URL lead
 * to updateLiveState, which compares the clock with endTime and either schedules a replay in ten
 * seconds or closes the Activity after three. release stops the player and cancels the loop and
 * any pending timer.
 */
package cn.miteren.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import cn.miteren.interf.OnAliPlayBackClickListener;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

import java.util.concurrent.TimeUnit;

/**
 * 直播视频播放界面
 */
public class AliLivingPlayView extends RelativeLayout implements View.OnClickListener {
    /**
     * Created once in the constructor; every open, toggle and progress read goes through this one
     * instance until release.
     */
    private AliyunVodPlayer player;
    private String videoUrl;//播放地址
    private Context context;

    private LinearLayout titleBar;
    private ImageView backButton;//返回
    private TextView titleText;//标题

    private LinearLayout bottomBar;
    private ImageView fullScreenButton;//放大
    private ImageView playPauseButton;//播放暂停
    private TextView startTimeText;//开始时间
    private TextView endTimeText;//结束时间
    private SeekBar seekBar;

    //加载模块
    private RelativeLayout loadingLayout;//加载layout
    private RelativeLayout resetLayout;//重新加载
    private ProgressBar loadingProgress;//加载动画
    private SurfaceView surfaceView;//视频layout
    private SurfaceHolder.Callback surfaceCallback;
    /**
     * Cached player state, refreshed only by pauseIfPlaying and the play/pause click;
     * togglePlayerState acts on this copy rather than asking the player.
     */
    private IAliyunVodPlayer.PlayerState playerState;
    private TextView firstPictureText;
    /**
     * Set true when a non-recorded stream completes and false on each first frame; updateLiveState
     * uses it to pick the interrupted image over the not-started text.
     */
    private boolean isInterrupt;

    private PlayType playType;//是否是直播-不是则是回播
    private OnAliPlayBackClickListener playBackClickListener;
    /**
     * Both are epoch milliseconds compared in updateLiveState with System.currentTimeMillis; only
     * startLiving sets them.
     */
    private long beginTime;//开始时间
    private long endTime;//结束时间

    /**
     * Info is the starting state, in which updateControlsVisibility and the surface tap change
     * nothing, so the bars keep their layout visibility until the first frame sets Show.
     */
    private ControlsVisibility controlsVisibility = ControlsVisibility.Info;//控制横屏视频状态状态
    private Subscription timerSubscription;
    private ImageView noStartBackButton;//直播未开始返回键
    /**
     * When true, the first frame stops playback instead of revealing the video, and the overlays
     * and controls are left as they were.
     */
    private boolean pauseOnFirstFrame;//是否首帧。在回播时候有用

    /**
     * begin and end decide in updateLiveState whether to keep retrying or to close the screen, so
     * they are set before the source opens.
     */
    public void startLiving(String url, PlayType type, long begin, long end) {
        videoUrl = url;
        playType = type;
        beginTime = begin;
        endTime = end;
        openSource();
    }

    /**
     * Leaves beginTime and endTime as they were, so they come from an earlier startLiving call or
     * stay zero.
     */
    public void startPlayback(String url, PlayType type) {
        videoUrl = url;
        playType = type;
        openSource();
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * 在回播中首先显示首帧
     */
    public void setPauseOnFirstFrame(boolean pauseOnFirstFrame) {
        this.pauseOnFirstFrame = pauseOnFirstFrame;
    }

    public AliLivingPlayView(Context context) {
        this(context, null);
    }

    public AliLivingPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run before initPlayer, because initPlayer's surface setup registers on the
     * surfaceView found there.
     */
    public AliLivingPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        initPlayer();
    }

    private void initViews() {
        // The layout is inflated without a parent and then added, so the findViewById calls below
        // search inside it.
        addView(LayoutInflater.from(context).inflate(R.layout.item_ali_living, null));
        titleBar = (LinearLayout) findViewById(R.id.ali_living_rootview_title);
        backButton = (ImageView) findViewById(R.id.ali_back_view);
        titleText = (TextView) findViewById(R.id.ali_living_title);
        bottomBar = (LinearLayout) findViewById(R.id.ali_living_rootview_bottom);
        loadingLayout = (RelativeLayout) findViewById(R.id.ali_living_start_loading);
        fullScreenButton = (ImageView) findViewById(R.id.ali_full_screen);
        surfaceView = (SurfaceView) findViewById(R.id.ali_surfaceview);
        playPauseButton = (ImageView) findViewById(R.id.ali_play_and_pause);
        startTimeText = (TextView) findViewById(R.id.ali_text_start_time);
        seekBar = (SeekBar) findViewById(R.id.ali_seekBar);
        endTimeText = (TextView) findViewById(R.id.ali_text_end_time);
        loadingProgress = (ProgressBar) findViewById(R.id.ali_play_loading);
        resetLayout = (RelativeLayout) findViewById(R.id.ali_play_reset_player);
        firstPictureText = (TextView) findViewById(R.id.living_first_picture);
        firstPictureText.setOnClickListener(this);
        noStartBackButton = (ImageView) findViewById(R.id.ali_nostart_back);
        noStartBackButton.setOnClickListener(this);

        surfaceView.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        resetLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the thumb is released. Progress is in the units of player.getDuration(),
                // which updateProgress sets as the max.
                if (player != null)
                    player.seekTo(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { //SeekBar开始seek时执行

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { //SeekBar进度值发生变化时执行

            }
        });
    }

    private void initPlayer() {
        // 创建播放器
        player = new AliyunVodPlayer(context);
        if (player != null) {
            player.setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        }

        //准备监听器
        player.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                logMessage("视频准备...............");
                // Starting here means openSource and togglePlayerState only need to call
                // prepareAsync; playback begins once the source is ready.
                player.start();//开视频时候，播放视频
            }
        });

        player.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                // Cleared here so a later updateLiveState shows the not-started text unless
                // another completion sets it again.
                isInterrupt = false;
                if (pauseOnFirstFrame) {//如果首帧。看了首帧就停就行
                    stopPlayback();
                } else {//直播或点播不是首帧时
                    loadingProgress.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    firstPictureText.setVisibility(GONE);
                    noStartBackButton.setVisibility(View.GONE);

                    // Leaving Info for Show means surface taps toggle the bars from now on.
                    controlsVisibility = ControlsVisibility.Show;
                    updateControlsVisibility();
                    playPauseButton.setImageResource(R.mipmap.pause_video_df);
                    // Starts the one-second progress loop, which keeps running until completion or
                    // release cancels it.
                    updateProgress();//设置时间
                    logMessage("首帧显示触发");
                }
            }
        });
        player.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int arg0, int arg1, String arg2) {
                logMessage("出错时处理，查看接口文档中的错误码和错误消息  arg0:" + arg0 + ";arg1:" + arg1 + ";msg:" + arg2);
                if (PlayType.Living == playType) {//只有直播才有这个问题
                    DebugLog.logInfo("beginTime：" + beginTime + ";endTime:" + endTime + ";;系统时间:" + System.currentTimeMillis());
                    // Only this error code, and only for live streams, triggers the retry logic;
                    // other errors are just logged.
                    if (arg0 == 4003) {
                        updateLiveState();
                    }
                }
            }
        });
        player.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // updateProgress draws the final position and queues another tick, which
                // cancelProgressUpdate then removes, so the loop ends with the display up to date.
                updateProgress();
                cancelProgressUpdate();
                logMessage("播放正常完成时触发");
                // Recorded video offers the reload overlay; any other type is handled as a live
                // stream that stopped.
                if (playType == PlayType.RecordVideo) {
                    resetLayout.setVisibility(View.VISIBLE);
                } else {//处理直播
                    // Set before updateLiveState so it shows the interrupted image while endTime
                    // has not passed.
                    isInterrupt = true;
                    updateLiveState();
                }
                // Only Show becomes Hidden; Info is left untouched.
                if (controlsVisibility == ControlsVisibility.Show) {
                    controlsVisibility = ControlsVisibility.Hidden;
                    updateControlsVisibility();
                }
            }
        });
        player.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                logMessage("seek完成时触发");
            }
        });
        player.setOnStoppedListener(new IAliyunVodPlayer.OnStoppedListener() {
            @Override
            public void onStopped() {
                logMessage("使用stop功能时触发");
            }
        });
        player.setOnBufferingUpdateListener(new IAliyunVodPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(int arg0) {
            }
        });
        player.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {
            @Override
            public void onLoadStart() {
                // The progress spinner follows the player's own load start and end callbacks.
                loadingProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadProgress(int i) {

            }

            @Override
            public void onLoadEnd() {
                loadingProgress.setVisibility(GONE);
            }
        });

        player.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
            @Override
            public void onChangeQualitySuccess(String arg0) {
                logMessage("视频清晰度切换成功后触发");
            }

            @Override
            public void onChangeQualityFail(int id, String arg0) {
                logMessage("视频清晰度切换失败时触发");
            }
        });

        initSurface();
    }

    private void updateLiveState() {

        updateControlsVisibility();
        // The previous timer is cancelled so only one replay or close is ever pending.
        if (timerSubscription != null)
            timerSubscription.unsubscribe();
        DebugLog.logInfo("是否中断:::::::isInterrupt:" + isInterrupt);
        // Before endTime the stream is treated as not started or interrupted and retried; after
        // it, as ended. The two conditions are complementary, so exactly one branch runs.
        if (System.currentTimeMillis() <= endTime) {
            if (isInterrupt) {
                firstPictureText.setBackgroundResource(R.mipmap.live_interupt);
                firstPictureText.setText("");
            } else {
                // formatDate receives beginTime with the pattern " MM-dd HH:mm ", so the message
                // shows the month, day and time of the start.
                firstPictureText.setText("老师正在备课中\n直播将在" + AppUtils.formatDate(beginTime, " MM-dd HH:mm ") + "开始");
                firstPictureText.setBackgroundResource(R.mipmap.live_nostart);
            }
            loadingProgress.setVisibility(View.VISIBLE);
            firstPictureText.setVisibility(View.VISIBLE);
            noStartBackButton.setVisibility(View.VISIBLE);

            // After ten seconds replay runs; if that again ends in error code 4003 or completes,
            // updateLiveState runs again, so polling repeats until the stream plays or endTime
            // passes.
            timerSubscription = Observable.timer(10, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            DebugLog.logInfo("\u5237\u65b0\u5566\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
                            if (player != null)
                                player.replay();
                        }
                    });
        } else if (System.currentTimeMillis() > endTime) {//直播结束
            firstPictureText.setBackgroundResource(R.mipmap.live_end);
            firstPictureText.setVisibility(View.VISIBLE);

            // After three seconds of the ended image the host closes; getContext() is cast to
            // Activity, so the view must sit directly in an Activity context.
            timerSubscription = Observable.timer(3, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            ((Activity) getContext()).finish();
                        }
                    });
        }
    }

    //更新视频播放view
    private void updateControlsVisibility() {

        // Info matches neither branch, so the bars keep whatever visibility they already had.
        if (controlsVisibility == ControlsVisibility.Show) {
            titleBar.setVisibility(VISIBLE);
            bottomBar.setVisibility(VISIBLE);
        } else if (controlsVisibility == ControlsVisibility.Hidden) {
            titleBar.setVisibility(GONE);
            bottomBar.setVisibility(GONE);
        }
    }

    //初始化surfaceview
    private void initSurface() {

        // surfaceCreated hands each new holder to the player and surfaceChanged reports size
        // changes; no detach call is made when the surface is destroyed.
        surfaceCallback = new SurfaceHolder.Callback() {

            public void surfaceCreated(SurfaceHolder holder) {
                player.setDisplay(holder);
            }

            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                player.surfaceChanged();
            }

            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        };
        // Registered in the constructor so the callback is in place before the surface is first
        // created.
        surfaceView.getHolder().addCallback(surfaceCallback);
    }

    //加载页面
    public void openSource() {
        // Live mode hides the time, seek and pause controls and shows the not-started overlay,
        // which the first frame later hides.
        if (playType == PlayType.Living) {
            playPauseButton.setVisibility(View.GONE);
            startTimeText.setVisibility(View.GONE);
            seekBar.setVisibility(View.GONE);
            endTimeText.setVisibility(View.GONE);
            firstPictureText.setVisibility(VISIBLE);
            noStartBackButton.setVisibility(VISIBLE);
            // With no URL nothing is prepared; updateLiveState shows the waiting or ended state
            // instead.
            if (TextUtils.isEmpty(videoUrl)) {//播放直播，不是播放地址时候
                updateLiveState();
                return;
            }
        } else {
            firstPictureText.setVisibility(GONE);
            noStartBackButton.setVisibility(GONE);

            // Recorded video shows a frame animation while loading; the cast requires the
            // letv_skin_v4_loading drawable to be an animation list.
            ImageView progressView = (ImageView) findViewById(R.id.ali_first_animation);
            progressView.setBackgroundResource(com.lecloud.skin.R.drawable.letv_skin_v4_loading);
            AnimationDrawable progressAnimationDrawable = (AnimationDrawable) progressView.getBackground();
            progressAnimationDrawable.start();
        }
        DebugLog.logInfo("链接：：：：" + videoUrl);
        // 创建播放源对象
        AliyunLocalSource.AliyunLocalSourceBuilder finalUrlBuilder = new AliyunLocalSource.AliyunLocalSourceBuilder();
        finalUrlBuilder.setSource(videoUrl);
        AliyunLocalSource finalUrl = finalUrlBuilder.build();
        // 准备播放
        player.prepareAsync(finalUrl);

    }

    //播放和暂停操作
    public void togglePlayback() {
        togglePlayerState();
    }

    //暂停
    public void onPause() {
        pauseIfPlaying();
    }

    //停止
    public void stopPlayback() {
        if (player != null)
            player.stop();
    }

    //当前位置
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }


    /**
     * Stopped re-prepares the same videoUrl, which then starts through onPrepared; a null cached
     * state, as before any pause, does nothing.
     */
    private void togglePlayerState() {
        if (playerState == IAliyunVodPlayer.PlayerState.Paused) {
            player.pause();
        } else if (playerState == IAliyunVodPlayer.PlayerState.Started) {
            player.start();
        } else if (playerState == IAliyunVodPlayer.PlayerState.Stopped) {
            AliyunLocalSource.AliyunLocalSourceBuilder finalUrlBuilder = new AliyunLocalSource.AliyunLocalSourceBuilder();
            finalUrlBuilder.setSource(videoUrl);
            AliyunLocalSource finalUrl = finalUrlBuilder.build();
            player.prepareAsync(finalUrl);
        }
    }

    //播放暂停
    private void pauseIfPlaying() {
        // The state is read before pausing, so for recorded video the cache stays Started and
        // togglePlayerState calls start to continue. For live streams it is read again after stop,
        // so togglePlayerState re-prepares if it reads Stopped.
        playerState = player.getPlayerState();
        if (player.isPlaying()) {
            if (playType == PlayType.Living) {
                player.stop();
                playerState = player.getPlayerState();
            } else {
                player.pause();
            }
        }
    }

    /**
     * Created without a Looper, it binds to the constructing thread's looper, so updateProgress
     * runs there; each message redraws and posts the next.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateProgress();
        }
    };

    //更新时间
    private void updateProgress() {

        // Outside these three states nothing is read but the loop still reschedules, so the
        // display picks up once playback starts.
        if (player.getPlayerState().equals(IAliyunVodPlayer.PlayerState.Started) ||
                player.getPlayerState().equals(IAliyunVodPlayer.PlayerState.Replay) ||
                player.getPlayerState().equals(IAliyunVodPlayer.PlayerState.Completed)) {

            // Positions are milliseconds cast to int; the seek bar's max is set to the duration,
            // so its progress is in the unit that seekTo receives.
            int arg1 = (int) player.getCurrentPosition();
            startTimeText.setText(formatTime(arg1));

            // 获取当前视频的总时间
            int duration = (int) player.getDuration();

            endTimeText.setText(formatTime(duration));

            int arg2 = player.getBufferingPosition();
            seekBar.setMax(duration);
            seekBar.setSecondaryProgress(arg2);
            seekBar.setProgress(arg1);
        }
        scheduleProgressUpdate();
    }

    private void scheduleProgressUpdate() {
        // Removing first keeps at most one tick queued, even when updateProgress is called from
        // player callbacks as well as from the handler.
        progressHandler.removeMessages(0);
        progressHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private void cancelProgressUpdate() {
        progressHandler.removeMessages(0);
    }

    /**
     * 将播放时间转为00:00:00格式
     */
    public static String formatTime(long time) {
        // Example: 3725000 ms gives 3725 s and 62 min, so hour 1, minute 2, second 5, "01:02:05";
        // hours are not wrapped at 24.
        long totalSeconds = time / 1000;
        long totalMinutes = totalSeconds / 60;
        long hour = totalMinutes / 60;
        long second = totalSeconds % 60;
        long minute = totalMinutes % 60;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ali_surfaceview://隐藏或显示视频title
                if (controlsVisibility == ControlsVisibility.Show) {
                    controlsVisibility = ControlsVisibility.Hidden;
                } else if (controlsVisibility == ControlsVisibility.Hidden) {
                    controlsVisibility = ControlsVisibility.Show;
                }
                updateControlsVisibility();
                break;
            case R.id.ali_nostart_back:
            case R.id.ali_back_view:
                // In landscape, back first returns to portrait instead of leaving; in portrait it
                // calls the listener if one is set, otherwise it closes the Activity.
                if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏时候
                    ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    if (playBackClickListener == null) {
                        ((Activity) getContext()).finish();
                    } else {
                        playBackClickListener.onBackClicked();
                    }
                }
                break;

            case R.id.ali_play_and_pause://播放和暂停
                // Reads the current state, not the cache; only Started and Paused are handled, and
                // the icon then shows the action the next tap will take.
                playerState = player.getPlayerState();
                if (playerState == IAliyunVodPlayer.PlayerState.Started) {
                    player.pause();
                    playPauseButton.setImageResource(R.mipmap.start_video_df);
                } else if (playerState == IAliyunVodPlayer.PlayerState.Paused) {
                    player.resume();
                    playPauseButton.setImageResource(R.mipmap.pause_video_df);
                }
                break;

            case R.id.ali_full_screen://变横竖屏
                // Requests the orientation opposite to the current one.
                if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏时候
                    ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.ali_play_reset_player://点击重新加载
                if (player != null) {
                    // replay restarts the finished recording; loadingLayout is shown again until
                    // onFirstFrameStart hides it.
                    player.replay();
                    resetLayout.setVisibility(GONE);
                    loadingLayout.setVisibility(VISIBLE);
                }
                break;
        }
    }

    public void setOnAliPlayBackClickListener(OnAliPlayBackClickListener playBackClickListener) {
        this.playBackClickListener = playBackClickListener;
    }

    private void logMessage(String message) {
        DebugLog.logInfo(message);
    }

    public enum ControlsVisibility {
        Info, Show, Hidden
    }

    public enum PlayType {
        Living,//直播
        RecordVideo
    }

    /**
     * Stops then releases the player, cancels the progress loop and drops the handler, and cancels
     * any pending replay or close; the view is not meant to be used afterwards.
     */
    public void release() {
        player.stop();
        player.release();

        cancelProgressUpdate();
        progressHandler = null;
        if (timerSubscription != null)
            timerSubscription.unsubscribe();
    }


}
