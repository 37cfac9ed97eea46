/*
 * Extends the SDK's on-demand video view into a recorded-lesson player with its own inflated
 * control layout. It loads a source from a bundle or URL and runs a progress loop about once a
 * second that updates the time text and seek bar, fires time-node callbacks and stops preview
 * playback at a limit. Each source setter calls showVideo, which resets the UI and installs the
 * seek-bar listener. The player's prepared event then starts a ProgressTicker that posts ticks to
 * progressHandler. lastPosition holds a resume point in seconds, shared by onPause, onResume and
 * the prepared event. Subclasses supply onPlaySecond, which runs when playback completes.
 */
package cn.miteren.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import cn.miteren.bean.VideoPointBean;
import cn.miteren.listener.RecordVodGoodListener;
import cn.miteren.interf.OnVideoTimeNodeListenter;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.ScaledLayoutParams;

import com.lecloud.sdk.player.IPlayer;
import com.lecloud.sdk.videoview.vod.VodVideoView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 录播专用视频播放View
 */

public abstract class RecordVideoPlayerView extends VodVideoView implements View.OnClickListener {

    /**
     * Records only whether onPause has run; null means no pause has happened yet, and onResume
     * restarts playback only for PAUSE.
     */
    enum PlayState{PLAYING,PAUSE}
    private Context context;
    PlayState playState;
    /**
     * Resume point in whole seconds, not milliseconds: onPause divides by 1000 and every seekTo
     * that uses it multiplies by 1000 again.
     */
    private long lastPosition;
    private List<VideoPointBean.Data> timePoints;
    private Bundle dataBundle;
    private OnVideoTimeNodeListenter timeNodeListener;
    /**
     * Point data keyed by its Time in seconds, so each progress tick can look up the current whole
     * second directly; a duplicate Time keeps only the last entry put.
     */
    private Map<Integer,VideoPointBean.Data> timeNodeMap;
    private String dataSourceUrl;
    /**
     * Set only by setDataSourceLimited and never reset by the other source setters, so they carry
     * over to later sources; playMode 2 makes the progress loop stop playback after limitSeconds
     * seconds.
     */
    private int playMode,limitSeconds;
    private RecordVodGoodListener vodGoodListener;
    private View playerLines;

    /**
     * The map is created before initViews because setPointData clears it without a null check.
     */
    public RecordVideoPlayerView(Context context){
        super(context);
        this.context = context;
        timeNodeMap = new HashMap<>();
        initViews();
    }

    private LinearLayout videoRootView;
    private RelativeLayout playerContainer;
    private ImageView backButton;
    private ImageView bgImage;
    private TextView titleText;
    private TextView buyButton;
    private TextView statusText;
    private RelativeLayout buyRootView;
    private ImageView fullScreenButton;
    private LinearLayout playerLayout;
    private ProgressBar loadingProgress;
    private LinearLayout loadingLayout;
    private LinearLayout resetLayout;
    private LinearLayout detailLayout;
    private RelativeLayout backgroundLayout;
    private TextView currentTimeText;
    private VideoPointSeekBar seekBar;
    private TextView maxTimeText;
    private ImageView startButton;


    /**
     * Inflates the combined buy/video layout to fill this view, caches its children and sends
     * their clicks to onClick. The seek bar starts disabled and is enabled only by the prepared
     * event, once the duration used for its max is known.
     */
    private void initViews(){
        View rootView = AppUtils.inflateView(R.layout.record_total_layout);
        addView(rootView,new RelativeLayout.LayoutParams(-1,-1));
        buyRootView = (RelativeLayout) rootView.findViewById(R.id.record_buy_rootview);
        buyButton = (TextView) rootView.findViewById(R.id.record_rightnow_buy);
        statusText = (TextView) rootView.findViewById(R.id.record_status_content);
        videoRootView = (LinearLayout) rootView.findViewById(R.id.record_video_rootview);
        playerLayout = ((LinearLayout) rootView.findViewById(R.id.online_plyayer_ll));
        backButton = ((ImageView) rootView.findViewById(R.id.online_player_back));
        titleText = ((TextView) rootView.findViewById(R.id.online_play_title));
        playerContainer = ((RelativeLayout) rootView.findViewById(R.id.online_player));
        bgImage = ((ImageView) rootView.findViewById(R.id.online_iv_bg));
        loadingProgress = ((ProgressBar) rootView.findViewById(R.id.online_player_pb));
        loadingLayout = ((LinearLayout) rootView.findViewById(R.id.video_play_loading));
        resetLayout = ((LinearLayout) rootView.findViewById(R.id.video_play_reset_player));
        detailLayout = ((LinearLayout) rootView.findViewById(R.id.online_detail));
        startButton = ((ImageView) rootView.findViewById(R.id.online_img_start));
        currentTimeText = ((TextView) rootView.findViewById(R.id.online_txt_cur_time));
        seekBar = (VideoPointSeekBar) rootView.findViewById(R.id.online_seekbar);
        maxTimeText = (TextView) rootView.findViewById(R.id.online_txt_max_time);
        fullScreenButton = (ImageView) rootView.findViewById(R.id.online_full_screen);
        backgroundLayout = (RelativeLayout) rootView.findViewById(R.id.video_play_n_bgg);
        playerLines = rootView.findViewById(R.id.online_player_lines);

        rootView.findViewById(R.id.record_back_this).setOnClickListener(this);

        startButton.setOnClickListener(this);
        resetLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);

