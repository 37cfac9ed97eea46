/*
 * Plays the video explanation for one question inside NewTestPaperActivity. setVideoData chooses a
 * player from the stored player-type preference: type 1 creates a VideoAnalysisIjkPlayManage from
 * a URL string, and any other type creates a VideoPlayerView from a Bundle source. Whichever
 * player is created is added once to playContainer at a 16:9 size, and the lifecycle methods
 * pause, resume or release it. When playback is requested, checkWatchLimit runs once per instance:
 * it records the question in the host activity and, past the host's count limit, installs a
 * listener that pauses playback at the host's time limit.
 */
package cn.miteren.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.ijkplayer.media.VideoAnalysisIjkPlayManage;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.ScaledLayoutParams;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.VideoPlayerView;

import com.lecloud.sdk.videoview.VideoViewListener;
import com.lecloud.skin.ui.OnPlayThisVideo;
import com.lecloud.skin.ui.OnSecondsReadyListener;

/**
 * 视频解析fragment
 */
public class VideoAnaynisFragment extends Fragment {
    private TextView analysisText;
    private VideoPlayerView videoPlayer;
    private RelativeLayout playContainer;
    /**
     * Created in onCreate, so setVideoData may only be called after onCreate; it also needs
     * playContainer from onCreateView.
     */
    private CustomToast toastUtil;
    private String videoUrl; // 视频播放地址
    private VideoAnalysisIjkPlayManage ijkPlayer;
    /**
     * Passed to both players. startTime is also multiplied by 1000 before being used as
     * VideoPlayerView's resume position.
     */
    private long startTime;
    private long endTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toastUtil = new CustomToast(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The supplied inflater and container are not used; the layout comes from
        // AppUtils.inflateView.
        View rootView = AppUtils.inflateView(R.layout.fragment_video_anay);
        analysisText = (TextView) rootView.findViewById(R.id.video_analy_tv);
        playContainer = (RelativeLayout) rootView.findViewById(R.id.video_analy_play);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ijkPlayer != null) {
            // Only the ijk manager is resumed here. VideoPlayerView is started from onPlayerState
            // once it reports event 208.
            ijkPlayer.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.onPause();
        }
        if (ijkPlayer != null) {
            ijkPlayer.saveAndPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            // Detaches the limit listener installed by checkWatchLimit before the player is
            // destroyed.
            videoPlayer.setOnSecondsReadyListener(null);
            videoPlayer.onDestroy();
        }
        if (ijkPlayer != null) {
            ijkPlayer.release(true);
            ijkPlayer.destroyDrawingCache();
            // Nulled so that later lifecycle calls and setVisibleToUser skip the released manager.
            ijkPlayer = null;
        }

    }

    /**
     * Becomes true on the first event 208. After that, setVisibleToUser pauses the
     * VideoPlayerView.
     */
    private boolean playerPrepared;
    VideoViewListener playerListener = new VideoViewListener() {
        @Override
        public void onStateResult(int event, Bundle bundle) {
            onPlayerState(event, bundle);
        }
    };

    /**
     * Only event 208 is handled. The first time, it calls handleFirstPrepared and pauses. On later
     * occasions it starts playback and seeks to startTime seconds (startTime 30 gives
     * setLastPosition(30000)). It then pauses again if the fragment is hidden, or runs
     * checkWatchLimit if it is shown.
     */
    private void onPlayerState(int event, Bundle bundle) {
        switch (event) {
            case 208: {
                if (videoPlayer != null) {
                    playerPrepared = true;
                    if (!playerStarted) {
                        playerStarted = true;
                        videoPlayer.handleFirstPrepared();
                        videoPlayer.onPause();
                    } else {
                        videoPlayer.onStart();
                        if (startTime > 0) {
                            videoPlayer.setLastPosition(startTime*1000);
                        }
                        if (!visibleToUser) {
                            //当fragment都没有显示出来时就暂停
                            videoPlayer.onPause();
                        } else {
                            checkWatchLimit();
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Recorded in the host's selected positions by checkWatchLimit.
     */
    private int questionIndex;
    private boolean visibleToUser = true;
    /**
     * Reset whenever a new VideoPlayerView is created, so its next event 208 counts as the first
     * preparation again.
     */
    private boolean playerStarted;

    /**
     * The url Bundle feeds only VideoPlayerView, and videoUrl feeds only the ijk manager. Each
     * player is built only on the first call. Later calls update the stored times and index, but
     * do not reset an existing player's source.
     */
    public void setVideoData(Bundle url, long startTime, long endTime, int questionIndex, String videoUrl) {
        this.questionIndex = questionIndex;
        this.startTime = startTime;
        this.endTime = endTime;
        this.videoUrl = videoUrl;
        DebugLog.logInfo("啦啦啦 setBundle startTime:" + startTime + ";endTime:" + endTime);
        // Falls back to 0 when nothing is stored, so only an explicit 1 selects the ijk player.
        int playerType = (Integer) SpUtils.get(AppUtils.getAppContext(), Constants.VideoPlayerTypeKey, Integer.valueOf(0));
        // With the ijk player and an empty URL, a toast is shown and no player is created.
        if (playerType == 1 && TextUtils.isEmpty(videoUrl)) {
            toastUtil.showToast("没有视频播放地址哎~~");
        } else {
            if (playerType == 1) {
                if (ijkPlayer == null) {
                    ijkPlayer = new VideoAnalysisIjkPlayManage(getActivity());
                    playContainer.addView(ijkPlayer, ScaledLayoutParams.buildLayoutParams(getContext(), 16, 9));
                    ijkPlayer.setSource(videoUrl, startTime, endTime);
                    ijkPlayer.setOnPlayThisVideo(new OnPlayThisVideo() {
                        @Override
                        public void playThisVideo() {
                            // 如果没有检查过就检查一次
                            checkWatchLimit();
                        }
                    });

                }
            } else {
                if (videoPlayer == null) {
                    videoPlayer = new VideoPlayerView(getActivity(), false, startTime, endTime);
                    videoPlayer.setVideoViewListener(playerListener);
                    videoPlayer.setLayoutParams(ScaledLayoutParams.buildLayoutParams(getActivity(), 16, 9));
                    playContainer.addView(videoPlayer);
                    videoPlayer.setDataSource(url);
                    playerStarted = false;
                }
                // Reattached on every call, unlike the ijk listener, which is set only when that
                // manager is created.
                videoPlayer.setOnPlayThisVideo(new OnPlayThisVideo() {
                    @Override
                    public void playThisVideo() {
                        // 如果没有检查过就检查一次
                        checkWatchLimit();
                    }
                });
            }
        }
    }

    /**
     * Lets the host pause whichever player exists without changing any flags.
     */
    public void pausePlayers() {
        if (videoPlayer != null) {
            videoPlayer.onPause();
        }
        if (ijkPlayer != null) {
            ijkPlayer.saveAndPause();
        }
    }

    public void setVisibleToUser(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
        // Once the VideoPlayerView is prepared, it is paused whatever value is passed. If it is
        // not prepared, or there is none, the value is forwarded to the ijk manager, if one
        // exists.
        if (videoPlayer != null && playerPrepared) {
            videoPlayer.onPause();
        } else if (ijkPlayer != null) {
            ijkPlayer.setIsVisibleToUser(this.visibleToUser);
        }

    }

    /**
     * A one-shot guard per instance. It is set before the cast below, so even a failed check is
     * never repeated.
     */
    private boolean limitChecked = false;

    /**
     * 检查视频播放限制条件
     */
    public void checkWatchLimit() {
        try {
            if (limitChecked) {
                return;
            }
            limitChecked = true;
            // Assumes the host is NewTestPaperActivity; any other host throws here, and the
            // exception is caught at the end.
            final NewTestPaperActivity activity = (NewTestPaperActivity) getActivity();
            if (activity.isVideoAnalysisUpGrade) {
                activity.refreshCurrentItem();
                activity.addSelectedPosition(questionIndex);
                DebugLog.logInfo("视频升级服务，限制个数 " + activity.videoAnalysisUpGradeLimitCount + "，已经看了  " + activity.getSelectedPositions().size() + " 个！");
                // The limit applies only when the number of selected positions exceeds the count:
                // with a limit of 3, the fourth recorded entry installs the time limit.
                if (activity.getSelectedPositions().size() > activity.videoAnalysisUpGradeLimitCount) {
                    // If both players exist, the VideoPlayerView takes the listener and the ijk
                    // manager gets none.
                    if (videoPlayer != null) {
                        videoPlayer.setOnSecondsReadyListener(new OnSecondsReadyListener() {
                            @Override
                            public void secondsReady(long currentPosition) {
                                DebugLog.logInfo("观看到第 " + currentPosition + " 秒，可观看 " + activity.videoAnalysisUpGradeLimitTime + " 秒！");
                                // Each reported position is compared with the host's time limit.
                                // Once it reaches the limit, playback pauses and the host's timer
                                // restarts.
                                if (currentPosition >= activity.videoAnalysisUpGradeLimitTime) {//可看时长到了，直接暂停
                                    videoPlayer.onPause();//暂停
                                    activity.restartTimer();
                                }
                            }
                        });

                    } else if (ijkPlayer != null) {
                        ijkPlayer.setOnSecondsReadyListener(new OnSecondsReadyListener() {
                            @Override
                            public void secondsReady(long currentPosition) {
                                DebugLog.logInfo("ijkPlayManage 观看到第 " + currentPosition + " 秒，可观看 " + activity.videoAnalysisUpGradeLimitTime + " 秒！");
                                if (currentPosition >= activity.videoAnalysisUpGradeLimitTime) {//可看时长到了，直接暂停
                                    ijkPlayer.saveAndPause();
                                    activity.restartTimer();
                                }
                            }
                        });

                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
