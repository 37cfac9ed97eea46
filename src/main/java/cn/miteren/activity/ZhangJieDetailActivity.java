/*
 * Plays one course lesson video and shows its handouts, catalog, related courses and ratings in
 * tabs, and plays a file from local storage when a "videopath" extra is given. The presenter is
 * created in initView, which must run before onResume, onPause or initNetData use it; its replies
 * come back through the ClassDetailCallback methods, chiefly onVideoInfoLoaded, which stores the
 * lesson fields and starts a player. Playback uses either a RecordVideoPlayerView, when the stored
 * play mode is 0, or an IjkPlayManage fed with the lesson's MP4 URL. Each player rebuild first
 * empties the player container through releasePlayers. Watch time is reported on pause, on every
 * played second and before a lesson switch. Timed interaction popups are governed by the shared
 * preference "VideoPointInterAction".
 */
package cn.miteren.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import rx.Observable;

import cn.miteren.adapter.ClassFragmentPagerAdapter;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.ClassHoursList;
import cn.miteren.bean.VideoInfoBean;
import cn.miteren.bean.VideoPlayBean;
import cn.miteren.bean.VideoPlayingBean;
import cn.miteren.bean.VideoPointBean;
import cn.miteren.database.DownloadDatabase;
import cn.miteren.listener.RecordVodGoodListener;
import cn.miteren.fragment.EstimateCourseFragment;
import cn.miteren.fragment.HandoutsFragment;
import cn.miteren.fragment.RelateCourseFragment;
import cn.miteren.fragment.SelectCourseFragment;
import cn.miteren.ijkplayer.media.IjkPlayManage;
import cn.miteren.interf.OnIsCloseVideoPointListener;
import cn.miteren.interf.OnVideoTimeNodeListenter;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.retrofit.presenter4.VideoPlayPresenter;
import cn.miteren.retrofit.presenter4.contract.ClassDetailCallback;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.ScaledLayoutParams;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UnlockDialog;
import cn.miteren.utils.VideoPointPopup;
import cn.miteren.view.CustomDialog;
import cn.miteren.view.PagerScrollViewpager;
import cn.miteren.view.PagerSlidingTabStrip;
import cn.miteren.view.RecordVideoPlayerView;

import com.baidu.mobstat.StatService;
import com.lecloud.sdk.videoview.VideoViewListener;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the presenter's view: the presenter delivers lesson info, the download list, follow
 * state and interaction points to the callback methods below, and the players call back through
 * RecordVodGoodListener.
 */
public class ZhangJieDetailActivity extends BaseActivity implements RecordVodGoodListener, ClassDetailCallback {

    @BindView(R.id.zhangjie_estimate)
    TextView zhangjie_estimate;
    @BindView(R.id.zhangjie_lookpeople)
    TextView zhangjie_lookpeople;
    @BindView(R.id.zhangjie_shared)
    ImageView zhangjie_shared;
    @BindView(R.id.zhangjie_guanzhu)
    ImageView zhangjie_guanzhu;
    @BindView(R.id.zhangjie_interaction)
    ImageView zhangjie_interaction;
    @BindView(R.id.zhangjie_detail_player)
    RelativeLayout zhangjie_player;
    @BindView(R.id.pager_tabstrip)
    PagerSlidingTabStrip pager_tabstrip;
    @BindView(R.id.pager_viewpager)
    PagerScrollViewpager pager_viewpager;

