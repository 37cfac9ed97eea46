/*
 * Runs the playback page for a recorded course. It asks a CourseDetailPresenter for the course
 * detail and gets results back through the CourseContract.RecordPlayView callbacks.
 * onRecordDetailLoaded builds the tab pages. onPlayInfoReady switches to a class hour and plays
 * it, either in a RecordVideoPlayerView or, when playMode is not 0 or that view reports a failure,
 * in an IjkPlayManage. recordDetail, currentClassHourId and selectedDownloadIds are shared by the
 * download popup, the purchase and enrolment flow, and the video-point popups. The presenter is
 * created in initListeners, so that method must run before initNetData, which uses it.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import cn.miteren.adapter.RecordListAdapter;
import cn.miteren.adapter.CoursePagerAdapter;
import cn.miteren.bean.EstimateOrderBean;
import cn.miteren.bean.RecordDetailBean;
import cn.miteren.bean.UserSignProtocolSubmitBean;
import cn.miteren.bean.UserSignResultBean;
import cn.miteren.bean.VideoPointBean;
import cn.miteren.database.DownloadDatabase;
import cn.miteren.listener.RecordVodGoodListener;
import cn.miteren.fragment.EstimateCourseFragment;
import cn.miteren.fragment.HandoutsFragment;
import cn.miteren.fragment.RecordContentFragment;
import cn.miteren.fragment.RelateCourseFragment;
import cn.miteren.ijkplayer.media.IjkPlayManage;
import cn.miteren.interf.OnIsCloseVideoPointListener;
import cn.miteren.interf.OnVideoTimeNodeListenter;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.retrofit.presenter4.CourseContract;
import cn.miteren.retrofit.presenter4.CourseDetailPresenter;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.Constants;
import cn.miteren.utils.LoginPromptDialog;
import cn.miteren.utils.NavigationUtils;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.ScaledLayoutParams;
import cn.miteren.utils.VideoPointPopup;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.UnlockDialog;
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
 * 录播-播放
 */
public class RecordPlayActivity extends BaseActivity implements View.OnClickListener, CourseContract.RecordPlayView{
    /**
     * Holds only the player view; recreateVideoView calls removeAllViews on it before adding a new
     * player.
     */
    @BindView(R.id.record_play_rootview)
    RelativeLayout recordRootView;
    /**
     * Not bound by ButterKnife. It is built in code, replaced by recreateVideoView, and is null
     * while the Ijk player is in use or after releasePlayers, so callers check it for null.
     */
    RecordVideoPlayerView videoView;
    @BindView(R.id.pager_tabstrip)
    PagerSlidingTabStrip pager_tabstrip;
    @BindView(R.id.pager_viewpager)
    PagerScrollViewpager pager_viewpager;
    /**
     * Its icon mirrors the "VideoPointInterAction" preference: a theme-tinted icon when on and the
     * plain icon when off.
     */
    @BindView(R.id.record_interaction)
    ImageView record_interaction;
    /**
     * Shown, hidden and coloured only by updateProductBuyButton.
     */
    @BindView(R.id.record_productbuy)
    TextView record_productbuy;
    @BindView(R.id.record_pbuy)
    TextView record_pbuy;

    /**
     * Read from the "Id" extra and replaced by reloadRecord before the detail is reloaded.
     */
    private String recordId;
    /**
     * initViews overwrites the "" default with the "ProductsId" extra, which is null when the
     * Intent lacks it.
     */
    private String productsId = "";
    /**
     * The "APPLiveToVod" extra, 0 when absent, passed unchanged to loadCourseDetail.
     */
    private int liveToVod;
    private LoginPromptDialog visitorDialog;
    private int isFromUserCenter;

    private CoursePagerAdapter pagerAdapter;
    /**
     * Null until onRecordDetailLoaded runs; the download click, buyCourse, onClick and the popup
     * dismiss listener all read it.
     */
    private RecordDetailBean recordDetail;
    private PopupWindow downloadPopup;
    private List<RecordDetailBean.RecordDetailData.Subjects> subjectList;
    private View downloadView;
    private ListView downloadListView;
    private TextView downloadButton, selectAllButton;
    /**
     * Comma-separated class hour ids chosen for download, for example "a,b,"; "" means nothing is
     * selected.
     */
    public String selectedDownloadIds = "";
    private RecordListAdapter downloadAdapter;
    private String username;
    /**
     * Built on each detail load. For example, Count 12 and Price 99 give "报名课程(含12课时):99元", which
     * shareVideo passes to the course popup.
     */
    private String priceText = "";
    RelateCourseFragment recommendFragment = null;
    EstimateCourseFragment commentFragment = null;
    private RecordContentFragment catalogFragment;
    /**
     * Read once from Constants.VideoPlayerTypeKey; 0 plays through the VOD view and any other
     * value through IjkPlayManage.
     */
    private int playMode;
    public IjkPlayManage ijkPlayer;
    /**
     * Created on first use in showVideoPointDialog and reused after that; onResume dismisses it.
     */
    private VideoPointPopup videoPointDialog;

