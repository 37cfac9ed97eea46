/*
 * Plays a window of a video source, from startSeconds to endSeconds, through ijkplayer with an
 * inflated control overlay on top. setSource only stores the path and window; a tap on the reset
 * overlay or background goes to togglePlay, which in the initial reset state calls setVideoPath to
 * start loading and playing. The info listener turns first-render and buffering events into
 * updateState calls, and the first playing event seeks to the window start and starts
 * ProgressRunnable. That runnable posts message 10 to progressHandler every second, which updates
 * the clock, reports elapsed seconds, and pauses and rewinds at endSeconds. playState,
 * progressRunning, seekPosition and savedForResume are shared by all these paths.
 */
package cn.miteren.ijkplayer.media;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.ScaledLayoutParams;

import com.lecloud.skin.ui.OnPlayThisVideo;
import com.lecloud.skin.ui.OnSecondsReadyListener;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoAnalysisIjkPlayManage extends IjkVideoView {

    //开始结束时间显示
    @BindView(R.id.online_txt_cur_time)
    TextView online_txt_cur_time;
    @BindView(R.id.online_txt_max_time)
    TextView online_txt_max_time;

    //全屏按钮
    @BindView(R.id.online_full_screen)
    ImageView online_full_screen;
    @BindView(com.lecloud.skin.R.id.letv_skin_v4_letv_iv_loading_line)
    ImageView letv_skin_v4_letv_iv_loading_line;

    @BindView(R.id.online_player)
    RelativeLayout online_player;
    @BindView(R.id.video_play_n_bgg)
    RelativeLayout video_play_n_bgg;

    //同步线程
    private ProgressRunnable progressRunnable;

    @BindView(R.id.online_detail)
    LinearLayout online_detail;
    @BindView(R.id.video_play_loading)
    LinearLayout video_play_loading;

    @BindView(R.id.online_img_start)
    ImageView online_img_start;

    @BindView(R.id.online_seekbar)
    SeekBar online_seekbar;
    @BindView(R.id.online_play_title)
    TextView online_play_title;
    @BindView(R.id.online_player_back)
    ImageView online_player_back;
    @BindView(R.id.online_player_pb)
    ProgressBar online_player_pb;
    @BindView(R.id.video_play_reset_player)
    LinearLayout video_play_reset_player;
    @BindView(R.id.online_plyayer_ll)
    LinearLayout online_plyayer_ll;
    @BindView(R.id.video_play_reset_textview)
    TextView video_play_reset_textview;
    @BindView(R.id.video_play_reset_imageview)
    ImageView video_play_reset_imageview;


    private String videoPath;
    private long startSeconds;
    private long endSeconds;
    private boolean progressRunning = true;

    private boolean prepared = false;

    private final int stateIdle = -1;
    private final int stateReset = 0;
    private final int stateLoading = 1;
    private final int stateReady = 2;
    private final int statePaused = 3;
    private final int stateCompleted = 4;
    private final int statePlaying = 5;//播放中

    //状态
    private int playState;
    private int seekPosition;//记录播放到的位置
    private boolean savedForResume;

    private OnSecondsReadyListener secondsReadyListener;
    private OnPlayThisVideo playThisVideoListener;

    public VideoAnalysisIjkPlayManage(Activity context) {
        super(context);
        try {
            // Native libraries are loaded before any view setup; a load failure is only logged, so
            // construction continues even if playback cannot work.
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (Throwable e) {
            Log.e("GiraffePlayer", "loadLibraries error", e);
        }
        initViews();
    }
    //初始化
    private void initViews() {
        View inflateView = AppUtils.inflateView(R.layout.activity_online_video_play);
        // Binding fills every @BindView field from the inflated layout, so it must run before any
        // of those fields is touched below.
        ButterKnife.bind(this,inflateView);
        progressRunnable = new ProgressRunnable();
        //设置16：9
        online_player.setLayoutParams(ScaledLayoutParams.buildLayoutParams(AppUtils.getAppContext(), 16,9));
        addView(inflateView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        video_play_reset_player.setVisibility(View.VISIBLE);
        online_plyayer_ll.setVisibility(View.GONE);
        video_play_reset_textview.setVisibility(View.GONE);

        online_img_start.setVisibility(View.GONE);
        online_seekbar.setVisibility(View.INVISIBLE);
        online_full_screen.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) online_detail.getLayoutParams();
        // -2 is the WRAP_CONTENT value, letting the detail area shrink to its content.
        layoutParams.height = -2;
        online_detail.setLayoutParams(layoutParams);
        video_play_reset_imageview.setImageResource(R.drawable.new_home_live_normal);

    }

    /**
     * Stores the source without starting playback; it must be called before the first tap, since
     * togglePlay passes videoPath to setVideoPath. Both bounds are in seconds, while player
     * positions are in milliseconds.
     */
    public void setSource(String videoPath,long startSeconds,long endSeconds) {
        this.videoPath = videoPath;
        this.startSeconds = startSeconds;
        this.endSeconds = endSeconds;
    }

    //状态更新
    class ProgressRunnable implements Runnable{

        @Override
        public void run() {
            // The first run happens on the thread started in updateState or togglePlay; later runs
            // are posted through progressHandler. Rescheduling stops once progressRunning is false
            // or there is no player, and togglePlay restarts it.
            if (progressRunning && getIMediaPlayer() != null) {
                Message message = Message.obtain();
                message.what = 10;
                progressHandler.sendMessage(message);
                progressHandler.postDelayed(progressRunnable, 1000);
            }
        }
    }

    /**
     * Messages are handled on the looper of the thread that built this view, so the view updates
     * here run there even though the runnable first runs on a background thread.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    if (getIMediaPlayer() == null) {
                        // Clearing the flag stops the once-a-second loop, since ProgressRunnable
                        // checks it before posting again.
                        progressRunning = false;
                        return;
                    }
                    if (isPlaying()) {
                        progressRunning = true;
                        long currentPosition = getCurrentPosition();
                        // Shows time elapsed inside the window, clamped at zero; with startSeconds
                        // 30 and position 45,500 ms it shows 15,500 ms, and the listener below
                        // gets 45 - 30 = 15.
                        online_txt_cur_time.setText(AppUtils.formatDuration(currentPosition - startSeconds * 1000 > 0 ? currentPosition - startSeconds * 1000 : 0));
                        if (secondsReadyListener != null){
                            secondsReadyListener.secondsReady(currentPosition/1000 - startSeconds);
                        }
                        // Window end check in whole seconds: with endSeconds 90, position 90,000
                        // ms gives 90 >= 90, so playback pauses, returns to the window start and
                        // shows the replay overlay.
                        if (currentPosition / 1000 >= endSeconds) {
                            if (isPlaying()) {
                                pause();
                                seekTo((int) (startSeconds * 1000));
                                video_play_reset_player.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void setVideoPath(String path) {
        super.setVideoPath(path);
        // The loading animation is started through the main thread because it changes a view.
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                letv_skin_v4_letv_iv_loading_line.setBackgroundResource(com.lecloud.skin.R.drawable.letv_skin_v4_loading);
                AnimationDrawable animationDrawable = (AnimationDrawable) letv_skin_v4_letv_iv_loading_line.getBackground();
                //启动加载条动画
                animationDrawable.start();
            }
        });

        // Listeners are attached after the path is set and before start, so the first info and
        // completion events reach them.
        setOnInfoListener(infoListener);
        setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                updateState(stateCompleted);
            }
        });
        start();
    }
    //播放相关
    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
            DebugLog.logInfo("视频状态what:" + i);
            switch (i) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START://解码播放 视频解码第一帧 音频播放第一帧视为了缓冲完成
                case 10002:
                    // prepared is set only here and never cleared, so the statePlaying setup
                    // (progress thread, seek to start) runs at most once per view.
                    if (!prepared) {
                        prepared = true;
                        updateState(statePlaying);
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START://开始缓冲
                    updateState(stateLoading);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END://缓冲完成
                    updateState(stateReady);
                    break;
                default:
                    break;
            }
            // Returning false reports the event as not handled.
            return false;
        }
    };

    /**
     * This acts after a buffering end has set stateReady, or after saveAndPause has paused
     * playback. Other pauses leave playState at statePaused and are not resumed here.
     */
    public void resumePlayback() {
        if (playState == stateReady || savedForResume) {
            savedForResume = false;
            playState = stateReady;
            // A seekPosition of 0 means no position was saved, so no seek is done; a saved
            // position stays in the field and is reused by later resumes.
            if (seekPosition > 0){
                seekTo(seekPosition);
            }
            start();
            video_play_reset_player.setVisibility(GONE);
        }
    }

    public void saveAndPause() {
        if (playState == stateReady || playState == statePlaying) {
            // The flag lets resumePlayback act even though playState is set to statePaused below.
            savedForResume = true;
            video_play_reset_player.setVisibility(VISIBLE);
            playState = statePaused;
            pause();
            // The position is read after pausing, so it matches where playback stopped.
            seekPosition = getCurrentPosition();//暂停的同时保存播放进度
        }
    }

    @Override
    public void pause() {
        super.pause();
        playState = statePaused;
        video_play_reset_player.setVisibility(VISIBLE);

    }
    //视频当前状态
    private void updateState(int state) {
        DebugLog.logInfo("ijk播放状态：" + state);
        playState = state;
        switch (playState) {
            // Buffering shows the spinner and brings it above the other overlay views.
            case stateLoading:
                online_player_pb.setVisibility(View.VISIBLE);
                online_player_pb.bringToFront();
                break;
            case stateReady:
                online_player_pb.setVisibility(View.GONE);
                break;
            case stateCompleted:
                video_play_reset_player.setVisibility(VISIBLE);
                video_play_reset_player.bringToFront();
                break;
            // First render: hides the loading views and overlay, shows the pause icon and window
            // length, and starts the progress loop. With startSeconds 30 and endSeconds 90 the
            // length shown is 60,000 ms.
            case statePlaying:

                video_play_n_bgg.setBackgroundColor(Color.parseColor("#00ffffff"));
                online_player_pb.setVisibility(View.GONE);
                video_play_loading.setVisibility(View.GONE);

                video_play_reset_player.setVisibility(View.GONE);
                online_img_start.setImageResource(R.mipmap.pause_video_df);
                video_play_reset_player.setVisibility(GONE);
                //设置播放最大时间
                online_txt_max_time.setText(" / "+AppUtils.formatDuration(endSeconds * 1000 - startSeconds * 1000));
                //启动同步线程
                new Thread(progressRunnable).start();
                if (startSeconds > 0 ){
                    // A window starting at 0 needs no seek, because playback already begins there.
                    seekTo((int)(startSeconds * 1000));
                }
                // If the view was hidden before the first frame arrived, playback is paused at
                // once; otherwise the listener is told this video is now playing.
                if (!visibleToUser){
                    if (isPlaying()) {
                        playState = statePaused;
                        pause();
                    }
                }else{
                    if (playThisVideoListener != null){
                        playThisVideoListener.playThisVideo();
                    }
                }
                break;
            default:
                break;
        }
    }
    //播放切换控制
    private void togglePlay() {

        // playState starts at 0, which equals stateReset, so the first tap loads the source rather
        // than resuming.
        if (playState == stateReset) {
            video_play_reset_player.setVisibility(GONE);
            setVideoPath(videoPath);
        } else if (isPlaying()) {
            // The listener is notified on both pause and resume taps.
            if (playThisVideoListener != null){
                playThisVideoListener.playThisVideo();
            }
            playState = statePaused;
            pause();
            video_play_reset_player.setVisibility(VISIBLE);
        } else {
            if (playThisVideoListener != null){
                playThisVideoListener.playThisVideo();
            }
            playState = stateReady;
            // Restarts the progress loop only if the handler stopped it, so a second loop is not
            // started while one is still posting.
            if (!progressRunning){
                progressRunning = true;
                new Thread(progressRunnable).start();
            }
            start();
            video_play_reset_player.setVisibility(GONE);
        }
    }
    @OnClick({R.id.video_play_n_bgg, R.id.online_full_screen, R.id.online_img_start, R.id.video_play_reset_player, R.id.online_player_back})
    public void onClick(View view) {
        // Only the reset overlay and the background are handled; clicks on the other bound views
        // do nothing.
        switch (view.getId()) {
            case R.id.video_play_reset_player:
                //播放完成后 再播放 重新播放
                togglePlay();
                break;
            case R.id.video_play_n_bgg:
                togglePlay();
                break;
        }
    }


    public void setOnSecondsReadyListener(OnSecondsReadyListener
                                                  listener) {
        this.secondsReadyListener =
                listener;
    }

    public void setOnPlayThisVideo(OnPlayThisVideo
                                          listener) {
        this.playThisVideoListener =
                listener;
    }

    /**
     * Defaults to visible, so playback is not paused on first render unless the caller set it to
     * hidden beforehand.
     */
    private boolean visibleToUser = true;
    public void setIsVisibleToUser(boolean isVisibleToUser) {
        visibleToUser = isVisibleToUser;

        // Hiding pauses a playing video; showing the view again does not resume it.
        if (!isVisibleToUser && isPlaying()) {
            playState = statePaused;
            pause();
            video_play_reset_player.setVisibility(VISIBLE);
        }
    }

}
