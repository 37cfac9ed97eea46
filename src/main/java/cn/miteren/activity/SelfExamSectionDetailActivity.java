/*
 * Shows one knowledge point of a course in a WebView. From there the learner can hear it read
 * aloud by a speech synthesizer, mark it as grasped or under review, start a practice test, or
 * move to the previous or next point with buttons or horizontal swipes. Each server call passes an
 * MSG_ code to HttpHelper, and messageHandler switches on msg.what to handle the reply, filling
 * sectionData and the views. sectionData is the shared state: its Prev and Next entries drive
 * navigation, its Content feeds speech, and its SectionDetailUrl decides which links stay in the
 * WebView. The page reaches back through a JavaScript bridge named android, and the speaking flag
 * plus two text snapshots decide whether a tap pauses, resumes or restarts reading.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.miteren.adapter.XunfeiSettingAdapter;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.AddCartNewBean;
import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.CartStatusBean;
import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.bean.SelfSectionBean;
import cn.miteren.bean.TestPointDetailBean;
import cn.miteren.mode.ExamMode;
import cn.miteren.interf.JSInteractive;
import cn.miteren.interf.OnLiveRecyclerViewItemClickListener;
import cn.miteren.interf.SelfJavascriptInterface;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.ImagePopup;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.NavigationUtils;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UnlockDialog;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.CustomDialog;

import com.squareup.okhttp.FormEncodingBuilder;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.UMShareAPI;

import java.util.Date;

/**章节目录-知识点
 * 精品知识点详情
 */

