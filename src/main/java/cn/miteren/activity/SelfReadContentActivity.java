/*
 * Shows one knowledge point (course title, chapter and section titles, HTML content) and reads its
 * text aloud with the iFlytek speech synthesizer. The section comes either from the launching
 * intent or from a form POST whose JSON reply reaches messageHandler, which stores it in
 * sectionData and calls refreshContent. refreshContent renders the content and starts speech, and
 * speechListener keeps the play icon and the speaking flag in step with playback. Two popups let
 * the user change voice, speed or volume; each choice sets a synthesizer parameter and restarts
 * reading. Previous/next buttons go by the neighbour's status code to load it, open an unlock
 * dialog or offer to join the course through a cart request.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.miteren.adapter.XunfeiSettingAdapter;
import cn.miteren.bean.AddCartNewBean;
import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.CartStatusBean;
import cn.miteren.bean.SelfSectionBean;
import cn.miteren.interf.OnLiveRecyclerViewItemClickListener;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.NavigationUtils;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UnlockDialog;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.CustomDialog;

import com.google.gson.Gson;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import java.util.Date;

/**
 * 知识点朗读详情界面
 */
public class SelfReadContentActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView courseTitleView, chapterTitleView;
    private WebView contentWebView;
    /**
     * Section currently shown; click handlers read its Content, Prev and Next, so it must be set
     * before the user acts.
     */
    private SelfSectionBean.Data sectionData;
    /**
     * Product ID taken from the launching intent and reused for every section request, the cart
     * request and the contents screen.
     */
    private String productId;
    private LoadingDialog loadingDialog;
    private CustomToast toastHelper;
    private ImageView playImageView;
    private PopupWindow settingPopup;
    private PopupWindow listPopup;
    private TextView settingButton;
    private XunfeiSettingAdapter optionAdapter;

    /**
     * Created in onCreate and kept for the activity's lifetime; its parameters persist between
     * readings until setDefaultVoice resets them.
     */
    private SpeechSynthesizer speechSynthesizer;
    private CustomDialog joinDialog;

    /**
     * Each row is a label and its synthesizer value; the last row holds only a label and serves as
     * the cancel entry, so the option click handler tests index == length - 1 before it reads
     * column 1.
     */
    private String[][] voiceOptions = {{"普通话(女)", "xiaoqi"}, {"普通话(男)", "vixf"},
            {"粤语(女)", "xiaomei"}, {"台湾普通话(女)", "xiaolin"}, {"四川话(女)", "xiaorong"},
            {"东北话(女)", "xiaoqian"}, {"河南话(男)", "xiaokun"}, {"湖南话(男)", "xiaoqiang"},
            {"陕西话(女)", "vixying"}, {"取消"}};
    /**
     * Speed values go into the synthesizer's "speed" parameter; setDefaultVoice uses "50", the
     * middle row.
     */
    private String[][] speedOptions = {{"快", "80"}, {"正常", "50"}, {"慢", "30"}, {"取消"}};
    /**
     * Volume values go into the synthesizer's "volume" parameter; setDefaultVoice uses "80", the
     * middle row.
     */
    private String[][] volumeOptions = {{"小", "50"}, {"正常", "80"}, {"大", "100"}, {"取消"}};

    //语音播放状态
    private boolean speaking = false;

    //本地handle 常量
    private final int sectionDetailWhat = 1;
    /**
     * Message codes that messageHandler switches on, passed to HttpHelper and NavigationUtils so
     * each reply reaches its branch.
     */
    private final int cartWhat = 2;
    private final int shareWhat = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The popups and views are built before any content loads, because refreshContent writes
        // to the views and startSpeaking dismisses listPopup.
        setContentView(R.layout.activity_selof_read_content);
        loadingDialog = new LoadingDialog(this);
        toastHelper = new CustomToast(this);
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(this, null);
        if (getIntent() != null) {
            sectionData = (SelfSectionBean.Data) getIntent().getSerializableExtra("readData");
            productId = getIntent().getStringExtra("productID");
        }
        initPopupWindows();
        initViews();
        setDefaultVoice();
        // 从目录进来时只带知识点 ID，先向服务端取知识点
        if (sectionData == null) loadSectionDetail(getIntent().getStringExtra("SectionId"));
        else refreshContent();
        // Only builds the join dialog; it is shown later when a neighbouring section has status 3.
        showJoinDialog();
    }

    /**
     * 赞后回调
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A positive lastActionTime means an unlock dialog sent the user away; -1 marks that the
        // return has been handled.
        if(UnlockDialog.lastActionTime > 0) {
            Date date = new Date();
            // The difference is truncated to whole seconds, so leaving for 10.9 s gives 10, which
            // is not > 10; the user must be away for at least 11 whole seconds.
            if(((date.getTime() - UnlockDialog.lastActionTime)/1000) > 10) { //离开超过10秒才算有效
                NavigationUtils.insertUnlockHistory(UnlockDialog.shareTag, 6, 2, messageHandler);
            }else{
                toastHelper.showToast("啊哦，时间太短，没收到您的好评哦~");
                UnlockDialog.shareTag = "";
            }
            // Reset in both branches so a later resume does not count the same action twice.
            UnlockDialog.lastActionTime = -1;
        }
    }

    /**
     * 参加
     */
    private void showJoinDialog() {
        View dialogContent = AppUtils.inflateView(R.layout.login_dialog);
        joinDialog = new CustomDialog(this, R.style.customDialog, dialogContent);
        TextView contentView = (TextView) dialogContent.findViewById(R.id.login_dialog_content);
        // Hides the dialog's own cancel view; only the two buttons below remain, and both route
        // through onClick.
        dialogContent.findViewById(R.id.login_dialog_cancel).setVisibility(View.GONE);

        TextView cancel = (TextView) dialogContent.findViewById(R.id.login_cancel);
        TextView submit = (TextView) dialogContent.findViewById(R.id.login_submit);
        contentView.setText("参加课程就能学习全部知识点，是否现在参加?");
        cancel.setText("暂不参加");
        submit.setText("参加课程");

        cancel.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    /**
     * 设置弹窗初始化
     */
    private void initPopupWindows() {
        View settingContent = AppUtils.inflateView(R.layout.popup_self_read_setting);
        // Both popups fill the screen. A tap on the root view closes the popup, handled in
        // onClick.
        settingPopup = new PopupWindow(settingContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        settingContent.findViewById(R.id.self_read_pop_rootview).setOnClickListener(this);
        settingContent.findViewById(R.id.xunfei_setting_people).setOnClickListener(this);
        settingContent.findViewById(R.id.xunfei_setting_speed).setOnClickListener(this);
        settingContent.findViewById(R.id.xunfei_setting_voice).setOnClickListener(this);
        settingContent.findViewById(R.id.xunfei_setting_default).setOnClickListener(this);

        View listContent = AppUtils.inflateView(R.layout.popup_self_read_list);
        listPopup = new PopupWindow(listContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RecyclerView recyclerView = (RecyclerView) listContent.findViewById(R.id.xunfei_setting_list);
        listContent.findViewById(R.id.item_popup_self_list_rll).setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        optionAdapter = new XunfeiSettingAdapter(this);
        recyclerView.setAdapter(optionAdapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 1 dp gap below each option row.
                outRect.bottom = AppUtils.dpToPx(1.0);
            }
        });

        optionAdapter.setItemClickListener(new OnLiveRecyclerViewItemClickListener() {
            @Override
            public void onLiveItemClick(View view, Object data, int position) {
                // The adapter passes the row index as data. For example, choosing row 0 of
                // speedOptions sets speed to "80".
                int dataIndex = (Integer) data;
                try{
                    // position is compared with the same 0, 1 and 2 that showOptions passes as
                    // type: voice, speed and volume.
                    if(position == 0) {
                        if(dataIndex == voiceOptions.length - 1) { //取消
                            dismissPopup(listPopup);
                        }else{
                            // 设置在线合成发音人
                            speechSynthesizer.setParameter("voice_name", voiceOptions[dataIndex][1]);
                            // Restarting reading applies the new parameter at once; startSpeaking
                            // also closes the list popup.
                            startSpeaking(sectionData.Content + "");
                        }
                    }else if(position == 1) {
                        if(dataIndex == speedOptions.length - 1) { //取消
                            dismissPopup(listPopup);
                        }else{
                            speechSynthesizer.setParameter("speed", speedOptions[dataIndex][1]);
                            startSpeaking(sectionData.Content + "");
                        }
                    }else if(position == 2) {
                        if(dataIndex == volumeOptions.length - 1) { //取消
                            dismissPopup(listPopup);
                        }else{
                            speechSynthesizer.setParameter("volume", volumeOptions[dataIndex][1]);
                            startSpeaking(sectionData.Content + "");
                        }
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置默认的合成配置
     */
    private void setDefaultVoice() {
        // Same values as the middle rows of the option tables; the defaults button calls this and
        // then restarts reading.
        speechSynthesizer.setParameter("voice_name", "xiaoqi");
        // 设置合成语速
        speechSynthesizer.setParameter("speed", "50");
        // 设置合成音量
        speechSynthesizer.setParameter("volume", "80");
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            DebugLog.logInfo("SelfReadContentActivity intent:" + intent.toString());
            // Keeps the current productId and loads only the section named in the new intent.
            loadSectionDetail(intent.getStringExtra("SectionId"));
        }
    }

    /**
     * 刷新界面
     */
    private void refreshContent() {
        courseTitleView.setText(sectionData.CourseTitle + "");
        // Html.fromHtml turns the br tags into line breaks, so chapter, section and the answer
        // label appear on three lines.
        chapterTitleView.setText(Html.fromHtml(sectionData.ChapterTile + "<br/>" + sectionData.SectionTile + "<br>答案:"));
        // A null base URL makes the WebView render the content string directly as UTF-8 HTML.
        contentWebView.loadDataWithBaseURL(null, sectionData.Content, "text/html", "UTF-8", null);
        DebugLog.logInfo("webview文本内容:" + contentWebView.getUrl());
        //播放
        startSpeaking(sectionData.Content + "");
    }

    private void initViews() {
        TitleBar playTitle = new TitleBar(this);
        playTitle.setTitle("知识点朗读");
        playTitle.getBackButton().setOnClickListener(this);

        // The title bar's right text opens the settings popup; its ID is handled as
        // textview_title_right in onClick.
        settingButton = playTitle.getRightText();
        settingButton.setText("设置");
        settingButton.setTextColor(Color.parseColor("#ffffff"));
        settingButton.setOnClickListener(this);

        courseTitleView = (TextView) findViewById(R.id.read_productttitle);
        chapterTitleView = (TextView) findViewById(R.id.read_chapterandsectiontitle);
        contentWebView = (WebView) findViewById(R.id.read_content_section);
        // JavaScript is enabled for the section HTML loaded in refreshContent.
        contentWebView.getSettings().setJavaScriptEnabled(true);

        playImageView = (ImageView) findViewById(R.id.read_self_play_iv);
        playImageView.setOnClickListener(this);

        findViewById(R.id.read_content_tv).setOnClickListener(this);
        findViewById(R.id.read_pre_content_tv).setOnClickListener(this);
        findViewById(R.id.read_next_content_tv).setOnClickListener(this);
        findViewById(R.id.self_read_restart).setOnClickListener(this);
        contentWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView shows no text-selection
                // menu.
                return true;
            }
        });
    }

    /**
     * Status 0 loads the section; 1 and 2 open an UnlockDialog with different first arguments and
     * the section ID; 3 shows the join dialog; 4 shows a no-more-sections toast. Any other value
     * does nothing.
     */
    private void handleSectionStatus(String id, int status) {
        // 按知识点状态加载内容、弹出对应对话框或提示
        if (status == 0) loadSectionDetail(id);
        else if (status == 1) new UnlockDialog(SelfReadContentActivity.this, 2, 4, messageHandler, id).show();
        else if (status == 2) new UnlockDialog(SelfReadContentActivity.this, 1, 4, messageHandler, id).show();
        else if (status == 3) joinDialog.show();
        else if (status == 4) toastHelper.showToast("没有更多知识点了~~");
    }

    /**
     * ids is split on commas, so "12,15" becomes two product IDs; here only productId is passed,
     * giving a one-element array. The JSON reply arrives under cartWhat.
     */
    private void addToCart(String ids, int action) {
        loadingDialog.show();
        String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        AddCartNewBean cartNewBean = new AddCartNewBean();
        cartNewBean.Action = action;
        cartNewBean.ProductsIds = ids.split(",");
        cartNewBean.username = username;
        String url = UrlConfig.apiMvcUrl + "Course/ProductsCarts";
        // The bean is sent as a JSON body; the loading dialog stays up until messageHandler
        // dismisses it in the cartWhat branch.
        new HttpHelper(AppUtils.getAppContext(), messageHandler, url, new Gson().toJson(cartNewBean), cartWhat).postJson();
    }

    /**
     * 获取知识点内容
     * @param sectionId
     */
    public void loadSectionDetail(String sectionId) {
        // The dialog is dismissed in the sectionDetailWhat branch, whether the reply succeeds or
        // fails.
        loadingDialog.show();
        String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        String url = UrlConfig.apiMvcUrl + "STExams/GetSTExamsSectionDetail";
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("ProductsId", productId);
        params.add("SectionId", sectionId);
        params.add("username", username);
        params.add("SysClassId", AppUtils.getUuid());
        // Besides the product and section, the form carries the username saved in SpUtils, the
        // device UUID and a token built by AppUtils.
        params.add("key", AppUtils.buildLoginToken());
        new HttpHelper(AppUtils.getAppContext(), messageHandler, url, sectionDetailWhat).postJsonWithBody(params.build());
        new HttpHelper(AppUtils.getAppContext(), messageHandler, url, sectionDetailWhat).postJsonWithBody(params.build());
    }

    public void startSpeaking(String content) {
        // The synthesizer gets plain text: AppUtils.stripHtml removes the markup first.
        DebugLog.logInfo("知识点详情文本:" + AppUtils.stripHtml(content));
        // Starting replaces any current reading; speechListener then updates the icon and the
        // speaking flag.
        speechSynthesizer.startSpeaking(AppUtils.stripHtml(content), speechListener);
        dismissPopup(listPopup);
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case sectionDetailWhat:
                    AppUtils.dismissDialog(loadingDialog);
                    // HttpHelper delivers the raw response body as a String in msg.obj.
                    String response = (String) msg.obj;
                    DebugLog.logInfo("知识点详情SelfExamSectionDEtailActivity:" + response);

                    try {
                        Gson gson = new Gson();
                        SelfSectionBean sectionBean = gson.fromJson(response, SelfSectionBean.class);
                        // ResultCode 0 means success in every branch; any other code shows the
                        // server's Message. A parse failure is only printed and leaves the old
                        // section in place.
                        if (sectionBean.ResultCode == 0) {
                            sectionData = sectionBean.Data;
                            refreshContent();
                        } else {
                            toastHelper.showToast(sectionBean.Message + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case cartWhat:
                    AppUtils.dismissDialog(loadingDialog);
                    String cartResponse = (String) msg.obj;
                    DebugLog.logInfo("返回购物车信息:" + cartResponse);
                    try {
                        Gson gson = new Gson();
                        CartStatusBean cartStatusBean = gson.fromJson(cartResponse, CartStatusBean.class);
                        if (cartStatusBean.ResultCode == 0) {
                            startActivity(new Intent(AppUtils.getAppContext(), Activity_buy_list.class));
                        } else {
                            toastHelper.showToast("" + cartStatusBean.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Reloads the section whose ID was saved in UnlockDialog.shareTag, then clears the
                // tag. Failures are ignored, and the tag stays set.
                case shareWhat: // 分享结果成功后重新加载知识点
                    String shareResult = (String) msg.obj;
                    DebugLog.logInfo("分享结果：" + shareResult);
                    try {
                        Gson gson = new Gson();
                        AppointmentInfo share_result = gson.fromJson(shareResult, AppointmentInfo.class);
                        if (share_result.ResultCode == 0) {
                            loadSectionDetail(UnlockDialog.shareTag);
                            UnlockDialog.shareTag = "";
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.self_read_restart:
                // Restart always reads from the beginning, whatever the current playback state.
                if(speechSynthesizer != null) {
                    startSpeaking(sectionData.Content + "");
                }
                break;
            case R.id.read_self_play_iv:
                DebugLog.logInfo("点击！！！");
                if (speechSynthesizer != null) {
                    // isSpeaking covers a paused session too, so the local speaking flag decides
                    // between pause and resume; a finished or never-started session is started
                    // from the beginning.
                    if (speechSynthesizer.isSpeaking()) {
                        if (speaking) {
                            speechSynthesizer.pauseSpeaking();
                            speaking = false;
                            playImageView.setImageResource(R.mipmap.read_start);
                        } else {
                            speechSynthesizer.resumeSpeaking();
                            speaking = true;
                            playImageView.setImageResource(R.mipmap.self_read_reading);
                        }
                    } else {
                        startSpeaking(sectionData.Content + "");
                    }
                } else {
                    DebugLog.logInfo("啊哦，你好像为空了");
                }
                break;
            case R.id.read_pre_content_tv:
                // Prev and Next carry the neighbour's ID and status; handleSectionStatus decides
                // whether to load it or show a dialog.
                handleSectionStatus(sectionData.Prev.SysClassId, sectionData.Prev.Status);
                break;
            case R.id.read_next_content_tv:
                handleSectionStatus(sectionData.Next.SysClassId, sectionData.Next.Status);
                break;
            case R.id.read_content_tv:
                Intent intent = new Intent(AppUtils.getAppContext(), SelfContentActivity.class);
                intent.putExtra("ProductsId", productId);
                // Opens the contents screen for this product with type 1.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.login_cancel:
                if (joinDialog != null && joinDialog.isShowing()) {
                    joinDialog.dismiss();
                }
                break;
            case R.id.login_submit:
                if (joinDialog != null && joinDialog.isShowing()) {
                    joinDialog.dismiss();
                }
                // Action 1 is sent with the current product; on ResultCode 0 the cart list screen
                // opens.
                addToCart(productId, 1);
                break;
            case R.id.item_popup_self_list_rll:
                dismissPopup(listPopup);
                break;
            case R.id.self_read_pop_rootview:
                dismissPopup(settingPopup);
                break;
            case R.id.xunfei_setting_people:
                dismissPopup(settingPopup);
                // The settings popup closes before the list opens, so only one popup is visible at
                // a time; the last argument is the type used by the option click handler.
                showOptions(voiceOptions, 0);
                break;
            case R.id.xunfei_setting_speed:
                dismissPopup(settingPopup);
                showOptions(speedOptions, 1);
                break;
            case R.id.xunfei_setting_voice:
                dismissPopup(settingPopup);
                showOptions(volumeOptions, 2);
                break;
            case R.id.xunfei_setting_default:
                dismissPopup(settingPopup);
                setDefaultVoice();
                startSpeaking(sectionData.Content + "");
                toastHelper.showToast("已恢复默认设置");
                break;
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.textview_title_right:
                showPopup(settingPopup);
                break;
            default:
                break;
        }
    }

    /**
     * The adapter receives the synthesizer along with the rows and the type.
     */
    private void showOptions(String[][] options, int type) {
        optionAdapter.setData(options, speechSynthesizer, type);
        optionAdapter.notifyDataSetChanged();
        showPopup(listPopup);
    }

    private void dismissPopup(PopupWindow popWindow) {
        // Null and visibility checks make this safe to call whether or not the popup is open;
        // startSpeaking relies on this.
        if (popWindow != null && popWindow.isShowing()) popWindow.dismiss();
    }

    private void showPopup(PopupWindow popWindow) {
        ColorDrawable dw = new ColorDrawable(0xb0f7f7f7);
        popWindow.setBackgroundDrawable(dw);
        // Anchored below the title view, the full-size popup covers the area under the title.
        popWindow.showAsDropDown(findViewById(R.id.self_read_title));
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        // Focus and outside-touch are set after showing, so update() applies them to the window
        // that is already on screen.
        popWindow.update();
    }

    private SynthesizerListener speechListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            DebugLog.logInfo("SelfReadContentActivity播放开始");
            playImageView.setImageResource(R.mipmap.self_read_reading);
            // speaking becomes true only once audio begins, so a play tap before then starts
            // reading instead of pausing.
            speaking = true;
        }

        @Override
        public void onSpeakPaused() {
            DebugLog.logInfo("SelfReadContentActivity播放暂停");
            // speaking is not changed here; the play click that paused has already set it to
            // false.
            playImageView.setImageResource(R.mipmap.read_start);
        }

        @Override
        public void onSpeakResumed() {
            playImageView.setImageResource(R.mipmap.self_read_reading);
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        @Override
        public void onCompleted(SpeechError speechError) {
            DebugLog.logInfo("SelfReadContentActivity播放结束");
            playImageView.setImageResource(R.mipmap.read_start);
            // Called on normal end and on error; after it, isSpeaking is false, and the next play
            // tap starts from the beginning.
            speaking = false;
        }

        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
            DebugLog.logInfo("SelfReadContentActivity播放onEvent：arg0：" + arg0 + ";arg1:" + arg1 + ";arg2:" + arg2 + ";arg3:");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pausing before destroy stops audio that would otherwise continue after the screen
        // closes.
        speechSynthesizer.pauseSpeaking();
        speechSynthesizer.destroy();
        // Loading a blank page before destroy stops the section content from running in the
        // WebView.
        contentWebView.loadUrl("about:blank");
        contentWebView.destroy();
    }
}
