/*
 * Hosts a video player above a tabbed pager, with the tabs chosen from the intent extras. onCreate
 * reads the extras and builds one of two pagers: a two-tab pager from fragment class names when
 * classType is "1", or otherwise a three-tab pager from ready-built fragments. It then calls
 * initVideoView, which adds the player to the root layout and gives it a Bundle or a path. The
 * lifecycle callbacks pass through to the player, and onPause also sends the play position in
 * seconds to the server; the reply comes back to the handler under what code 3.
 */
package cn.miteren.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.miteren.adapter.ClassFragmentPagerAdapter;
import cn.miteren.adapter.FragmentListPagerAdapter;
import cn.miteren.application.SysApplication;
import cn.miteren.fragment.ChatFragment;
import cn.miteren.fragment.RecentLivingFragment;
import cn.miteren.fragment.RecommendCourseFragment;
import cn.miteren.fragment.RecordContentFragment;
import cn.miteren.fragment.RelateCourseFragment;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.PagerScrollViewpager;
import cn.miteren.view.PagerSlidingTabStrip;
import cn.miteren.view.RecordVideoPlayerView;

import com.lecloud.sdk.videoview.VideoViewListener;

import java.util.ArrayList;
import java.util.List;

public class OnlineVideoPlayActivity extends AppCompatActivity
{
    private RecordVideoPlayerView videoView;
    private Bundle videoBundle;
    private String title;
    private String videoId;
    private String videoPath;

    private RelativeLayout rootView;
    private View detailPager;

    /**
     * Cleared at the end of the first global layout pass, so the layout listener can tell that
     * first pass apart from later ones.
     */
    private boolean firstLayout = true;
    /**
     * Both pager variants use this offscreen limit; 3 is at least the tab count of either one (2
     * or 3), so no page is destroyed for being off screen.
     */
    private final int pageLimit = 3;