    /**
     * Starts as the intent's "id", is then overwritten with the loaded lesson id or the id passed
     * to switchVideo, and is the key for watch-time reports, following, ratings, handouts and the
     * unlock share tag.
     */
    private String classId;
    private String title;
    private VideoPlayPresenter presenter;
    private CustomDialog loginDialog;
    private IjkPlayManage ijkPlayer;
    private RecordVideoPlayerView playerView;
    /**
     * Built from the server's UserUnique and VideoUnique; it drives RecordVideoPlayerView
     * playback.
     */
    private Bundle playParams;
    /**
     * Resume position from the server; passed as-is to showVideo and narrowed to int for the
     * IjkPlayManage player.
     */
    private long historyTime;
    private String mp4Url;
    public List<ClassHoursList> classHoursList;
    /**
     * A non-empty value means local playback: only the catalog tab is built and no lesson info is
     * requested on start.
     */
    private String videoPath;
    /**
     * Trial length from the server, passed with lockType to both players to limit locked lessons.
     */
    private int freeLength;//试看的时长
    private int lockType;
    private int playMode;
    private DownloadDatabase downloadHelper;
    /**
     * Empty until the first load; onPointDataLoaded drops any point data whose id does not match
     * it.
     */
    public String currentClassHoursId = "";
    public String videoUnique = "";
    //视频互动弹窗
    private VideoPointPopup pointPopup;
    /**
     * Playback position in milliseconds when a popup last showed or closed; a later popup within
     * 1000 ms of it is suppressed, and a timer resets it to 0.
     */
    private long lastPointPosition;
    /**
     * Holds only the latest five-second reset timer, so onDestroy can cancel it.
     */
    private rx.Subscription timerSubscription;
    /**
     * Set by setFollowed and sent to toggleConcern so the server knows which way to flip.
     */
    private boolean isFollowed = false;//是否已经关注

