/*
 * Runs the course player screen, either live or recorded. It reads course, price, push and time
 * data from the launching Intent. It then builds one of two players chosen by videoSource, with a
 * chat, catalogue and recommendation pager below it. One Handler is the hub: HttpHelper replies
 * come back as MSG_ messages, and timed work runs through it too, such as the 5-second
 * online-count poll, 10-second replay retries and delayed closing. LivingRecevier turns push
 * broadcasts into quiz pop-ups, statistics, product pages or prompt dialogs. When the trial
 * countdown ends, playback pauses behind a blocking sign-up dialog; a later purchase refreshes the
 * details and resumes playback.
 */
package cn.miteren.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.miteren.adapter.FragmentListPagerAdapter;
import cn.miteren.adapter.OptionStatisticsAdapter;
import cn.miteren.adapter.ChoiceAdapter;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.CartMessBean;
import cn.miteren.bean.CourseAllBean;
import cn.miteren.bean.EstimateOrderBean;
import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.bean.LivingGetAnswerBean;
import cn.miteren.bean.LivingGetQuestionBean;
import cn.miteren.bean.LivingInfo;
import cn.miteren.bean.LivingQuestion;
import cn.miteren.bean.LivingQuestionDataBean;
import cn.miteren.bean.LivingQuestionResultBean;
import cn.miteren.bean.PushData;
import cn.miteren.bean.RecordDetailBean;
import cn.miteren.bean.StudyADBean;
import cn.miteren.bean.SubmitPushBean;
import cn.miteren.bean.UserSignProtocolSubmitBean;
import cn.miteren.bean.UserSignResultBean;
import cn.miteren.fragment.DetailBuyFrament;
import cn.miteren.fragment.ChatFragment;
import cn.miteren.fragment.RecordContentFragment;
import cn.miteren.fragment.RelateCourseFragment;
import cn.miteren.interf.OnAliPlayBackClickListener;
import cn.miteren.interf.OnMyActionListener;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.retrofit.presenter4.LiveAdContract;
import cn.miteren.retrofit.presenter4.LiveAdPresenter;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.GivenBuyDialog;
import cn.miteren.utils.HtmlImageGetter;
import cn.miteren.utils.HtmlImageTagHandler;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoginPromptDialog;
import cn.miteren.utils.NavigationUtils;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.AliLivingPlayView;
import cn.miteren.view.CheckLinearLayout;
import cn.miteren.view.CustomDialog;
import cn.miteren.view.LiveVideoView;
import cn.miteren.view.LivingBackDialog;
import cn.miteren.view.LivingPromptWindow;
import cn.miteren.view.LivingWeixinDialog;
import cn.miteren.view.RecordVideoPlayerView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lecloud.sdk.videoview.VideoViewListener;
import com.lecloud.sdk.videoview.base.BaseMediaDataVideoView;
import com.umeng.socialize.UMShareAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick switch serves the bound views and also the
 * buttons inside inflated dialogs and pop-ups. It implements LiveAdContract.View2 so that
 * LiveAdPresenter can report loading, toasts and the loaded study ad back to this screen.
 */