    private PagerSlidingTabStrip tabStrip;
    private PagerScrollViewpager viewPager;
    private String username;
    private String classType;
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{

        // Set before super.onCreate, so the screen stays on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		ActivityUtils.init(this);
		setContentView(R.layout.activity_online_video_new);
        SysApplication.getInstance().addActivity(OnlineVideoPlayActivity.this);
        // Falls back to an empty string when no username is stored; onPause puts this value into
        // the progress-report URL.
        username = (String) SpUtils.get(AppUtils.getAppContext(),"username","");
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Must run before the tab choice below, because that choice reads classType.
        readIntentExtras();
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tabstrip);
        viewPager = (PagerScrollViewpager) findViewById(R.id.pager_viewpager);
        //判定是播放正式课程还是直播列表界面
        if(!TextUtils.isEmpty(classType) && classType.equals("1")) {
            tabStrip.setTabs(new String[] { "课程推荐", "近期直播" },OnlineVideoPlayActivity.this, tabStrip);
            // This adapter takes fragment class names, while the else branch passes fragment
            // instances it has already built.
            String names[] = {
                    RecommendCourseFragment.class.getName(),
                    RecentLivingFragment.class.getName()
            };
            viewPager.setAdapter(new ClassFragmentPagerAdapter(getSupportFragmentManager(), names, OnlineVideoPlayActivity.this));
            viewPager.setOffscreenPageLimit(pageLimit);
        }else{
            tabStrip.setTabs(new String[] { "聊天室", "目录", "相关课程" },OnlineVideoPlayActivity.this, tabStrip);
            List<Fragment> fragmentList = new ArrayList<>();
            fragmentList.add(new ChatFragment());
            fragmentList.add(new RecordContentFragment());
            fragmentList.add(new RelateCourseFragment());
            FragmentListPagerAdapter fAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragmentList, OnlineVideoPlayActivity.this);
            viewPager.setAdapter(fAdapter);
            tabStrip.setViewPager(viewPager);
            viewPager.setOffscreenPageLimit(pageLimit);
        }

		// Binds the strip to whichever adapter was just set, so it has to come after both
		// branches.
		tabStrip.setViewPager(viewPager);
		// Relies on readIntentExtras having already filled videoBundle and videoPath.
		initVideoView();
	}

    private void readIntentExtras(){
        // Any of these extras may be absent, in which case the field is null; the null and empty
        // checks below depend on that.
        videoBundle = getIntent().getBundleExtra("video");
        title = getIntent().getStringExtra("title");
        videoId = getIntent().getStringExtra("id");
        videoPath = getIntent().getStringExtra("videopath");
        classType = getIntent().getStringExtra("classType");
    }

	private void initVideoView(){
        rootView = (RelativeLayout)findViewById(R.id.online_video_rootview);
		// Anonymous subclass whose onPlaySecond is empty, so per-second position callbacks do
		// nothing here.
		videoView = new RecordVideoPlayerView(this) {
            @Override
            protected void onPlaySecond(long currentPosition) {
            }
        };
        //设置lp 确保videoview填满父布局
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.addView(videoView,lp1);
        // The wrap-content params given to addView are replaced at once by a fixed 200dp height,
        // the same portrait size onConfigurationChanged restores.
        RelativeLayout.LayoutParams lpVideo = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(200.0));
        videoView.setLayoutParams(lpVideo);
        findViewById(R.id.online_detail_pager).setVisibility(View.VISIBLE);//显示下方viewpager
        // A Bundle source takes priority over a path; if neither extra is present, the player gets
        // no data source at all.
        if (videoBundle != null) {
			videoView.showVideo(videoBundle,0L);
			videoView.setVideoTitle(title);
            videoView.setDataSource(videoBundle);
        }else if(!TextUtils.isEmpty(videoPath)) {
            videoView.setDataSource(videoPath);
        } 
		videoView.setVideoViewListener(videoListener);
		detailPager = findViewById(R.id.online_detail_pager);
		// After each layout, compares the visible window frame with the root height, e.g. root
		// 1920 and visible frame 1000 give a gap of 920, which is over 640 (a third), so the first
		// branch is taken.
		detailPager.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						detailPager.getWindowVisibleDisplayFrame(r);
						int rootHeight = detailPager.getRootView().getHeight();
						int gap = rootHeight - (r.bottom - r.top); // 计算高度差
						if (gap > rootHeight/3) { // 弹起
							
						} else { // 隐藏
							if(!firstLayout){

							}
						}
						firstLayout = false;
					}
				});
	}
	/**
	 * Receives HttpHelper replies on the main thread; what 3 is the request code onPause uses, and
	 * that reply is only logged.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) 
		{
            switch (msg.what) {
                case 3:
                    DebugLog.logInfo("服务器返回:playTime:" + (String) msg.obj);
                    break;
            }
		};
	};

	/**
	 * Reads the intent on every call and returns null when no liveId extra was passed.
	 */
	public String getLiveId(){
		return  getIntent().getStringExtra("liveId");
	}


	@Override
	protected void onResume() {
		super.onResume();
		if (videoView != null) {
			videoView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (videoView != null) {
            // Time is the position in milliseconds divided by 1000 (integer division), so 95500 ms
            // is sent as 95; the position is read before videoView.onPause below.
            String url = UrlConfig.wapUrl + "ZhangJieKeService/UpdateClassHoursHistory?username=" + username + "&ClassHoursId=" + videoId +
                    "&Time=" + videoView.getPlayer().getCurrentPosition()/1000L +
                    "&key=" + AppUtils.buildSignToken();
            DebugLog.logInfo("currentposition:"+videoView.getPlayer().getCurrentPosition());
        DebugLog.logInfo("online url:"+url);
        new HttpHelper(AppUtils.getAppContext(),handler,url,3).getRequest();
			videoView.onPause();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		videoView.onDestroy();
		// Drops any queued replies, so handleMessage does not run after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
        SysApplication.getInstance().removeActivity(OnlineVideoPlayActivity.this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the current resources rather than newConfig: landscape makes the player fill its
        // parent, and portrait sets it back to 200dp high.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            DebugLog.logInfo("横屏啦");
            // switch to fullscreen mode
            RelativeLayout.LayoutParams lpVideo = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoView.setLayoutParams(lpVideo);
        }else{
            DebugLog.logInfo("竖屏哦！");
            RelativeLayout.LayoutParams lpVideo = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(200.0));
            videoView.setLayoutParams(lpVideo);
        }
        // The strip width is the shorter screen side, e.g. 1080 on a 1080x1920 screen in either
        // orientation, so the strip keeps its portrait width in landscape.
        int width = this.getScreenWidth() > this.getScreenHeight() ? this.getScreenHeight() : this.getScreenWidth();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        tabStrip.setLayoutParams(lp);
    }

    private int getScreenWidth() {
        int width = this.getWindowManager().getDefaultDisplay().getWidth();
        return width;

    }

    private int getScreenHeight() {
        int height = this.getWindowManager().getDefaultDisplay().getHeight();
        return height;
    }



    /**
     * Only event code 208 is acted on, by starting the player; every other code falls through with
     * no effect.
     */
    private void onVideoStateChanged(int stateCode, Bundle bundle) {
        switch (stateCode) {
            case 208:
                if (videoView != null) {
                    videoView.onStart();
                }
                break;

            default:
                break;
        }
    }
    /**
     * A field initializer, so the listener already exists when initVideoView registers it during
     * onCreate.
     */
    VideoViewListener videoListener = new VideoViewListener() {
        @Override
        public void onStateResult(int eventCode, Bundle bundle) {
            onVideoStateChanged(eventCode, bundle);
        }
    };

}
