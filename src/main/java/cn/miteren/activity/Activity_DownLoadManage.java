/*
 * Manages offline video downloads on two tabs, one listing downloaded videos grouped into
 * course-title folders from the local DownloadDatabase and one listing in-progress tasks held by
 * the SDK DownloadCenter. Observer callbacks re-read the SDK task list, record entries whose state
 * is 3 into the database through updateVideoPath, and hand the rest to DownloadingAdapter. The
 * adapters post Messages back to messageHandler to open a folder (10), act on a task (20) or check
 * and uncheck a row (110), and the bottom bar's select-all and delete buttons work on the
 * selectedVus list this builds. viewMode and folderOpened decide which of the three adapters sits
 * on the one shared ListView and how the tab buttons and the back key behave.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.miteren.adapter.ChapterVideoAdapter;
import cn.miteren.adapter.CourseTitleAdapter;
import cn.miteren.adapter.DownloadingAdapter;
import cn.miteren.bean.VideoInfoBean;
import cn.miteren.bean.VideoPlayBean;
import cn.miteren.database.DownloadDatabase;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.SpUtils;

import com.lecloud.sdk.download.control.DownloadCenter;
import com.lecloud.sdk.download.info.LeDownloadInfo;
import com.lecloud.sdk.download.observer.LeDownloadObserver;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Every title-bar button, tab button and bottom-bar button is wired to this class's onClick. State
 * is therefore kept in fields rather than passed between handlers.
 */
public class Activity_DownLoadManage extends Activity implements View.OnClickListener {
    private Button downloadButton, downloadingButton;
    private TextView downloadTabText, downloadingTabText;
    private TitleBar titleBar;
    private ListView listView;
    private List<LeDownloadInfo> downloadInfoList;

    private LinearLayout bottomLayout;
    private TextView selectAllText;
    private TextView deleteText;
    private CourseTitleAdapter folderAdapter;
    private DownloadingAdapter downloadingAdapter;
    private ChapterVideoAdapter downloadedAdapter;
    private Context context;
    private ArrayList<String> folderNames;
    private ArrayList<VideoInfoBean> videoList;
    private DownloadCenter downloadCenter;
    private RelativeLayout emptyView;
    private DownloadDatabase dbHelper;
    /**
     * Holds the vu strings of the currently checked rows in whichever list is shown. The contains
     * checks before each add keep it free of duplicates, and delete, cancel and both select-all
     * branches clear it.
     */
    private List<String> selectedVus = new ArrayList<String>();
    /**
     * Read from SharedPreferences key "s_downloadpath" with an empty default. It becomes the SDK
     * save path with a trailing slash appended.
     */
    private String downloadPath;
    private ArrayList<VideoPlayBean.VideoPlayData> videoPlayList;
    /**
     * Index into folderNames of the folder opened by message 10. The delete handler removes the
     * folder at this index once its last video is gone.
     */
    private int selectedIndex;
    /**
     * Starts at 1. onCreate moves it to 2 whenever the launching intent carries an extras bundle.
     */
    private int viewMode = 1;// 1 download, 2 downloading
    /**
     * Set to 1 while a folder's video list replaces the folder list. The download tab button and
     * the back key read it to decide between restoring that list and returning to the folders.
     */
    private int folderOpened = 0;