    private String videoTitle;
    private String currentClassHourId;
    /**
     * Remembered by buySingleClassHour so that a successful result for request 110 can filter that
     * hour in the catalog.
     */
    private String singleBuyClassHourId;
    private String playUrl;
    /**
     * The resume position from onPlayInfoReady. playVod passes it as a long; playWithIjk casts it
     * to int.
     */
    private long lastTime;
    private DownloadDatabase downloadHelper;
    private CourseDetailPresenter presenter;
    /**
     * When VOD playback fails, playback switches to the Ijk player using the stored playUrl.
     */
    private RecordVodGoodListener vodGoodListener = new RecordVodGoodListener() {
        @Override
        public void onPlaySuccess() {
        }

        @Override
        public void onPlayFailed() {
            playWithIjk();
        }
    };
    /**
     * The player position at the last popup show or dismiss. A 5-second timer resets it to 0;
     * showVideoPointDialog skips nodes within 1000 of it.
     */
    private long lastPopPosition = 0;
    /**
     * Holds the most recent reset timer so onDestroy can unsubscribe it.
     */
    private Subscription timerSubscription;
    /**
     * Starts true. onSignResult sets it from the server, and a successful return from the protocol
     * screen (request 7) sets it to false.
     */
    private boolean isSignProtocol = true;

