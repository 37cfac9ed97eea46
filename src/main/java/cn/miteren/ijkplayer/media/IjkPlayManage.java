/*
 * Plays one course video through the inherited IjkVideoView and overlays an inflated control layer
 * with title, play/pause, seek bar, time labels, fullscreen, back, replay and loading views.
 * setPlayInfo hands the URL to setVideoPath, which starts playback. Player info callbacks then
 * drive setPlayState, which switches the overlay and, when playback begins, jumps to the record
 * point and starts a one-second progress loop. That loop posts to progressHandler, which moves the
 * seek bar and, in trial mode, pauses at the trial limit and notifies the RecordVodGoodListener.
 * saveAndPause and resumePlayback keep a position across pauses, and the click handler covers
 * orientation, replay and play/pause.
 */
package cn.miteren.ijkplayer.media;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.miteren.listener.RecordVodGoodListener;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.ScaledLayoutParams;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkPlayManage extends IjkVideoView {
    /**
     * Host activity, used for orientation changes and for finishing on back.
     */
    private Activity activity;
    /**
     * Whether the last background tap asked for the control bar; starts hidden.
     */
    private boolean controlsShown = false;
    /**
     * Keeps the progress loop rescheduling; cleared by progressHandler once the player is gone and
     * set again by the play button.
     */
    private boolean progressActive = true;
    /**
     * Kept so the replay button can reopen the same source.
     */
    private String videoPath;
    private int screenWidth;
    /**
     * Set by replay so the rendering-start callback skips the jump to the record point; it is
     * never cleared in this class, so after one replay later rendering starts skip that jump too.
     */
    private boolean isResetting=false;

    @BindView(R.id.online_player_back)
    ImageView online_player_back;
    @BindView(R.id.online_plyayer_ll)
    LinearLayout online_plyayer_ll;
    @BindView(R.id.online_detail)
    LinearLayout online_detail;
    @BindView(R.id.online_img_start)
    ImageView online_img_start;
    @BindView(R.id.online_txt_cur_time)
    TextView online_txt_cur_time;
    @BindView(R.id.online_seekbar)
    SeekBar online_seekbar;
    @BindView(R.id.online_txt_max_time)
    TextView online_txt_max_time;
    @BindView(R.id.online_full_screen)
    ImageView online_full_screen;

    @BindView(R.id.online_player_pb)
    ProgressBar online_player_pb;
    @BindView(R.id.online_play_title)
     TextView online_play_title;

    @BindView(R.id.video_play_n_bgg)
    RelativeLayout video_play_n_bgg;
    @BindView(R.id.video_play_loading)
    LinearLayout video_play_loading;
    @BindView(com.lecloud.skin.R.id.letv_skin_v4_letv_iv_loading_line)
    ImageView letv_skin_v4_letv_iv_loading_line;


    @BindView(R.id.video_play_reset_player)
    LinearLayout video_play_reset_player;

    @BindView(R.id.online_player)
    RelativeLayout online_player;


    ///播放记录点 视频试看秒数 是否试看类型
    private int startSeconds;
    private int trialSeconds;
    private int playMode;
    /**
     * Milliseconds from getCurrentPosition, written by saveAndPause and read by resumePlayback.
     */
    private int savedPosition;//用来保存播放退出前的位置


    private ProgressRunnable progressUpdater;//进度条的更新线程

    private RecordVodGoodListener recordVodGoodListener;//试看结束时的回调

    /**
     * Native libraries are loaded before the views are built; a failure is logged and construction
     * still continues.
     */
    public IjkPlayManage(Activity context) {
        super(context);

        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (Throwable e) {
            Log.e("GiraffePlayer", "loadLibraries error", e);
        }

        activity = context;
        initViews();
    }

    private void initViews() {

        View view = AppUtils.inflateView(R.layout.activity_online_video_play);
        // Binds the annotated fields to the inflated layout, so they stay null until this runs.
        ButterKnife.bind(this, view);
        progressUpdater = new ProgressRunnable();


        // The player area starts at a 16:9 size from ScaledLayoutParams; switching back to
        // portrait restores the same size.
        online_player.setLayoutParams(ScaledLayoutParams.buildLayoutParams(AppUtils.getAppContext(), 16, 9));
        addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        screenWidth = AppUtils.getScreenWidth(activity);
        online_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Maps bar progress to milliseconds: with max 100, progress 25 and a 200000 ms
                // duration the label shows 50000 ms. This also fires for setProgress calls from
                // progressHandler, so the label follows playback too.
                int value =online_seekbar.getProgress() * getDuration() / online_seekbar.getMax();

                DebugLog.logInfo("onProgressChanged value:"+value);
                online_txt_cur_time.setText(AppUtils.formatDuration(value));///累计时长
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only when the drag ends, using the same progress-to-millisecond
                // mapping.
                int position = online_seekbar.getProgress() * getDuration() / online_seekbar.getMax();
                seekTo(position);
                online_txt_cur_time.setText(AppUtils.formatDuration(position));///累计时长
            }
        });


    }

    /**
     * startSeconds is in seconds and is used only when rendering starts; playMode 2 turns on the
     * limit of trialSeconds.
     */
    public void setPlayInfo(String url, String courseName, int startSeconds /*播放记录点（秒）*/, int playMode /*试看模式*/, int trialSeconds /*试看时长*/) {

        setVideoPath(url);

        this.startSeconds = startSeconds;
        this.playMode = playMode;
        this.trialSeconds = trialSeconds;
        online_play_title.setText("" + courseName);//课程名称
    }

    @Override
    public void setVideoPath(String path) {

        super.setVideoPath(path);
        this.videoPath = path;
        // The loading animation is started through runOnMainThread so the view and its
        // AnimationDrawable are touched on the main thread.
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                letv_skin_v4_letv_iv_loading_line.setBackgroundResource(com.lecloud.skin.R.drawable.letv_skin_v4_loading);
                //通过 AnimationDrawable 来获取加载的动画资源文件
                AnimationDrawable animationDrawable = (AnimationDrawable) letv_skin_v4_letv_iv_loading_line.getBackground();
                //开始播放动帧动画
                animationDrawable.start();
            }
        });
        /*start play*/

        setOnInfoListener(playerInfoListener);
        // Listeners are registered on every call, replays included, before start() begins
        // playback; completion brings up the replay overlay.
        setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                setPlayState(STATE_COMPLETED);
            }
        });

        start();

    }

    private final int STATE_ERROR = -1;
    private final int STATE_IDLE = 0;
    private final int STATE_LOADING = 1;
    private final int STATE_READY = 2;
    private final int STATE_PREPARED = 3;
    private final int STATE_COMPLETED = 4;
    private final int STATE_PLAYING = 5;

    /**
     * Only LOADING, READY, COMPLETED and PLAYING are ever set here; pause and resume act only from
     * READY or PLAYING.
     */
    private int playState = STATE_IDLE;

    //恢复播放
    public void resumePlayback() {

        // Acts only when the last state is READY (set by a buffering-end info) or PLAYING.
        if (playState == STATE_READY || playState == STATE_PLAYING) {

            // A zero position skips the seek, so resuming before any save continues from wherever
            // the player is.
            if (savedPosition > 0) {
                seekTo(savedPosition);
            }
            start();
        }
    }

    //播放暂停
    public void saveAndPause() {


        if (playState == STATE_READY || playState == STATE_PLAYING) {
            // The position is read after pausing, so resumePlayback returns to the paused point.
            pause();
            //准备停止
            savedPosition = getCurrentPosition();
        }
    }

    private IMediaPlayer.OnInfoListener playerInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            DebugLog.logInfo("视频状态what:" + what);

            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    //缓冲中
                    setPlayState(STATE_LOADING);

                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    //缓冲结束
                    setPlayState(STATE_READY);

                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    //当前已经处于正常播放状态
                    setPlayState(STATE_PLAYING);
                    // The jump is in milliseconds: startSeconds 90 seeks to 90000 ms.
                    if(!isResetting) {
                        seekTo(startSeconds * 1000);
                    }
                    break;
            }

            // Returning false leaves the info event unconsumed.
            return false;
        }
    };

    /**
     * Records the state and updates the overlay; ERROR, IDLE and PREPARED cause no view changes.
     */
    private void setPlayState(int state) {
        DebugLog.logInfo("ijk播放状态："+state);
        playState = state;
        switch (state) {

            case STATE_LOADING:

                //加载进度条
                online_player_pb.setVisibility(View.VISIBLE);
                online_player_pb.bringToFront();

                break;
            case STATE_COMPLETED:

                //隐藏播放控件 详情介绍,播放进度等
                online_plyayer_ll.setVisibility(View.GONE);
                online_detail.setVisibility(View.GONE);

                //重播
                video_play_reset_player.setVisibility(View.VISIBLE);
                video_play_reset_player.bringToFront();
                break;
            case STATE_READY:
                online_player_pb.setVisibility(View.GONE);
                break;
            // Each entry into PLAYING starts a new thread for progressUpdater; that thread only
            // sends the first tick, and later ticks run on progressHandler's thread.
            case STATE_PLAYING:

                video_play_n_bgg.setBackgroundColor(Color.parseColor("#00ffffff"));

                //播放开始
                online_player_pb.setVisibility(View.GONE);
                video_play_loading.setVisibility(View.GONE);

                //暂停图片
                online_img_start.setImageResource(R.mipmap.pause_video_df);


                //重播隐藏
                video_play_reset_player.setVisibility(View.GONE);

                //获取视频播放总时长
                online_txt_max_time.setText(" / " + AppUtils.formatDuration(getDuration()));

                ////启动进度条更新的线程
                new Thread(progressUpdater).start();
                break;
        }
    }

    /**
     * Leaves the bar alone while the replay overlay is showing, so a background tap cannot bring
     * controls over it.
     */
    private void updateControlsVisibility() {
        //重播界面未显示时切换控制栏
        if (video_play_reset_player.getVisibility() != VISIBLE) {
            if (controlsShown) {
                online_plyayer_ll.setVisibility(View.VISIBLE);
                online_detail.setVisibility(View.VISIBLE);
            } else {
                online_plyayer_ll.setVisibility(View.GONE);
                online_detail.setVisibility(View.GONE);
            }
        }
    }


    /**
     * One tick of the progress loop: sends message 10 and reschedules itself one second later on
     * progressHandler, until progressActive is false or the player is gone.
     */
    class ProgressRunnable implements Runnable {
        //当前播放进度
        @Override
        public void run() {
            if (progressActive && getIMediaPlayer() != null) {
                Message msg = Message.obtain();
                msg.what = 10;
                progressHandler.sendMessage(msg);

                //实现每隔1秒执行一次
                progressHandler.postDelayed(progressUpdater, 1000);
            }
        }
    }

    /**
     * Built without a Looper argument, so it runs on the thread that constructed this view.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 10:

                    // A missing player stops the loop: the next ProgressRunnable tick sees
                    // progressActive false and does not reschedule.
                    if (getIMediaPlayer() == null) {
                        progressActive = false;

                    } else if (isPlaying()) {
                        progressActive = true;

                        //播放时计数器
                        long position = getCurrentPosition();
                        long duration = getDuration();
                        // Despite its name this holds the bar's max; with max 100, position 30000
                        // ms and duration 120000 ms the bar is set to 25.
                        int progress = online_seekbar.getMax();
                        //实时设置时长
                        online_txt_cur_time.setText(AppUtils.formatDuration(position));///累计时长
                        //当前已经播放的时期设置进度条的值
                        online_seekbar.setProgress((int) (progress * position / duration));

                        if (playMode == 2) {//试看模式
                            // Position is in milliseconds and the limit in seconds: with
                            // trialSeconds 60, the tick at 61000 ms seeks back to 60000 ms, pauses
                            // and tells the listener.
                            if (position / 1000 > trialSeconds) {//超出试看时间

                                online_img_start.setImageResource(R.mipmap.start_video_df);
                                //不能播放
                                seekTo(trialSeconds * 1000);//直接跳到试看时间段
                                pause();//暂停

                                ///设置不能播放
                                if(recordVodGoodListener!=null){
                                    recordVodGoodListener.onTrialTimeOut();
                                }



                            }
                        }
                    }
                    break;
            }
        }

    };

    /**
     * Handles taps on the five views bound here by ButterKnife.
     */
    @OnClick({R.id.online_full_screen, R.id.online_img_start, R.id.online_player_back, R.id.video_play_reset_player, R.id.video_play_n_bgg})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_play_n_bgg:
                controlsShown = !controlsShown;
                updateControlsVisibility();
                break;

            case R.id.online_player_back:
                //退出播放器
                int orientation = activity.getResources().getConfiguration().orientation;
                // Back first leaves landscape and restores the 16:9 size; only in portrait does it
                // close the activity.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    online_player.setLayoutParams(ScaledLayoutParams.buildLayoutParams(AppUtils.getAppContext(), 16, 9));

                } else {

                    activity.finish();
                }
                break;
            case R.id.video_play_reset_player:
                //重新播放
                video_play_reset_player.setVisibility(View.GONE);
                video_play_loading.setVisibility(View.VISIBLE);

                //修改背景颜色
                video_play_n_bgg.setBackgroundColor(Color.parseColor("#00000000"));

                //重播时不跳转到播放记录点
                isResetting=true;
                // Restarts from the stored path; isResetting is set first so the rendering-start
                // callback does not seek to the record point.
                setVideoPath(videoPath);
                break;
            case R.id.online_img_start:
                //播放与暂停切换
                if (isPlaying()) {
                    online_img_start.setImageResource(R.mipmap.start_video_df);
                    pause();
                } else {
                    // If progressHandler stopped the loop, it is restarted before playback
                    // resumes.
                    if (!progressActive) {
                        //启动进度条更新的线程
                        progressActive = true;
                        new Thread(progressUpdater).start();
                    }
                    start();
                    online_img_start.setImageResource(R.mipmap.pause_video_df);
                }
                break;

            case R.id.online_full_screen:
                //设置横竖屏切换
                int orientation1 = activity.getResources().getConfiguration().orientation;
                // Fullscreen toggles orientation: landscape stretches the player to fill its
                // parent, portrait returns it to 16:9.
                if (orientation1 == Configuration.ORIENTATION_LANDSCAPE) {
                    ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    online_player.setLayoutParams(ScaledLayoutParams.buildLayoutParams(AppUtils.getAppContext(), 16, 9));
                } else {

                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    RelativeLayout.LayoutParams  layoutParmas = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    online_player.setLayoutParams(layoutParmas);
                }
        }

    }

    /**
     * Receives onTrialTimeOut from progressHandler; it may stay null, and the trial limit still
     * pauses playback.
     */
    public void setOnRecordVodGoodListener(RecordVodGoodListener recordVodGoodListener) {

        this.recordVodGoodListener =recordVodGoodListener;

    }
}