    @Override
    protected void onResume() {
        // Reloads presenter data on every resume. It also closes a leftover login dialog or
        // interaction popup, which would otherwise still be showing after returning from the login
        // screen.
        super.onResume();
        StatService.onPageStart(this, "章节课播放页面");
        if (playerView != null) playerView.onResume();
        if (ijkPlayer != null) ijkPlayer.resume();
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        if (pointPopup != null) {
            pointPopup.dismiss();
        }
        presenter.loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "章节课播放页面");
        if (playerView != null) {
            // The player position is in milliseconds and is sent in whole seconds; for example,
            // 95,400 ms is reported as 95.
            presenter.reportWatchTime(classId, playerView.getPlayer().getCurrentPosition() / 1000);
            playerView.onPause();
        }
        if (ijkPlayer != null) {
            presenter.reportWatchTime(classId, ijkPlayer.getCurrentPosition() / 1000);
            ijkPlayer.pause();
        }
    }

    /**
     * Forwards every player state change to handleVideoState.
     */
    VideoViewListener videoViewListener = new VideoViewListener() {
        @Override
        public void onStateResult(int i, Bundle bundle) {
            handleVideoState(i, bundle);
        }
    };

    private void handleVideoState(int stateCode, Bundle bundle) {
        switch (stateCode) {
            // Only state code 208 is acted on; every other code is ignored.
            case 208:
                if (playerView != null)
                    playerView.onStart();
                break;
        }
    }


    @Override
    protected void initIntentData() {
        // Reads the lesson id, title, optional local path and lock type; lockType is 0 when the
        // extra is absent.
        classId = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        videoPath = getIntent().getStringExtra("videopath");
        lockType = getIntent().getIntExtra("lockType", 0);

    }

    @Override
    protected void initNetData() {
        // Only online playback requests lesson info; flag 1 marks this first load, which is the
        // only load that fills the related-courses tab.
        if (TextUtils.isEmpty(videoPath))
            presenter.loadPlayingInfo(classId, getSubjectId(), 1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_zhang_jie_detail;
    }


    @Override
    protected void initViews() {
        initIntentData();
        initView();
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initView() {
        // Binding must come before resetPlayer, which adds views to the bound player container.
        ButterKnife.bind(this);
        presenter = new VideoPlayPresenter();
        presenter.attachView(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        classHoursList = new ArrayList<>();
        //初始化下载业务类
        downloadHelper = new DownloadDatabase(this);

        //获取播放模式
        playMode = (int) SpUtils.get(AppUtils.getAppContext(), Constants.VideoPlayerTypeKey, 0);

        //构建乐视播放控件，播放区域宽高比例为16:9
        resetPlayer(true);

        String[] titles;//各个标题
        String[] mFragments;//各个fragments的全路径

        // Tab order fixes the fragment positions that later lookups rely on: 0 handouts, 1
        // catalog, 2 related, 3 ratings.
        if (TextUtils.isEmpty(videoPath)) {
            titles = new String[]{"讲义", "目录", "相关推荐", "评价"};
            pager_tabstrip.setTabs(titles, this, pager_tabstrip);
            //显示相应的fragment
            mFragments = new String[]{
                    HandoutsFragment.class.getName(),
                    SelectCourseFragment.class.getName(),
                    RelateCourseFragment.class.getName(),
                    EstimateCourseFragment.class.getName()
            };
        } else {
            DebugLog.logInfo("保存的地址:" + videoPath);
            //本地播放
            playerView.setDataSource(videoPath);
            zhangjie_guanzhu.setVisibility(View.GONE);
            zhangjie_shared.setVisibility(View.GONE);
            zhangjie_lookpeople.setVisibility(View.GONE);
            zhangjie_estimate.setVisibility(View.GONE);
            zhangjie_interaction.setVisibility(View.GONE);
            findViewById(R.id.zhangjie_download_class).setVisibility(View.GONE);
            titles = new String[]{"目录"};
            pager_tabstrip.setTabs(titles, this, pager_tabstrip);
            mFragments = new String[]{SelectCourseFragment.class.getName()};

        }
        ClassFragmentPagerAdapter mAdapter = new ClassFragmentPagerAdapter(getSupportFragmentManager(), mFragments, this);
        pager_viewpager.setAdapter(mAdapter);
        // A limit of 4 keeps every tab's fragment alive, so onVideoInfoLoaded can find each one by
        // its pager tag even when that tab has not been visited.
        pager_viewpager.setOffscreenPageLimit(4);
        pager_tabstrip.setViewPager(pager_viewpager);
    }

    /**
     * 监听手机旋转事件
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the player fills the screen (-1 is MATCH_PARENT); in portrait it goes back
        // to full width at 16:9.
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            DebugLog.logInfo("横屏啦");
            //动态设置宽高占满全屏
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            if (playerView != null)
                playerView.setLayoutParams(params);
            if (ijkPlayer != null)
                ijkPlayer.setLayoutParams(params);

        } else {
            //竖屏
            DebugLog.logInfo("竖屏哦！");
            //动态设置宽高占屏幕的宽度，占比是16:9
            if (playerView != null)
                playerView.setLayoutParams(ScaledLayoutParams.buildLayoutParams(AppUtils.getAppContext(), 16, 9));
            if (ijkPlayer != null)
                ijkPlayer.setLayoutParams(ScaledLayoutParams.buildLayoutParams(AppUtils.getAppContext(), 16, 9));
        }
        // The tab strip is sized to the shorter screen side; for example, a 1920 by 1080 screen
        // gives 1080 in either orientation.
        int maxWidth;
        if (AppUtils.getScreenWidth(this) > AppUtils.getScreenHeight(this)) {
            maxWidth = AppUtils.getScreenHeight(this);
        } else {
            maxWidth = AppUtils.getScreenWidth(this);
        }
        // 选项卡控件宽度取屏幕宽高中较小的一边
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(maxWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pager_tabstrip.setLayoutParams(layoutParams);
    }

    @OnClick({R.id.zhangjie_shared, R.id.zhangjie_estimate, R.id.zhangjie_download_class, R.id.zhangjie_guanzhu,R.id.changePlay,
            R.id.zhangjie_interaction})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zhangjie_guanzhu://关注/取消关注 课程
                // The progress dialog stays up until the presenter calls hideLoading; the result
                // arrives in setFollowed.
                dialogHelper.show();
                presenter.toggleConcern(isFollowed, classId, title);
                break;
            case R.id.changePlay://切换播放模式
                // Switches to MP4 playback; playVideo does nothing when the lesson has no MP4 URL.
                playVideo();
                break;
            case R.id.zhangjie_estimate://打分
                // Index 3 is the ratings tab.
                pager_viewpager.setCurrentItem(3, true);
                break;
            case R.id.zhangjie_shared://分享
                presenter.shareVideo(this, title, getSubjectId());
                break;
            case R.id.zhangjie_download_class://下载
                // The list of videos to download arrives later in onDownloadListLoaded.
                presenter.loadVideoInfo(classId);
                showToast("请稍等...");
                break;
            case R.id.zhangjie_interaction://视频互动
                // Flips the stored interaction switch, which defaults to on, and shows a toast for
                // the new state; refreshInteractionState then reloads or clears the points.
                final boolean nowState = (boolean) SpUtils.get(AppUtils.getAppContext(),
                        "VideoPointInterAction", true);
                SpUtils.put(AppUtils.getAppContext(),
                        "VideoPointInterAction", !nowState);
                if (!nowState) {
                    showToast("打开视频互动");
                } else {
                    showToast("关闭视频互动");
                }
                refreshInteractionState();
                break;
        }
    }

    public String getVideoPath() {
        return videoPath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the Umeng share SDK so share callbacks complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        DebugLog.logInfo("ZhangJieDetailActivity requestCode："+requestCode+";resultCode:"+resultCode);
        // Result 100 for request 102 is only logged.
        if (requestCode == 102 && resultCode == 100) {
            DebugLog.logInfo("ZhangJieDetailActivity requestCode："+requestCode+";resultCode:"+resultCode);
        }
    }

    public void setEvaluateCount(int evaluateCount) {
        // For example, 12 is shown as "12人评价".
        zhangjie_estimate.setText(evaluateCount + "人评价");
    }

    /**
     * 展示重复登录时弹出的弹窗
     */
    public void showLoginOutDialog() {
        View dialogview = AppUtils.inflateView(R.layout.login_out_dialog);
        dialogview.findViewById(R.id.login_out_tv).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the login screen; the dialog itself is dismissed in onResume on
                        // return.
                        Intent intent = new Intent(AppUtils.getAppContext(), Activity_Login.class);
                        ZhangJieDetailActivity.this.startActivity(intent);
                    }
                });
        loginDialog = new CustomDialog(this, R.style.customDialog, dialogview);
        loginDialog.show();
    }

    @Override
    public void onVideoInfoLoaded(VideoPlayingBean data, final int flag) {
        // ResultCode 0 is success, 15 means the account was logged in elsewhere, and any other
        // code shows the server message.
        if (data.ResultCode == 0) {
            DebugLog.logInfo("章节课UU:" + data.Data.UserUnique + ";vu:" + data.Data.ClassHours.VideoUnique + ";locktype:" + lockType + ";freeLength:" + freeLength);
            title = data.Data.ClassHours.Title;
            currentClassHoursId = data.Data.ClassHours.Id;//当前的课时id
            videoUnique = data.Data.ClassHours.VideoUnique;//视频唯一标识
            freeLength = data.Data.ClassHours.FreePlayLength;//试看课的时长
            // From here on classId is the loaded lesson id, so later reports and tab loads use
            // that lesson.
            classId = currentClassHoursId;
            classHoursList = data.Data.ClassHoursList;
            playParams = AppUtils.buildPlayBundle(data.Data.UserUnique, data.Data.ClassHours.VideoUnique);
            historyTime = data.Data.ClassHours.ClassHoursHistoryTimes;
            mp4Url = data.Data.ClassHours.MP4Url;
            // The play mode is read again from preferences here. In mode 1 with no MP4 URL, only a
            // toast is shown and the tabs, follow state and interaction points are left unchanged.
            int mPlayMode = (int) SpUtils.get(AppUtils.getAppContext(), Constants.VideoPlayerTypeKey, 0);
            if (mPlayMode == 1 && TextUtils.isEmpty(mp4Url)) {
                toastHelper.showToast("这个视频没有播放地址哎~~");//如果判断为外网播放，但是外网地址为空，显示提示
            } else {
                //播放模式为0时走乐视播放流程，否则走外网播放
                if (mPlayMode == 0)
                    bindPlayerData(playParams);
                else
                    //外网播放
                    playVideo();
                //大纲
                SelectCourseFragment pager = ((SelectCourseFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_viewpager + ":1"));
                pager.showCourseData(classHoursList, classId, data.Data.UnlockWeiXin);
                //评价
                ((EstimateCourseFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_viewpager + ":3")).setClassHourId(classId);
                //讲义
                ((HandoutsFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_viewpager + ":0")).loadHandouts(classId);
                //加载关注情况
                presenter.queryConcernState(classId, title);
                //相关推荐,直接传入数据类的实例
                if (flag == 1)
                    ((RelateCourseFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_viewpager + ":2")).setCourseList(data.Data.RecommendCourse);
                //观看人数
                zhangjie_lookpeople.setText(data.Data.ClassHours.pBuy + "人观看/");
                //视频互动
                refreshInteractionState();
            }
        } else if (data.ResultCode == 15) {
            //重复登录返回码
            showLoginOutDialog();
        } else {
            showToast(data.Message + "");
        }
    }

    /**
     * 刷新视频互动图标状态
     */
    public void refreshInteractionState() {
        // Interaction counts as on unless the user has turned it off.
        final boolean interactionState = (boolean) SpUtils.get(AppUtils.getAppContext(),
                "VideoPointInterAction", true);
        if (interactionState) {
            //互动已开启
            zhangjie_interaction.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap
                            .video_point_interaction_open),
                    R.attr.colorTheme));
            //加载视频互动数据
            presenter.loadVideoPoints(currentClassHoursId);
        } else {
            //关闭状态
            zhangjie_interaction.setImageDrawable(AppUtils.getDrawable(R.mipmap
                    .video_point_interaction));
            if (playerView != null) {
                // Clears the points already set on the record player.
                playerView.setPointData(null);
            }
        }
    }


    /**
     * 绑定播放器数据
     */
    private void bindPlayerData(Bundle playParams) {
        // Replaces any player with a fresh RecordVideoPlayerView, limits it by lockType and
        // freeLength, then starts at historyTime.
        resetPlayer(true);//乐视播放
        playerView.setDataSourceLimited(playParams, lockType, freeLength);
        playerView.showVideo(playParams, historyTime);
        playerView.setVideoTitle(title);
        playerView.setOnRecordVodGoodListener(this);
    }

    /**
     * 外网播放
     */
    private void playVideo() {
        // Does nothing without an MP4 URL. Otherwise it empties the container, adds a new
        // IjkPlayManage player at 16:9 and hands it the URL, title, resume position, lock type and
        // trial length.
        if (!TextUtils.isEmpty(mp4Url)) {
            resetPlayer(false);//普通播放
            ijkPlayer = new IjkPlayManage(this);
            //重新设置播放器样式
            zhangjie_player.addView(ijkPlayer,ScaledLayoutParams.buildLayoutParams(this, 16, 9));
            ijkPlayer.setPlayInfo(mp4Url, title, (int)historyTime, lockType, freeLength);
            ijkPlayer.setOnRecordVodGoodListener(this);
        }
    }

    /**
     * 目录页的列表回调，重新构建乐视控件并播放
     *
     * @param currentClassHoursId 视频播放id
     * @param mp4Url              视频播放地址
     * @param title               视频标题
     */
    public void switchVideo(String currentClassHoursId, String mp4Url, String title) {
        // Uses setDataSource rather than setDataSourceLimited, so lockType and freeLength are not
        // passed. currentClassHoursId is not updated here.
        this.classId = currentClassHoursId;
        resetPlayer(true);//重新构建乐视控件
        playerView.setDataSource(mp4Url);
        playerView.setVideoTitle(title);
    }

    /**
     * 重新构建播放控件
     *
     * @param replay 标识是否构建乐视的控件
     */
    private void resetPlayer(boolean replay) {
        // The old player is always released first; with replay false the container stays empty for
        // the caller to fill.
        releasePlayers();
        if (replay) {
            //点播
            playerView = new RecordVideoPlayerView(this) {
                @Override
                protected void onPlaySecond(long millisecond) {
                    presenter.reportWatchTime(classId, millisecond / 1000);
                }
            };
            zhangjie_player.addView(playerView, ScaledLayoutParams.buildLayoutParams(this, 16, 9));
            playerView.setVideoViewListener(videoViewListener);
        }
    }

    /**
     * Reports the current player's position under the old classId before requesting the new lesson
     * with flag 2; the new info then arrives in onVideoInfoLoaded.
     */
    public void saveProgressAndLoad(String classHoursId, String mp4Url, int lockType) {
        this.lockType = lockType;
        if (playerView != null) {
            //乐视播放
            presenter.reportWatchTime(classId, playerView.getPlayer().getCurrentPosition() / 1000);
        } else if (ijkPlayer != null) {
            //外网播放
            presenter.reportWatchTime(classId, ijkPlayer.getCurrentPosition() / 1000);
        }
        presenter.loadPlayingInfo(classHoursId, getSubjectId(), 2);
    }

    public String getSubjectId() {
        // Uses the "SubjectID" extra when present, otherwise AppUtils.getSubjectId().
        return getIntent().getStringExtra("SubjectID") == null ? AppUtils.getSubjectId() : getIntent().getStringExtra("SubjectID");
    }

    public ArrayList<VideoInfoBean> getDownList() {
        // Returns null when the intent has no "downList" extra.
        return (ArrayList<VideoInfoBean>) getIntent().getSerializableExtra("downList");
    }

    public String getClassHoursId() {
        return classId;
    }

    @Override
    public void hideLoading() {
        if (dialogHelper != null)
            dialogHelper.hide();
    }

    @Override
    public void showLoading() {
        AppUtils.showDialog(dialogHelper);
    }

    @Override
    public void showToast(String message) {
        toastHelper.showToast("" + message);
    }

    @Override
    public void onFinishRequest(int flag) {
        // RESULT_RELOAD reloads the current lesson with lockType reset to 0; any other flag
        // becomes the activity result and closes the screen.
        if (flag == Constants.RESULT_RELOAD)
            //重新加载当前课时
            saveProgressAndLoad(classId, "", 0);
        else {
            //退出界面
            setResult(flag);
            finish();
        }
    }

    @Override
    public void onDownloadListLoaded(VideoPlayBean data) {
        // State 1 is success and 15 is a login elsewhere. On success, each video whose vu is not
        // yet stored is saved as "new" and downloaded; a stored one with no saved file path is
        // downloaded again.
        if (data.State == 1) {
            ArrayList<VideoPlayBean.VideoPlayData> newList = (ArrayList<VideoPlayBean.VideoPlayData>) data.Data;
            //比对全视频列表，找出该课程的视频和视频唯一标识并存储到数据库
            for (int i = 0; i < newList.size(); i++) {
                //如果不存在，进行存储，存在就过滤掉
                if (!downloadHelper.hasVideo(newList.get(i).vu)) {
                    downloadHelper.insertVideo(newList.get(i), "new");
                    //直接下载，视频分为视频下载和视频信息下载
                    presenter.downloadVideo3(newList.get(i).uu, newList.get(i).vu);
                } else {
                    //如果是保存到数据库但下载中被更新后台删除了
                    //则可能存在没有下载视频但数据库已经保存数据了,这时需要重新下载
                    if (!downloadHelper.hasVideoPath(newList.get(i).vu)) {
                        presenter.downloadVideo3(newList.get(i).uu, newList.get(i).vu);
                    }
                    // Shown once for each video that was already stored.
                    showToast("正在下载，请到下载管理界面查看");
                }
            }
        } else if (data.State == 15) {
            //重复登录返回码
            showLoginOutDialog();
        } else {
            showToast("" + data.Message);
        }
    }

    @Override
    public void setFollowed(boolean isConcern) {
        isFollowed = isConcern;
        if (isConcern) {
            //已经关注
            zhangjie_guanzhu.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.zhangjie_guanzhu_alread),
                    R.attr.colorTheme));
        } else {
            //未关注
            zhangjie_guanzhu.setImageDrawable(AppUtils.getDrawable(R.mipmap.zhangjie_guanzhu));
        }
    }

    @Override
    public void onPointDataLoaded(String playId, List<VideoPointBean.Data> datas) {
        // Drops replies that belong to an earlier lesson.
        if (!TextUtils.equals(playId, currentClassHoursId)) {
            return;
        }
        // Only the record player receives points; the MP4 player shows none.
        if (playerView != null) {
            playerView.setPointData(datas);
            //设置监听，然后展示弹窗 点播
            playerView.setOnVideoTimeNodeListenter(new OnVideoTimeNodeListenter() {
                @Override
                public void arrivalTimeNode(int time, VideoPointBean.Data data,
                                            float offset, float relatedPointX) {
                    // Popup offsets are cut to whole pixels before use.
                    showPointPopup((int) offset, (int) relatedPointX, data);
                }
            });
        }

    }

    /**
     * @param offset            弹窗弹出位置的偏移量
     * @param relatedPointX     弹窗位置的高度
     */
    public void showPointPopup(int offset, int relatedPointX, VideoPointBean.Data data) {
        DebugLog.logInfo("偏移的距离:" + offset + ";;;高度:" + relatedPointX);
        // The popup and its listeners are created once and reused for every later point.
        if (pointPopup == null) {
            pointPopup = new VideoPointPopup(this);
            pointPopup.setVideoPointListener(new OnIsCloseVideoPointListener() {
                @Override
                public void onInteractionSwitch(boolean isShow) {
                    // Stores the user's choice; turning interaction off also clears the icon and
                    // the points, and playback resumes either way.
                    SpUtils.put(AppUtils.getAppContext(), "VideoPointInterAction", isShow);
                    if (!isShow) {
                        //如果取消了视频互动的设置
                        refreshInteractionState();
                    }

                    if (playerView != null) {
                        //开始播放
                        playerView.startPlayback();
                    }
                }

                @Override
                public void pauseVideo() {
                    if (playerView != null) {
                        //暂停播放
                        playerView.pausePlayback();
                    }
                }

                @Override
                public void restartLearnPoint(long second) {
                    if (playerView != null) {
                        //重新学习
                        playerView.startPlayback();
                        // The point time comes in seconds; for example, 30 seeks to 30,000 ms.
                        playerView.seekToPosition(second * 1000);
                    }
                }

                @Override
                public void continueLearn() {
                    //继续播放
                    if (playerView != null) {
                        playerView.startPlayback();
                    }
                }
            });

            pointPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //弹窗消失
                    //记录弹窗消失时的播放位置
                    lastPointPosition = playerView.getCurrentPosition();
                    //5秒后重置记录的位置
                    timerSubscription = Observable.timer(5, TimeUnit.SECONDS)
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new rx.functions.Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    resetLastPointPosition(aLong);
                                }

                                private void resetLastPointPosition(Long aLong) {
                                    //重置上次的位置的信息
                                    lastPointPosition = 0;
                                }
                            });

                }
            });
        }
        long currentPosition = playerView.getCurrentPosition();

        // For example, with a last position of 61,200 ms, 61,800 ms (600 apart) is skipped and
        // 62,500 ms (1,300 apart) shows the popup.
        if (Math.abs(currentPosition - lastPointPosition) > 1000) {
            //与上次记录的播放位置相差超过1s时才展示弹窗
            lastPointPosition = playerView.getCurrentPosition();
            pointPopup.show(
                    zhangjie_player,
                    offset,
                    relatedPointX,
                    data,
                    getResources().getConfiguration().orientation
                            == Configuration.ORIENTATION_LANDSCAPE);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back clears the unlock state and finishes without passing the key on.
            case KeyEvent.KEYCODE_BACK:
                UnlockDialog.clearState();
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending reset timer so it does not fire after the screen is gone.
        if (timerSubscription != null && !timerSubscription.isUnsubscribed())
            timerSubscription.unsubscribe();
        presenter.detachView();
        releasePlayers();
        UnlockDialog.clearState();
    }

    /**
     * 释放播放器控件
     */
    private void releasePlayers() {
        // Emptying the container first leaves nothing attached before each player is stopped and
        // dropped.
        zhangjie_player.removeAllViews();
        if (playerView != null) {
            playerView.stopAndRelease();
            playerView.onDestroy();
            playerView = null;
        }
        if (ijkPlayer != null) {
            ijkPlayer.release(true);
            ijkPlayer.destroyDrawingCache();
            ijkPlayer = null;
        }
    }

    @Override
    public void showUnlockDialog() {
        // The share tag is set to the current lesson id right after the dialog opens.
        new UnlockDialog(this, 2, 1, SysApplication.getMainHandler()).show();//解锁视频
        UnlockDialog.shareTag = classId;//当前的课时
    }

    @Override
    public void onPlayRequested() {
        // A player's play request switches to MP4 playback through playVideo.
        playVideo();
    }
}