public class SelfExamSectionDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private String productsId;
    private TextView productTitle;
    private TextView knowledgeText;
    private WebView contentWebView;
    private TextView progressText;//学习进度的文字
    private ProgressBar progressBar;//学习进度
    private String sectionId;//知识点ID
    private LoadingDialog loadingDialog;
    private CustomToast toastUtils;
    private SelfSectionBean.Data sectionData;
    private CustomDialog loginDialog;//登录
    private PopupWindow settingPopup;//语音设置按钮
    private PopupWindow listPopup;//语音设置的下拉选项
    private SpeechSynthesizer speechSynthesizer;
    private ImageView playIcon;
    private UnlockDialog studyDialog;//学习弹框
    private XunfeiSettingAdapter popupAdapter;
    private TextView testButton;//启动测试的按钮;
    private ImagePopup imagePopup;

    /**
     * The synthesizer, loading dialog, toast helper and image popup are created before initViews,
     * so every listener it wires finds them set. loadSectionData shows loadingDialog, so the first
     * request must come after the dialog exists. resetVoiceParams writes to the synthesizer and so
     * depends on it having been created above.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_exam_section_detail);
        SysApplication.getInstance().addActivity(this);
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(this, null);
        loadingDialog = new LoadingDialog(this);
        toastUtils = new CustomToast(this);
        imagePopup = new ImagePopup();

        initViews();

        Intent intent = getIntent();
        if (null != intent) {
            productsId = intent.getStringExtra("ProductsId");
            sectionId = intent.getStringExtra("SectionId");
            loadSectionData(sectionId);
        }
        showJoinCourseDialog();
        initPopups();
        resetVoiceParams();
    }

    /**
     * Builds the join-course prompt but does not show it; navigateSection shows it when a
     * neighbouring point has status 3. Both buttons route to onClick under login_cancel and
     * login_submit, and submitting puts the current product into the cart.
     */
    private void showJoinCourseDialog() {
        View layout = AppUtils.inflateView(R.layout.login_dialog);
        loginDialog = new CustomDialog(this, R.style.customDialog, layout);
        TextView dia_content = (TextView) layout.findViewById(R.id.login_dialog_content);
        layout.findViewById(R.id.login_dialog_cancel).setVisibility(View.GONE);
        TextView dia_cancle = (TextView) layout.findViewById(R.id.login_cancel);
        TextView dia_submit = (TextView) layout.findViewById(R.id.login_submit);
        dia_content.setText("参加课程就能学习全部知识点，是否现在参加?");
        dia_cancle.setText("暂不参加");
        dia_submit.setText("参加课程");
        dia_cancle.setOnClickListener(this);
        dia_submit.setOnClickListener(this);
    }

    /**
     * Reuses this instance when it is launched again: productsId and sectionId are replaced from
     * the new extras and that section is loaded. A missing SectionId sends no request, because
     * loadSectionData skips an empty id.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            productsId = intent.getStringExtra("ProductsId");
            sectionId = intent.getStringExtra("SectionId");
            loadSectionData(sectionId);
        }
    }

    /**
     * UnlockDialog.lastActionTime above zero means a share action is pending. Elapsed time is cut
     * to whole seconds, so 12,500 ms gives 12 and records the unlock, while 10,999 ms gives 10,
     * which is not above 10, so only the toast shows and the tag is cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (UnlockDialog.lastActionTime > 0) {
            long currentTime = new Date().getTime();
            long pastTime = currentTime - UnlockDialog.lastActionTime;
            long dtime = pastTime / 1000;
            if (dtime > 10) {
                NavigationUtils.insertUnlockHistory(UnlockDialog.shareTag, 0, 2, messageHandler);
            } else {
                toastUtils.showToast("啊哦，时间太短，没收到您的好评哦~");
                UnlockDialog.shareTag = "";
            }
            // Setting this to -1 makes the check run once per share action, not on every later
            // resume.
            UnlockDialog.lastActionTime = -1;
        }
    }

    /**
     * 初始化View
     */
    private void initViews() {
        //头部
        TitleBar titleBar = new TitleBar(this);
        // Wires the title bar, the WebView with its JavaScript bridge and swipe detection, and
        // each bottom button to this activity's onClick, so onClick's switch has to cover every id
        // registered here.
        titleBar.setTitle("精品知识点");
        titleBar.getBackButton().setOnClickListener(this);
        //右边按钮的文本
        settingsText = titleBar.getRightText();
        settingsText.setText("设置");
        settingsText.setTextColor(Color.parseColor("#ffffff"));
        settingsText.setOnClickListener(this);
        //产品名称
        productTitle = (TextView) findViewById(R.id.self_section_product_title);
        //知识点数量说明
        knowledgeText = (TextView) findViewById(R.id.self_section_knowledge);
        findViewById(R.id.self_section_read_audio).setOnClickListener(this);
        //内容WebView
        contentWebView = (WebView) findViewById(R.id.self_section_content_webview);
        //进度显示
        progressText = (TextView) findViewById(R.id.self_section_progress_text);
        progressBar = (ProgressBar) findViewById(R.id.self_section_progress_pb);

        // JavaScript must be enabled for the bridge to work. Text zoom is fixed at 100 percent,
        // and the interface is exposed to page scripts as android, the name the injected scripts
        // below call.
        contentWebView.getSettings().setUserAgentString(AppUtils.buildUserAgent());
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setTextZoom(100);
        SelfJavascriptInterface mJavascriptInterface = new SelfJavascriptInterface(contentWebView);
        contentWebView.addJavascriptInterface(mJavascriptInterface, "android");
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Once the page has loaded, its body height is reported to the bridge's resize
                // method and then every img gets a click handler. Both scripts run inside the
                // loaded document, so they have to wait for onPageFinished.
                contentWebView.loadUrl("javascript:android.resize(document.body.getBoundingClientRect().height)");
                addImageClickListner();
                super.onPageFinished(view, url);
                DebugLog.logInfo("webview " + view.getContentHeight() + ";view");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                DebugLog.logInfo("webview onPageStarted");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links on the same host as SectionDetailUrl keep loading in the WebView, and any
                // other URL goes to whatever app handles ACTION_VIEW. Returning true in both
                // branches means the WebView never follows a link by itself.
                if (isSectionHost(url)) {
                    view.loadUrl(url);
                } else {
                    // startActivity throws when no app can handle the URL; the exception is only
                    // logged, so the tap then does nothing.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            //点击图片事件
            private void addImageClickListner() {
                // Sets an onclick on each img that exists when the page finishes loading, passing
                // its src to openImage, which ends in showImageDialog. Images the page adds later
                // get no handler.
                contentWebView.loadUrl("javascript:(function(){" +
                        "var objs = document.getElementsByTagName(\"img\"); " +
                        "for(var i=0;i<objs.length;i++)  " +
                        "{" +
                        "    objs[i].onclick=function()  " +
                        "    {  " +
                        "        window.android.openImage(this.src);  " +
                        "    }  " +
                        "}" +
                        "})()");
            }
        });
        //禁止WebView长按事件
        contentWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Consuming the long click suppresses the WebView's default long-press handling,
                // such as text selection.
                return true;
            }
        });
        //点击真题测试
        mJavascriptInterface.setOnJSInteractive(new JSInteractive() {
            @Override
            public void jSInteractive(int year) {
                // Each bridge callback posts its work through runOnMainThread, so views and
                // requests are only touched from the main thread.
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // sectionId is read when the runnable runs, so the test uses whatever
                        // section is loaded at that moment.
                        startYearTest(sectionId, year);
                    }
                });
            }

            @Override
            public void openImage(String img) {
                DebugLog.logInfo("点击放大图片地址:" + img);
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showImageDialog(img);
                    }
                });
            }

            @Override
            public void changeLabel() {
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // changeLabel repeats the height report made on load, for when the page
                        // has changed its own layout.
                        contentWebView.loadUrl("javascript:android.resize(document.body.getBoundingClientRect().height)");
                    }
                });
            }

            @Override
            public void PauseAudio() {
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.logInfo("PauseAPPAudio");
                        // The page calls this when it plays audio of its own. Speech is paused
                        // only if it is playing and this screen started it, so the page audio and
                        // the synthesizer do not overlap.
                        if (speechSynthesizer != null && speechSynthesizer.isSpeaking() && speaking) {
                            speechSynthesizer.pauseSpeaking();
                            speaking = false;
                            updatePlayIcon(false);
                        }
                    }
                });
            }
        });
        //底部按钮
        //已掌握
        findViewById(R.id.self_section_grasp_tv).setOnClickListener(this);
        //复习中
        findViewById(R.id.self_section_review_tv).setOnClickListener(this);
        //查看目录
        findViewById(R.id.self_section_content_tv).setOnClickListener(this);
        //上一节
        findViewById(R.id.self_section_presection).setOnClickListener(this);
        //下一节
        findViewById(R.id.self_section_nextsection).setOnClickListener(this);
        //重新朗读
        findViewById(R.id.self_read_restart).setOnClickListener(this);
        //播放
        playIcon = (ImageView) findViewById(R.id.read_self_play_iv);
        // Starts from the idle icon; the speech listener and the click handlers switch it as
        // playback changes.
        updatePlayIcon(false);
        playIcon.setOnClickListener(this);
        //章节测试
        testButton = (TextView) findViewById(R.id.self_exam_detail_testtv);
        testButton.setOnClickListener(this);

        //监听WebVIew的滑动事件，支持知识点的左右滑动切换
        contentWebView.setOnTouchListener(new View.OnTouchListener() {
            // ACTION_DOWN records the start point and arms touchTracking. A MOVE counts as a swipe
            // once the horizontal distance beats the vertical one and exceeds 100 pixels. Example:
            // down at (300, 400) and move to (180, 430) gives 120 > 30 and 120 > 100, and endX <
            // startX, so it is a left swipe that opens Next.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: // 滑动
                        DebugLog.logInfo("滑动:ACTION_DOWN");
                        touchStartX = event.getX();
                        touchStartY = event.getY();
                        touchTracking = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        DebugLog.logInfo("滑动:ACTION_UP");
                        touchTracking = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float endX = event.getX();
                        float endY = event.getY();
                        if (Math.abs(endX - touchStartX) > Math.abs(endY - touchStartY)) {
                            if (Math.abs(endX - touchStartX) > 100f && touchTracking) {
                                // Disarming before navigating means one gesture triggers at most
                                // one load, even though many MOVE events follow.
                                touchTracking = false;
                                if (endX > touchStartX) {
                                    DebugLog.logInfo("向右滑动");
                                    if (sectionData != null && sectionData.Prev != null) {
                                        navigateSection(sectionData.Prev.SysClassId, sectionData.Prev.Status);
                                    } else {
                                        toastUtils.showToast("嘤嘤，不能加载啦...");
                                        return true;
                                    }
                                } else {
                                    DebugLog.logInfo("向左滑动");
                                    if (sectionData != null && sectionData.Next != null) {
                                        navigateSection(sectionData.Next.SysClassId, sectionData.Next.Status);
                                    } else {
                                        toastUtils.showToast("嘤嘤，不能加载啦...");
                                        return true;
                                    }
                                }
                                // A handled swipe, or one with no neighbour, returns true so the
                                // WebView does not also act on that move. Every other event
                                // returns false and reaches the WebView as usual.
                                return true;

                            }
                        }

                        break;

                }
                return false;
            }

        });
    }

    /**
     * Returns false when there is no URL, no loaded section or no detail URL, which sends the link
     * outside. Otherwise the hosts are compared ignoring case, and a URL whose host parses as null
     * never matches.
     */
    private boolean isSectionHost(String url) {
        if (url == null || sectionData == null || TextUtils.isEmpty(sectionData.SectionDetailUrl)) {
            return false;
        }
        String host = Uri.parse(sectionData.SectionDetailUrl).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /**
     * 获取精品知识点详情
     *
     * @param sectionId 知识点ID
     */
    public void loadSectionData(String sectionId) {
        // A request is sent only for a non-empty id, and its reply arrives as MSG_SECTION.
        // sectionId is stored as soon as the request goes out, so status marks and tests use the
        // section last asked for even before its reply arrives. SysClassId and key come from
        // AppUtils.getUuid and buildLoginToken.
        DebugLog.logInfo("获取当前页面数据 getSectionData");
        String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        String url = UrlConfig.apiMvcUrl + "STExams/GetSTExamsSectionDetail";
        if (!TextUtils.isEmpty(sectionId)) {
            loadingDialog.showLoading();
            FormEncodingBuilder mRequestParams = new FormEncodingBuilder();
            mRequestParams.add("ProductsId", productsId);
            mRequestParams.add("SectionId", sectionId);
            mRequestParams.add("username", username);
            mRequestParams.add("SysClassId", AppUtils.getUuid());
            mRequestParams.add("key", AppUtils.buildLoginToken());
            DebugLog.logInfo("ProductsId:" + productsId + ";SectionId:" + sectionId + ";username:" + username);
            new HttpHelper(AppUtils.getAppContext(), messageHandler, url, MSG_SECTION).getWithParams(mRequestParams.build());
            this.sectionId = sectionId;
        }
    }

    /**
     * One handler serves the page buttons, the title bar, the join-course dialog and both speech
     * popups, matched by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.self_section_read_audio: // 朗读设置
                DebugLog.logInfo("点击！！！");
                // When the synthesizer still reports isSpeaking but speaking is false, reading is
                // treated as paused. It resumes if the paused text is the loaded section's text
                // and otherwise reads the new section. Example: pause on point A and swipe to B;
                // currentSpeakText now holds B's text while speakText still holds A's, so B is
                // read from the start.
                if (speechSynthesizer != null) {
                    if (speechSynthesizer.isSpeaking()) {
                        if (speaking) {
                            toastUtils.showToast("正在朗读...");
                        } else {
                            speaking = true;
                            updatePlayIcon(true);
                            DebugLog.logInfo("currentSpeakString:" + currentSpeakText);
                            DebugLog.logInfo("speakString:" + speakText);
                            if (!TextUtils.isEmpty(currentSpeakText) && currentSpeakText.equals(speakText)) {
                                speechSynthesizer.resumeSpeaking();
                            } else {
                                readContent();
                            }
                        }
                    } else {
                        readContent();
                    }
                } else {
                    DebugLog.logInfo("啊哦，你好像为空了");
                }
                break;

            // Sends status 2 for grasped and 3 for under review; the MSG_STATUS reply reloads the
            // section to refresh counts and progress.
            case R.id.self_section_grasp_tv://已掌握
                setStudyStatus(2);
                break;
            case R.id.self_section_review_tv://复习中
                setStudyStatus(3);
                break;
            case R.id.self_exam_detail_testtv: // 章节测试
                startTest(this.sectionId);
                break;
            case R.id.self_read_restart: // 重新朗读
                if (null != speechSynthesizer) {
                    readContent();
                }
                break;
            case R.id.self_section_presection://上一节
                // The buttons behave like a swipe: navigateSection uses the neighbour's Status to
                // load it, offer an unlock, or offer the course.
                if (sectionData != null && sectionData.Prev != null) {
                    navigateSection(sectionData.Prev.SysClassId, sectionData.Prev.Status);
                } else {
                    toastUtils.showToast("嘤嘤，不能加载啦...");
                }
                break;
            case R.id.self_section_nextsection://下一节
                if (sectionData != null && sectionData.Next != null) {
                    navigateSection(sectionData.Next.SysClassId, sectionData.Next.Status);
                } else {
                    toastUtils.showToast("嘤嘤，不能加载啦...");
                }
                break;
            case R.id.self_section_content_tv: // 查看目录
                SelfExamNewTestPointActivity.start(this, productsId, "", "课程目录", 2);
                break;
            case R.id.read_self_play_iv:
                DebugLog.logInfo("点击！！！");
                // Works as a toggle. While speaking it pauses. When paused it first stops page
                // audio through the page's PauseAudio function, then resumes or restarts the same
                // way as the read-aloud button. When idle it reads from the start.
                if (speechSynthesizer != null) {
                    if (speechSynthesizer.isSpeaking()) {
                        if (speaking) {
                            speechSynthesizer.pauseSpeaking();
                            speaking = false;
                            updatePlayIcon(false);
                        } else {
                            contentWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    contentWebView.loadUrl("javascript:PauseAudio()");
                                }
                            });
                            speaking = true;
                            updatePlayIcon(true);
                            if (currentSpeakText.equals(speakText)) {
                                speechSynthesizer.resumeSpeaking();
                            } else {
                                readContent();
                            }
                        }
                    } else {
                        readContent();
                    }
                } else {
                    DebugLog.logInfo("啊哦，你好像为空了");
                }
                break;
            case R.id.read_content_tv:
                Intent intent = new Intent(AppUtils.getAppContext(), SelfContentActivity.class);
                intent.putExtra("ProductsId", productsId);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.login_cancel:
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
                break;
            // The dialog is dismissed, then the current product is sent with action 1; on success
            // the MSG_CART reply opens Activity_buy_list.
            case R.id.login_submit:
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
                addToCart(productsId, 1);
                break;
            // Tapping a popup's background closes it. Choosing voice, speed or volume swaps the
            // settings popup for the option list and passes type 0, 1 or 2, which the item
            // listener uses to pick the parameter.
            case R.id.item_popup_self_list_rll:
                dismissPopup(listPopup);
                break;
            case R.id.self_read_pop_rootview:
                dismissPopup(settingPopup);
                break;
            case R.id.xunfei_setting_people:
                dismissPopup(settingPopup);
                showSettingList(voiceNames, 0);
                break;
            case R.id.xunfei_setting_speed:
                dismissPopup(settingPopup);
                showSettingList(speedOptions, 1);
                break;
            case R.id.xunfei_setting_voice:
                dismissPopup(settingPopup);
                showSettingList(volumeOptions, 2);
                break;
            // Restores the defaults and restarts reading, so the change is heard at once.
            case R.id.xunfei_setting_default:
                dismissPopup(settingPopup);
                resetVoiceParams();
                readContent();
                toastUtils.showToast("已恢复默认设置");
                break;
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.textview_title_right: // 设置
                showPopup(settingPopup);
                break;
            default:
                break;
        }
    }

    /**
     * 根据知识点状态加载、弹出解锁框或参加课程框
     *
     * @param sectionId
     * @param status    0加载 1、2解锁弹框 3参加课程 4没有更多
     */
    private void navigateSection(final String sectionId, int status) {
        // Only status 0 loads at once. Status 1 and 2 open an UnlockDialog with different
        // arguments, each given messageHandler and the target id. Status 3 shows the join-course
        // dialog, 4 shows a toast, and any other value does nothing.
        if (status == 0) {
            loadSectionData(sectionId);
        } else if (status == 1) {
            studyDialog = new UnlockDialog(this, 2, 4, messageHandler, sectionId);
            studyDialog.show();
        } else if (status == 2) {
            studyDialog = new UnlockDialog(this, 1, 4, messageHandler, sectionId);
            studyDialog.show();
        } else if (status == 3) {//去参加课程
            loginDialog.show();
        } else if (status == 4) {
            toastUtils.showToast("没有更多知识点了~~");
        }
    }

    /**
     * 通过接口实现加入商品到购物车
     *
     * @param productIds 商品id多个以","分隔
     * @param action     购物车操作
     */
    private void addToCart(String productIds, int action) {
        // Splits a comma list into ids, so "12,15" becomes ["12","15"]. The bean is serialised
        // with Gson and posted as JSON, and the reply comes back as MSG_CART.
        DebugLog.logInfo("在购物车中删除或加入商品 addThisGoodCart");
        loadingDialog.showLoading();
        String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        //Add to shopping cart
        AddCartNewBean mAddCartNewBean = new AddCartNewBean();
        mAddCartNewBean.Action = action;
        mAddCartNewBean.ProductsIds = productIds.split(",");
        mAddCartNewBean.username = username;
        //生成json
        String json = new Gson().toJson(mAddCartNewBean);
        String url = UrlConfig.apiMvcUrl + "Course/ProductsCarts";
        new HttpHelper(AppUtils.getAppContext(), messageHandler, url, json, MSG_CART).postJson();
    }


    /**
     * Request codes passed to HttpHelper and matched against msg.what in messageHandler; each one
     * must be distinct.
     */
    private final int MSG_SECTION = 1;
    private final int MSG_STATUS = 2;
    private final int MSG_TEST = 3;
    private final int MSG_CART = 4;
    private final int MSG_SHARE = 20;

    /**
     * 更新页面数据
     */
    private Handler messageHandler = new Handler() {
        // Created at field initialisation on the main thread with the no-argument Handler
        // constructor, so it is bound to the main looper and may update views. Each branch
        // dismisses the loading dialog before parsing msg.obj as the reply string, and a parse
        // error is only logged except under MSG_TEST.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_SHARE:
                    AppUtils.dismissDialog(loadingDialog);
                    String shareInfo = (String) msg.obj;
                    DebugLog.logInfo("分享结果：" + shareInfo);
                    try {
                        // On success the id held in UnlockDialog.shareTag is loaded and then
                        // cleared, so a later resume or reply cannot reuse it.
                        AppointmentInfo shareResult = new Gson().fromJson(shareInfo, AppointmentInfo.class);
                        if (shareResult.ResultCode == 0) {
                            toastUtils.showToast("解锁成功");
                            loadSectionData(UnlockDialog.shareTag);
                            UnlockDialog.shareTag = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                //加载节的数据，更新页面
                case MSG_SECTION:
                    AppUtils.dismissDialog(loadingDialog);
                    String sectionMsg = (String) msg.obj;
                    DebugLog.logInfo("知识点详情SelfExamSectionDEtailActivity:" + sectionMsg);
                    try {
                        SelfSectionBean mSectionBean = new Gson().fromJson(sectionMsg, SelfSectionBean.class);
                        if (mSectionBean.ResultCode == 0) {
                            sectionData = mSectionBean.Data;
                            // The empty-string concatenation means a null ChapterTile shows as the
                            // text null instead of throwing.
                            productTitle.setText("" + sectionData.ChapterTile);
                            // Example: counts of 20, 5 and 3 read 共20个知识点 5个已掌握 3个需复习.
                            knowledgeText.setText("共"
                                    + sectionData.SectionCount + "个知识点 "
                                    + sectionData.GraspCount + "个已掌握 "
                                    + sectionData.ReviseCount + "个需复习");
                            DebugLog.logInfo("自考知识点请求的url:" + mSectionBean.Data.SectionDetailUrl);
                            // When this load finishes, onPageFinished reports the page height and
                            // hooks up the images.
                            contentWebView.loadUrl(mSectionBean.Data.SectionDetailUrl);
                            progressText.setText(mSectionBean.Data.Progress + "%");
                            progressBar.setProgress(mSectionBean.Data.Progress);

                            //若上一节正在播放，则直接读下一节
                            if (speechSynthesizer != null && speechSynthesizer.isSpeaking() && speaking && !sectionLoading) {
                                readContent();
                            }


                            //记录当前所读数据
                            currentSpeakText = AppUtils.stripHtml(sectionData.SectionTile + sectionData.Content);

                            if (sectionData.IsHasQuestion) {
                                testButton.setVisibility(View.VISIBLE);
                            } else {
                                testButton.setVisibility(View.GONE);
                            }
                        } else {
                            toastUtils.showToast(mSectionBean.Message + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared after every reply, successful or not, so only the one reload after a
                    // status mark skips auto-continue.
                    sectionLoading = false;

                    break;
                // The reply body is never parsed: any response shows the marked toast and reloads
                // the current section.
                case MSG_STATUS:
                    AppUtils.dismissDialog(loadingDialog);
                    String statusData = (String) msg.obj;
                    DebugLog.logInfo("SelfExamSectionDetailActivity学习状态:" + statusData);
                    toastUtils.showToast("已标记");
                    sectionLoading = true;
                    loadSectionData(sectionId);
                    break;
                case MSG_TEST:
                    AppUtils.dismissDialog(loadingDialog);
                    String objString = (String) msg.obj;

                    DebugLog.logInfo("SelfExamSectionDetailActivity objString:" + objString);

                    try {
                        GetExeciseAllTest getQustionBean = new Gson().fromJson(objString, GetExeciseAllTest.class);
                        // A test starts only with ResultCode 0 and at least one question. Speech
                        // is then paused so it does not go on behind the test screen.
                        if (getQustionBean.ResultCode == 0 && getQustionBean.Data != null && getQustionBean.Data.size() > 0) {
                            NewTestPaperActivity.launchWithExerciseTest(SelfExamSectionDetailActivity.this, getQustionBean, null, null, 9, ExamMode.TESTPOINTPRACTICE, "试题测试");
                            if (speaking) {
                                speechSynthesizer.pauseSpeaking();
                                speaking = false;
                                updatePlayIcon(false);
                            }
                        } else {
                            toastUtils.showToast("没有记录");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toastUtils.showToast("没有记录");
                    }
                    break;
                case MSG_CART:
                    AppUtils.dismissDialog(loadingDialog);
                    String cartMsg = (String) msg.obj;
                    DebugLog.logInfo("返回购物车信息:" + cartMsg);
                    try {
                        CartStatusBean cartStatusBean = new Gson().fromJson(cartMsg, CartStatusBean.class);
                        // On success the purchase list opens; otherwise the server's Message is
                        // shown, and a null Message shows as the text null.
                        if (cartStatusBean.ResultCode == 0) {
                            startActivity(new Intent(AppUtils.getAppContext(), Activity_buy_list.class));
                        } else {
                            toastUtils.showToast(cartStatusBean.Message + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * 提交学习状态
     *
     * @param selectStatus 学习状态
     */
    public void setStudyStatus(int selectStatus) {
        // Sends the current productsId and sectionId with the chosen status as form parameters;
        // MSG_STATUS handles the reply. No loading dialog is shown here, and the reply branch's
        // dismiss just finds none showing.
        String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        String url = UrlConfig.apiMvcUrl + "STExams/SetStudyStatus";
        FormEncodingBuilder mParams = new FormEncodingBuilder();
        mParams.add("ProductsId", productsId);
        mParams.add("SectionId", sectionId);
        mParams.add("Status", "" + selectStatus);
        mParams.add("username", username);
        mParams.add("SysClassId", AppUtils.getUuid());
        mParams.add("key", AppUtils.buildLoginToken());
        new HttpHelper(AppUtils.getAppContext(), messageHandler, url, MSG_STATUS).getWithParams(mParams.build());
    }

    /**
     * 点击开始考试
     */
    public void startTest(String sectionId) {
        // Requests random questions for one section with QuestionCount set to 1000. The JSON reply
        // is handled under MSG_TEST, which opens the test screen.
        DebugLog.logInfo("点击开始考试 startLoadingTest");
        loadingDialog.showLoading(R.string.msg_load_ing);
        String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        String nTestPointDetailViewUrl = UrlConfig.tikuApiV2Url + "Question/GetsRandomByChapterOrSection";
        TestPointDetailBean.TestPointDetailData mTestPointDetailData = new TestPointDetailBean.TestPointDetailData();
        TestPointDetailBean mTestPointDetailBean = new TestPointDetailBean(mTestPointDetailData);
        mTestPointDetailData.QuestionCount = 1000;
        DebugLog.logInfo("----考点练习SUBJECTID" + SpUtils.get(this, "subjectId", ""));
        mTestPointDetailData.SectionID = sectionId;
        mTestPointDetailData.Username = username;
        //生成json
        String json = new Gson().toJson(mTestPointDetailBean);
        DebugLog.logInfo("TestPointDetailActivity json:" + json);
        new HttpHelper(AppUtils.getAppContext(), messageHandler, nTestPointDetailViewUrl, json, MSG_TEST).postJson();
    }

    /**
     * Sends the same request to the same endpoint as startTest, adding qyear for the chosen year
     * and isReal set to 1; both share the MSG_TEST reply path.
     */
    public void startYearTest(String sectionId, int year) {
        DebugLog.logInfo("点击年份考试 startLoadingTest");
        loadingDialog.showLoading();
        String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        String nTestPointDetailViewUrl = UrlConfig.tikuApiV2Url + "Question/GetsRandomByChapterOrSection";
        TestPointDetailBean.TestPointDetailData mTestPointDetailData = new TestPointDetailBean.TestPointDetailData();
        TestPointDetailBean mTestPointDetailBean = new TestPointDetailBean(mTestPointDetailData);
        mTestPointDetailData.QuestionCount = 1000;
        DebugLog.logInfo("----考点练习SUBJECTID" + SpUtils.get(this, "subjectId", ""));
        mTestPointDetailData.SectionID = sectionId;
        mTestPointDetailData.qyear = year;
        mTestPointDetailData.Username = username;
        mTestPointDetailData.isReal = 1;
        //生成json
        String json = new Gson().toJson(mTestPointDetailBean);
        DebugLog.logInfo("TestPointDetailActivity json:" + json);
        new HttpHelper(AppUtils.getAppContext(), messageHandler, nTestPointDetailViewUrl, json, MSG_TEST).postJson();
    }


    /**
     * Start point of the current gesture from its ACTION_DOWN, compared against each MOVE event.
     */
    float touchStartX;
    float touchStartY;
    boolean touchTracking = false;//判断滑动时不执行多次加载


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the share API as well.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    ////////////////////////////////////////////设置弹窗//////////////////////////////////////////////////////////////////

    private TextView settingsText;
    /**
     * Obtained at field initialisation with this activity; onActivityResult depends on it and
     * onDestroy drops the reference.
     */
    private UMShareAPI shareApi = UMShareAPI.get(this);

    /**
     * speakText is what was last handed to the synthesizer, and currentSpeakText is what the
     * loaded section would read. When they are equal, a paused reading belongs to this page and
     * can be resumed.
     */
    private String speakText = "";
    private String currentSpeakText = "";
    /**
     * Each row pairs a label with the value set on the synthesizer. The last row holds only a
     * cancel label, and the item listener treats the last index as cancel, so that row must stay
     * last.
     */
    private String[][] voiceNames = new String[][]{
            new String[]{"普通话(女)", "xiaoqi"},
            new String[]{"普通话(男)", "vixf"},
            new String[]{"粤语(女)", "xiaomei"},
            new String[]{"台湾普通话(女)", "xiaolin"},
            new String[]{"四川话(女)", "xiaorong"},
            new String[]{"东北话(女)", "xiaoqian"},
            new String[]{"河南话(男)", "xiaokun"},
            new String[]{"湖南话(男)", "xiaoqiang"},
            new String[]{"陕西话(女)", "vixying"},
            new String[]{"取消"}
    };
    /**
     * Speed and volume use the same layout: picking 快 at index 0 sets speed to 80, and index 3
     * closes the list.
     */
    private String[][] speedOptions = new String[][]{
            new String[]{"快", "80"},
            new String[]{"正常", "50"},
            new String[]{"慢", "30"},
            new String[]{"取消"}
    };
    private String[][] volumeOptions = new String[][]{
            new String[]{"小", "50"},
            new String[]{"正常", "80"},
            new String[]{"大", "100"},
            new String[]{"取消"}
    };

    /**
     * Updates the icon on playback events. speaking becomes true on begin and false on completion,
     * while a pause leaves the flag to whichever code paused.
     */
    private SynthesizerListener speechListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            DebugLog.logInfo("SelfReadContentActivity播放开始");
            updatePlayIcon(true);
            speaking = true;
        }

        @Override
        public void onSpeakPaused() {

            DebugLog.logInfo("SelfReadContentActivity播放暂停");
            updatePlayIcon(false);

        }

        @Override
        public void onSpeakResumed() {
            updatePlayIcon(true);
        }

        @Override
        public void onSpeakProgress(int i, int i1, int i2) {

        }

        @Override
        public void onBufferProgress(int i, int i1, int i2, String s) {

        }

        @Override
        public void onCompleted(SpeechError speechError) {
            DebugLog.logInfo("SelfReadContentActivity播放结束");
            updatePlayIcon(false);
            speaking = false;
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    /**
     * sectionLoading marks a reload triggered by a status mark. speaking tracks whether this
     * screen's speech is playing rather than paused or finished.
     */
    private boolean sectionLoading = false;
    private boolean speaking = false;

    /**
     * The defaults match the first voice row and the 正常 speed and volume rows; onCreate and the
     * restore-defaults option call this.
     */
    private void resetVoiceParams() {
        speechSynthesizer.setParameter("voice_name", "xiaoqi");
        speechSynthesizer.setParameter("speed", "50");
        speechSynthesizer.setParameter("volume", "80");
    }

    /**
     * Hands the rows, the synthesizer and the type to the adapter, then shows the list. type has
     * to be 0, 1 or 2 to match the item listener's branches.
     */
    private void showSettingList(String[][] items, int type) {
        popupAdapter.setData(items, speechSynthesizer, type);
        popupAdapter.notifyDataSetChanged();
        showPopup(listPopup);
    }

    /**
     * Anchored below the title view. Focusable and outside-touchable are set after showing, and
     * update applies them to the window that is already open.
     */
    private void showPopup(PopupWindow popup) {
        popup.setBackgroundDrawable(new ColorDrawable(0xb0f7f7f7));
        popup.showAsDropDown(findViewById(R.id.self_exam_read_title));
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.update();
    }

    /**
     * Does nothing for a null popup or one that is not showing, so callers can call it without
     * checking.
     */
    private void dismissPopup(PopupWindow popup) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Builds both popups once. Their buttons route to onClick, and list rows go to the item
     * listener below, which gets the clicked row index as data.
     */
    private void initPopups() {
        View settingView = AppUtils.inflateView(R.layout.popup_self_read_setting);
        settingPopup = new PopupWindow(settingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        settingView.findViewById(R.id.self_read_pop_rootview).setOnClickListener(this);
        settingView.findViewById(R.id.xunfei_setting_people).setOnClickListener(this);
        settingView.findViewById(R.id.xunfei_setting_speed).setOnClickListener(this);
        settingView.findViewById(R.id.xunfei_setting_voice).setOnClickListener(this);
        settingView.findViewById(R.id.xunfei_setting_default).setOnClickListener(this);
        View listPopupView = AppUtils.inflateView(R.layout.popup_self_read_list);
        listPopup = new PopupWindow(listPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RecyclerView list = (RecyclerView) listPopupView.findViewById(R.id.xunfei_setting_list);
        listPopupView.findViewById(R.id.item_popup_self_list_rll).setOnClickListener(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        popupAdapter = new XunfeiSettingAdapter(this);
        list.setAdapter(popupAdapter);
        list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves a 1 dp gap under each row.
                outRect.bottom = AppUtils.dpToPx(1.0);
            }
        });
        popupAdapter.setItemClickListener(new OnLiveRecyclerViewItemClickListener() {
            @Override
            public void onLiveItemClick(View view, Object data, int type) {
                // data is the row index. Choosing a value sets the parameter and restarts reading
                // so it takes effect, while the cancel row only closes the list. Example: type 2
                // at index 2 sets volume to 100.
                int index = (Integer) data;
                try {
                    if (type == 0) {
                        if (index == voiceNames.length - 1) {
                            dismissPopup(listPopup);
                        } else {
                            speechSynthesizer.setParameter("voice_name", voiceNames[index][1]);
                            readContent();
                        }
                    } else if (type == 1) {
                        if (index == speedOptions.length - 1) {
                            dismissPopup(listPopup);
                        } else {
                            speechSynthesizer.setParameter("speed", speedOptions[index][1]);
                            readContent();
                        }
                    } else if (type == 2) {
                        if (index == volumeOptions.length - 1) {
                            dismissPopup(listPopup);
                        } else {
                            speechSynthesizer.setParameter("volume", volumeOptions[index][1]);
                            readContent();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Pending replies are dropped first, so no handler branch touches views being torn down. The
     * WebView is blanked before it is destroyed, and the synthesizer is paused, destroyed and set
     * to null so the null checks elsewhere skip it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        messageHandler.removeCallbacksAndMessages(null);
        contentWebView.loadUrl("about:blank");
        contentWebView.destroy();
        if (speechSynthesizer != null) {
            speechSynthesizer.pauseSpeaking();
            speechSynthesizer.destroy();
            speechSynthesizer = null;
        }
        speechListener = null;
        shareApi = null;
        SysApplication.getInstance().removeActivity(this);
    }

    /**
     * Both states use the same tint from the theme's colorTheme attribute; only the image changes.
     */
    public void updatePlayIcon(boolean playing) {
        if (playing) {
            playIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.self_read_reading),
                    R.attr.colorTheme));
        } else {
            playIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.read_start),
                    R.attr.colorTheme));
        }
    }

    /**
     * Stops any page audio through the page's PauseAudio function, then speaks the HTML-stripped
     * title plus content from the start, replacing any current reading. Empty Content shows a
     * toast instead, and any exception is only logged.
     */
    public void readContent() {
        try {
            contentWebView.post(new Runnable() {
                @Override
                public void run() {
                    contentWebView.loadUrl("javascript:PauseAudio()");
                }
            });
            if (sectionData != null && !TextUtils.isEmpty(sectionData.Content)) {
                speakText = AppUtils.stripHtml(sectionData.SectionTile + sectionData.Content);
                DebugLog.logInfo("知识点详情文本:" + speakText);
                speechSynthesizer.startSpeaking(speakText, speechListener);
                dismissPopup(listPopup);
                updatePlayIcon(true);
            } else {
                toastUtils.showToast("播放机器人飞走啦，请待会再试一下~");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 使用图片查看器展示html中的图片
     *
     * @param imageUrl
     */
    public void showImageDialog(String imageUrl) {
        // Resets the popup's matrix, scale type and image before showing it, so a previous image
        // or zoom does not carry over. A placeholder and spinner then stay until ImageLoader
        // returns the bitmap.
        imagePopup.imageView.setImageMatrix(new Matrix());
        imagePopup.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imagePopup.imageView.setImageResource(R.mipmap.u_default);
        imagePopup.loadingView.setVisibility(View.VISIBLE);
        imagePopup.showAsDropDown(this.findViewById(R.id.self_exam_read_title));
        ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            // Failure and cancel change nothing, so the placeholder and spinner stay visible.
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                imagePopup.imageView.setImageBitmap(bitmap);
                imagePopup.loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

    }
}