    @Override
    protected void initViews() {
        // A snapshot of the user name; onResume compares the "username" preference against it to
        // decide whether to reload the course.
        username = AppUtils.getUsername();
        Intent intent = getIntent();
        recordId = intent.getStringExtra("Id");
        isFromUserCenter = intent.getIntExtra("IsFromUserCenter", 0);
        liveToVod = intent.getIntExtra("APPLiveToVod", 0);
        productsId = intent.getStringExtra("ProductsId");
    }
    @Override
    protected void initNetData() {
        // Uses the presenter built in initListeners; the result comes back through
        // onRecordDetailLoaded.
        presenter.loadCourseDetail(productsId, liveToVod, isFromUserCenter, recordId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_record_play;
    }

    @Override
    public void initListeners() {
        // Keeps the screen awake while this page is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must come before any use of the bound views, such as recordRootView and
        // record_interaction below.
        ButterKnife.bind(this);
        playMode = (int) SpUtils.get(AppUtils.getAppContext(), Constants.VideoPlayerTypeKey, 0);
        presenter = new CourseDetailPresenter();
        presenter.attachView(this);
        downloadHelper = new DownloadDatabase(this);
        visitorDialog = new LoginPromptDialog(this, 1);

        subjectList = new ArrayList<>();
        // This first player exists before any play info arrives. onPlaySecond values are divided
        // by 1000 before submitTime, so 65000 reports 65.
        videoView = new RecordVideoPlayerView(this) {
            @Override
            protected void onPlaySecond(long second) {
                presenter.submitTime(currentClassHourId, second / 1000);
            }
        };
        recordRootView.addView(videoView, ScaledLayoutParams.buildLayoutParams(AppUtils.getAppContext(), 16, 9));
        videoView.setLayoutParams(ScaledLayoutParams.buildLayoutParams(AppUtils.getAppContext(), 16, 9));

        initDownloadView();
        // The preference defaults to true when it has never been stored.
        boolean isVideoPointInterAction = (boolean) SpUtils.get(AppUtils.getAppContext(), "VideoPointInterAction", true);
        if (isVideoPointInterAction) {
            record_interaction.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.video_point_interaction_open), R.attr.colorTheme));
        } else {
            record_interaction.setImageDrawable(AppUtils.getDrawable(R.mipmap.video_point_interaction));
        }
    }

    /**
     * The download sheet is inflated once and reused by every showPopWindow call; its buttons all
     * route to onClick.
     */
    private void initDownloadView() {
        downloadView = AppUtils.inflateView(R.layout.record_download_view);
        selectAllButton = (TextView) downloadView.findViewById(R.id.record_select_all);
        downloadButton = (TextView) downloadView.findViewById(R.id.record_download_class);
        selectAllButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        downloadView.findViewById(R.id.record_download_tv_dismiss).setOnClickListener(this);
        downloadView.findViewById(R.id.record_dowbload_cancel).setOnClickListener(this);

        downloadListView = (ListView) downloadView.findViewById(R.id.record_download_rcv);
        downloadAdapter = new RecordListAdapter(this, 1, toastHelper, dialogHelper);
        downloadListView.setAdapter(downloadAdapter);
    }

    /**
     * Handles the clicks bound through ButterKnife on the main layout; the download sheet's clicks
     * go to onClick instead.
     */
    @OnClick({R.id.record_interaction, R.id.record_download, R.id.record_shared, R.id.record_productbuy})
    public void onButterClick(View v) {
        switch (v.getId()) {
            case R.id.record_interaction:
                // The toast is chosen from the old value: a stored false means interaction is now
                // on, so "打开视频互动" is shown.
                boolean isVideoPointInterAction = (boolean) SpUtils.get(AppUtils.getAppContext(), "VideoPointInterAction", true);
                SpUtils.put(AppUtils.getAppContext(), "VideoPointInterAction", !isVideoPointInterAction);
                if (!isVideoPointInterAction) {
                    showToast("打开视频互动");
                } else {
                    showToast("关闭视频互动");
                }
                refreshInteractionIcon();
                break;
            case R.id.record_download:
                // Before the detail has loaded, recordDetail is null; the exception is caught and
                // a "try again later" toast is shown instead.
                try {
                    downloadAdapter.setSubjects(recordDetail.Data.Subjects, false);
                    downloadAdapter.setType(1);
                    // Preselects the class hour now playing, giving "id," and a button reading
                    // "下载(1)".
                    if (!TextUtils.isEmpty(currentClassHourId)) {
                        selectedDownloadIds = currentClassHourId + ",";
                        updateDownloadSelection(selectedDownloadIds);
                    }
                    downloadAdapter.setSelectedIds(selectedDownloadIds);
                    downloadAdapter.notifyDataSetChanged();
                    showPopWindow(downloadView);
                } catch (Exception e) {
                    e.printStackTrace();
                    toastHelper.showToast("数据还未加载成功，请稍后试一下哦~");
                }
                break;
            case R.id.record_shared:
                presenter.shareVideoCourse(this, productsId,currentClassHourId,videoTitle);
                break;
            case R.id.record_productbuy:
                buyCourse();
                break;
        }
    }

    /**
     * When interaction is on, it asks for points for currentClassHourId, and the answer arrives in
     * onVideoPointsLoaded. When it is off, it clears the view's point data so no node popups fire.
     */
    public void refreshInteractionIcon() {
        boolean isVideoPointInterAction = (boolean) SpUtils.get(AppUtils.getAppContext(), "VideoPointInterAction", true);
        if (isVideoPointInterAction) {
            record_interaction.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.video_point_interaction_open), R.attr.colorTheme));
            presenter.loadVideoPoints(currentClassHourId);
        } else {
            record_interaction.setImageDrawable(AppUtils.getDrawable(R.mipmap.video_point_interaction));
            if (videoView != null) {
                videoView.setPointData(null);
            }
        }
    }

    /**
     * Opens the course popup through NavigationUtils with the given message, the current
     * priceText, productsId and the class hour Id.
     */
    public void shareVideo(String courseName, String Id, boolean isSupportSingleBuy) {
        NavigationUtils.showCoursePopup(this, courseName, false, isSupportSingleBuy, "", priceText, productsId, Id);
    }

    /**
     * Builds a new full-screen PopupWindow on every call, anchored to the first child of the
     * content view and sliding from the bottom.
     */
    public void showPopWindow(View view) {
        downloadPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        downloadPopup.setAnimationStyle(R.style.AnimBottom);
        downloadPopup.setFocusable(true);
        downloadPopup.setOutsideTouchable(true);
        // ARGB colour: black at 0x50 alpha, dimming the page behind the sheet.
        ColorDrawable dw = new ColorDrawable(0x50000000);
        downloadPopup.setBackgroundDrawable(dw);
        View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        downloadPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Every dismissal resets the selection, the button texts and the adapter, then refreshes
        // the catalog with "" as the highlighted id.
        downloadPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                selectedDownloadIds = "";
                downloadButton.setText("下载");
                selectAllButton.setText("全选");
                downloadAdapter.setSelectedIds("");
                downloadAdapter.notifyDataSetChanged();
                catalogFragment.setContent(recordDetail.Data.Subjects, recordDetail.Data.IsBuyProducts, "");
            }
        });
    }

    /**
     * Serves the download sheet buttons and the buy bar that showInteractionButton registers with
     * this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_select_all:
                toggleSelectAll();
                break;
            case R.id.record_download_class:
                // Sends the comma-separated selection to the presenter along with the download
                // database.
                presenter.downloadVideos(selectedDownloadIds, downloadHelper);
                break;
            case R.id.record_dowbload_cancel:
            case R.id.record_download_tv_dismiss:
                if (downloadPopup != null && downloadPopup.isShowing()) {
                    downloadPopup.dismiss();
                }
                break;
            // Branches on ClassHoursStatus: 1 or 6 buys the course, 2 enters the live room, 9
            // shows the sign-up popup, 3 reloads the detail and 11 opens the web page stored under
            // "CCUrl". Any other value does nothing.
            case R.id.record_rightnow_buy:
                DebugLog.logInfo("点击立即购买按钮ClassHoursStatus："+recordDetail.Data.CoursePlayClassHours.ClassHoursStatus);
                if(recordDetail.Data.CoursePlayClassHours.ClassHoursStatus==1 || recordDetail.Data.CoursePlayClassHours.ClassHoursStatus==6){
                    buyCourse();
                }else if (recordDetail.Data.CoursePlayClassHours.ClassHoursStatus==2||recordDetail.Data.CoursePlayClassHours.ClassHoursStatus==9){
                    if(recordDetail.Data.CoursePlayClassHours.ClassHoursStatus==2) {
                        presenter.enterLiveRoom(this,recordDetail.Data.CoursePlayClassHours.Id,productsId);
                    }else {
                        shareVideo("该直播需要报名才能观看\n是否现在报名?", recordDetail.Data.CoursePlayClassHours.Id, recordDetail.Data.CoursePlayClassHours.IsSupportSingleBuy);
                    }
                }else if (recordDetail.Data.CoursePlayClassHours.ClassHoursStatus==3){
                    initNetData();
                }else if (recordDetail.Data.CoursePlayClassHours.ClassHoursStatus==11){
                    Intent intent = new Intent(AppUtils.getAppContext(), Activity_WebView.class);
                    // Defaults to "" when the preference is missing.
                    String ccUrl = (String) SpUtils.get(AppUtils.getAppContext(), "CCUrl", "");
                    intent.putExtra("title", "联系客服");
                    intent.putExtra("url",ccUrl);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Stores the selection and shows its count. "a,b," splits to two items because split drops
     * trailing empty strings, giving "下载(2)". "" splits to one empty item, so the emptiness check
     * resets the label to "下载".
     */
    public void updateDownloadSelection(String downloadIds) {
        selectedDownloadIds = downloadIds;
        String[] str_array = selectedDownloadIds.split(",");
        downloadButton.setText("下载(" + str_array.length + ")");
        if (TextUtils.isEmpty(selectedDownloadIds)) {
            downloadButton.setText("下载");
        }
    }

    public String getProductsId() {
        return productsId;
    }

    public String getPriceText() {
        return priceText;
    }

    /**
     * Replaces recordId and repeats the detail request for the new id.
     */
    public void reloadRecord(String id) {
        recordId = id;
        initNetData();
    }

    /**
     * Visitors get the login prompt. Other users have the id remembered for the request-110
     * result, and the order info is requested.
     */
    public void buySingleClassHour(String classHourId) {
        if ((boolean) SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false)) {//游客模式不能购买
            visitorDialog.showPrompt();
        } else {
            singleBuyClassHourId = classHourId;
            presenter.loadOrderInfo(productsId, classHourId);
        }
    }

    /**
     * The button's current text decides the direction: "全选" selects every id from the adapter,
     * anything else clears the selection. The count label follows the same rules as
     * updateDownloadSelection.
     */
    private void toggleSelectAll() {
        if (selectAllButton.getText().toString().toString().equals("全选")) {
            selectedDownloadIds = downloadAdapter.getDownloadIds();
            selectAllButton.setText("取消全选");
        } else {
            selectAllButton.setText("全选");
            selectedDownloadIds = "";
        }
        String[] str_array = selectedDownloadIds.split(",");
        downloadButton.setText("下载(" + str_array.length + ")");
        if (TextUtils.isEmpty(selectedDownloadIds)) {
            downloadButton.setText("下载");
        }
        downloadAdapter.setSelectedIds(selectedDownloadIds);
        downloadAdapter.notifyDataSetChanged();
    }

    /**
     * Visitors only see the login prompt. Otherwise recordDetail must already be loaded, because
     * its BuyType and CoursePlaySubjectType go to the presenter.
     */
    public void buyCourse() {
        if ((boolean) SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false)) {//游客模式不能购买
            visitorDialog.showPrompt();
        } else {
            presenter.onBuyClick(this, isSignProtocol, recordDetail.Data.BuyType, recordDetail.Data.CoursePlaySubjectType,productsId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the sharing library so its share callbacks complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Request 100 comes from openBuyList; on result 100 the whole detail is reloaded.
        if (requestCode == 100 && resultCode == 100) {
            DebugLog.logInfo("录播课程购买成功");
            showToast("恭喜您报名成功...");
            initNetData();
        }
        // Request 110 comes from openOrder; only the catalog is filtered for the bought hour, and
        // nothing is reloaded.
        if (requestCode == 110 && resultCode == 100) {
            DebugLog.logInfo("录播单课时课程购买成功");
            catalogFragment.filter(singleBuyClassHourId);
            showToast("恭喜您报名课时成功...");
        }
        // Request 7 comes from the protocol screen opened in onSignResult; after signing,
        // enrolment goes ahead with isSignProtocol false.
        if (requestCode == 7 && resultCode == 100) {
            isSignProtocol = false;
            presenter.enroll(productsId, isSignProtocol);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "课程套餐播放页面");
        String currentUsername = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        // A user name different from the snapshot means the account changed, so the course detail
        // is fetched again.
        if (!currentUsername.equals(username)) {
            username = currentUsername;
            initNetData();
        }
        // Whichever player exists is resumed. Open popups and the visitor dialog are closed.
        if (videoView != null) {
            videoView.onResume();
        }
        if (ijkPlayer != null) {
            ijkPlayer.resumePlayback();
        }
        if (downloadPopup != null && downloadPopup.isShowing()) {
            downloadPopup.dismiss();
        }
        if (videoPointDialog != null) {
            videoPointDialog.dismiss();
        }
        if (visitorDialog.isShowing()) {
            visitorDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "课程套餐播放页面");
        // Progress is reported in units divided by 1000 before each player pauses, so leaving the
        // page keeps the watch position.
        if (videoView != null) {
            videoView.onPause();
            presenter.submitTime(currentClassHourId, videoView.getPlayer().getCurrentPosition() / 1000);
        }
        if (ijkPlayer != null) {
            presenter.submitTime(currentClassHourId, ijkPlayer.getCurrentPosition() / 1000);
            ijkPlayer.saveAndPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always clears UnlockDialog state and finishes, without passing the key to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UnlockDialog.clearState();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending reset timer so its callback does not run after the page is gone.
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
        }
        releasePlayers();
        if (downloadAdapter != null) {
            // Drops the adapter's reference to this activity.
            downloadAdapter.setContext((Context) null);
        }
        UnlockDialog.clearState();
        presenter.detachView();
        pager_tabstrip.destroyDrawingCache();
        pager_viewpager.destroyDrawingCache();
    }

    /**
     * Landscape stretches the active player to fill its parent; portrait restores the 16:9 size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DebugLog.logInfo("横屏啦");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (videoView != null) {
                videoView.setLayoutParams(params);
            }
            if (ijkPlayer != null) {
                ijkPlayer.setLayoutParams(params);
            }
        } else {
            DebugLog.logInfo("竖屏哦！");
            if (videoView != null) {
                videoView.setLayoutParams(ScaledLayoutParams.buildLayoutParams(AppUtils.getAppContext(), 16, 9));
            }
            if (ijkPlayer != null) {
                ijkPlayer.setLayoutParams(ScaledLayoutParams.buildLayoutParams(AppUtils.getAppContext(), 16, 9));
            }
        }
        // The tab strip width is the shorter screen side, for example 1080 on a 1080 by 1920
        // screen in either orientation.
        int height = AppUtils.getScreenWidth((Activity) RecordPlayActivity.this) > AppUtils.getScreenHeight(RecordPlayActivity.this) ? AppUtils.getScreenHeight(RecordPlayActivity.this) : AppUtils.getScreenWidth((Activity) RecordPlayActivity.this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(height, ViewGroup.LayoutParams.WRAP_CONTENT);
        pager_tabstrip.setLayoutParams(layoutParams);
    }

    @Override
    public void hideLoading() {
        if (dialogHelper != null) {
            dialogHelper.dismissSafely();
        }
    }

    @Override
    public void showLoading(){
        AppUtils.showDialog(dialogHelper);
    }

    /**
     * Concatenating with "" shows "null" rather than failing when message is null.
     */
    @Override
    public void showToast(String message) {
        toastHelper.showToast("" + message);
    }

    @Override
    public void closeActivity(int result) {
        finish();
    }

    /**
     * Subjects must be non-null here because addAll would reject null; setupTabs then rebuilds the
     * pages from this bean.
     */
    @Override
    public void onRecordDetailLoaded(RecordDetailBean bean) {
        this.recordDetail = bean;
        record_pbuy.setText(recordDetail.Data.pHit+"人学习");
        priceText = "报名课程(含" + recordDetail.Data.Count + "课时):" + recordDetail.Data.Price + "元";
        subjectList.clear();
        subjectList.addAll(recordDetail.Data.Subjects);
        setupTabs();
    }

    @Override
    public void showInteractionButton(String url,String iconUrl){
        // If no VOD view exists, for example when IjkPlayManage is playing, the buy bar is not
        // attached, so the Ijk player keeps playing.
        if (videoView == null) {
            return;
        }
        // The buy bar's clicks go to onClick, where ClassHoursStatus decides the action.
        videoView.showBuyBar(url,iconUrl).setOnClickListener(this);
    }

    /**
     * An empty display hides the button. bgColor must be a form Color.parseColor accepts, such as
     * "#FF8800", or it throws IllegalArgumentException.
     */
    @Override
    public void updateProductBuyButton(String display, String bgColor){
        if (!TextUtils.isEmpty(display)){
            record_productbuy.setVisibility(View.VISIBLE);
            record_productbuy.setText(display);
        }else{
            record_productbuy.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bgColor)){
            record_productbuy.setBackgroundColor(Color.parseColor(bgColor));
        }
    }

    /**
     * When the server requires a protocol signature, the protocol screen opens with request 7 and
     * enrolment waits for its result; otherwise enrolment happens at once.
     */
    @Override
    public void onSignResult(UserSignResultBean signResultBean){
        isSignProtocol = signResultBean.Data.IsSignProtocol;
        if (signResultBean.Data.IsSignProtocol) {
            UserSignProtocolSubmitBean submitBean = new UserSignProtocolSubmitBean();
            submitBean.ProductsId = new String[]{productsId};
            Intent intent = new Intent(AppUtils.getAppContext(), UserSignProtocolActivity.class);
            intent.putExtra("UserSignResultBean", signResultBean);
            intent.putExtra("submitBean", submitBean);
            startActivityForResult(intent, 7);
        }else {
            presenter.enroll(productsId,isSignProtocol);
        }
    }

    @Override
    public void reloadData(){
        initNetData();
    }

    @Override
    public void openBuyList(){
        Intent i = new Intent(AppUtils.getAppContext(), Activity_buy_list.class);
        startActivityForResult(i, 100);
    }

    @Override
    public void openOrder(EstimateOrderBean.Data data){
        OrderBuyActivity.start2(this,data,110);
    }

    /**
     * Resets the selection, the button label and the adapter's checked rows.
     */
    @Override
    public void clearDownloadSelection(){
        selectedDownloadIds="";
        downloadButton.setText("下载");
        downloadAdapter.setSelectedIds(selectedDownloadIds);
        downloadAdapter.notifyDataSetChanged();
    }

    /**
     * Points are applied only when classHourID == currentClassHourId and a VOD view exists; each
     * time node then opens the popup at the view's size.
     */
    @Override
    public void onVideoPointsLoaded(String classHourID, List<VideoPointBean.Data> pointList){
        if(classHourID==currentClassHourId &&videoView!=null) {
            videoView.setPointData(pointList);
            videoView.setOnVideoTimeNodeListenter(new OnVideoTimeNodeListenter() {
                @Override
                public void arrivalTimeNode(final int size, VideoPointBean.Data currentPointJson, float videoViewWidth, float videoViewHeight) {
                    showVideoPointDialog((int) videoViewWidth, (int) videoViewHeight, currentPointJson);
                }
            });
        }
    }

    /**
     * Creates and wires the popup only on first use. Later calls reuse it and only run the
     * distance check before showing.
     */
    public void showVideoPointDialog(int mWidth, int mHeight, VideoPointBean.Data data){
        DebugLog.logInfo("偏移的距离:"+mWidth+";;;高度:"+mHeight);
        if (videoPointDialog == null) {
            videoPointDialog = new VideoPointPopup(this);
            videoPointDialog.setVideoPointListener(new OnIsCloseVideoPointListener() {
                @Override
                public void onInteractionSwitch(boolean IsVideoPoint) {
                    // Turning interaction off also clears the points through
                    // refreshInteractionIcon; playback resumes in both cases.
                    SpUtils.put(AppUtils.getAppContext(), "VideoPointInterAction", IsVideoPoint);
                    if (!IsVideoPoint) {
                        refreshInteractionIcon();
                    }
                    if (videoView != null) {
                        videoView.startPlayback();
                    }
                }

                @Override
                public void pauseVideo() {
                    if (videoView != null){
                        videoView.pausePlayback();
                    }
                }

                @Override
                public void restartLearnPoint(long point) {
                    if (videoView != null){
                        videoView.startPlayback();
                        // The point is multiplied by 1000 before seeking, so a point of 45 seeks
                        // to 45000.
                        videoView.seekToPosition(point*1000);
                    }
                }

                @Override
                public void continueLearn() {
                    if (videoView != null){
                        videoView.startPlayback();
                    }
                }
            });
            videoPointDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Records where the popup closed and starts a 5-second timer that resets the
                    // value to 0, which stops the same node reopening at once.
                    lastPopPosition = videoView.getCurrentPosition();
                    timerSubscription = Observable.timer(5, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    lastPopPosition = 0;
                                }
                            });
                }
            });
        }
        // Example: closed at 30000, a node at 30500 is skipped and one at 32000 is shown; once the
        // timer has reset the value to 0, only positions within 1000 of 0 are skipped.
        if (Math.abs(videoView.getCurrentPosition() - lastPopPosition) > 1000){
            lastPopPosition = videoView.getCurrentPosition();
            videoPointDialog.show(recordRootView, mWidth, mHeight, data, getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Builds one of two page sets. When the course is bought, the fragments are catalog, handouts,
     * related and comments. When it is not bought, they are catalog, handouts at index 1 for intro
     * and gifts, handouts at index 2, related and comments. The tab-count checks also decide
     * whether a rebuild runs.
     */
    private void setupTabs() {
        // ClassHoursStatus 0 or 5 makes the catalog highlight CoursePlayClassHours.Id; other
        // values highlight nothing.
        int socketIndex = recordDetail.Data.CoursePlayClassHours.ClassHoursStatus;
        pager_tabstrip.removeAllTabs();
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new RecordContentFragment());
        fragmentList.add(new HandoutsFragment());
        if (recordDetail.Data.IsBuyProducts && pager_tabstrip.getTabCount() != 4) {
            pager_tabstrip.setTabs(new String[]{"目录", "讲义", "相关推荐", "评价"}, this, pager_tabstrip);
            fragmentList.add(new RelateCourseFragment());
            fragmentList.add(new EstimateCourseFragment());
            // The bought layout reuses an existing adapter by swapping its fragments; the
            // not-bought layout below always creates a new adapter.
            if (pagerAdapter == null) {
                pagerAdapter = new CoursePagerAdapter(this, getSupportFragmentManager(), fragmentList);
                pager_viewpager.setAdapter(pagerAdapter);
                pager_viewpager.setOffscreenPageLimit(4);
                pager_tabstrip.setViewPager(pager_viewpager);
            } else {
                pagerAdapter.setFragments(fragmentList);
                pagerAdapter.setPageMode(1);
                pagerAdapter.notifyDataSetChanged();
            }
            catalogFragment = (RecordContentFragment) pagerAdapter.getItem(0);
            recommendFragment = (RelateCourseFragment) pagerAdapter.getItem(2);
            commentFragment = (EstimateCourseFragment) pagerAdapter.getItem(3);
        } else if (!recordDetail.Data.IsBuyProducts && pager_tabstrip.getTabCount() != 5) {
            pager_tabstrip.setTabs(new String[]{"目录", "课程介绍", "讲义", "相关课程", "评价"}, this, pager_tabstrip);
            fragmentList.add(new HandoutsFragment());
            fragmentList.add(new RelateCourseFragment());
            fragmentList.add(new EstimateCourseFragment());
            pagerAdapter = new CoursePagerAdapter(this, getSupportFragmentManager(), fragmentList);
            pager_viewpager.setAdapter(pagerAdapter);
            pager_viewpager.setOffscreenPageLimit(5);
            pager_tabstrip.setViewPager(pager_viewpager);
            HandoutsFragment handouts = (HandoutsFragment) pagerAdapter.getItem(1);
            if(!TextUtils.isEmpty(recordDetail.Data.ProductIntro)) {
                handouts.setProductIntro(recordDetail.Data.ProductIntro);
            }
            // Gifts are set only when the list is non-null and non-empty.
            if (recordDetail.Data.Gifts != null && recordDetail.Data.Gifts.size() > 0) {
                handouts.setGifts(recordDetail.Data.Gifts);
            }
            catalogFragment = (RecordContentFragment) pagerAdapter.getItem(0);
            recommendFragment = (RelateCourseFragment) pagerAdapter.getItem(3);
            commentFragment = (EstimateCourseFragment) pagerAdapter.getItem(4);
        }
        if (recordDetail.Data.Subjects != null && recordDetail.Data.Subjects.size() > 0) {
            if (socketIndex == 0 || socketIndex==5){
                catalogFragment.setContent(recordDetail.Data.Subjects, recordDetail.Data.IsBuyProducts, recordDetail.Data.CoursePlayClassHours.Id);
            }else {
                catalogFragment.setContent(recordDetail.Data.Subjects, recordDetail.Data.IsBuyProducts, "");
            }
        }
        if (recordDetail.Data.RecommendCourse != null && recordDetail.Data.RecommendCourse.size() > 0) {
            recommendFragment.setCourseList(recordDetail.Data.RecommendCourse);
        }
        // commentFragment stays null if neither layout branch has run yet.
        if (commentFragment != null) {
            commentFragment.setClassHourAndFlags(productsId, true, recordDetail.Data.IsBuyProducts);
        }
    }

    /**
     * Needs a non-empty playUrl. recreateVideoView(false) releases both players and empties the
     * container before the Ijk player is added at 16:9.
     */
    private void playWithIjk() {
        if (!TextUtils.isEmpty(playUrl)) {
            recreateVideoView(false);
            ijkPlayer = new IjkPlayManage(this);
            recordRootView.addView(ijkPlayer, ScaledLayoutParams.buildLayoutParams(this, 16, 9));
            ijkPlayer.setPlayInfo(playUrl, videoTitle, (int) lastTime, 0, 0);
        } else {
            toastHelper.showToast("这个视频没有播放地址哎~~~");
        }
    }

    /**
     * Forwards the VOD view's state events to onVideoViewState.
     */
    VideoViewListener videoViewListener = new VideoViewListener() {
        @Override
        public void onStateResult(int i, Bundle bundle) {
            onVideoViewState(i, bundle);
        }
    };

    /**
     * Replaces the player with a fresh VOD view, loads the uu/vu bundle from lastTime and attaches
     * the fallback listener that switches to Ijk.
     */
    private void playVod(String uu, String vu) {
        recreateVideoView(true);
        Bundle bundle = AppUtils.buildPlayBundle(uu, vu);
        videoView.setDataSource(bundle);
        videoView.showVideo(bundle, lastTime);
        videoView.setVideoTitle(videoTitle);
        videoView.setOnRecordVodGoodListener(vodGoodListener);
        videoView.setVideoViewListener(videoViewListener);
    }

    private void onVideoViewState(int state, Bundle bundle) {
        DebugLog.logInfo("乐视视频播放state：" + state);
        switch (state) {
            // Only state 208 triggers onStart on the view; every other state is just logged.
            case 208:
                if (videoView != null) {
                    videoView.onStart();
                }
                break;
        }
    }

    /**
     * Progress for the previous class hour must be submitted before currentClassHourId is
     * overwritten, or it would be credited to the new hour. The pages from setupTabs must exist
     * because the handouts fragment is looked up by index.
     */
    @Override
    public void onPlayInfoReady(String uu, String vu, String mediaUrl, String title, long classHoursRecordTime, String classHourId, String JiangyiList) {
        DebugLog.logInfo("获取到的lastTime："+classHoursRecordTime + ";classHourID:" + classHourId + ";uu:" + uu + ";vu:" + vu);
        if (videoView != null && !TextUtils.isEmpty(currentClassHourId)) {
            presenter.submitTime(currentClassHourId, videoView.getPlayer().getCurrentPosition() / 1000);
        } else if (ijkPlayer != null && !TextUtils.isEmpty(currentClassHourId)) {
            presenter.submitTime(currentClassHourId, ijkPlayer.getCurrentPosition() / 1000);
        }

        lastTime = classHoursRecordTime;
        currentClassHourId = classHourId;
        videoTitle = title;
        playUrl = mediaUrl;

        // The handouts fragment sits at index 1 in the bought layout and at index 2 in the
        // not-bought layout.
        if (recordDetail.Data.IsBuyProducts) {
            HandoutsFragment fragment = ((HandoutsFragment) pagerAdapter.getItem(1));
            fragment.showJiangYi(JiangyiList);
        } else {
            HandoutsFragment fragment = ((HandoutsFragment) pagerAdapter.getItem(2));
            fragment.showJiangYi(JiangyiList);
        }
        if (playMode == 0) {
            playVod(uu, vu);
        } else {
            playWithIjk();
        }
        // Runs after currentClassHourId is updated, so points are requested for the new class
        // hour.
        refreshInteractionIcon();
    }

    /**
     * Always releases both players and clears the container. Only a VOD view is recreated here;
     * the Ijk player is added by playWithIjk.
     */
    private void recreateVideoView(boolean isVodVideo) {
        releasePlayers();
        recordRootView.removeAllViews();
        if (isVodVideo) {
            videoView = new RecordVideoPlayerView(this) {
                @Override
                protected void onPlaySecond(long second) {
                    presenter.submitTime(currentClassHourId, second / 1000);
                }
            };
            recordRootView.addView(videoView, ScaledLayoutParams.buildLayoutParams(this, 16, 9));
            videoView.setVideoViewListener(videoViewListener);
        }
    }

    /**
     * Both fields are set to null after release, so the null checks elsewhere treat the player as
     * absent.
     */
    private void releasePlayers() {
        if (videoView != null) {
            videoView.stopAndRelease();
            videoView.onDestroy();
            videoView = null;
        }
        if (ijkPlayer != null) {
            ijkPlayer.release(true);
            ijkPlayer.destroyDrawingCache();
            ijkPlayer = null;
        }
    }
}
