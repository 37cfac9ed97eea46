/*
 * Plays one video full screen from the path, title and id given in the launching intent, and
 * reports the play position to a history service. Creating the surface starts a PrepareThread,
 * which resets the shared player, sets source and display and prepares it on a worker thread.
 * StartPlaybackListener then starts playback, seeks to any saved position and starts the
 * ProgressTicker, which refreshes the time and seek bar once a second while the playing flag stays
 * set. onPause, the pause button and surface destruction save the position in resumePosition for
 * the next surface creation. onPause and the back arrow send the position to the server.
 */
package cn.miteren.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.miteren.application.SysApplication;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

/**
 * Activity 视频播放
 * 视频播放
 */
public class MediaPlayerActivity extends Activity
{
    /**
     * Created once in initViews and reused by every PrepareThread through reset(). The back arrow
     * and onDestroy release it and set it to null, which the null checks in onPause,
     * progressHandler and StartPlaybackListener rely on.
     */
    private MediaPlayer mediaPlayer;
    //标题栏
    private LinearLayout titleBar;
    //视频播放控制栏
    private LinearLayout detailLayout;
    private SurfaceView surfaceView;
    private ImageView backButton;
    //播放/暂停按钮
    private ImageView startButton;
    //显示当前视频标题
    private TextView titleView;
    //显示当前播放时间
    private TextView currentTimeView;
    //显示视频播放最終時間
    private TextView maxTimeView;
    //拖动条
    private SeekBar seekBar;
    //是否播放
    private boolean playing = true;
    //控制条可见
    private boolean controlsVisible = true;
    //视频路径
    private String videoPath = "";
    //视频标题
    private String videoTitle = "";
    //章节课时ID
    private String classHourId = "";
    //记录当前播放的时间
    private int resumePosition;
    /**
     * Passed to HttpHelper in onPause and the back arrow so that the reply reaches historyHandler
     * under case 1.
     */
    private final int timeMessageCode = 1;
    /**
     * Read from shared preferences in onCreate, with an empty string as the default, and sent as
     * the username parameter of each history update.
     */
    private String username;
    //消息Handler
    private Handler historyHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Carries the reply to the history update sent from onPause or the back arrow; it
                // is only logged.
                case 1:
                    DebugLog.logInfo("视频播放:time:" + (String) msg.obj);
                    break;
                // Sent by PrepareThread when the video cannot be prepared.
                case 2:
                    finish();
                    Toast.makeText(MediaPlayerActivity.this,
                        "您所播放的视频不存在",
                        Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_mediaplayer);
        SysApplication.getInstance().addActivity(this);
        username = (String) SpUtils.get(
            AppUtils.getAppContext(), "username","");
        initViews();
        setListeners();
    }

    private void initViews()
    {
        //播放时标题栏
        titleBar = (LinearLayout) findViewById(R.id.player_titlebar);
        //播放视频时控制区域
        detailLayout = (LinearLayout) findViewById(R.id.player_detail);
        surfaceView = (SurfaceView) findViewById(R.id.mSurfaceView);
        backButton = (ImageView) findViewById(R.id.iv_back);
        //播放/暂停按钮
        startButton = (ImageView) findViewById(R.id.video_img_start);
        //视频标题
        titleView = (TextView) findViewById(R.id.video_title);
        //当前时间
        currentTimeView = (TextView) findViewById(R.id.video_txt_cur_time);
        //显示最大时间
        maxTimeView = (TextView) findViewById(R.id.video_txt_max_time);
        //进度条
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        // A missing extra comes back as null and replaces the empty default, which is why
        // surfaceCreated checks videoPath for both null and empty.
        Intent intent = getIntent();
        if (intent != null)
        {
            videoPath = intent.getStringExtra("videopath");
            videoTitle = intent.getStringExtra("title");
            classHourId = intent.getStringExtra("id");
            DebugLog.logInfo("MediaPlayerActivity path:" + videoPath + ";"
                + "strtitle:" + videoTitle);
        }
        titleView.setText(videoTitle);
        // The player is built here so that setListeners, which runs next in onCreate, can attach
        // its listeners; swapping the two calls would leave mediaPlayer null there.
        mediaPlayer = new MediaPlayer();
        progressTicker = new ProgressTicker();
        // Stays disabled until StartPlaybackListener enables it after preparation, so the pause
        // and play taps never reach a player that has not been prepared.
        startButton.setEnabled(false);
        surfaceView.getHolder().setKeepScreenOn(true);
        // Playback begins only from this callback: surfaceCreated launches PrepareThread, which
        // needs the holder for setDisplay.
        surfaceView.getHolder().addCallback(new SurfaceCallback());
    }

    private void setListeners()
    {
        //阻止onclick事件穿透
        titleBar.setOnClickListener(null);
        detailLayout.setOnClickListener(null);
        // 缓冲事件监听器
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener()
        {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent)
            {
            }
        });
        //视频播放完毕结束事件处理
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                // Clearing playing stops ProgressTicker from scheduling itself again before the
                // activity closes.
                playing = false;
                finish();
            }
        });
        // 视频准备完毕后触发事件
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            // Left empty: PrepareThread installs a StartPlaybackListener before each prepare(),
            // which replaces this listener.
            public void onPrepared(MediaPlayer mp)
            {
            }
        });
        //设置开始监听
        startButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A pause records the position in resumePosition. A resume starts a new ticker
                // thread only when playing was cleared by completion, surface destruction or a
                // null player; a plain pause leaves playing set, so the earlier ticker loop is
                // still running.
                if (mediaPlayer.isPlaying())
                {
                    startButton.setImageResource(R.mipmap.start_video_df);
                    mediaPlayer.pause();
                    resumePosition = mediaPlayer.getCurrentPosition();
                } else
                {
                    if (!playing)
                    {
                        playing = true;
                        new Thread(progressTicker).start();
                    }
                    mediaPlayer.start();
                    startButton.setImageResource(R.mipmap.pause_video_df);
                }
            }
        });
        //监听拖动条 拖动滑块后 设置当前所需播放对应的时间
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            // 当状态改变时触发事件
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // For example, progress 50 of max 100 on a 120000 ms video seeks to 50 * 120000 /
                // 100 = 60000 ms, shown as 00:01:00. Multiplying before dividing keeps the integer
                // result from dropping to 0.
                int iSeekPro = seekBar.getProgress() * mediaPlayer.getDuration() / seekBar.getMax();
                mediaPlayer.seekTo(iSeekPro);
                //更新当前播放时间
                currentTimeView.setText(formatTime(iSeekPro));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            //显示当前时间
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser)
            {
                // This also runs when progressHandler moves the bar and the value changes, so the
                // time shown is recomputed from the bar position and rounded to one bar step.
                int iSeekPro = seekBar.getProgress() * mediaPlayer.getDuration() / seekBar.getMax();
                currentTimeView.setText(formatTime(iSeekPro));
            }
        });
        //监听单击事件 切换标题栏和播放控制栏的显示与隐藏
        surfaceView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // controlsVisible is cleared only by StartPlaybackListener; surfaceCreated and
                // surfaceDestroyed hide both bars without changing it.
                if (controlsVisible)
                {
                    titleBar.setVisibility(View.GONE);
                    detailLayout.setVisibility(View.GONE);
                    controlsVisible = false;
                } else
                {
                    titleBar.setVisibility(View.VISIBLE);
                    detailLayout.setVisibility(View.VISIBLE);
                    controlsVisible = true;
                }
            }
        });
        //返回
        backButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The play history is sent here, as the field is cleared below and onPause then
                // skips it. Stop happens only while playing, release always, and onDestroy skips
                // its own stop and release.
                new HttpHelper(AppUtils.getAppContext(), historyHandler, UrlConfig.wapUrl + "ZhangJieKeService/UpdateClassHoursHistory?username=" + username +
                    "&ClassHoursId=" + classHourId + "&Time=" + mediaPlayer.getCurrentPosition()/1000 + "&key=" + AppUtils.buildSignToken(), timeMessageCode).getRequest();
                if (mediaPlayer.isPlaying())
                {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
                finish();
            }
        });
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // The position is sent in whole seconds, e.g. 125400 ms gives Time=125, and kept for the
        // surface created on return; the player is then stopped.
        if (null != mediaPlayer)
        {
            resumePosition = mediaPlayer.getCurrentPosition();
            //更新在线播放记录
            String url = UrlConfig.wapUrl + "ZhangJieKeService/UpdateClassHoursHistory?username=" + username +
                "&ClassHoursId=" + classHourId +
                "&Time=" + mediaPlayer.getCurrentPosition()/1000 +
                "&key=" + AppUtils.buildSignToken();
            DebugLog.logInfo("currentposition:"+mediaPlayer.getCurrentPosition());
            DebugLog.logInfo("online url:" + url);
            new HttpHelper(AppUtils.getAppContext(),historyHandler,url,timeMessageCode).getRequest();
            // A stopped player must be reset and prepared again before it can play, which
            // PrepareThread does when the surface is created anew.
            mediaPlayer.stop();
        }
    }

    @SuppressLint("DefaultLocale")
	private String formatTime(long time)
    {
        long hour, minute, second;
        // For example, 3725000 ms gives 3725 s, then 62 min and 1 h, then 5 s and 2 min after the
        // remainders: "01:02:05".
        second = time / 1000;
        minute = second / 60;
        hour = minute / 60;
        second = second % 60;
        minute = minute % 60;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * A single Runnable is shared by every ticker start, so postDelayed always reschedules the
     * same object.
     */
    private ProgressTicker progressTicker;
    //更新播放进度的消息
    Handler progressHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            // This is the main-thread side of the ticker. It updates the views only while the
            // player is playing; while paused it changes nothing and leaves playing set, so
            // polling goes on.
            if (mediaPlayer == null)
            {
                playing = false;
            } else if (mediaPlayer.isPlaying())
            {
                playing = true;
                int iPos = mediaPlayer.getCurrentPosition();
                int iMax = mediaPlayer.getDuration();
                int iMaxSeek = seekBar.getMax();
                currentTimeView.setText(formatTime(iPos));
                // For example, 30000 ms played of 120000 ms on a bar with max 100 gives 30000 *
                // 100 / 120000 = 25.
                seekBar.setProgress((iPos * iMaxSeek) / iMax);
            }
        }
    };

    //每秒发送一次消息以更新视频进度
    class ProgressTicker implements Runnable
    {
        public void run()
        {
            // The first run happens on the thread started by StartPlaybackListener or the start
            // button. Later runs are posted to progressHandler, which was created on the main
            // thread, so they repeat there every 1000 ms until playing is false.
            progressHandler.sendMessage(Message.obtain());
            if (playing)
                progressHandler.postDelayed(progressTicker, 1000);
        }
    }

    //Activity销毁时关闭播放器
    protected void onDestroy()
    {
        // The player is non-null here when the activity closes by completion, by a failed
        // preparation or through the system. stop() runs even if onPause has already stopped the
        // player.
        if (mediaPlayer != null)
        {
            mediaPlayer.stop();

            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
        // Paired with the addActivity call in onCreate.
        SysApplication.getInstance().removeActivity(this);
    }

    //开始播放视频
    class StartPlaybackListener implements MediaPlayer.OnPreparedListener
    {
        /**
         * Position in milliseconds to seek to after starting; 0 plays from the beginning.
         */
        int startPosition;

        public StartPlaybackListener(int startPosition)
        {
            this.startPosition = startPosition;
        }

        public void onPrepared(MediaPlayer player)
        {
            //准备完毕后隐藏标题栏及控制栏,并将播放按钮设为可用
            titleBar.setVisibility(View.GONE);
            detailLayout.setVisibility(View.GONE);
            startButton.setEnabled(true);
            startButton
                .setImageResource(R.mipmap.pause_video_df);
            controlsVisible = false;
            if (mediaPlayer != null)
            {
                // Playback starts before the seek, so a resumed video jumps to startPosition just
                // after it starts. The null check covers a player released while preparation was
                // still running.
                mediaPlayer.start();
                if (startPosition > 0)
                {
                    mediaPlayer.seekTo(startPosition);
                }
                // Each preparation starts a new ticker thread. If playing is false at this point,
                // the ticker sends one update and does not schedule itself again.
                new Thread(progressTicker).start();
            }
        }
    }

    //准备播放视频的线程
    class PrepareThread extends Thread
    {
        int startPosition = 0;

        public PrepareThread(int startPosition)
        {
            this.startPosition = startPosition;
        }

        @Override
        public void run()
        {
            // Obtained up front but sent only on failure, with what = 2, so that historyHandler
            // closes the activity.
            Message msg = Message.obtain();
            try
            {
                // reset() returns the player to its idle state, so the same player can be prepared
                // again after onPause or surfaceDestroyed has stopped it.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(videoPath);
                DebugLog.logInfo("MediaPlayActivity Path:" + videoPath);
                // The holder is attached before prepare(). This thread runs only from
                // surfaceCreated, so the surface exists at this point.
                mediaPlayer.setDisplay(surfaceView.getHolder());
                mediaPlayer
                    .setOnPreparedListener(new StartPlaybackListener(startPosition));
                // prepare() blocks this worker thread, not the main thread, until the source is
                // ready or an exception is thrown.
                mediaPlayer.prepare();
                // 获取设置的视频时长, shown from the main thread
                final int duration = mediaPlayer.getDuration();
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        maxTimeView.setText(formatTime(duration));
                    }
                });

            } catch (Exception ex)
            {
                // On any failure onPrepared never runs, so the activity ends with a message.
                msg.what = 2;
                historyHandler.sendMessage(msg);
            }
            super.run();
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback
    {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            // The activity closes before any preparation when the intent gave no usable path.
            if (videoPath == null || videoPath.equals(""))
            {
                finish();
                Toast.makeText(MediaPlayerActivity.this,
                    "您所播放的视频不存在",
                    Toast.LENGTH_SHORT).show();
            }
            //从记录的位置继续播放
            else if (resumePosition > 0 && videoPath != null)
            {
                // resumePosition comes from the pause button, onPause or surfaceDestroyed.
                playing = true;
                // For example, a bar max of 100, resumePosition 60000 and duration 120000 give
                // progress 100 * 60000 / 120000 = 50.
                int iMaxPro = seekBar.getMax();
                int iTotal = mediaPlayer.getDuration();
                //显示最大时间
                maxTimeView.setText(formatTime(iTotal));
                seekBar.setProgress(iMaxPro * resumePosition / iTotal);
                // Started only after the duration is read here and by the bar's listener: its
                // reset() leaves the player without a duration.
                new PrepareThread(resumePosition).start();
                // Cleared so that a later surface creation without a new recorded position starts
                // from the beginning.
                resumePosition = 0;
                titleBar.setVisibility(View.GONE);
                detailLayout.setVisibility(View.GONE);
            } else
            {
                //从头开始播放
                new PrepareThread(0).start();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            //Surface销毁时记录播放位置并停止播放
            if (mediaPlayer != null && mediaPlayer.isPlaying())
            {
                // Only a playing player has its position saved here; a paused one keeps the
                // resumePosition recorded by the pause button or onPause. Clearing playing ends
                // the ticker loop.
                resumePosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.stop();
                playing = false;
                titleBar.setVisibility(View.GONE);
                detailLayout.setVisibility(View.GONE);
            }
        }
    }
}
