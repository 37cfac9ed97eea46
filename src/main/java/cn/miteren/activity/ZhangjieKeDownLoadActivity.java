/*
 * Shows a chapter's class hours for download and moves each chosen class hour through unlocking,
 * download-info lookup and a video download. Taps from the adapter arrive on the handler as
 * class-hour messages, and the handler picks among share unlock, direct download and buying.
 * Server replies from HttpHelper come back to the same handler under the message codes declared
 * below. downloadInfoMap, keyed by vu, is shared with the adapter so rows can show download
 * progress; it is built in onCreate and extended in startDownload. A successful share posts an
 * unlock record, awards points and then reloads the class-hour list.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.miteren.adapter.ChapterExpandAdapter;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.ClassHoursList;
import cn.miteren.bean.JiFenShareBean;
import cn.miteren.bean.StudyChapterBean;
import cn.miteren.bean.SubmitLockWay;
import cn.miteren.bean.UnlockWeiXinBean;
import cn.miteren.bean.VideoPlayBean;
import cn.miteren.database.DownloadDatabase;
import cn.miteren.retrofit.RequestHelper;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.TreeNode;
import cn.miteren.utils.UnlockDialog;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.CustomDialog;

import com.squareup.okhttp.FormEncodingBuilder;
import com.google.gson.Gson;
import com.lecloud.sdk.download.control.DownloadCenter;
import com.lecloud.sdk.download.info.LeDownloadInfo;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

public class ZhangjieKeDownLoadActivity extends AppCompatActivity implements View.OnClickListener, BaseView {

    private String subjectId;
    private CustomToast toast;
    private ListView downloadList;                                      // 章节课列表
    private ChapterExpandAdapter adapter;
    private DownloadDatabase downloadDao;                               // 数据库操作类
    private LoadingDialog loadingDialog;                                // 加载中
    private ArrayList<VideoPlayBean.VideoPlayData> videoPlayList;       // 下载列表
    private String loginToken;                                          // 登录Token
    private String userToken;
    /**
     * Read from the launching intent with a default of 0 and sent as the year parameter when the
     * list is reloaded.
     */
    private int previousYear;                                               // 年份
    private DownloadCenter downloadCenter;
    /**
     * Snapshot of the download center's entries. It is refreshed after each new download and
     * trimmed of finished ones in removeFinishedDownloads.
     */
    private List<LeDownloadInfo> downloadInfoList;                      // 下载列表
    /**
     * Maps a video's vu to its download record. The adapter reads it to match rows to downloads.
     */
    private Map<String, LeDownloadInfo> downloadInfoMap;
    private UnlockWeiXinBean unlockWeiXinBean;
    private TextView downloadButton;
    private Subscription subscription;
    /**
     * Set in the share success callback just before submitUnlockHistory reads it, then reset there
     * to an empty object.
     */
    private ClassHoursList pendingClassHours;                                //待添加历史记录的课时
    /**
     * Message codes are distinct so the handler switch can tell replies apart; a new request needs
     * an unused value.
     */
    private final int msgLoadClassHours = 2;                            // 课时列表
    private final int msgDownloadInfo = 4;                              // 乐视视频下载
    private final int msgShareResult = 5;                               // 分享结果
    private final int msgChapterList = 7;
    private final int msgScore = 8;                                     // 插入积分
    private List<TreeNode> treeNodeList = new ArrayList<>();


    /**
     * Created on the main thread as a field of the activity, so every reply is handled on the UI
     * thread. It is also given to the adapter and to each HttpHelper.
     */
    private Handler handler = new Handler() {                                   // 接收消息
        @Override
        public void handleMessage(Message msg) {
            // For the class-hour case msg.obj is a ClassHoursList; for every other case it is the
            // server's response string.
            switch (msg.what) {
                case msgLoadClassHours:                                 // 课时列表
                    ClassHoursList obClassHour = (ClassHoursList) msg.obj;
                    DebugLog.logInfo("我收到啦 loading");
                    try {
                        // UnlockWay values 1 and 2 both go to showShareDialog, which shares for 1
                        // and only records shareTag for 2.
                        if (obClassHour.UnlockWay == 1) {               // 分享解锁
                            showShareDialog(obClassHour);
                        } else if (obClassHour.UnlockWay == 2) {
                            showShareDialog(obClassHour);
                        } else if (obClassHour.UnlockWay == 4) {
                            UnlockDialog.shareTag = obClassHour.Id;
                        } else if ((obClassHour.HasBuy || obClassHour.ClassHoursType == 1 || obClassHour.ClassHoursType == 2) && obClassHour.UnlockWay == 0) {     // 可下载 直接请求下载信息
                            String ids = obClassHour.Id;

                            if (obClassHour.HasBuy || obClassHour.ClassHoursType == 1 || obClassHour.ClassHoursType == 2) {
                                // Builds a comma-joined id list of the parent and each qualifying
                                // child. Example: parent A, child B bought, child C unbought with
                                // type 0 gives "A,B".
                                if (obClassHour.Children != null && obClassHour.Children.size() > 0) {
                                    for (int i = 0; i < obClassHour.Children.size(); i++) {
                                        if (obClassHour.Children.get(i).HasBuy || obClassHour.Children.get(i).ClassHoursType == 1 || obClassHour.Children.get(i).ClassHoursType == 2) {
                                            ids = ids + "," + obClassHour.Children.get(i).Id;
                                        }
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(ids)) {
                                loadingDialog.showLoading(R.string.msg_load_ing);
                                String url = UrlConfig.apiAppUrl + "letv.ashx";
                                FormEncodingBuilder params = new FormEncodingBuilder();
                                params.add("classHoursId", ids);
                                params.add("username", AppUtils.getUsername());
                                params.add("sysClassId", AppUtils.getUuid());
                                // The key is derived from the stored login token; the reply is
                                // posted back as msgDownloadInfo.
                                params.add("key", AppUtils.buildTokenFor(loginToken));

                                HttpHelper httpHelperPR = new HttpHelper(AppUtils.getAppContext(), handler, url, msgDownloadInfo);
                                httpHelperPR.postJsonWithBody(params.build());
                            }
                        } else {                                        // 未购买      购买跳转
                            Intent intent;
                            intent = new Intent(AppUtils.getAppContext(), EstimateBuyActivity.class);
                            // Appending "" turns the id and title into strings, so a null becomes
                            // the text "null".
                            intent.putExtra("id", obClassHour.Id + "");
                            intent.putExtra("title", obClassHour.Title + "");
                            startActivity(intent);
                        }

                    } catch (Exception e) {             // 出错
                        e.printStackTrace();
                        DebugLog.logInfo("啊哦  出错了");
                    }
                    break;
                case msgDownloadInfo:                                   // 乐视视频下载
                    AppUtils.dismissDialog(loadingDialog);
                    String jsonStrPurchase = (String) msg.obj;
                    DebugLog.logInfo("服务器返回下载信息:" + jsonStrPurchase);
                    try {
                        VideoPlayBean videoPlayBean = new Gson().fromJson(jsonStrPurchase, VideoPlayBean.class);
                        // State 1 starts downloads, 15 shows the logout dialog, and any other
                        // state shows the server message.
                        if (videoPlayBean.State == 1) {             // 获取成功 开始下载
                            videoPlayList = (ArrayList<VideoPlayBean.VideoPlayData>) videoPlayBean.Data;
                            for (int i = 0; i < videoPlayList.size(); i++) {
                                // Videos already recorded in the database by vu are skipped with a
                                // toast, so one class hour is not queued twice.
                                if (!downloadDao.hasVideo(videoPlayList.get(i).vu)) {
                                    // The database row is written before the download starts, so
                                    // the record exists even if startDownload fails.
                                    downloadDao.insertVideo(videoPlayList.get(i), "new");                         // 存入数据库
                                    startDownload(videoPlayList.get(i).uu, videoPlayList.get(i).vu);    // 传入uu vu 下载
                                } else {
                                    toast.showToast("课时已下载..");
                                }
                            }
                        } else if (videoPlayBean.State == 15) {
                            showLogoutDialog();
                        } else {                                // 获取失败
                            toast.showToast("" + videoPlayBean.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case msgShareResult:                                   // 分享结果
                    AppUtils.dismissDialog(loadingDialog);
                    String jsonResultStr = (String) msg.obj;
                    DebugLog.logInfo("分享结果：" + jsonResultStr);
                    try {
                        AppointmentInfo mAppInfo = new Gson().fromJson(jsonResultStr, AppointmentInfo.class);
                        // A ResultCode of 0 from the unlock record reloads the list so the newly
                        // unlocked class hour shows as available.
                        if (mAppInfo.ResultCode == 0) {
                            loadClassHours();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case msgChapterList:
                    AppUtils.dismissDialog(loadingDialog);
                    String strJson = (String) msg.obj;
                    try {
                        StudyChapterBean mData = new Gson().fromJson(strJson, StudyChapterBean.class);
                        if (mData.ResultCode == 0) {
                            if (mData.Data != null) {
                                // Replaces the adapter's data with the reloaded class hours,
                                // serialized back to JSON because loadData takes a JSON string.
                                adapter.loadData(new Gson().toJson(mData.Data.ClassHoursList), 2, downloadDao);
                                adapter.setUnlockWeiXin(mData.Data.UnlockWeiXin);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case msgScore:
                    DebugLog.logInfo("插入积分返回:" + msg.obj);
                    try {
                        JiFenShareBean mBean = new Gson().fromJson((String) msg.obj, JiFenShareBean.class);
                        // Only a ResultCode of 0 shows the points message; other results are only
                        // logged.
                        if (mBean.ResultCode == 0) {
                            toast.showToast(mBean.Message + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * The download center is indexed before initViews, because initViews calls
     * removeFinishedDownloads and hands downloadInfoMap to the adapter. downloadDao is also
     * created before initViews, because removeFinishedDownloads writes to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        setContentView(R.layout.activity_zhangjie_ke_down_load);
        downloadCenter = DownloadCenter.getInstances(AppUtils.getAppContext());
        downloadInfoList = downloadCenter.getDownloadInfoList();
        downloadInfoMap = new HashMap<>();
        // The map is built from the full list, so it still holds finished downloads that
        // removeFinishedDownloads later drops from the list.
        indexDownloads();

        previousYear = getIntent().getIntExtra("previousYear", 0);
        unlockWeiXinBean = (UnlockWeiXinBean) getIntent().getSerializableExtra("unlockWeiXinBean");
        videoPlayList = new ArrayList<>();
        toast = new CustomToast(this);
        downloadDao = new DownloadDatabase(this);
        loadingDialog = new LoadingDialog(this);
        subjectId = (String) SpUtils.get(AppUtils.getAppContext(), "subjectId", "");
        loginToken = (String) SpUtils.get(AppUtils.getAppContext(), "loginToken", "");
        userToken = (String) SpUtils.get(AppUtils.getAppContext(), "loginToken", "");
        initViews();
    }

    /**
     * Indexes each download record by vu. With an empty or null list the map stays empty.
     */
    private void indexDownloads() {
        if (downloadInfoList != null && downloadInfoList.size() > 0) {
            for (int i = 0; i < downloadInfoList.size(); i++) {
                LeDownloadInfo info = downloadInfoList.get(i);
                downloadInfoMap.put(info.getVu(), info);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The database is closed here, so no database call may run after the activity is
        // destroyed.
        downloadDao.close();
        SysApplication.getInstance().removeActivity(this);                      // 移除Activity
        // Ends the unlock request started in onResume if it is still running.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    // 初始化视图
    private void initViews() {
        //titleBar
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("章节课下载");

        // 返回按钮
        titleBar.getBackButton().setOnClickListener(this);
        downloadList = (ListView) findViewById(R.id.zhangjie_download);

        // 下载管理
        downloadButton = (TextView) findViewById(R.id.download_zhangjie);
        downloadButton.setOnClickListener(this);

        // The adapter gets the handler so row taps can post class-hour messages back to this
        // activity.
        adapter = new ChapterExpandAdapter(this, downloadList, null, handler, 0);
        downloadList.setAdapter(adapter);

        removeFinishedDownloads();

        // The initial class hours come from the launching intent, not from a request. They are
        // serialized to JSON for the adapter in the same form as the reloaded list.
        List oTreeNodeList = (List) getIntent().getSerializableExtra("classHour");
        adapter.loadData(new Gson().toJson(oTreeNodeList), 2, downloadDao);
        adapter.setUnlockWeiXin(unlockWeiXinBean);
        adapter.setDownloadInodrs(downloadInfoMap);
        adapter.notifyDataSetChanged();
    }

    //自定义点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The logout dialog's button lands here and opens the login screen with request code
            // 1.
            case R.id.login_out_tv:
                startActivityForResult(new Intent(AppUtils.getAppContext(), Activity_Login.class), 1);
                break;
            case R.id.download_zhangjie:                                    // 下载管理
                startActivity(new Intent(AppUtils.getAppContext(), Activity_DownLoadManage.class));
                break;
            // Back button of the title bar, wired in initViews.
            case R.id.imageview_title_back:                                 // 返回
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume with this activity as the BaseView that receives loading, toast and
        // success callbacks. The previous subscription reference is replaced.
        subscription = RequestHelper.shareUnlockChapter(this, 0, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the share SDK can deliver them to the UMShareListener set in
        // showShareDialog.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only UnlockWay 1 opens a share; ways 2 and 4 just record the class-hour id in
     * UnlockDialog.shareTag.
     */
    private void showShareDialog(final ClassHoursList obClassHour) {
        if (obClassHour.UnlockWay == 1) {
            AppUtils.shareByType(this, AppUtils.getString(com.lecloud.skin.R.string.app_name), "职业资格考试助考神器，听课、做题、直播一步到位！精准、智能的刷题专家！", UrlConfig.zhuntikuUrl + "?subjectID=" + subjectId + "&sign=" + AppUtils.getAppSign(), new UMShareListener() {
                @Override
                public void onResult(SHARE_MEDIA platform) {
                    toast.showToast("分享成功");
                    // Stored before submitUnlockHistory because that method reads the pending
                    // class hour rather than taking a parameter.
                    pendingClassHours = obClassHour;
                    DebugLog.logInfo("分享成功");
                    // 提交解锁记录
                    submitUnlockHistory();
                }

                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {
                    toast.showToast("分享失败");
                    DebugLog.logInfo("分享失败");
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    toast.showToast("分享取消");
                    DebugLog.logInfo("分享取消");
                }
            }, Constants.Mode2);
        } else if (obClassHour.UnlockWay == 2) {
            UnlockDialog.shareTag = obClassHour.Id;
        } else if (obClassHour.UnlockWay == 4) {
            UnlockDialog.shareTag = obClassHour.Id;
        }
    }

    /**
     * Posts an unlock record for the pending class hour with UnlockType 0 and its own UnlockWay.
     * The reply arrives as msgShareResult and triggers a list reload.
     */
    private void submitUnlockHistory() {
        SubmitLockWay.SubmitLockWayData mData = new SubmitLockWay.SubmitLockWayData();
        SubmitLockWay mWay = new SubmitLockWay(mData);
        mData.ID = pendingClassHours.Id;
        mData.UnlockType = 0;
        mData.UnlockWay = pendingClassHours.UnlockWay;
        mData.username = AppUtils.getUsername();
        if ("1".equals("2")) {
            mData.ApplicationID = "11111111-1111-1111-1111-111111111111";
        } else if ("1".equals("1")) {
            mData.ApplicationID = "00000000-0000-0000-0000-000000000000";
        }
        DebugLog.logInfo("分享json1：" + new Gson().toJson(mWay));
        String url = UrlConfig.tikuApiV2Url + "UnlockHistory/Insert";
        // The JSON body is built here, so resetting pendingClassHours on the next line does not
        // change what is sent.
        new HttpHelper(AppUtils.getAppContext(), handler, url, new Gson().toJson(mWay), msgShareResult).postJson();
        pendingClassHours = new ClassHoursList();
        //添加积分
        sendShareScore();

    }

    private void sendShareScore() {
        // The username comes from preferences here, while other requests use AppUtils.getUsername.
        String username = (String) SpUtils.get(AppUtils.getAppContext(),"username","");
        String key = AppUtils.buildLoginToken();
        String url = UrlConfig.apiMvcRootUrl + "JF/JFTaskFinish?username="+username+"&sysclassid="+AppUtils.getUuid()+"&key="+key+"&type=share";
        // 日志中隐藏key
        DebugLog.logInfo("插入积分url:" + url.replace("&key=" + key, "&key=***"));
        new HttpHelper(AppUtils.getAppContext(), handler, url, msgScore).getRequest();
    }

    // 发起下载
    private void startDownload(String uu, String vu) {
        // uu and vu identify the video to the download center; vu is also the key in
        // downloadInfoMap and the database.
        DebugLog.logInfo("uu:" + uu + ";vu:" + vu);
        try {
            downloadCenter.downloadVideo("", uu, vu);
            downloadInfoList = downloadCenter.getDownloadInfoList();
            // Takes the last entry of the freshly fetched download list as this video's record,
            // then refreshes the adapter so its row shows the new download.
            downloadInfoMap.put(vu, downloadCenter.getDownloadInfoList().get(downloadCenter.getDownloadInfoList().size() - 1));
            toast.showToast("视频开始下载...");
            adapter.setDownloadInodrs(downloadInfoMap);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when the download-info reply has State 15. Its button is handled in onClick.
     */
    public void showLogoutDialog() {//退出登录对话框
        View logoutView = AppUtils.inflateView(R.layout.login_out_dialog);
        logoutView.findViewById(R.id.login_out_tv).setOnClickListener(this);
        CustomDialog dialog = new CustomDialog(this, R.style.customDialog, logoutView);
        dialog.show();
    }

    // 重新加载课时列表
    public void loadClassHours() {
        // Fetches the class-hour list for the current exam, subject and previousYear. The reply
        // arrives as msgChapterList and replaces the adapter data.
        loadingDialog.showLoading(R.string.msg_load_ing);
        String key = AppUtils.buildLoginToken();
        String url = UrlConfig.apiMvcRootUrl + "ZhangJieKeService/GetClassHoursCart?username=" + AppUtils.getUsername() + "&ExamId=" + AppUtils.getExamId() + "&subjectId=" + AppUtils.getSubjectId() + "&sysClassId=" + AppUtils.getUuid() + "&year=" + previousYear + "&key=" + key;
        // 日志中隐藏key
        DebugLog.logInfo("url:" + url.replace("&key=" + key, "&key=***"));
        HttpHelper httpHelper = new HttpHelper(AppUtils.getAppContext(), handler, url, msgChapterList);
        httpHelper.getRequest();
    }

    /**
     * Drops downloads in state 3 from the list and saves their file path in the database under
     * their vu.
     */
    public void removeFinishedDownloads() {
        if (downloadInfoList != null && downloadInfoList.size() != 0) {
            for (int i = 0; i < downloadInfoList.size(); i++) {
                if (downloadInfoList.get(i).getDownloadState() == 3) { // 状态为3的移出列表并更新数据库中的保存路径
                    LeDownloadInfo downloadInfo = downloadInfoList.get(i);
                    downloadInfoList.remove(downloadInfo);
                    downloadDao.updateVideoPath(downloadInfo.getVu(), downloadInfo.getFileSavePath());
                    // Steps the index back after a removal so the next item, now at the same
                    // index, is checked. Example: for [a(3), b(1)], a is removed at i=0, b moves
                    // to 0, i becomes -1 and the loop checks b at 0.
                    i--;
                }
            }
        }
    }

    /**
     * The next four methods are the BaseView callbacks; this activity is passed to RequestHelper
     * in onResume.
     */
    @Override
    public void showLoading() {
        loadingDialog.showLoading();
    }

    @Override
    public void hideLoading() {
        AppUtils.dismissDialog(loadingDialog);
    }

    @Override
    public void showToast(String msg) {
        toast.showToast(msg);
    }

    @Override
    public void onSuccess(int msgWhat) {
        // Only Constants.RequestCode reloads the class-hour list; other codes are ignored.
        if (msgWhat == Constants.RequestCode) {
            loadClassHours();
        }
    }
}