public class LivingActivity extends BaseActivity implements View.OnClickListener, LiveAdContract.View2 {
    /**
     * ButterKnife fills these view fields in initListeners. None of them may be touched before
     * ButterKnife.bind(this) has run.
     */
    @BindView(R.id.living_viewpager)
    ViewPager signprotocol_viewpager;
    @BindView(R.id.living_tablayout)
    TabLayout signprotocol_tablayout;
    @BindView(R.id.living_rll_big)
    RelativeLayout videoContainer;
    @BindView(R.id.big_image_bg)
    ImageView big_image_bg;
    @BindView(R.id.ali_play_view)
    AliLivingPlayView ali_play_view;
    @BindView(R.id.live_nostart_prompt)
    TextView live_nostart_prompt;
    @BindView(R.id.living_pbb)
    ProgressBar living_pbb;
    @BindView(R.id.living_full_big)
    ImageView living_full_big;
    @BindView(R.id.living_back_big)
    ImageView living_back_big;
    @BindView(R.id.living_detail_pager)
    View living_detail_pager;
    @BindView(R.id.living_ad_iv)
    ImageView living_ad_iv;
    @BindView(R.id.living_weixin_image)
    ImageView living_weixin_image;
    @BindView(R.id.num_lookLive)
    TextView num_lookLive;
    @BindView(R.id.buy_taocan_tv)
    TextView buy_taocan_tv;
    @BindView(R.id.living_chat_ll_root)
    LinearLayout living_chat_ll_root;
    /**
     * Only created when videoSource is 1; for source 2 it stays null, which is why most player
     * code checks both videoView and videoSource before using it.
     */
    private BaseMediaDataVideoView videoView;
    /**
     * Portrait-size parameters used when the source-1 player is first added to videoContainer; the
     * height is worked out in setupViews.
     */
    private LinearLayout.LayoutParams videoLayoutParams;
    /**
     * Shared by the quiz pop-up and the statistics pop-up, so only the latest one is tracked;
     * MSG_QUESTION and MSG_SUBMIT_RESULT dismiss whatever it currently shows before opening a new
     * one.
     */
    private PopupWindow resultPopup;
    private ChoiceAdapter choiceAdapter;
    private View popupView;
    private RecordContentFragment subjectFragment;
    private ListView choiceListView;
    private TextView submitView;
    private TextView trueAnswerView;
    private OptionStatisticsAdapter resultAdapter;
    /**
     * Filled from the question when the user taps an option and sent with the answer on submit;
     * since submit refuses an empty selection, it has been set by then.
     */
    private String questionId = "";
    /**
     * Handler what-codes. Request methods pass one to HttpHelper, and the reply arrives with the
     * response text in msg.obj under the same code. The values must stay distinct from each other
     * and from MSG_PROMPT (20) declared further down.
     */
    private final int MSG_QUESTION = 3;
    private final int MSG_SUBMIT_RESULT = 4;
    private final int MSG_SUBMIT_ACK = 5;
    private final int MSG_FINISH = 7;
    private final int MSG_RESUME_PLAY = 8;
    private final int MSG_CHECK_START = 10;
    private final int MSG_ONLINE_COUNT_REQUEST = 11;
    private final int MSG_ONLINE_COUNT = 12;
    private final int MSG_CART = 13;
    private final int MSG_ORDER = 14;
    private final int MSG_LIVE_DETAIL = 15;
    private final int MSG_FREE_SIGN = 16;
    private final int MSG_SIGN_PROTOCOL = 18;
    /**
     * Quiz answer state. selectedChoiceText holds a position index for single-answer types and
     * comma-joined option names for types 2 and 3. The other two hold the option names and IDs
     * sent on submit. All three are reset to empty after every submit.
     */
    private String selectedChoiceText = "", selectedOptionNames = "", selectedOptionIds = "";
    private ChatFragment chatFragment;
    /**
     * playData is the data source given to the source-1 player; when a recordVideo bundle is
     * present it replaces playData and a recorded-video player is used instead of the live one.
     */
    private Bundle playData, recordVideoBundle;
    /**
     * Push action delivered with the launch Intent; readIntentExtras replays it once on entry.
     */
    public LivingInfo.Data.PushInfo pushInfo;
    private LivingInfo.Data.QRCodeInfo qrCodeInfo;
    private LivingWeixinDialog weixinDialog;
    private LivingPromptWindow promptPopup;
    private LivingBackDialog overlayView;
    /**
     * Epoch milliseconds cut from the beginTime and endTime extras. If parsing fails they stay 0,
     * so the end-time test in MSG_CHECK_START sees the current time past the end and closes the
     * page.
     */
    private long beginTimeMillis;
    private long endTimeMillis;
    private CustomDialog buyDialog;
    /**
     * Whether the user has signed up. It hides the sign-up button, is passed to the catalogue, and
     * becomes true after a free sign-up or a successful cart purchase.
     */
    public boolean isBought = false;
    /**
     * Set by buyClassHours and used in onActivityResult for request 110, where it filters the
     * catalogue and is then cleared.
     */
    private String buyClassHoursId;
    private CountDownTimer countDownTimer;
    public String priceText;
    private int memberCount; // 在线人数
    public List<CourseAllBean.CourseAllData.CourseTaocanType.CourseTaocanList> recommendCourses;
    /**
     * Read by onResume, setupAliPlayer and player event 208 so playback is not restarted once the
     * trial is over; MSG_LIVE_DETAIL resets it to 0 for a non-trial course.
     */
    private int countdownState = 0; // 0 没有开始倒计时 1开始了 2倒计时结束
    private String activityId;
    public List<RecordDetailBean.RecordDetailData.CoursePlaySubjectType> coursePlaySubjectTypes;
    /**
     * 1 or 2 from the VideoSourse extra, default 1. It picks the player in setupViews and steers
     * every later player branch.
     */
    public int videoSource;
    /**
     * When the playback URL is non-empty, source 2 plays a recording and back exits at once;
     * otherwise the live URL is played between the begin and end times.
     */
    public String aliyunLiveUrl, aliyunPlayBackUrl;
    private StudyADBean studyAd;
    private LiveAdPresenter presenter;
    public List<RecordDetailBean.RecordDetailData.Subjects> subjects;
    /**
     * Question last received through MSG_QUESTION; on submit, multi-answer selections are matched
     * against its Options to collect option names and IDs.
     */
    private GetExeciseAllTest.Data questionData;
    /**
     * Shown instead of any purchase when the IsVisitor preference is true, and dismissed in
     * onResume if still showing.
     */
    LoginPromptDialog visitorDialog;
    public double price;
    public int count;
    /**
     * Picks the onBuyClick branch: 1 orders directly, 2 opens the gift dialog, 3 adds to the cart,
     * 4 and 5 only toast. The default -1 does nothing.
     */
    public int buyType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_play_no_skin;
    }

    @Override
    protected void initViews() {
        // Registered under the same name that releaseResources removes, so lookups by name only
        // find a live instance.
        SysApplication.getInstance().addActivityWithName(this, "livingActivity");
        readIntentExtras();
    }

    /**
     * FLAG_KEEP_SCREEN_ON is set on the window ahead of super.onCreate and keeps the screen awake
     * while this window is visible.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    public void onRefresh() {

    }

    /**
     * initListeners reads isBought and price, which readIntentExtras fills, so readIntentExtras
     * has to run first.
     */
    @Override
    public void initListeners() {
        // Binding comes first because every later line in this method touches bound views.
        ButterKnife.bind(this);
        // The presenter, the dialogs and the prompt window are created before setupViews, because
        // setupViews' finally block uses overlayView and promptPopup. buyDialog is built here but
        // stays hidden until the countdown ends.
        presenter = new LiveAdPresenter(); // 初始化活动广告P层
        presenter.attachView(this);
        visitorDialog = new LoginPromptDialog(this, 1);
        promptPopup = new LivingPromptWindow(this); // 第一次进入弹出窗口提示
        overlayView = new LivingBackDialog(this);
        showBuyDialog();
        living_weixin_image.setOnClickListener(this);
        // The sign-up button shows the price on two lines; for example, price 99.0 reads "￥99.0",
        // then a line break, then the sign-up words.
        if (!isBought) {
            buy_taocan_tv.setVisibility(View.VISIBLE);
        } else {
            buy_taocan_tv.setVisibility(View.GONE);
        }
        buy_taocan_tv.setText("￥" + price + "\n立即报名");
        buy_taocan_tv.setOnClickListener(this);
        // Asynchronous; the result comes back in onStudyAdLoaded, which reveals the ad image and
        // enables its click.
        presenter.loadStudyAd();
        setupViews();
        // Listens for the push service's broadcasts, limited to this app's package category. The
        // receiver is unregistered in releaseResources, so each registration here is paired with
        // that teardown.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.jpush.android.intent.REGISTRATION");
        filter.addAction("cn.jpush.android.intent.UNREGISTRATION");
        filter.addAction("cn.jpush.android.intent.MESSAGE_RECEIVED");
        filter.addAction("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
        filter.addAction("cn.jpush.android.intent.NOTIFICATION_OPENED");
        filter.addAction("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK");
        filter.addAction("cn.jpush.android.intent.CONNECTION");
        filter.addCategory(getPackageName());
        receiver = new LivingRecevier();
        registerReceiver(receiver, filter);
    }

    @Override
    protected void initNetData() {

    }

    private CustomDialog freeDialog;

    /**
     * Builds the sign-up prompt from the upgrade layout and hides its close icon. Both buttons
     * route through onClick: upgrade_now calls onBuyClick and upgrade_cancel finishes the
     * activity.
     */
    private void showBuyDialog() {
        View inflate = AppUtils.inflateView(R.layout.upgrade_dialog);
        TextView msg1 = (TextView) inflate.findViewById(R.id.upgrade_dialog_content);
        inflate.findViewById(R.id.upgrade_cancel_iv).setVisibility(View.GONE);
        TextView msg2 = (TextView) inflate.findViewById(R.id.upgrade_now);
        TextView msg3 = (TextView) inflate.findViewById(R.id.upgrade_cancel);
        buyDialog = new CustomDialog(this, R.style.customDialog, inflate);
        msg1.setText(Html.fromHtml("课程需要报名后才能继续观看<br/>是否现在报名？"));
        msg2.setText("立即报名");
        msg3.setText("暂不报名");
        msg2.setOnClickListener(this);
        msg3.setOnClickListener(this);
    }

    /**
     * Starts the trial timer for the given number of seconds and sets countdownState to 1. For
     * example, 300 becomes 300000 ms; each one-second tick only logs. A value of 0 finishes almost
     * at once.
     */
    private void startCountdown(long time) {
        countdownState = 1;
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                DebugLog.logInfo("LivingActivity millisUntilFinished:" + millisUntilFinished);
            }

            // When the timer ends, state becomes 2, playback stops, and the sign-up dialog opens
            // on the main thread. Exceptions in that block are caught and printed.
            @Override
            public void onFinish() {
                // 试看结束：停止播放并提示报名
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            countdownState = 2;
                            // Source 1 is only paused. Source 2 is marked to pause on its first
                            // frame and stopped; MSG_LIVE_DETAIL clears that mark before
                            // restarting with setupAliPlayer.
                            if (videoSource == 1 && videoView != null) {
                                videoView.onPause();
                            } else if (videoSource == 2) {
                                ali_play_view.setPauseOnFirstFrame(true);
                                ali_play_view.stopPlayback();
                            }
                            buyDialog.show();
                            // Outside touches are ignored and the key listener returns true for
                            // every key, including back, so the user can only press sign up or not
                            // now.
                            buyDialog.setCanceledOnTouchOutside(false);
                            buyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    return true;
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        countDownTimer.start();
    }

    /**
     * Fills the fields that initListeners and setupViews read, such as isBought, price,
     * videoSource, subjects, qrCodeInfo and the time range. It also replays a push received with
     * the launch.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            playData = intent.getBundleExtra("data");
            activityId = intent.getStringExtra("activityId");
            DebugLog.logInfo("livingactivity activityId:" + activityId);
            Bundle bundle = intent.getBundleExtra("bundle");
            // The "bundle" extra is dereferenced directly, so callers must supply it. A key
            // missing from it leaves the matching field null, and later code checks those lists
            // for null.
            subjects = (List<RecordDetailBean.RecordDetailData.Subjects>) bundle.getSerializable("Subjects"); // 章节list 集合
            recommendCourses = (List<CourseAllBean.CourseAllData.CourseTaocanType.CourseTaocanList>) bundle.getSerializable("RecommendCourse");
            pushInfo = (LivingInfo.Data.PushInfo) bundle.getSerializable("PushInfo");
            coursePlaySubjectTypes = (List<RecordDetailBean.RecordDetailData.CoursePlaySubjectType>) bundle.getSerializable("CoursePlaySubjectType");
            qrCodeInfo = (LivingInfo.Data.QRCodeInfo) bundle.getSerializable("QRCodeInfo");
            isBought = getIntent().getBooleanExtra("IsBuyProducts", false); // 是否报名
            price = getIntent().getDoubleExtra("Price", 0.00);
            count = getIntent().getIntExtra("Count", 0);
            buyType = intent.getIntExtra("BuyType", -1);
            // Example: count 12 and price 99.0 give "报名课程(含12课时)：99.0元". getPriceText returns this
            // string.
            priceText = "报名课程(含" + count + "课时)：" + price + "元";
            DebugLog.logInfo("livingActivity IsBuyProducts:" + isBought);
            recordVideoBundle = intent.getBundleExtra("recordVideo");
            try {
                String beginTime = getIntent().getStringExtra("beginTime");
                String endTime = getIntent().getStringExtra("endTime");
                // 取括号中的毫秒时间戳
                String subBegin = beginTime.substring(beginTime.indexOf("(") + 1, beginTime.indexOf(")"));
                String subEnd = endTime.substring(endTime.indexOf("(") + 1, endTime.indexOf(")"));
                // Only the text between the first "(" and the first ")" is parsed; for example,
                // bracketed text 1700000000000 becomes that long. A missing extra or bracket
                // throws, the exception is caught, and both times stay 0.
                beginTimeMillis = Long.parseLong(subBegin);
                endTimeMillis = Long.parseLong(subEnd);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (pushInfo != null) {
                // TypeAction 6 opens the product page at once. TypeAction 7 opens the prompt
                // dialog only within pushInfo.Times minutes after the start.
                if (pushInfo.PushAction.Type == 3 && pushInfo.PushAction.TypeAction == 6) { // 直播间商品
                    DebugLog.logInfo("直播间商品pushInfo1=null ProductId：：" + pushInfo.PushAction.Data.ProductId);
                    DebugLog.logInfo("直播间商品pushInfo1=null ID：：" + pushInfo.PushAction.Data.ID);
                    openProductDetail(pushInfo.PushAction.Data.ID);
                } else if (pushInfo.PushAction.Type == 3 && pushInfo.PushAction.TypeAction == 7) { // 弹窗
                    // Example: a start at 1700000000 seconds with Times 10 shows the dialog while
                    // the current second is at most 1700000600.
                    long beginTimeSecond = beginTimeMillis / 1000;
                    long currentTimeSecond = System.currentTimeMillis() / 1000;
                    if (currentTimeSecond <= beginTimeSecond + pushInfo.Times * 60) {
                        Intent intentDialog = new Intent(AppUtils.getAppContext(), LivingDialogActivity.class);
                        intentDialog.putExtra("PushData", pushInfo.PushAction.Data);
                        startActivity(intentDialog);
                    }
                }
            }
            // Read after the push handling, so nothing above may depend on videoSource or the
            // stream URLs.
            videoSource = intent.getIntExtra("VideoSourse", 1);// 1为乐视云 2为阿里云
            aliyunLiveUrl = intent.getStringExtra("AliyunLiveUrl");
            aliyunPlayBackUrl = intent.getStringExtra("AliyunLivePlayBackUrl");
        }
    }

    /**
     * Builds the pager, chooses and starts the player, schedules the online-count poll and the
     * trial timer. A thrown exception is logged instead of stopping the screen, while the finally
     * block still sets up the contact QR code.
     */
    private void setupViews() {
        try {
            living_detail_pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    living_detail_pager.getWindowVisibleDisplayFrame(r);
                    int screenHeight = living_detail_pager.getRootView().getHeight();
                    // The keyboard counts as open when the hidden part of the root is more than a
                    // third of its height. Example: root 1920 and visible frame 1000 give 920,
                    // which is above 640, so it counts as open.
                    final boolean isKeyboardShown = (screenHeight - (r.bottom - r.top)) > (screenHeight / 3);
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // While the keyboard is open, the ad and QR images are hidden. When it
                            // closes, they return only if adShowing is set and the chat's emoji
                            // grid is not open.
                            if (isKeyboardShown) {
                                if (adShowing) {
                                    living_ad_iv.setVisibility(View.GONE);
                                }
                                living_weixin_image.setVisibility(View.GONE);
                            } else {
                                if (adShowing && chatFragment.getEmojiGridView().getVisibility() != View.VISIBLE) {
                                    living_ad_iv.setVisibility(View.VISIBLE);
                                }
                                if (adShowing && qrCodeInfo != null && qrCodeInfo.IsShow
                                        && chatFragment.getEmojiGridView().getVisibility() != View.VISIBLE) {
                                    living_weixin_image.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                }
            });
            // A tap outside the focused EditText hides the keyboard and moves focus to the root.
            // Returning false lets the touch still reach the children.
            living_chat_ll_root.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        View view = getCurrentFocus();
                        DebugLog.logInfo("ACTION_DOWN isShouldHideInput:" + shouldHideInput(view, event));
                        if (shouldHideInput(view, event)) {
                            AppUtils.hideKeyboard(LivingActivity.this, living_chat_ll_root);
                            living_chat_ll_root.requestFocus();
                        }
                    }

                    return false;
                }
            });
            // Order matters: index 0 is chat, 1 is RecordContentFragment and 2 is
            // RelateCourseFragment. The getItem(1) and getItem(2) casts below rely on it.
            List<Fragment> fragmentList = new ArrayList<Fragment>();
            chatFragment = new ChatFragment();
            fragmentList.add(chatFragment);
            fragmentList.add(new RecordContentFragment());
            fragmentList.add(new RelateCourseFragment());
            FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragmentList, this);
            adapter.setTitles(new String[]{"聊天室", "目录", "相关推荐"});
            signprotocol_viewpager.setAdapter(adapter);
            // A limit of 3 covers all three pages, so none is destroyed when the user switches
            // tabs.
            signprotocol_viewpager.setOffscreenPageLimit(3);
            signprotocol_tablayout.setupWithViewPager(signprotocol_viewpager);
            // The ad and QR images belong to the chat tab only: selecting it sets adShowing, and
            // any other tab clears it and hides both.
            signprotocol_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {
                    DebugLog.logInfo("onPageSelected position:" + i);
                    if (i == 0) {
                        // While the emoji grid is missing or open, selecting chat leaves the
                        // images and adShowing as they were.
                        if (chatFragment.getEmojiGridView() == null || chatFragment.getEmojiGridView().getVisibility() == View.VISIBLE) {
                            return;
                        }
                        adShowing = true;
                        living_ad_iv.setVisibility(View.VISIBLE);
                        if (qrCodeInfo != null && qrCodeInfo.IsShow) {
                            living_weixin_image.setVisibility(View.VISIBLE);
                        }
                    } else {
                        adShowing = false;
                        living_ad_iv.setVisibility(View.GONE);
                        living_weixin_image.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            findViewById(R.id.shared_living).setOnClickListener(this);
            living_back_big.setOnClickListener(this);
            living_full_big.setOnClickListener(this);
            videoContainer.setOnClickListener(this);
            living_back_big.bringToFront();
            living_full_big.bringToFront();
            // Initial viewer count shown until the first poll reply replaces it.
            memberCount = getIntent().getIntExtra("MemberCount", 0); // 在线观看人数
            num_lookLive.setText(memberCount + "人正在观看");
            // Status 0, which is also the default when the extra is missing, shows the free-listen
            // dialog; its buttons either dismiss it or share the live.
            int buyStatus = getIntent().getIntExtra("BuyLiveCourseStatus", 0);
            if (buyStatus == 0) {
                showFreeDialog();
            }
            // Portrait player height is the 16:9 height minus 20 dp. Example: width 1080 gives
            // 607, and if dpToPx(20.0) returns 60 the height is 547. setupAliPlayer and
            // onConfigurationChanged use the same formula.
            int height1 = (int) (AppUtils.getScreenWidth(this) * 9.0f / 16.0f);
            int height2 = AppUtils.dpToPx(20.0);
            videoLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height1 - height2);

            if (videoSource == 1) { // 乐视云
                ali_play_view.setVisibility(View.GONE);
                // A recordVideo bundle swaps playData for itself and uses a recorded-video player
                // whose per-second callback is left empty.
                if (recordVideoBundle != null) {
                    playData = recordVideoBundle;
                    videoView = new RecordVideoPlayerView(this) {

                        @Override
                        protected void onPlaySecond(long currentPosition) {
                        }
                    };
                } else {
                    // The live player forwards each action status to playStateListener and gets
                    // cache and delay settings. A 15-second MSG_CHECK_START check is scheduled
                    // only for live playback.
                    videoView = new LiveVideoView(this) {
                        @Override
                        protected void processActionStatus(int actionStatus) {
                            super.processActionStatus(actionStatus);
                            playStateListener.changState(actionStatus);
                        }
                    };
                    videoView.setCacheWatermark(800, 200);
                    videoView.setMaxDelayTime(1000);
                    videoView.setCachePreSize(500);
                    videoView.setCacheMaxSize(10000);
                    handler.sendEmptyMessageDelayed(MSG_CHECK_START, 15000);
                }
                // The listener is attached before the data source is set, so handlePlayerEvent
                // sees the loading events. The height is then switched to MATCH_PARENT to fill the
                // container.
                videoView.setVideoViewListener(videoListener);
                videoContainer.addView(videoView, videoLayoutParams);
                videoView.setDataSource(playData);
                videoView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else { // 阿里云
                // Source 2 hides the source-1 container and plays in ali_play_view. That view's
                // own back button goes through exitLiving(true), the same as the hardware back
                // key.
                videoContainer.setVisibility(View.GONE);
                ali_play_view.setVisibility(View.VISIBLE);
                setupAliPlayer();
                ali_play_view.setOnAliPlayBackClickListener(new OnAliPlayBackClickListener() {
                    @Override
                    public void onBackClicked() {
                        exitLiving(true);
                    }
                });

            }
            // Trial length comes from CanPlaySeconds (default 0); the countdown starts only for
            // trial courses, after the player has been set up.
            boolean trySee = getIntent().getBooleanExtra("IsTrySee", false); // 是否为体验课程
            long countDown = getIntent().getLongExtra("CanPlaySeconds", 0);
            // Only the first poll is scheduled here; each MSG_ONLINE_COUNT reply schedules the
            // next one 5 seconds later.
            handler.sendEmptyMessageDelayed(MSG_ONLINE_COUNT_REQUEST, 5000); // 每隔5秒请求
            // Lists are given to the catalogue and recommendation fragments only when they are
            // non-empty. subjectFragment stays null otherwise, and MSG_LIVE_DETAIL checks for
            // that.
            if (subjects != null && subjects.size() > 0) {
                subjectFragment = (RecordContentFragment) adapter.getItem(1);
                subjectFragment.setContent(subjects, isBought, "");
            }
            if (recommendCourses != null && recommendCourses.size() > 0) {
                ((RelateCourseFragment) adapter.getItem(2)).setCourseList(recommendCourses);
                DebugLog.logInfo("recommendCourse:" + recommendCourses.size());
            }
            DebugLog.logInfo("IsTrySee:" + trySee + ";countDown:" + countDown);
            if (trySee) {
                startCountdown(countDown);
            }
        } catch (Exception e) {
            DebugLog.logInfo("直播出错");
            e.printStackTrace();
        } finally {
            // Runs even if setup threw. When the QR code is enabled, it adds the contact option to
            // the back dialog, loads the image and builds the contact dialog.
            if (qrCodeInfo != null && qrCodeInfo.IsShow) {
                overlayView.setAddWeixinVisible(true);
                AppUtils.loadImage(living_weixin_image, qrCodeInfo.WeiXinImgUrl);
                weixinDialog = new LivingWeixinDialog(LivingActivity.this, qrCodeInfo, toastHelper, dialogHelper);
                // The first-entry prompt appears once per install: the preference is switched to
                // false at once. The window opens 3 seconds later at the placeholder TextView's
                // top margin.
                Boolean isEnter = (Boolean) SpUtils.get(AppUtils.getAppContext(), "LivingShowWeixinPrompt", true);
                if (isEnter) {
                    TextView prompt = (TextView) findViewById(R.id.living_living_prompt_textview);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) prompt.getLayoutParams();
                    int topMargin = layoutParams.topMargin;
                    promptPopup.setTopMargin(topMargin);
                    SpUtils.put(AppUtils.getAppContext(), "LivingShowWeixinPrompt", false);
                    handler.sendEmptyMessageDelayed(MSG_PROMPT, 3000);
                }
            }
        }
    }

    /**
     * Sizes ali_play_view to the portrait height and starts it. A non-empty playback URL is
     * preferred over the live stream. Called from setupViews and again from MSG_LIVE_DETAIL after
     * a purchase.
     */
    private void setupAliPlayer() {
        ViewGroup.LayoutParams layoutParams = ali_play_view.getLayoutParams();
        int height1 = (int) (AppUtils.getScreenWidth(this) * 9.0f / 16.0f);
        int height2 = AppUtils.dpToPx(20.0);
        layoutParams.height = height1 - height2;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (!TextUtils.isEmpty(aliyunPlayBackUrl)) {
            ali_play_view.startPlayback(aliyunPlayBackUrl, AliLivingPlayView.PlayType.RecordVideo);
        } else {
            ali_play_view.startLiving(aliyunLiveUrl, AliLivingPlayView.PlayType.Living, beginTimeMillis, endTimeMillis);
            // If the trial has already ended, the live stream is stopped right after starting, so
            // a restart does not play behind the sign-up dialog.
            if (countdownState == 2) {
                ali_play_view.stopPlayback();
            }
        }

    }

    /**
     * Returns true only when focus is on an EditText and the touch lies outside its window
     * rectangle. The tests are strict, so a touch on the edge counts as outside.
     */
    public boolean shouldHideInput(View v, MotionEvent event) {
        boolean hideFlag = false;
        if (v != null && v instanceof EditText) {//判断焦点是不是在输入框上
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], right = left + v.getWidth(), bottom = top + v.getHeight();

            // Example: an EditText at (0,1500) sized 1080x120 spans y 1500 to 1620, so a touch at
            // y 1400 gives true and y 1550 gives false.
            if (!(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)) {     // 点击位置不在输入框内时隐藏键盘
                hideFlag = true;
            }
        }
        return hideFlag;
    }

    /**
     * A non-null result means the screen is in recorded-video mode; the live-room detail uses it
     * to tell the two modes apart.
     */
    public Bundle getRecordVideoBundle() {
        return recordVideoBundle;
    }

    /**
     * Landscape makes the active player fill the screen. Portrait restores the 16:9-minus-20 dp
     * height. For source 1, both the player and its container are resized.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DebugLog.logInfo("屏幕旋转了");
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DebugLog.logInfo("横屏啦");
            if (videoView != null && videoSource == 1) {
                videoView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                videoContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (videoSource == 2) {
                ViewGroup.LayoutParams layoutParams = ali_play_view.getLayoutParams();
                int height1 = ViewGroup.LayoutParams.MATCH_PARENT;
                int width1 = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = height1;
                layoutParams.width = width1;
            }
        } else { // 竖屏
            // The else below applies to ali_play_view whenever there is no source-1 player, even
            // if videoSource is not 2.
            DebugLog.logInfo("竖屏哦！");
            int height1 = (int) (AppUtils.getScreenWidth(this) * 9.0f / 16.0f);
            int height2 = AppUtils.dpToPx(20.0);
            int height = height1 - height2;
            if (videoView != null && videoSource == 1) {
                videoView.getLayoutParams().height = height;
                videoContainer.getLayoutParams().height = height;
            } else {
                ali_play_view.getLayoutParams().height = height;
            }
        }
    }


    /**
     * After the trial ends, nothing is resumed, so the player stays stopped behind the sign-up
     * dialog. A visitor dialog still open on return is dismissed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.logInfo("直播可见");
        StatService.onResume(this);// 百度统计
        if (countdownState != 2) {
            if (videoView != null && videoSource == 1) {
                videoView.onResume();
            } else {
                ali_play_view.togglePlayback();
            }
        }
        if (visitorDialog != null && visitorDialog.isShowing()) {
            visitorDialog.dismiss();
        }
    }

    /**
     * Reports the watched position in whole seconds through the presenter. For example, 125400 ms
     * is sent as 125. It passes recordVideoBundle and activityId so the presenter can tell which
     * course it was.
     */
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);// 百度统计
        if (videoView != null) {
            videoView.onPause();
            presenter.submitTime(recordVideoBundle, activityId, videoView.getCurrentPosition() / 1000);
        }
        if (ali_play_view != null && videoSource == 2) {
            ali_play_view.onPause();
            presenter.submitTime(recordVideoBundle, activityId, ali_play_view.getCurrentPosition() / 1000);
        }
    }

    /**
     * Tears down in this order. The player listener is cleared before stopping, so no events
     * arrive during release. Pending handler messages are dropped and the handler is nulled. The
     * receiver, toasts and trial timer are then released.
     */
    private void releaseResources() {
        if (videoView != null) { // 释放资源
            videoView.setVideoViewListener(null);
            videoView.stopAndRelease();
            videoView.onDestroy();
        }
        if (ali_play_view != null) {
            ali_play_view.release();
        }
        if (handler != null) {
            // Removes every pending poll, retry and close message. The handler is nulled
            // afterwards, and MSG_ONLINE_COUNT checks for that before rescheduling.
            handler.removeCallbacksAndMessages(null); //移除所有Message
            handler = null;
        }
        DebugLog.logInfo("播放器销毁");
        // Pairs with registerReceiver in initListeners; calling it without that registration would
        // throw.
        unregisterReceiver(receiver);
        toastHelper.cancel();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        SysApplication.getInstance().removeActivityName("livingActivity");
        SysApplication.getInstance().removeActivity(this);
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    public String getLiveId() {
        return getIntent().getStringExtra("liveId");
    }

    /**
     * Back is always consumed here. It first closes an open emoji grid; otherwise exitLiving
     * decides between leaving, showing the back dialog or leaving landscape.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (chatFragment != null && chatFragment.getEmojiGridView() != null && chatFragment.getEmojiGridView().getVisibility() == View.VISIBLE) {
                chatFragment.getEmojiGridView().setVisibility(View.GONE);
            } else {
                exitLiving(true);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Outside landscape, back either finishes the activity or shows the back dialog, and the
     * full-screen button switches to landscape. In landscape, both buttons only return to
     * portrait.
     */
    private void exitLiving(boolean back) {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            AppUtils.hideKeyboard(AppUtils.getAppContext(), videoContainer);
            if (back) {
                // Recorded videos and source-2 playback leave at once. A live room shows
                // overlayView first, so leaving a live session goes through that dialog.
                if (recordVideoBundle != null) {
                    finish();
                } else {
                    // 阿里云回放直接退出
                    if (videoSource == 2 && !TextUtils.isEmpty(aliyunPlayBackUrl)) {
                        finish();
                    } else {
                        overlayView.show();
                    }
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * One switch serves the page's own views and the buttons inside the free-listen, sign-up and
     * quiz views, because each of those views registers this activity as its listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.free_dismiss:
                if (freeDialog != null && freeDialog.isShowing()) {
                    freeDialog.dismiss();
                }
                break;
            // Tapping the video area toggles the back and full-screen buttons.
            case R.id.living_rll_big:
                controlsHidden = !controlsHidden;
                if (controlsHidden) {
                    living_back_big.setVisibility(View.GONE);
                    living_full_big.setVisibility(View.GONE);
                } else {
                    living_back_big.setVisibility(View.VISIBLE);
                    living_full_big.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.living_back_big:
                exitLiving(true);
                break;
            case R.id.living_full_big:
                exitLiving(false);
                break;
            case R.id.shared_living: // 分享
                shareLiving();
                break;
            case R.id.buy_taocan_tv:
                onBuyClick();
                break;
            // Only the first ad entry is used, and only once onStudyAdLoaded has stored the ad.
            case R.id.living_ad_iv:// 课程广告
                if (studyAd != null && studyAd.Data != null && studyAd.Data.size() > 0) {
                    NavigationUtils.handleStudyAd(studyAd.Data.get(0));
                }

                break;
            case R.id.living_weixin_image:// 微信联系
                // weixinDialog is created only when the QR code is enabled, and the image it opens
                // from is shown only in that case.
                weixinDialog.show();
                break;
            case R.id.free_listen:
                shareLiving();
                break;
            // Submitting locks the quiz: the adapter shows the chosen answer, item clicks and the
            // submit button are disconnected, and the correct answer is revealed. The answer is
            // then posted and the selection state is reset.
            case R.id.pop_living_submit: // 提交推送试题
                if (TextUtils.isEmpty(selectedChoiceText)) {
                    toastHelper.showToast("您还没有选择选项呢~");
                    return;
                }
                choiceAdapter.setShowResult(false);
                selectedChoiceText = AppUtils.extractOddLetters(selectedChoiceText);
                DebugLog.logInfo("totalMulChoice::::" + selectedChoiceText);
                choiceAdapter.setSelectedAnswer(selectedChoiceText);
                choiceAdapter.notifyDataSetChanged();
                choiceListView.setOnItemClickListener(null);
                trueAnswerView.setVisibility(View.VISIBLE);
                submitView.setOnClickListener(null);
                String userName = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
                String submitUrl = UrlConfig.tikuApiV2Url + "QuestionHistory/UpdateUserQuestionHistory"; // 推送试题
                SubmitPushBean submitPushBean = new SubmitPushBean();
                SubmitPushBean.SubmitPushData submitPushData = new SubmitPushBean.SubmitPushData();
                submitPushData.QuestionID = questionId;
                // IDs are still empty only for multi-answer types. Each option whose Name occurs
                // in the selection adds its name and ID followed by a comma, and the trailing
                // comma is then cut off: "A,C," becomes "A,C".
                if (TextUtils.isEmpty(selectedOptionIds)) { // 多选、不定项选择题时
                    for (int i = 0; i < questionData.Options.size(); i++) {
                        if (selectedChoiceText.contains(questionData.Options.get(i).Name)) {
                            selectedOptionNames += questionData.Options.get(i).Name + ",";
                            selectedOptionIds += questionData.Options.get(i).ID + ",";
                        }
                    }
                    selectedOptionNames = TextUtils.isEmpty(selectedOptionNames) ? selectedOptionNames : selectedOptionNames.substring(0, selectedOptionNames.length() - 1);
                    selectedOptionIds = TextUtils.isEmpty(selectedOptionIds) ? selectedOptionIds : selectedOptionIds.substring(0, selectedOptionIds.length() - 1);
                }
                submitPushData.UserOptionsName = selectedOptionNames;
                submitPushData.UserOptionsID = selectedOptionIds;
                submitPushData.Username = userName;
                submitPushBean.Data = submitPushData;
                DebugLog.logInfo("推送发送数据:" + new Gson().toJson(submitPushBean));
                // The reply arrives as MSG_SUBMIT_ACK and is only logged.
                new HttpHelper(AppUtils.getAppContext(), handler, submitUrl, new Gson().toJson(submitPushBean), MSG_SUBMIT_ACK).postJson();

                selectedChoiceText = "";
                selectedOptionNames = "";
                selectedOptionIds = "";
                break;

            // Sign-up dialog buttons: sign up starts the purchase flow, and not now leaves the
            // screen.
            case R.id.upgrade_now:
                onBuyClick();
                break;
            case R.id.upgrade_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the in-app web view on the CCUrl preference; if the preference is missing, the URL is
     * empty.
     */
    public void openCustomerService() {
        Intent intent = new Intent(AppUtils.getAppContext(), Activity_WebView.class);
        String CCUrl = (String) SpUtils.get(AppUtils.getAppContext(), "CCUrl", "");
        intent.putExtra("title", "联系客服");
        intent.putExtra("url", CCUrl);

        startActivity(intent);
    }

    /**
     * Closes the free-listen dialog first, then hands the title, TeacherName and activityId to the
     * presenter, which performs the share. UMShareAPI results return through onActivityResult.
     */
    private void shareLiving() {
        if (freeDialog != null && freeDialog.isShowing()) {
            freeDialog.dismiss();
        }
        String title = getIntent().getStringExtra("title");
        String teacherName = getIntent().getStringExtra("TeacherName");
        presenter.shareLive(this, title, teacherName, activityId);
    }

    /**
     * adShowing gates the ad and QR images: set when the ad loads or the chat tab is selected,
     * cleared on other tabs. liveStarted tells the 15-second check whether the player has reported
     * anything.
     */
    private boolean adShowing = false;
    private boolean liveStarted = false;

    /**
     * Shows the ad, and the QR image if enabled, only when the caller asks for it and adShowing is
     * already set; otherwise both are hidden.
     */
    public void setAdVisible(boolean isVisible) {
        DebugLog.logInfo("setImageAD imageAD:" + isVisible);
        if (adShowing && isVisible) {
            living_ad_iv.setVisibility(View.VISIBLE);
            if (qrCodeInfo != null && qrCodeInfo.IsShow) { // 微信二维码
                living_weixin_image.setVisibility(View.VISIBLE);
            }
        } else {
            living_ad_iv.setVisibility(View.GONE);
            living_weixin_image.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        dialogHelper.show();
    }

    @Override
    public void hideLoading() {
        AppUtils.dismissDialog(dialogHelper);
    }

    @Override
    public void showToast(String message) {
        toastHelper.showToast("" + message);
    }

    @Override
    public void showError(int code) {
    }

    /**
     * Stores the ad and enables its click only now, so taps before loading do nothing. The image
     * comes from the first entry, so the list must not be empty.
     */
    @Override
    public void onStudyAdLoaded(StudyADBean bean) {
        studyAd = bean;
        adShowing = true;
        living_ad_iv.setVisibility(View.VISIBLE);
        living_ad_iv.setOnClickListener(this);
        AppUtils.loadImage(living_ad_iv, bean.Data.get(0).img);
    }

    /**
     * Handles the push service broadcasts registered in initListeners. Only custom messages change
     * anything; the other actions are logged.
     */
    public class LivingRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            DebugLog.logInfo("[liveReceiver] onReceive - " + intent.getAction() + ", extras: ");
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                DebugLog.logInfo("[liveReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                DebugLog.logInfo("[liveReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.EXTRA") + ";message:" + bundle.getString("cn.jpush.android.MESSAGE"));
                // The extra is URL-decoded as UTF-8; if decoding fails, the raw text is parsed.
                // Gson reads date fields in the "yyyy/MM/dd HH:mm:ss" pattern.
                String extras_new = bundle.getString("cn.jpush.android.EXTRA");
                if (TextUtils.isEmpty(extras_new)) {
                    return;
                }

                // 收到的下发的自定义消息
                try {
                    extras_new = URLDecoder.decode(extras_new, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                LivingGetQuestionBean livingGetQuestionBean = new GsonBuilder().setDateFormat("yyyy/MM/dd HH:mm:ss").create().fromJson(extras_new, LivingGetQuestionBean.class);
                // Only Type "3" is handled. TypeAction "4" loads a question, "5" loads answer
                // statistics, "6" opens a product and "7" shows a prompt dialog. In each branch,
                // an empty LiveActivityId reaches any room; otherwise it must equal this
                // activityId.
                if (livingGetQuestionBean != null && "3".equals(livingGetQuestionBean.Type)) { // 直播
                    if (livingGetQuestionBean.TypeAction.equals("4")) { // 推送试题
                        // Question and statistics pushes with an empty ID are dropped; product and
                        // prompt pushes have no such check.
                        if (TextUtils.isEmpty(livingGetQuestionBean.ID)) { // 直播推送题ID ""时 不读取该试题
                            return;
                        }
                        if (TextUtils.isEmpty(livingGetQuestionBean.LiveActivityId)) {// 为空 任一直播间都可以接收消息
                            requestQuestion(livingGetQuestionBean.ID);
                        } else {
                            if (livingGetQuestionBean.LiveActivityId.equals(activityId)) {
                                requestQuestion(livingGetQuestionBean.ID);
                            }
                        }
                    } else if (livingGetQuestionBean.TypeAction.equals("5")) { // 统计
                        if (TextUtils.isEmpty(livingGetQuestionBean.ID)) { // 直播推送题ID ""时 不读取该试题
                            return;
                        }
                        if (TextUtils.isEmpty(livingGetQuestionBean.LiveActivityId)) {
                            requestQuestionStatistics(livingGetQuestionBean.ID, livingGetQuestionBean.PushTime);
                        } else {
                            if (livingGetQuestionBean.LiveActivityId.equals(activityId)) {
                                requestQuestionStatistics(livingGetQuestionBean.ID, livingGetQuestionBean.PushTime);
                            }
                        }
                    } else if (livingGetQuestionBean.TypeAction.equals("6")) { // 直播间商品
                        if (TextUtils.isEmpty(livingGetQuestionBean.LiveActivityId)) {
                            openProductDetail(livingGetQuestionBean.ID);
                        } else {
                            if (livingGetQuestionBean.LiveActivityId.equals(activityId)) {
                                openProductDetail(livingGetQuestionBean.ID);
                            }
                        }
                    } else if (livingGetQuestionBean.TypeAction.equals("7")) { // 直播弹窗
                        if (TextUtils.isEmpty(livingGetQuestionBean.LiveActivityId)) {
                            showPushDialog(livingGetQuestionBean);
                        } else {
                            if (livingGetQuestionBean.LiveActivityId.equals(activityId)) {
                                showPushDialog(livingGetQuestionBean);
                            }
                        }
                    }
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                DebugLog.logInfo("liveReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                DebugLog.logInfo("[liveReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                DebugLog.logInfo("[liveReceiver] 用户点击打开了通知");
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                DebugLog.logInfo("[liveReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) { // 连接状态改变
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                DebugLog.logInfo("[liveReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                DebugLog.logInfo("[liveReceiver] Unhandled intent - " + intent.getAction());
            }
        }

        /**
         * Copies the push fields into a PushData and opens LivingDialogActivity, the same screen
         * readIntentExtras uses for a prompt delivered with the launch.
         */
        private void showPushDialog(LivingGetQuestionBean livingGetQuestionBean) {
            PushData pushData = new PushData();
            pushData.Button = livingGetQuestionBean.Button;
            pushData.Content = livingGetQuestionBean.Content;
            pushData.ID = livingGetQuestionBean.ID;
            pushData.LiveActivityId = livingGetQuestionBean.LiveActivityId;
            pushData.Position = livingGetQuestionBean.Position;
            pushData.ProductId = livingGetQuestionBean.ProductId;
            pushData.Title = livingGetQuestionBean.Title;
            pushData.Url = livingGetQuestionBean.Url;
            Intent intent = new Intent(AppUtils.getAppContext(), LivingDialogActivity.class);
            intent.putExtra("PushData", pushData);
            startActivity(intent);
        }

    }

    /**
     * Opens the product page with the product and live room IDs, using a custom enter animation
     * and no exit animation.
     */
    public void openProductDetail(String nativeId) {
        Intent intent = new Intent(AppUtils.getAppContext(), DetailBuyFrament.class);
        intent.putExtra("productID", nativeId);
        intent.putExtra("LiveActivityId", activityId);
        startActivity(intent);
        overridePendingTransition(R.anim.detailsbuy_open, 0x00000000);
    }

    /**
     * Receives the live player's action status. Any status sets liveStarted, so the 15-second
     * check stands down. Status 0 shows the not-started poster and retries in 10 s, 3 shows the
     * ended poster and closes in 3.5 s, and 2 shows the interrupted poster and retries on tap.
     */
    private OnMyActionListener playStateListener = new OnMyActionListener() {
        @Override
        public void changState(int type) {
            DebugLog.logInfo("可以获取到state状态：" + type);
            liveStarted = true;
            if (type == 0) { // 状态0 未开始
                isPlaying = false;
                big_image_bg.setVisibility(View.VISIBLE);
                big_image_bg.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.live_nostart));
                live_nostart_prompt.setVisibility(View.VISIBLE);
                // The start time is formatted as " MM-dd HH:mm " and shown between the preparing
                // and will-start texts.
                live_nostart_prompt.setText("老师正在备课中" + "\n" + "直播将在" + AppUtils.formatDate(beginTimeMillis, " MM-dd HH:mm ") + "开始");
                DebugLog.logInfo("老师正在备课中" + "\n" + "直播将在" + AppUtils.formatDate(beginTimeMillis, " MM-dd HH:mm ") + "开始");
                living_pbb.setVisibility(View.GONE);
                big_image_bg.bringToFront();
                living_back_big.bringToFront();
                living_full_big.bringToFront();
                live_nostart_prompt.bringToFront(); // 未开始时hint
                handler.sendEmptyMessageDelayed(MSG_RESUME_PLAY, 10000); // 10秒后重试
            } else if (type == 3) { // 状态3 直播结束
                isPlaying = false;
                big_image_bg.setVisibility(View.VISIBLE);
                big_image_bg.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.live_end));
                live_nostart_prompt.setVisibility(View.GONE);
                living_pbb.setVisibility(View.GONE);
                big_image_bg.bringToFront();
                living_back_big.bringToFront();
                living_full_big.bringToFront();
                handler.sendEmptyMessageDelayed(MSG_FINISH, 3500); // 3.5秒后关闭直播页面
            } else if (type == 2) { // 状态2 直播中断
                isPlaying = false;
                big_image_bg.setVisibility(View.VISIBLE);
                big_image_bg.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.live_interupt));
                live_nostart_prompt.setVisibility(View.GONE);
                big_image_bg.bringToFront();
                living_back_big.bringToFront();
                living_full_big.bringToFront();
                big_image_bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.sendEmptyMessage(MSG_RESUME_PLAY);
                    }
                });
            }
        }
    };

    private boolean controlsHidden = false;
    /**
     * Sends every player event to handlePlayerEvent; releaseResources detaches it before the
     * player is released.
     */
    VideoViewListener videoListener = new VideoViewListener() {
        @Override
        public void onStateResult(int eventCode, Bundle bundle) {
            DebugLog.logInfo("收到VideoViewListener event：" + eventCode);
            handlePlayerEvent(eventCode, bundle);
        }

    };
    private boolean isPlaying = false;
    private LivingRecevier receiver;

    /**
     * Reacts to source-1 player events. 202 ends the page, 205 reloads the same data source under
     * the spinner, 206 toggles the spinner and 208 starts playback. The other codes are only
     * logged.
     */
    private void handlePlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case 200: // 播放初始化
                DebugLog.logInfo("PLAY_INIT");
                DebugLog.logInfo("播放初始化");
                break;
            case 202: // 播放完成
                DebugLog.logInfo("PLAY_COMPLETION");
                finish();
                break;
            case 205: // 播放出错，重新设置数据源
                DebugLog.logInfo("PLAY_ERROR");
                DebugLog.logInfo("播放器出错");
                living_pbb.setVisibility(View.VISIBLE);
                living_pbb.bringToFront();
                videoView.setDataSource(playData);
                videoView.setVisibility(View.VISIBLE);
                break;
            case 206: // 播放信息
                DebugLog.logInfo("PLAY_INFO");
                int status_code = bundle.getInt("status_code");
                if (status_code == 500004) { // 显示加载进度
                    living_pbb.bringToFront();
                    living_pbb.setVisibility(View.VISIBLE);
                } else if (status_code == 500005) { // 隐藏加载进度
                    living_pbb.setVisibility(View.GONE);
                }
                break;
            // Playback is ready: the overlays are hidden, isPlaying stops the MSG_RESUME_PLAY
            // retry loop and playback starts.
            case 208:
                DebugLog.logInfo("直播准备开始");
                liveStarted = true;
                if (videoView != null) {
                    live_nostart_prompt.setVisibility(View.GONE);
                    isPlaying = true;
                    videoView.onStart();
                    living_pbb.setVisibility(View.GONE);
                    big_image_bg.setVisibility(View.GONE);
                    living_back_big.bringToFront();
                    living_full_big.bringToFront();
                    // A reload after the trial has ended still fires this event, so the player is
                    // paused again at once.
                    if (countdownState == 2) { // 试看已结束
                        videoView.onPause();
                    }
                }
                break;
            case 210:
                DebugLog.logInfo("直播收到视频尺寸");
                break;
            case 6001:
                DebugLog.logInfo("MEDIADATA_LIVE");
                break;
            case 6002:
                DebugLog.logInfo("MEDIADATA_GET_PLAYURL");
                break;
            case 6003:
                DebugLog.logInfo("MEDIADATA_ACTION");
                break;

            default:
                break;
        }
    }

    /**
     * Shown only if the activity is not finishing, since showing a dialog for a finishing activity
     * can fail.
     */
    private void showFreeDialog() {
        View inflate = AppUtils.inflateView(R.layout.livingdialog);
        inflate.findViewById(R.id.free_dismiss).setOnClickListener(this);
        inflate.findViewById(R.id.free_listen).setOnClickListener(this);
        freeDialog = new CustomDialog(this, R.style.customDialog, inflate);
        if (!isFinishing()) {
            freeDialog.show();
        }

    }

    public String getCourseTitle() {
        return getIntent().getStringExtra("title");
    }

    public String getProductsId() {
        return getIntent().getStringExtra("productsId");
    }

    public String getPriceText() {
        return priceText;
    }

    private final int MSG_PROMPT = 20;
    /**
     * Created as a field of the activity, so it uses the main looper, and every case below may
     * touch views. HttpHelper replies and the delayed timer messages all pass through this switch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Sent 15 seconds after a live player is created. If the player has not reported
                // by then, the time range decides: past endTimeMillis shows the ended poster and
                // closes in 3.5 s; otherwise it shows the start time and retries in 10 s.
                case MSG_CHECK_START: // 检查是否已经开始直播
                    if (!liveStarted) { // 直播仍未开始
                        if (System.currentTimeMillis() > endTimeMillis) {
                            big_image_bg.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.live_end));
                            living_pbb.setVisibility(View.GONE);
                            big_image_bg.bringToFront();
                            handler.sendEmptyMessageDelayed(MSG_FINISH, 3500); // 3.5秒后关闭直播页面
                        } else {
                            big_image_bg.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.live_nostart));
                            living_pbb.setVisibility(View.GONE);
                            big_image_bg.bringToFront();
                            live_nostart_prompt.setVisibility(View.VISIBLE);
                            live_nostart_prompt.setText("老师正在备课中" + "\n" + "直播将在" + AppUtils.formatDate(beginTimeMillis, " MM-dd HH:mm ") + "开始");
                            DebugLog.logInfo("老师正在备课中" + "\n" + "直播将在" + AppUtils.formatDate(beginTimeMillis, " MM-dd HH:mm ") + "开始");
                            live_nostart_prompt.bringToFront();
                            handler.sendEmptyMessageDelayed(MSG_RESUME_PLAY, 10000); // 10秒后重试
                        }
                        living_back_big.bringToFront();
                        living_full_big.bringToFront();
                    }
                    break;
                // Retry loop: while not playing, the source-1 player reloads playData and the same
                // message is queued again 10 s later. For source 2 the loop ends here.
                case MSG_RESUME_PLAY: // 重新加载直播
                    if (isPlaying) {
                        DebugLog.logInfo("重新获取直播WEB_GET_LIVING isPlaying");
                        return;
                    }
                    if (videoSource == 1 && videoView != null) {
                        living_pbb.setVisibility(View.VISIBLE);
                        living_pbb.bringToFront();
                        videoView.setDataSource(playData);
                        videoView.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessageDelayed(MSG_RESUME_PLAY, 10000); // 10秒后重试
                    } else if (videoSource == 2) {

                    }
                    break;
                case MSG_FINISH: // 关闭
                    finish();
                    break;
                case MSG_QUESTION: // 获取试题
                    String question = (String) msg.obj;
                    DebugLog.logInfo("获取的试题信息:" + question);
                    // On ResultCode 0, the stored question replaces any open pop-up, and submit
                    // later reads its Options.
                    LivingQuestionDataBean livingQuestionBean = new Gson().fromJson(question, LivingQuestionDataBean.class);
                    if (livingQuestionBean.ResultCode == 0) {
                        if (resultPopup != null && resultPopup.isShowing()) {
                            resultPopup.dismiss();
                            popupView = null;
                        }
                        questionData = livingQuestionBean.Data;
                        showQuestionPopup(livingQuestionBean.Data);
                    }
                    break;
                case MSG_SUBMIT_RESULT: // 获取试题结果
                    String resultLiving = (String) msg.obj;
                    DebugLog.logInfo("获取推送试题结果:" + resultLiving);
                    // Statistics replace whichever pop-up is open; a parse failure is printed and
                    // the pop-up is left as it was.
                    try {
                        LivingQuestionResultBean questionResultBean = new Gson().fromJson(resultLiving, LivingQuestionResultBean.class);
                        if (questionResultBean.ResultCode == 0) {
                            if (resultPopup != null && resultPopup.isShowing()) {
                                resultPopup.dismiss();
                                popupView = null;
                            }
                            showResultPopup(questionResultBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_SUBMIT_ACK: // 给服务器发送结果
                    String resultAck = (String) msg.obj;
                    DebugLog.logInfo("给服务器发送结果:" + resultAck);
                    break;
                case MSG_PROMPT:
                    promptPopup.showPrompt(living_detail_pager);
                    break;
                // Polls the viewer count with the lowercased activityId, the stored username and
                // device type 0. The reply comes back as MSG_ONLINE_COUNT.
                case MSG_ONLINE_COUNT_REQUEST: // 请求在线人数
                    String fkId = activityId.toLowerCase();
                    String receiverUserName = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
                    String requestUrl = UrlConfig.coreApiUrl + "OnlineCount/OnlineCount?fkID=" + fkId +
                            "&username=" + receiverUserName + "&devicetype=0";
                    new HttpHelper(AppUtils.getAppContext(), handler, requestUrl, MSG_ONLINE_COUNT).getRequest();
                    break;
                case MSG_ONLINE_COUNT: // 在线人数
                    String onlineCount = (String) msg.obj;
                    DebugLog.logInfo("在线人数:" + onlineCount);
                    try {
                        if (handler != null) {
                            // Any queued request is removed before the next is queued, so at most
                            // one poll is waiting. The next poll is scheduled before parsing, so a
                            // bad reply does not stop the loop.
                            handler.removeMessages(MSG_ONLINE_COUNT_REQUEST);
                            handler.sendEmptyMessageDelayed(MSG_ONLINE_COUNT_REQUEST, 5000); // 每隔5秒请求
                            JSONObject jsonObject = new JSONObject(onlineCount);
                            int data = jsonObject.getInt("Data");
                            num_lookLive.setText(data + "人正在观看");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // After the cart call returns, the cart screen opens with request 100. A result of
                // 100 in onActivityResult counts as a completed purchase.
                case MSG_CART: // 加入购物车
                    String cartInfo = (String) msg.obj;
                    DebugLog.logInfo("直播商品加入购物车:" + cartInfo);
                    try {
                        CartMessBean cartMessBean = new Gson().fromJson(cartInfo, CartMessBean.class);
                        Intent intent1 = new Intent(AppUtils.getAppContext(), Activity_buy_list.class); // 购物车
                        startActivityForResult(intent1, 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // A single-class order that succeeds opens the order screen with request 110; any
                // other result code or a parse error shows the network toast.
                case MSG_ORDER: // 单买返回数据
                    AppUtils.dismissDialog(dialogHelper);
                    String orderInfo = (String) msg.obj;
                    DebugLog.logInfo("单买返回信息:" + orderInfo);
                    try {

                        EstimateOrderBean estimateOrderBean = new Gson().fromJson(orderInfo, EstimateOrderBean.class);
                        if (estimateOrderBean.ResultCode == 0) {
                            OrderBuyActivity.start2(LivingActivity.this, estimateOrderBean.Data, 110);
                        } else {
                            toastHelper.showToast(AppUtils.getString(R.string.check_net));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toastHelper.showToast(AppUtils.getString(R.string.check_net));
                    }
                    break;
                // Reply to fetchLiveDetail. State 1 refreshes the catalogue. If the course is no
                // longer a trial, the countdown resets. If the sign-up dialog is still up, it is
                // closed and the player restarts from scratch.
                case MSG_LIVE_DETAIL: // 直播详情
                    AppUtils.dismissDialog(dialogHelper);
                    DebugLog.logInfo("请求直播:" + msg.obj);
                    String liveDetail = (String) msg.obj;
                    try {
                        LivingInfo livingInfo = new Gson().fromJson(liveDetail, LivingInfo.class);
                        if (livingInfo.State == 1) {
                            DebugLog.logInfo("PPLiveAdapter activityId:" + livingInfo.Data.VideoInfo.get(0).Activityid);
                            subjects = livingInfo.Data.Subjects;
                            if (subjectFragment != null) {
                                subjectFragment.setContent(subjects, isBought, "");
                            }
                            if (!livingInfo.Data.IsTrySee) { // 不为试看课程时
                                countdownState = 0;
                                if (buyDialog != null && buyDialog.isShowing()) {
                                    buyDialog.dismiss();
                                    if (videoView != null && videoSource == 1) {
                                        videoView.setDataSource(playData);
                                        videoView.onResume();
                                    } else if (videoSource == 2) {
                                        ali_play_view.setPauseOnFirstFrame(false);
                                        setupAliPlayer();
                                    }
                                }
                            }
                        } else {
                            toastHelper.showToast("" + livingInfo.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Reply to buyProducts. When Data.IsBuy is true, the user counts as signed up: the
                // button hides, isBought is set, and fetchLiveDetail reloads the details so
                // playback can resume.
                case MSG_FREE_SIGN: // 0元开通
                    AppUtils.dismissDialog(dialogHelper);
                    String freeSignResult = (String) msg.obj;
                    DebugLog.logInfo("0元开通返回数据:" + freeSignResult);
                    try {
                        EstimateOrderBean estimateOrderBean = new Gson().fromJson(freeSignResult, EstimateOrderBean.class);
                        if (estimateOrderBean.Data.IsBuy) {
                            toastHelper.showToast("恭喜您报名成功...");
                            buy_taocan_tv.setVisibility(View.GONE);
                            isBought = true;
                            fetchLiveDetail();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toastHelper.showToast(AppUtils.getString(R.string.check_net));
                    }
                    break;
                // Reply to checkSignProtocol. Data.IsSignProtocol is stored as the new requirement
                // flag. If signing is needed, the protocol screen opens with request 7; otherwise
                // buyProducts runs again, and the cleared flag now lets it place the order.
                case MSG_SIGN_PROTOCOL:
                    // 确认下单界面
                    AppUtils.dismissDialog(dialogHelper);
                    String result = (String) msg.obj;
                    DebugLog.logInfo("确认下单界面 签署协议:" + result);
                    try {
                        UserSignResultBean signResultBean = new Gson().fromJson(result, UserSignResultBean.class);
                        if (signResultBean.ResultCode == 0) {
                            signProtocolRequired = signResultBean.Data.IsSignProtocol;
                            if (signResultBean.Data.IsSignProtocol) {
                                Intent intent = new Intent(AppUtils.getAppContext(), UserSignProtocolActivity.class);
                                intent.putExtra("UserSignResultBean", signResultBean);
                                intent.putExtra("submitBean", protocolSubmitBean);
                                startActivityForResult(intent, 7);
                            } else {
                                buyProducts();
                            }
                        } else {
                            toastHelper.showToast("下单失败，请稍后再试~");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Statistics pop-up filling the area below the video. Example: screen height 1920 and width
     * 1080 give 1920 - 607 = 1313 px. The list shows Data.OptionStatistics, and the close button
     * dismisses the pop-up.
     */
    private void showResultPopup(LivingQuestionResultBean questionResultBean) {
        popupView = View.inflate(this, R.layout.pop_living_result, null);
        int screenHeight = AppUtils.getScreenHeight(this);
        int videoHeight = (int) (AppUtils.getScreenWidth(this) * 9.0f / 16.0f);
        int height = screenHeight - videoHeight;
        resultPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, height);
        resultPopup.setBackgroundDrawable(new ColorDrawable(0xB0F7F7F7));
        View viewById = videoSource == 1 ? findViewById(R.id.living_detail_pager) : findViewById(R.id.living_detail_pager);
        resultPopup.showAtLocation(viewById, Gravity.BOTTOM, 0, 0);
        // Focus and outside touch are set after showAtLocation, and update() applies them to the
        // window already showing.
        resultPopup.setFocusable(true); // 让后退键可用
        resultPopup.setOutsideTouchable(true); // 点击外部关闭窗口
        resultPopup.update();

        ListView resultListview = (ListView) popupView.findViewById(R.id.pop_living_result_lv);
        resultAdapter = new OptionStatisticsAdapter(questionResultBean.Data.OptionStatistics);
        resultListview.setAdapter(resultAdapter);
        // 关闭
        View pop_close = popupView.findViewById(R.id.pop_living_close_pop);
        pop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultPopup.isShowing()) {
                    resultPopup.dismiss();
                }
            }
        });
    }

    /**
     * Quiz pop-up with the same height as the statistics pop-up. It renders the question HTML with
     * inline images, lists the options and sets the type label. Taps build the selection state
     * that onClick reads on submit.
     */
    private void showQuestionPopup(final GetExeciseAllTest.Data questionData) {
        int screenHeight = AppUtils.getScreenHeight(this);
        int videoHeight = (int) (AppUtils.getScreenWidth(this) * 9.0f / 16.0f);
        int height = screenHeight - videoHeight;
        popupView = View.inflate(this, R.layout.pop_living_receiver, null);
        resultPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, height);
        View viewById = videoSource == 1 ? findViewById(R.id.living_detail_pager) : findViewById(R.id.living_detail_pager);
        resultPopup.setBackgroundDrawable(new ColorDrawable(0xB0BBBBBB)); // 半透明背景
        resultPopup.showAtLocation(viewById, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        resultPopup.setFocusable(true); // 让后退键可用
        resultPopup.setOutsideTouchable(true); // 点击外部关闭窗口
        resultPopup.update();
        TextView tv_title = (TextView) popupView.findViewById(R.id.pop_question_title); // 题型
        choiceListView = (ListView) popupView.findViewById(R.id.pop_lv_choice);
        // 直播题目
        TextView questionTv = (TextView) popupView.findViewById(R.id.pop_living_st_ask);
        HtmlImageGetter imgGetter = new HtmlImageGetter(questionTv); // 处理图片
        HtmlImageTagHandler imgTagHandler = HtmlImageTagHandler.getInstance();
        questionTv.setMovementMethod(LinkMovementMethod.getInstance());
        questionTv.setText(Html.fromHtml(questionData.Content, imgGetter, imgTagHandler));
        choiceAdapter = new ChoiceAdapter(questionData.Options, "false", true, questionData.QuestionType);
        choiceListView.setAdapter(choiceAdapter);

        submitView = (TextView) popupView.findViewById(R.id.pop_living_submit);
        submitView.setOnClickListener(this);

        trueAnswerView = (TextView) popupView.findViewById(R.id.pop_true_answer);
        // Written now but hidden until submit, when onClick makes it visible.
        trueAnswerView.setText("正确答案: " + questionData.Answers);
        // Types 1, 2, 3, 4, 6 and 7 get their own label; every other value, such as 5 or 8, falls
        // through to the last label.
        if (questionData.QuestionType == 1) {
            tv_title.setText("单选题");
        } else if (questionData.QuestionType == 2) {
            tv_title.setText("多项选择题");
        } else if (questionData.QuestionType == 3) {
            tv_title.setText("不定向选择题");
        } else if (questionData.QuestionType == 4) {
            tv_title.setText("判断题");
        } else if (questionData.QuestionType == 6) {
            tv_title.setText("填空题");
        } else if (questionData.QuestionType == 7) {
            tv_title.setText("简述题");
        } else {
            tv_title.setText("报关题");
        }
        choiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DebugLog.logInfo("QuestionType:" + questionData.QuestionType);
                questionId = questionData.ID;
                // Types 2 and 3 allow several answers. Each tap appends the option's name to
                // selectedChoiceText, even a second tap on an option already selected. The box is
                // unchecked when that name is already in AppUtils.extractOddLetters of the current
                // text, otherwise checked.
                if (questionData.QuestionType == 2 || questionData.QuestionType == 3) {
                    CheckLinearLayout checkBox = (CheckLinearLayout) view.findViewById(R.id.cll);
                    TextView choiceTv = (TextView) view.findViewById(R.id.choice_problem);
                    if (selectedChoiceText == null || selectedChoiceText.equals("")) {
                        checkBox.setChecked(true);
                    } else {
                        String subSelectedChoiceText = AppUtils.extractOddLetters(selectedChoiceText);
                        if (subSelectedChoiceText.contains(questionData.Options.get(position).Name)) {
                            checkBox.setChecked(false);
                        } else {
                            checkBox.setChecked(true);
                        }
                    }
                    if (selectedChoiceText.equals("")) { // 获得选项
                        selectedChoiceText = selectedChoiceText + questionData.Options.get(position).Name;
                    } else {
                        selectedChoiceText = selectedChoiceText + "," + questionData.Options.get(position).Name;
                    }
                    if (checkBox.isChecked()) {
                        // The label is the option letter: position 0 gives 'A' (65) and position 3
                        // gives 'D'.
                        choiceTv.setText("" + (char) (65 + position)); //点击选中
                    } else {
                        choiceTv.setText("" + (char) (65 + position));
                    }
                    DebugLog.logInfo("living totalMulChoice:" + selectedChoiceText);
                    choiceAdapter.setSelectedAnswer(AppUtils.extractOddLetters(selectedChoiceText));
                    choiceAdapter.notifyDataSetChanged();
                } else { // 单选题 判断题 其它题型
                    // Single-answer and other types store the position index as the selection and
                    // take the option's ID and name directly, so submit skips the name-matching
                    // loop.
                    TextView choiceTv = (TextView) view.findViewById(R.id.choice_problem);
                    choiceTv.setBackgroundResource(R.drawable.choice_only_select);
                    choiceTv.setTextColor(Color.parseColor("#ffffff"));
                    selectedChoiceText = "" + position;
                    selectedOptionIds = questionData.Options.get(position).ID;
                    selectedOptionNames = questionData.Options.get(position).Name;
                    choiceAdapter.setSelectedAnswer("" + position);
                    choiceAdapter.notifyDataSetChanged();
                }
            }
        }); // 点击事件
    }


    /**
     * Posts the pushed question ID inside a Data wrapper; the reply arrives as MSG_QUESTION.
     */
    private void requestQuestion(String id) {
        String questionUrl = UrlConfig.tikuApiV2Url + "Question/GetQuestionOtions";
        LivingQuestion livingQuestion = new LivingQuestion();
        LivingQuestion.Data data = new LivingQuestion.Data();
        data.ID = id;
        livingQuestion.Data = data;
        new HttpHelper(AppUtils.getAppContext(), handler, questionUrl, new Gson().toJson(livingQuestion), MSG_QUESTION).postJson();
    }

    /**
     * Posts the question ID and the push time as StartTime; the statistics arrive as
     * MSG_SUBMIT_RESULT.
     */
    private void requestQuestionStatistics(String id, String time) {
        String answersUrl = UrlConfig.tikuApiV2Url + "Question/GetQuestionStatistics";
        LivingGetAnswerBean getAnswerBean = new LivingGetAnswerBean();
        LivingGetAnswerBean.LivingGetAnswerData livingGetAnswerData = new LivingGetAnswerBean.LivingGetAnswerData();
        livingGetAnswerData.ID = id;
        livingGetAnswerData.StartTime = time;
        getAnswerBean.Data = livingGetAnswerData;
        new HttpHelper(AppUtils.getAppContext(), handler, answersUrl, new Gson().toJson(getAnswerBean), MSG_SUBMIT_RESULT).postJson();
    }

    /**
     * Starts true, so the first order always asks the server whether a protocol must be signed. It
     * is lowered by the MSG_SIGN_PROTOCOL reply or by a finished signing (request 7).
     */
    private boolean signProtocolRequired = true;

    /**
     * Visitors get the login prompt instead of any purchase. Signed-in users follow buyType; the
     * cart branch sends the stored username and the products ID in the query.
     */
    public void onBuyClick() {
        Boolean isVisitor = (Boolean) SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false);
        if (isVisitor) {
            visitorDialog.showPrompt();
        } else {
            String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
            if (buyType == 1) { // 立即购买
                buyProducts();
            } else if (buyType == 2) { // 免费赠送课时
                GivenBuyDialog givenBuyDialog = new GivenBuyDialog(this);
                givenBuyDialog.showDialog();
                givenBuyDialog.setCourseTypes(coursePlaySubjectTypes);
            } else if (buyType == 3) { // 加入购物车
                String urlBuy = UrlConfig.apiAppUrl + "cart.ashx?t=add" + "&productid=" + (getProductsId()) + "&username=" + username;
                DebugLog.logInfo("立即购买urlBuy:" + urlBuy);
                new HttpHelper(AppUtils.getAppContext(), handler, urlBuy, MSG_CART).getRequest();
            } else if (buyType == 4) { // 商品售罄
                toastHelper.showToast("商品已售罄");
            } else if (buyType == 5) { // 商品到期
                toastHelper.showToast("商品已到期");
            }
        }
    }

    private UserSignProtocolSubmitBean protocolSubmitBean;

    /**
     * Two passes. While signing is still required, checkSignProtocol sends the check and returns
     * true, so nothing is ordered yet. Once the flag is false, it posts the BuyProducts form, and
     * the reply arrives as MSG_FREE_SIGN.
     */
    private void buyProducts() {
        // 下单前要先检查是否签署了协议
        boolean signed = checkSignProtocol();
        if (!signed) {
            dialogHelper.show();
            String urlBuy = UrlConfig.apiMvcUrl + "Course/BuyProducts";
            com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
            params.add("ProductsId", getProductsId());
            params.add("OrderFromType", "1");
            params.add("AppSign", AppUtils.getAppSign());
            params.add("AppSysClassID", AppUtils.getUuid());
            params.add("username", AppUtils.getUsername());
            DebugLog.logInfo("ProductsId:" + getProductsId() + ";AppSysClassID:" + AppUtils.getUuid() + ";username:" + AppUtils.getUsername());
            new HttpHelper(AppUtils.getAppContext(), handler, urlBuy, MSG_FREE_SIGN).postJsonWithBody(params.build());
        }
    }

    /**
     * Returns true when it has sent the protocol check and the order must wait for its reply;
     * false when no check is needed. It keeps the request bean in protocolSubmitBean so the
     * protocol screen can receive it.
     */
    private boolean checkSignProtocol() {
        if (signProtocolRequired) { // 检查是否需要签署协议
            dialogHelper.show();
            String checkUrl = UrlConfig.apiMvcUrl + "Protocol/GetProductsProtocol";
            protocolSubmitBean = new UserSignProtocolSubmitBean();
            protocolSubmitBean.ProductsId = new String[]{getProductsId()};
            DebugLog.logInfo("确认下单界面:" + new Gson().toJson(protocolSubmitBean));
            new HttpHelper(AppUtils.getAppContext(), handler, checkUrl, new Gson().toJson(protocolSubmitBean), MSG_SIGN_PROTOCOL).postJson();
            return true;
        }
        return false;
    }

    /**
     * Orders one class. The ID is stored for the catalogue filter after the order screen returns,
     * and the form is posted with the stored sign value and a login token. The reply arrives as
     * MSG_ORDER.
     */
    public void buyClassHours(String articulatesId) {
        Boolean isVisitor = (Boolean) SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false);
        if (isVisitor) {
            visitorDialog.showPrompt();
        } else {
            buyClassHoursId = articulatesId;
            dialogHelper.show();
            String totalSign = (String) SpUtils.get(AppUtils.getAppContext(), "totalSign", "");
            String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
            String url = UrlConfig.apiMvcUrl + "Course/BuyClassHours"; // 单个课程
            com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
            params.add("Id", articulatesId);
            params.add("username", username);
            params.add("OrderFromType", "1");
            params.add("AppSign", totalSign);
            params.add("AppSysClassID", AppUtils.getUuid());
            params.add("ProductsId", getProductsId());
            params.add("key", AppUtils.buildLoginToken());
            new HttpHelper(AppUtils.getAppContext(), handler, url, MSG_ORDER).postJsonWithBody(params.build());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that share results started by shareLiving reach UMShareAPI.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Request 100 is the cart purchase: the user is marked as signed up and the details are
        // reloaded. Request 110 is a single-class order: only that class is unlocked in the
        // catalogue. Request 7 is a finished protocol signing, after which the order is retried
        // without another check.
        if (requestCode == 100 && resultCode == 100) { // 直播购买套餐成功
            DebugLog.logInfo("直播购买套餐成功");
            buy_taocan_tv.setVisibility(View.GONE);
            isBought = true;
            fetchLiveDetail();
            toastHelper.showToast("恭喜您报名成功");
        }
        if (requestCode == 110 && resultCode == 100) { // 直播单买成功
            DebugLog.logInfo("直播单买成功");
            subjectFragment.filter(buyClassHoursId);
            buyClassHoursId = "";
            toastHelper.showToast("恭喜您报名成功");
        }
        if (requestCode == 7 && resultCode == 100) { // 协议签署完成后下单
            signProtocolRequired = false;
            buyProducts();
        }
    }

    /**
     * Reloads the live room details for this activityId, username, stored examId and products ID;
     * the reply arrives as MSG_LIVE_DETAIL.
     */
    public void fetchLiveDetail() {
        // 根据直播Id 获取直播详情
        String userNme = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        String examId = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
        String requestUrl = UrlConfig.liveApiUrl + "LiveActivity.ashx?t=detail&id=" + activityId + "&username=" + userNme +
                "&ClassID=" + examId + "&IsNewVersion=1&ProductsId=" + getProductsId();
        DebugLog.logInfo("请求直播url:" + requestUrl);
        new HttpHelper(AppUtils.getAppContext(), handler, requestUrl, MSG_LIVE_DETAIL).getRequest();
    }

    /**
     * Copies the contact ID to the clipboard. A 2-second timer with a 1-second interval then shows
     * the copied-and-opening message on each tick, and at the end closes it and calls
     * AppUtils.jumpToWeChat. Without QR data it only toasts.
     */
    public void copyWeixinAndOpen() {
        try {
            if (qrCodeInfo != null) {
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);// 获取系统剪贴板
                clip.setText("" + qrCodeInfo.WeiXin);
                new CountDownTimer(2000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        dialogHelper.showLoading("微信号复制成功，正在为您打开微信...");
                    }

                    @Override
                    public void onFinish() {
                        AppUtils.dismissDialog(dialogHelper);
                        AppUtils.jumpToWeChat(LivingActivity.this);
                    }
                }.start();
            } else {
                toastHelper.showToast("哎呀，老师微信号正在赶来的路上...");
            }
        } catch (ActivityNotFoundException e) {
            toastHelper.showToast("检查到您手机没有安装微信，请安装后使用该功能");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