        bgImage.setLayoutParams(ScaledLayoutParams.buildLayoutParams(AppUtils.getAppContext(), 16, 9));
        seekBar.setEnabled(false);
    }


    /**
     * Returns the SDK player's position unchanged; the rest of this class treats it as
     * milliseconds.
     */
    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public void setVideoTitle(String title){
        titleText.setText(""+title);
    }

    /**
     * Replaces the video area with the purchase bar and returns the buy button so the caller can
     * attach its own handler. An empty or null buyTxt hides the button, but it is still returned.
     */
    public TextView showBuyBar(String buyTxt,String statusTxt){
        buyRootView.setVisibility(VISIBLE);
        videoRootView.setVisibility(GONE);
        buyButton.setText(""+buyTxt);
        statusText.setText(""+statusTxt);
        if(TextUtils.isEmpty(buyTxt)){
            buyButton.setVisibility(GONE);
        }
        return buyButton;
    }

    public IPlayer getPlayer(){
        return player;
    }

    /**
     * Every source setter ends in showVideo with position 0, so lastPosition is reset;
     * reloadSource also comes through here, so a reload starts again from second 0.
     */
    @Override
    public void setDataSource(Bundle bundle) {
        super.setDataSource(bundle);
        showVideo(bundle,0);
    }

    /**
     * Keeps the URL for reloadSource; showVideo(null, 0) clears dataBundle, so a later reload
     * takes the URL path.
     */
    @Override
    public void setDataSource(String url) {
        super.setDataSource(url);
        dataSourceUrl = url;
        showVideo(null,0);
    }

    /**
     * Stores the preview settings before showVideo, so they are in place when the progress loop
     * starts after prepare.
     */
    public void setDataSourceLimited(Bundle dataSource ,int playMode, int limitSeconds){
        super.setDataSource(dataSource);
        this.playMode = playMode;
        this.limitSeconds = limitSeconds;
        showVideo(dataSource,0);
    }

    private ProgressTicker progressTicker;
    /**
     * Stores the bundle and resume second read later by reloadSource and the prepared event, and
     * creates a fresh ProgressTicker. It then shows the video area, starts the skin's loading
     * animation and sizes the container: full screen in landscape, 16:9 in portrait. It does not
     * load the source itself.
     */
    public void showVideo(Bundle dataSource , long lastPosition){
        this.dataBundle = dataSource;
        this.lastPosition = lastPosition;
        DebugLog.logInfo("PLAY_PREPARED showVideoView lastTime:"+lastPosition);
        // The ticker's run re-posts whatever this field holds, so after a replacement the newest
        // ticker is the one that keeps repeating.
        progressTicker = new ProgressTicker();
        buyRootView.setVisibility(GONE);
        videoRootView.setVisibility(VISIBLE);

        ImageView loadingImage = (ImageView) findViewById(com.lecloud.skin.R.id.letv_skin_v4_letv_iv_loading_line);
        loadingImage.setBackgroundResource(com.lecloud.skin.R.drawable.letv_skin_v4_loading);
        AnimationDrawable animation = (AnimationDrawable) loadingImage.getBackground();
        animation.start();

        if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
            playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(-1,-1));
        }else{
            playerContainer.setLayoutParams(ScaledLayoutParams.buildLayoutParams(AppUtils.getAppContext(),16,9));
        }

        backgroundLayout.setOnClickListener(this);

        // Replaced on every showVideo call, so only one listener is ever attached.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The max is the duration in ms, so this maps progress back to ms: progress 30000
                // of max 120000 on a 120000 ms video gives 30000. fromUser is ignored, so the
                // progress loop's setProgress also refreshes the time text.
                int value = (int) (RecordVideoPlayerView.this.seekBar.getProgress() * player.getDuration() / RecordVideoPlayerView.this.seekBar.getMax());
                currentTimeText.setText(AppUtils.formatDuration(value));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int value = (int) (RecordVideoPlayerView.this.seekBar.getProgress() * player.getDuration() / RecordVideoPlayerView.this.seekBar.getMax());
                // Dropping the thumb at the very end would seek to the duration itself; the target
                // is pulled back by 2 s, e.g. a 600000 ms duration gives 598000.
                if(value >= player.getDuration()){
                    value = (int) (player.getDuration() - 2 * 1000);
                }
                player.seekTo(value);
                // A player reporting status 5 is retried after the seek.
                if(needsRetry()){
                    player.retry();
                }
                DebugLog.logInfo("onStopTrackingTouch value:"+value+";;duration:"+player.getDuration());
                currentTimeText.setText(AppUtils.formatDuration(value));
            }
        });
    }

    /**
     * Hands the list to the seek bar for its markers and rebuilds the lookup map; a null list
     * leaves the map empty.
     */
    public void setPointData(List<VideoPointBean.Data> pointData){
        this.timePoints = pointData;
        seekBar.setTimePointData(timePoints);
        timeNodeMap.clear();
        if(timePoints != null){
            for(VideoPointBean.Data data : timePoints){
                timeNodeMap.put(data.Time,data);
            }
        }
    }

    public void setOnVideoTimeNodeListenter(OnVideoTimeNodeListenter listener){
        this.timeNodeListener = listener;
    }


    /**
     * Flips the shared controlsVisible flag and shows or hides the control bar and the detail area
     * together.
     */
    public void toggleControls(){
        controlsVisible = !controlsVisible;
        if(controlsVisible){
            playerLayout.setVisibility(VISIBLE);
            detailLayout.setVisibility(VISIBLE);
        }else{
            playerLayout.setVisibility(GONE);
            detailLayout.setVisibility(GONE);
        }

        if(controlsVisible){
            Observable.timer( 5,  TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            onTick((Long) o);
                        }
                        public void onTick(Long millisUntilFinished){
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(playState!=null&&playState==PlayState.PAUSE){
            playState=PlayState.PLAYING;
            player.start();
            player.seekTo(lastPosition * 1000);
            startButton.setImageResource(R.mipmap.pause_video_df);
        }
    }

    public void startPlayback() {
        startButton.setImageResource(R.mipmap.pause_video_df);
        player.start();
    }

    public void pausePlayback() {
        startButton.setImageResource(R.mipmap.start_video_df);
        player.pause();
    }

    /**
     * True only for a non-null player whose status is 5; the seek listener uses it to decide
     * whether to retry.
     */
    public boolean needsRetry() {
        return player != null && player.getStatus() == 5;
    }

    @Override
    public void onPause() {
        super.onPause();
        playState=PlayState.PAUSE;
        lastPosition = (player.getCurrentPosition() / 1000);
        startButton.setImageResource(R.mipmap.start_video_df);
    }

    /**
     * Only the first error event after each prepare triggers a reload of the source.
     */
    private boolean retryAllowed = true;//重试一次
    /**
     * Duration in ms captured at prepare and passed to onPlaySecond on completion; it stays 0 if
     * completion arrives before any prepare.
     */
    public long duration;
    /**
     * Gate checked by ProgressTicker. The handler clears it when the player is gone, and onDestroy
     * clears it too. The play button sets it again and starts a new ticker thread.
     */
    private boolean progressRunning = true;
    /**
     * Built with the looper of the thread that constructs the view, so ticks posted from the
     * ticker's thread are handled there and may touch views.
     */
    private Handler progressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Code 10 is the only message the ticker sends. While paused the tick does
                // nothing, but the ticker keeps re-posting.
                case 10:
                    if(player == null){
                        progressRunning = false;
                        return;
                    }
                    if(player.isPlaying()){
                        progressRunning = true;
                        long currentPosition = player.getCurrentPosition();
                        currentTimeText.setText(AppUtils.formatDuration(currentPosition));
                        // Progress is in ms because the max is the duration in ms.
                        seekBar.setProgress((int) currentPosition);

                        // Nodes match on the whole elapsed second, e.g. 125400 ms looks up key
                        // 125.
                        final int second = (int) (currentPosition / 1000);
                        if(timeNodeMap != null && timeNodeMap.containsKey(second)){
                            // A zero-delay timer that moves the node callback to the main thread.
                            Observable.timer( 0,  TimeUnit.SECONDS)
                                    .throttleFirst(1000, TimeUnit.MILLISECONDS)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1() {
                                        @Override
                                        public void call(Object o) {
                                            onTick((Long) o);
                                        }
                                        public void onTick(Long millisUntilFinished){
                                            if(timeNodeListener != null){
                                                // Controls are shown first, so the detail bar is
                                                // visible when the listener places content against
                                                // its position.
                                                if(!controlsVisible){
                                                    toggleControls();
                                                }
                                                // Type 7 nodes get a position from the detail bar,
                                                // back button and status bar heights; other nodes
                                                // get the node's x on the seek bar. The status bar
                                                // height stays 0 when the platform dimen is not
                                                // found.
                                                if(timeNodeMap.get(second).Type == 7){
                                                    int statusBarHeight = 0;
                                                    int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                                                    if (resId > 0) {
                                                        statusBarHeight = context.getResources().getDimensionPixelSize(resId);
                                                    }
                                                    timeNodeListener.arrivalTimeNode(second,timeNodeMap.get(second), detailLayout.getY() - backButton.getMeasuredHeight(), statusBarHeight+playerLines.getY());
                                                }else{
                                                    timeNodeListener.arrivalTimeNode(second,timeNodeMap.get(second), seekBar.timeToX(second) + seekBar.getX(), seekBar.getY() + detailLayout.getY());
                                                }
                                            }
                                        }
                                    });
                        }
                        // Integer division means, for limit 300, 300999 ms still counts as 300 and
                        // plays on, while 301000 ms stops. The player is seeked back to the limit,
                        // paused and onPreviewEnd fired. Ticks act only while playing, so this
                        // runs once per overrun.
                        if(playMode == 2){//有预览模式
                            if(currentPosition / 1000 > limitSeconds){//到了免费模式允许播放的最大时间
                                startButton.setImageResource(R.mipmap.start_video_df);
                                getPlayer().seekTo(limitSeconds * 1000);
                                getPlayer().pause();
                                if(vodGoodListener != null){
                                    vodGoodListener.onPreviewEnd();
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };
    @Override
    protected void notifyPlayerEvent(int event, Bundle extra) {
        super.notifyPlayerEvent(event, extra);
        switch (event) {
            // Enables seeking, hides the loading and reset views, shows the total time and re-arms
            // the single reload.
            case 208: {//视频准备
                DebugLog.logInfo("视频准备");
                seekBar.setEnabled(true);
                backgroundLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                loadingProgress.setVisibility(GONE);
                loadingLayout.setVisibility(GONE);
                startButton.setImageResource(R.mipmap.pause_video_df);
                resetLayout.setVisibility(GONE);
                maxTimeText.setText(" / " + AppUtils.formatDuration(player.getDuration()));
                retryAllowed = true;
                if(this != null){
                    // Pending ticks are cleared before a new ticker thread starts, so repeated
                    // prepares do not leave two loops running.
                    progressHandler.removeCallbacksAndMessages(null);
                    new Thread(progressTicker).start();
                }
                // Once the reset button has set manualReset, the saved position is skipped.
                // Otherwise lastPosition is clamped to 2 s before the end (700 on a 600000 ms
                // video becomes 598) and then seeked in ms.
                if(!manualReset){
                    DebugLog.logInfo("PLAY_PREPARED lastTime:"+lastPosition);
                    if(lastPosition > player.getDuration() / 1000){
                        lastPosition = player.getDuration() / 1000 - 2;
                    }
                    player.seekTo(lastPosition * 1000);
                }
                // The field keeps the duration for the completion event; the seek bar's max is
                // also the duration in ms.
                duration = player.getDuration();
                long duration = player.getDuration();
                seekBar.setMax((int) duration);
                // Markers are re-applied after setMax, so they are placed against the real
                // duration.
                if(timePoints != null){
                    seekBar.setTimePointData(timePoints);
                }
                break;
            }
            // After the first reload, further errors before the next prepare only show the toast
            // and the loading view.
            case 205: {//视频出错
                int code = extra.getInt("status_code");
                Toast.makeText(AppUtils.getAppContext(),"视频播放出错,正在尝试重新播放..",Toast.LENGTH_SHORT).show();
                DebugLog.logInfo("视频出错");
                resetLayout.setVisibility(GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                if (retryAllowed) {
                    retryAllowed = false;
                    reloadSource();
                }
                break;
            }
            // Shows the reset button and locks the seek bar, then hands the stored duration to the
            // subclass.
            case 202://视频播放完成
                DebugLog.logInfo("视频播放完成");
                resetLayout.setVisibility(VISIBLE);
                seekBar.setEnabled(false);
                onPlaySecond(duration);
                break;
            // Status 500004 shows the spinner above the video and 500005 hides it.
            case 206:
                int code = extra.getInt("status_code");
                DebugLog.logInfo("PLAY_INFO code:" + code);
                if (code == 500004) {
                    loadingProgress.setVisibility(View.VISIBLE);
                    loadingProgress.bringToFront();
                }
                if (code == 500005) {
                    loadingProgress.setVisibility(GONE);
                }
                break;
        }
    }

    private boolean manualReset = false;
    /**
     * Prefers the bundle. The URL is used only when no bundle is stored and the URL is non-empty;
     * otherwise setDataSource(Bundle) gets whatever dataBundle holds.
     */
    private void reloadSource() {
        if(dataBundle == null && !TextUtils.isEmpty(dataSourceUrl)){
            this.setDataSource(dataSourceUrl);
        }else{
            this.setDataSource(dataBundle);
        }
    }

    /**
     * Started on a plain thread only for the first post. Each run then schedules itself through
     * postDelayed, so later runs happen on the handler's looper every 1000 ms until
     * progressRunning is false or the player is null.
     */
    class ProgressTicker implements Runnable{
        @Override
        public void run() {
            if(progressRunning && player != null){
                Message msg = Message.obtain();
                msg.what = 10;
                progressHandler.sendMessage(msg);
                progressHandler.postDelayed(progressTicker,1000);
            }
        }
    }

    /**
     * Starts true, so the first toggle hides the controls.
     */
    private boolean controlsVisible = true;

    /**
     * Called by the completion event with the duration in ms stored at prepare.
     */
    protected abstract void onPlaySecond(long duration);
    public void setOnRecordVodGoodListener(RecordVodGoodListener listener){
        this.vodGoodListener = listener;
    }

    /**
     * time goes straight to the player, so it is in ms, unlike lastPosition; nothing happens once
     * onDestroy has cleared the player.
     */
    public void seekToPosition(long time){
        if(player != null){
            player.seekTo(time);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.video_play_n_bgg://视频背后的那一层
                toggleControls();
                break;
            case R.id.online_player_back:
                // In landscape, back returns to portrait and the 16:9 container instead of
                // leaving. In portrait it finishes the hosting activity, so the context must be an
                // Activity.
                if(getContext().getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
                    ((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    playerContainer.setLayoutParams(ScaledLayoutParams.buildLayoutParams(AppUtils.getAppContext(),16,9));
                }else{
                    ((Activity)context).finish();
                }
                break;
            case R.id.video_play_reset_player:
                resetLayout.setVisibility(GONE);
                loadingLayout.setVisibility(VISIBLE);
                // manualReset is set, so the prepared event that follows skips seeking to the
                // saved position.
                reloadSource();
                manualReset = true;
                break;
            //暂停开始
            case R.id.online_img_start:
                if (player.isPlaying()) {
                    startButton.setImageResource(R.mipmap.start_video_df);
                    player.pause();
                } else {
                    // The ticker is restarted only if the loop has stopped; a running loop already
                    // covers resumed playback.
                    if(!progressRunning){
                        progressRunning = true;
                        new Thread(progressTicker).start();
                    }
                    player.start();
                    startButton.setImageResource(R.mipmap.pause_video_df);
                }
                break;
            case R.id.online_full_screen:
                // Toggles orientation and matches the container to it: 16:9 in portrait, full size
                // in landscape.
                if(getContext().getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
                    ((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    playerContainer.setLayoutParams(ScaledLayoutParams.buildLayoutParams(AppUtils.getAppContext(),16,9));
                }else{
                    ((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(-1,-1));
                }
                break;
            case R.id.record_back_this:
                ((Activity)getContext()).finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // A failure in super is caught, so the local teardown still runs. Clearing progressRunning
        // first makes a pending ticker return before it touches the nulled handler.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        context = null;
        progressRunning = false;
        if(progressHandler != null){
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
        if(player != null){
            player = null;
        }
        if(progressTicker != null){
            progressTicker = null;
        }
    }
}