    /**
     * Every callback except onGetVideoInfoRate and onDownloadWait ends by calling
     * refreshDownloadingList. Progress updates therefore repaint the downloading list on each
     * report.
     */
    private LeDownloadObserver downloadObserver = new LeDownloadObserver() {

        @Override
        public void onGetVideoInfoRate(LeDownloadInfo videoInfo, List<String> definitions) {

        }

        @Override
        public void onDownloadSuccess(LeDownloadInfo videoInfo) {
            DebugLog.logInfo("onDownloadSuccess" + videoInfo.getFileName());
            // A success report is checked against the disk. If the saved file is missing, the task
            // is cancelled with the true flag and queued again with the same uu and vu and an
            // empty first argument.
            File file = new File(videoInfo.getFileSavePath());
            if (file.exists()) {
                refreshDownloadingList();
            } else {
                DebugLog.logInfo("文件不存在");
                downloadCenter.cancelDownload(videoInfo, true);
                downloadCenter.downloadVideo("", videoInfo.getUu(), videoInfo.getVu());
            }

            // Runs after either branch, so a confirmed success refreshes the list twice in a row.
            refreshDownloadingList();
        }

        @Override
        public void onDownloadStop(LeDownloadInfo videoInfo) {
            DebugLog.logInfo("onDownloadStop" + videoInfo.getFileName());
            refreshDownloadingList();
        }

        @Override
        public void onDownloadStart(LeDownloadInfo videoInfo) {
            DebugLog.logInfo("onDownloadStart" + videoInfo.getFileName());
            refreshDownloadingList();
        }

        @Override
        public void onDownloadProgress(LeDownloadInfo videoInfo) {
            refreshDownloadingList();
        }

        @Override
        public void onDownloadFailed(LeDownloadInfo videoInfo, String error) {
            DebugLog.logInfo("下载失败:" + error);
            refreshDownloadingList();
        }

        @Override
        public void onDownloadCancel(LeDownloadInfo videoInfo) {
            refreshDownloadingList();
        }

        @Override
        public void onDownloadInit(LeDownloadInfo videoInfo, String error) {
            DebugLog.logInfo("下载初始化:" + error);

            try {
                DebugLog.logInfo("file length:" + videoInfo.getFileSavePath().length() + ";file:" + videoInfo.getFileSavePath());
                // Only save paths longer than 285 characters are URL-decoded, and the path and
                // file name are rewritten in place as UTF-8 on the info object. The catch covers
                // both a malformed percent escape, which makes URLDecoder throw
                // IllegalArgumentException, and a null path. Either way the refresh below still
                // runs.
                if (videoInfo.getFileSavePath().length() > 285){
                    videoInfo.setFileSavePath(URLDecoder.decode(videoInfo.getFileSavePath(), "UTF-8"));
                    videoInfo.setFileName(URLDecoder.decode(videoInfo.getFileName(), "UTF-8"));
                    DebugLog.logInfo("info.path:" + videoInfo.getFileSavePath());
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            refreshDownloadingList();
        }

        @Override
        public void onDownloadWait(LeDownloadInfo videoInfo) {

            DebugLog.logInfo("onDownloadWait");
            // Applies the same in-place decoding as onDownloadInit for paths over 285 characters.
            // This callback does not refresh the list.
            try {
                DebugLog.logInfo("file length:" + videoInfo.getFileSavePath().length() + ";file:" + videoInfo.getFileSavePath());
                if (videoInfo.getFileSavePath().length() > 285){
                    videoInfo.setFileSavePath(URLDecoder.decode(videoInfo.getFileSavePath(), "UTF-8"));
                    videoInfo.setFileName(URLDecoder.decode(videoInfo.getFileName(), "UTF-8"));
                    DebugLog.logInfo("info.path:" + videoInfo.getFileSavePath());
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. As a
     * result, the UI changes in handleMessage run on that thread.
     */
    public Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // arg1 is the folder index and arg2 picks the query value, where 0 gives "old" and
                // anything else gives "new". For example, arg1=2 and arg2=0 load the videos of
                // folderNames.get(2) with "old", show them unchecked in mode 1, and mark the
                // folder as open.
                case 10: {
                    selectedIndex = msg.arg1;
                    String value = msg.arg2 == 0 ? "old" : "new";
                    DebugLog.logInfo("Activity_DownLoadManager value:" + value);
                    downloadedAdapter.setMode(1);
                    videoList = dbHelper.getVideosByCourseTitle(folderNames.get(selectedIndex), value);
                    downloadedAdapter.setVideoList(videoList);
                    downloadedAdapter.setAllChecked(videoList, false);
                    listView.setAdapter(downloadedAdapter);
                    setRightActionVisible(true);
                    folderOpened = 1;
                    updateEmptyView();
                }
                break;
                case 20:

                    // obj carries the tapped SDK task. handleDownloadAction picks stop, resume or
                    // retry from its current state.
                    LeDownloadInfo info = (LeDownloadInfo) msg.obj;
                    handleDownloadAction(info);

                    break;
                case 110:
                    // obj is the row's vu, and arg1 equal to 1 means checked. The list is changed
                    // only if needed, then the delete label is updated with the new count.
                    String vu = (String) msg.obj;
                    boolean selected = msg.arg1 == 1;
                    if (selected) {
                        if (!selectedVus.contains(vu)) {
                            selectedVus.add(vu);
                        }
                    } else {
                        if (selectedVus.contains(vu)) {
                            selectedVus.remove(vu);
                        }
                    }
                    updateDeleteButton(selectedVus);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Drops finished downloads from the list and stores their file paths.
     */
    public void removeFinishedDownloads() {
        downloadInfoList = downloadCenter.getDownloadInfoList();
        if (downloadInfoList == null || downloadInfoList.size() == 0) {
            return;
        }
        // Decrementing i after a removal makes the loop re-check the element that slid into slot
        // i. For states [3, 3, 1], index 0 is removed twice in turn and the loop ends on the
        // state-1 entry.
        for (int i = 0; i < downloadInfoList.size(); i++) {
            if (downloadInfoList.get(i).getDownloadState() == 3) {
                LeDownloadInfo leDownloadInfo = downloadInfoList.get(i);
                downloadInfoList.remove(leDownloadInfo);
                dbHelper.updateVideoPath(leDownloadInfo.getVu(), leDownloadInfo.getFileSavePath());
                i--;
            }
        }
    }

    /**
     * Applies the same state-3 filtering as removeFinishedDownloads and then hands what remains to
     * the adapter along with the list and empty views. When the SDK list is null or empty it
     * returns before touching the adapter, so the adapter keeps whatever it was last given.
     */
    private void refreshDownloadingList() {
        downloadInfoList = downloadCenter.getDownloadInfoList();
        if (downloadInfoList == null || downloadInfoList.size() == 0) {
            return;
        }
        for (int i = 0; i < downloadInfoList.size(); i++) {
            if (downloadInfoList.get(i).getDownloadState() == 3) {
                LeDownloadInfo leDownloadInfo = downloadInfoList.get(i);
                downloadInfoList.remove(leDownloadInfo);
                dbHelper.updateVideoPath(leDownloadInfo.getVu(), leDownloadInfo.getFileSavePath());
                i--;
            }
        }
        downloadingAdapter.setDownloads(downloadInfoList,listView,emptyView);
    }

    /**
     * The order of steps matters. dbHelper and folderNames must exist before initViews, because
     * initViews passes dbHelper to ChapterVideoAdapter, fills folderAdapter with folderNames and
     * writes paths through removeFinishedDownloads. downloadingAdapter is only created afterwards,
     * which is why initViews uses the variant that never touches it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        setContentView(R.layout.activity_downloadmanage);
        context = this;
        downloadCenter = DownloadCenter.getInstances(getApplicationContext());
        downloadCenter.registerDownloadObserver(downloadObserver);
        downloadInfoList = downloadCenter.getDownloadInfoList();
        dbHelper = new DownloadDatabase(this);
        folderNames = dbHelper.getCourseTitles();
        initViews();
        downloadPath = (String) SpUtils.get(this, "s_downloadpath", "");
        // In both branches a .nomedia file is created in the download folder, which Android's
        // media scanner treats as a request to skip that folder. The SDK save path is then set
        // with a trailing slash. The else branch first creates the missing directories with
        // mkdirs.
        if (AppUtils.ensureDirectory(downloadPath)){
            String privatefile = downloadPath + "/" + ".nomedia";
            DebugLog.logInfo("Activity_DownLoadManage privatefile:" + privatefile);
            File file2 = new File(privatefile);
            if (!file2.exists()){
                try {
                    file2.createNewFile();
                } catch (IOException e){
                    e.printStackTrace();
                }
            }
            downloadCenter.setDownloadSavePath(downloadPath + "/");
        } else {
            File file = new File(downloadPath);
            try{
                file.mkdirs();
                String privatefile = downloadPath + "/" + ".nomedia";
                DebugLog.logInfo("Activity_DownLoadManage privatefile:" + privatefile);
                File file2 = new File(privatefile);
                if (!file2.exists()){
                    file2.createNewFile();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            DebugLog.logInfo("下载地址:" + downloadPath);
            downloadCenter.setDownloadSavePath(downloadPath + "/");
        }
        downloadingAdapter = new DownloadingAdapter(this, messageHandler);
        downloadingAdapter.setDownloads(downloadInfoList,listView,emptyView);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The "alvib" extra carries the videos to fetch, and each entry's uu and vu are
                // queued through startDownload.
                videoPlayList = (ArrayList<VideoPlayBean.VideoPlayData>) bundle.getSerializable("alvib");
                if (videoPlayList != null && videoPlayList.size() > 0) {
                    for (int i = 0; i < videoPlayList.size(); i++) {
                        DebugLog.logInfo("alvib.get(i).getUu():" + videoPlayList.get(i).uu + "; alvib.get(i).getVu():" + videoPlayList.get(i).vu);
                        startDownload(videoPlayList.get(i).uu, videoPlayList.get(i).vu);
                    }
                }
                // Runs whenever an extras bundle exists, even if "alvib" was absent or empty. It
                // opens the activity on the downloading tab in normal, non-edit mode.
                if (viewMode == 1) {
                    setTabStyle(2);
                    downloadingAdapter.setMode(1);
                    listView.setAdapter(downloadingAdapter);
                    setRightActionVisible(true);
                    bottomLayout.setVisibility(View.GONE);
                    viewMode = 2;
                }
            }
        }
    }

    /**
     * The folder list is the first adapter on the ListView. The downloading and downloaded
     * adapters replace it only after later tab or folder actions.
     */
    private void initViews() {
        titleBar = new TitleBar(this);
        titleBar.setTitle("下载管理");

        titleBar.getBackButton().setImageResource(R.mipmap.nav_back);
        titleBar.getBackButton().setOnClickListener(this);
        emptyView = (RelativeLayout) findViewById(R.id.view_no_show);
        downloadedAdapter = new ChapterVideoAdapter(this, messageHandler,dbHelper);
        folderAdapter = new CourseTitleAdapter(this, messageHandler);
        listView = (ListView) findViewById(R.id.downloadmanage_lv);
        listView.setSelector(android.R.color.transparent);
        listView.setDividerHeight(1);

        folderAdapter.setData(folderNames,listView,emptyView);
        listView.setAdapter(folderAdapter);
        downloadButton = (Button) findViewById(R.id.downloadmanage_btn_download);
        downloadingButton = (Button) findViewById(R.id.downloadmanage_btn_downloading);
        downloadTabText = (TextView) findViewById(R.id.downloadmanage_tv_download);
        downloadingTabText = (TextView) findViewById(R.id.downloadmanage_tv_downloading);
        downloadButton.setOnClickListener(this);
        downloadingButton.setOnClickListener(this);

        bottomLayout = (LinearLayout) findViewById(R.id.bottom);
        selectAllText = (TextView) findViewById(R.id.view_bottom_all);
        selectAllText.setOnClickListener(this);
        deleteText = (TextView) findViewById(R.id.view_bottom_delete);
        deleteText.setOnClickListener(this);

        removeFinishedDownloads();
    }

    /**
     * Exceptions are caught per call, so one failing uu/vu pair does not stop the loop in onCreate
     * from queueing the remaining videos.
     */
    private void startDownload(String uu, String vu) {
        DebugLog.logInfo("uu:" + uu + ";vu:" + vu);
        try {
            DownloadCenter.getInstances(getApplicationContext()).downloadVideo("", uu, vu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering the observer stops SDK callbacks from refreshing a destroyed activity's
        // views. Removing all callbacks and messages drops adapter messages still waiting in the
        // queue.
        super.onDestroy();
        if (downloadCenter != null) {
            downloadCenter.unregisterDownloadObserver(downloadObserver);
        }
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * States 1, 2, 4 and 6 map to stop, resume, retry and retry. State 7 shows a toast, and state
     * 3 and any other value do nothing.
     */
    private void handleDownloadAction(LeDownloadInfo info) {
        if (info.getDownloadState() == 1) {
            downloadCenter.stopDownload(info);
        } else if (info.getDownloadState() == 2) {
            downloadCenter.resumeDownload(info);
        } else if (info.getDownloadState() == 4) {
            downloadCenter.retryDownload(info);
        } else if (info.getDownloadState() == 3) {

        } else if (info.getDownloadState() == 6) {
            downloadCenter.retryDownload(info);
        } else if (info.getDownloadState() == 7) {
            Toast.makeText(getApplicationContext(), "No Authorization.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A non-zero count puts the count in the delete label, colors it red and enables it, so 3
     * checked rows show "删除(3)". Zero resets the select-all label and greys out and disables
     * delete.
     */
    private void updateDeleteButton(List<String> selectedItems) {
        int selectedCount = selectedItems.size();
        if (selectedCount > 0) {
            deleteText.setText("删除(" + selectedCount + ")");
            deleteText.setTextColor(Color.RED);
            deleteText.setEnabled(true);
        } else {
            selectAllText.setText("全选");
            deleteText.setText("删除");
            deleteText.setTextColor(Color.parseColor("#666666"));
            deleteText.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.downloadmanage_btn_download:
                // Acts only when coming from the downloading tab. With a folder open it restores
                // the videoList cached by message 10. Otherwise switchTab reloads folder titles
                // from the database, so folders emptied elsewhere disappear.
                if (viewMode == 2) {
                    if (folderOpened == 1) {
                        setTabStyle(1);
                        viewMode = 1;
                        downloadedAdapter.setMode(1);
                        downloadedAdapter.setVideoList(videoList);
                        downloadedAdapter.setAllChecked(videoList, false);
                        listView.setAdapter(downloadedAdapter);
                        setRightActionVisible(true);
                        updateEmptyView();
                    } else {
                        switchTab(1, false);
                        viewMode = 1;
                    }

                }
                break;
            case R.id.downloadmanage_btn_downloading:
                // The task list is refreshed before the adapter is attached. The delete action is
                // then hidden when no tasks remain, and the catch also hides it if that check
                // throws.
                if (viewMode == 1) {
                    setTabStyle(2);
                    downloadingAdapter.setMode(1);
                    refreshDownloadingList();
                    listView.setAdapter(downloadingAdapter);
                    setRightActionVisible(true);
                    bottomLayout.setVisibility(View.GONE);
                    viewMode = 2;
                    try {
                        if (downloadInfoList == null || downloadInfoList.size() == 0){
                            setRightActionVisible(false);
                        }
                    } catch (Exception e){
                        setRightActionVisible(false);
                    }
                }
                break;
            case R.id.view_bottom_all:
                // The label text itself serves as the toggle state. Matching the unselected label
                // checks every row and fills selectedVus, and any other text unchecks every row
                // and resets the bottom bar.
                String content = selectAllText.getText().toString();
                if (content.equals("全选")) {
                    if (viewMode == 1) {
                        selectedVus.clear();
                        for (int i = 0; i < videoList.size(); i++) {
                            if (!selectedVus.contains(videoList.get(i).getVu())) {
                                selectedVus.add(videoList.get(i).getVu());
                            }
                        }
                        downloadedAdapter.setAllChecked(videoList, true);
                    } else {
                        downloadingAdapter.setDownloadsChecked(downloadInfoList, true,listView,emptyView);
                        selectedVus.clear();
                        for (int j = 0; j < downloadInfoList.size(); j++) {
                            if (!selectedVus.contains(downloadInfoList.get(j).getVu())) {
                                selectedVus.add(downloadInfoList.get(j).getVu());
                            }
                        }
                    }
                    selectAllText.setText("取消全选");
                    // The delete button is enabled only when at least one vu was collected. An
                    // empty list changes the select-all label but leaves delete as it was.
                    if (selectedVus.size() > 0) {
                        deleteText.setText("删除(" + selectedVus.size() + ")");
                        deleteText.setTextColor(Color.RED);
                        deleteText.setEnabled(true);
                    }
                } else {
                    if (viewMode == 1) {
                        downloadedAdapter.setAllChecked(videoList, false);
                        selectedVus.clear();
                    } else {
                        downloadingAdapter.setDownloadsChecked(downloadInfoList, false,listView,emptyView);
                        selectedVus.clear();
                    }
                    selectAllText.setText("全选");
                    deleteText.setText("删除");
                    deleteText.setTextColor(Color.parseColor("#666666"));
                    deleteText.setEnabled(false);
                }
                break;
            case R.id.view_bottom_delete:
                // For each checked vu, the matching video is dropped from the list, its file is
                // deleted if present, its database row is removed and every SDK task with that vu
                // is cancelled. When the folder becomes empty, its title at selectedIndex is
                // removed and the view returns to the folder list.
                if (viewMode == 1) {
                    for (int i = 0; i < selectedVus.size(); i++) {
                        for (int index = 0; index < videoList.size(); index++) {
                            if (selectedVus.get(i).equals(videoList.get(index).getVu())) {
                                VideoInfoBean info = videoList.get(index);
                                videoList.remove(info);
                                String path = info.getPath();
                                DebugLog.logInfo("Activity_DownLoadManage 文件夹下的路径:" + path);
                                File file = new File(path);
                                if (file.exists()) {
                                    file.delete();
                                }
                                dbHelper.deleteVideo(info.getVu());
                                cancelDownloadsByVu(info.getVu());
                                downloadedAdapter.setVideoList(videoList);
                                if (videoList.size() == 0) {
                                    folderNames.remove(selectedIndex);
                                    folderAdapter.setData(folderNames,listView,emptyView);
                                    switchTab(1, false);
                                    folderOpened = 0;
                                }
                            }
                        }
                    }
                } else {
                    // Downloading-tab deletion removes the database row, cancels the SDK task with
                    // the true flag and drops it from the local list. The adapter is refreshed
                    // after each match.
                    for (int i = 0; i < selectedVus.size(); i++) {
                        for (int index = 0; index < downloadInfoList.size(); index++) {
                            if (selectedVus.get(i).equals(downloadInfoList.get(index).getVu())) {
                                LeDownloadInfo downloadInfo = downloadInfoList.get(index);
                                dbHelper.deleteVideo(downloadInfo.getVu());
                                downloadCenter.cancelDownload(downloadInfo, true);
                                downloadInfoList.remove(downloadInfo);
                                downloadingAdapter.setDownloads(downloadInfoList,listView,emptyView);
                            }
                        }
                    }
                }
                // After either branch the selection is cleared and both adapters leave edit mode.
                // The delete icon stays only if the current list still has entries, and the bottom
                // bar is hidden.
                selectedVus.clear();
                Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
                downloadedAdapter.setMode(1);
                downloadingAdapter.setMode(1);
                if (viewMode == 1) {
                    if (videoList != null && videoList.size() > 0) {
                        setRightActionVisible(true);
                    } else {
                        setRightActionVisible(false);
                    }
                } else {
                    if (downloadInfoList != null && downloadInfoList.size() > 0) {
                        setRightActionVisible(true);
                    } else {
                        setRightActionVisible(false);
                    }
                }

                bottomLayout.setVisibility(View.GONE);
                break;
            case R.id.imageView_title_right:
                // Enters edit mode. It hides the delete icon, shows the bottom bar with reset
                // labels, sets the title bar's right text to the cancel label routed back to this
                // handler, and switches the shown adapter to mode 2 with all rows unchecked.
                setRightActionVisible(false);
                bottomLayout.setVisibility(View.VISIBLE);
                selectAllText.setText("全选");
                deleteText.setText("删除");
                deleteText.setTextColor(Color.parseColor("#666666"));
                titleBar.getRightText().setText("取消");
                titleBar.getRightText().setBackgroundDrawable(getResources().getDrawable(R.drawable.ask_color_bg));
                titleBar.getRightText().setOnClickListener(this);
                if (viewMode == 1) {
                    downloadedAdapter.setAllChecked(videoList, false);
                    downloadedAdapter.setMode(2);
                } else {
                    downloadingAdapter.setDownloadsChecked(downloadInfoList, false,listView,emptyView);
                    downloadingAdapter.setMode(2);
                }

                break;
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.textview_title_right:
                // Cancel leaves edit mode without deleting. It clears the selection, restores the
                // delete icon and returns the shown adapter to mode 1 with all rows unchecked.
                selectedVus.clear();
                setRightActionVisible(true);
                bottomLayout.setVisibility(View.GONE);
                if (viewMode == 1) {
                    downloadedAdapter.setAllChecked(videoList, false);
                    downloadedAdapter.setMode(1);
                } else {
                    downloadingAdapter.setDownloadsChecked(downloadInfoList, false,listView,emptyView);
                    downloadingAdapter.setMode(1);
                }

                break;
        }

    }

    /**
     * Every SDK task whose vu matches is cancelled, so several tasks for one video are all
     * dropped. The adapter is then handed the downloadInfoList field.
     */
    private void cancelDownloadsByVu(String vu) {
        List<LeDownloadInfo> downloadingTasks = downloadCenter.getDownloadInfoList();
        if (downloadingTasks == null || downloadingTasks.size() == 0) {
            return;
        }
        for (int i = 0; i < downloadingTasks.size(); i++) {
            if (downloadingTasks.get(i).getVu().equals(vu)) {
                downloadCenter.cancelDownload(downloadingTasks.get(i), true);
            }
        }
        downloadingAdapter.setDownloads(downloadInfoList,listView,emptyView);
    }

    /**
     * true shows the delete image and routes its clicks to onClick, and false hides it. Both
     * branches hide the right text.
     */
    private void setRightActionVisible(boolean flag) {
        if (flag) {
            titleBar.getRightText().setVisibility(View.GONE);
            titleBar.getRightImage().setImageResource(R.mipmap.u_delete);
            titleBar.getRightImage().setVisibility(View.VISIBLE);
            titleBar.getRightImage().setOnClickListener(this);
        } else {
            titleBar.getRightText().setVisibility(View.GONE);
            titleBar.getRightImage().setVisibility(View.GONE);
        }
    }

    /**
     * A fresh DownloadDatabase re-reads the course titles, so a folder deleted earlier no longer
     * appears. All callers pass false, which hides the delete action on the folder list.
     */
    private void switchTab(int index, boolean flag) {
        setTabStyle(index);
        dbHelper = new DownloadDatabase(this);
        folderNames = dbHelper.getCourseTitles();
        folderAdapter.setData(folderNames,listView, emptyView);
        listView.setAdapter(folderAdapter);
        setRightActionVisible(flag);
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Index 1 styles the downloaded tab as active and 2 the downloading tab. Any other value
     * leaves both tabs as they are.
     */
    private void setTabStyle(int index) {
        switch (index) {
            case 1:
                downloadButton.setTextColor(Color.parseColor("#666666"));
                downloadingButton.setTextColor(getResources().getColor(R.color.black));
                downloadTabText.setVisibility(View.VISIBLE);
                downloadingTabText.setVisibility(View.GONE);
                break;
            case 2:
                downloadButton.setTextColor(getResources().getColor(R.color.black));
                downloadingButton.setTextColor(Color.parseColor("#666666"));
                downloadTabText.setVisibility(View.GONE);
                downloadingTabText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (folderOpened == 1 && viewMode == 1){
                folderOpened = 0;
                switchTab(1, false);
            } else {
                folderOpened = 0;
                finish();
            }

        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }


    /**
     * Looks only at videoList, so it fits the opened-folder view. An empty or null list hides the
     * ListView, shows the empty view and removes the delete action.
     */
    private void updateEmptyView() {
        if (videoList != null && videoList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            setRightActionVisible(false);
        }
    }

}
