/*
 * Shows one button for the chapter's videos. Depending on its label, the button either opens the
 * download management screen or asks the server for the chapter's video list. For each returned
 * video not already stored, it records the video in the local download database and starts
 * downloading it. setVideoInfo has to run after onCreate and onCreateView because it uses both the
 * database and the button. It supplies the classHoursId that the request needs, and the label that
 * onClick reads. The server reply comes back on the handler under message code 1.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.miteren.activity.Activity_DownLoadManage;
import cn.miteren.bean.VideoPlayBean;
import cn.miteren.database.DownloadDatabase;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.CustomDialog;

import com.google.gson.Gson;
import com.lecloud.sdk.download.control.DownloadCenter;

import java.util.ArrayList;

public class CacheZhangJieFragment extends Fragment implements View.OnClickListener {

    /**
     * The label also acts as state: text containing "查看" means the videos are already known, so a
     * tap opens the manager instead of downloading again.
     */
    private TextView downloadButton;

    /**
     * 本次下载的classHoursID
     */
    private String classHoursId;

    private LoadingDialog loadingDialog;
    private String userName;
    private String examId;
    private CustomToast toast;
    private ArrayList<VideoPlayBean.VideoPlayData> videoList;
    private String videoId;
    private DownloadDatabase downloadDao;
    /**
     * Passed to HttpHelper as the message code, so the reply arrives in the handler's case 1.
     */
    private final int type = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        downloadDao = new DownloadDatabase(getActivity());
        loadingDialog = new LoadingDialog(getActivity());
        // Read once when the fragment is created and sent with every request as username and
        // sysClassId; an empty string is used when nothing is stored.
        userName = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        examId = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
        toast = new CustomToast(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = AppUtils.inflateView(R.layout.fragment_cache_zhangjie);
        downloadButton = (TextView) rootView.findViewById(R.id.cache_download);
        downloadButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cache_download:
                // The decision rests only on the label text set by setVideoInfo or by a successful
                // reply, not on the database.
                if (downloadButton.getText().toString().contains("查看")) {
                    Intent downloadManageIntent = new Intent(AppUtils.getAppContext(), Activity_DownLoadManage.class);
                    startActivity(downloadManageIntent);
                } else {
                    requestDownloadList();
                }
                break;
        }
    }

    private void requestDownloadList() {
        // Stays null until setVideoInfo runs, so a tap before that only shows the interruption
        // toast and sends nothing.
        if (!TextUtils.isEmpty(classHoursId)) {
            loadingDialog.showLoading(R.string.msg_load_ing);
            String downloadUrl = UrlConfig.apiAppUrl + "letv.ashx";
            com.squareup.okhttp.FormEncodingBuilder downLoadParams = new com.squareup.okhttp.FormEncodingBuilder();
            downLoadParams.add("classHoursId", classHoursId);
            downLoadParams.add("username", userName);
            downLoadParams.add("sysClassId", examId);
            downLoadParams.add("key", AppUtils.buildLoginToken());
            // The request runs asynchronously, and its body text is delivered to the handler with
            // what equal to type.
            new HttpHelper(AppUtils.getAppContext(), handler, downloadUrl, type).postJsonWithBody(downLoadParams.build());


        }else{
            toast.showToast("下载中断");
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String info;
            switch (msg.what) {
                //获取下载地址
                case 1:
                    // The dialog is dismissed before parsing so that it also closes when parsing
                    // fails.
                    AppUtils.dismissDialog(loadingDialog);
                    info = (String) msg.obj;
                    DebugLog.logInfo("服务器返回下载信息:" + info);
                    try {
                        Gson gson = new Gson();
                        VideoPlayBean bean = gson.fromJson(info, VideoPlayBean.class);
                        // State 1 is success, 15 opens the dialog, and any other state shows the
                        // server's Message text.
                        if (bean.State == 1) {
                            downloadButton.setText("查看下载列表");
                            // Gson builds List fields as ArrayList, which this cast relies on; a
                            // parse failure or a null bean lands in the catch below.
                            videoList = (ArrayList<VideoPlayBean.VideoPlayData>) bean.Data;
                            for (int i = 0; i < videoList.size(); i++) {
                                // Videos are matched by vu, so a repeated request skips stored
                                // ones. For example, if 3 come back and 1 is already stored, 2 are
                                // inserted and started.
                                if (!downloadDao.hasVideo(videoList.get(i).vu)) {
                                    // The row is written with status "new" before the download
                                    // begins, so it exists even if starting the download fails.
                                    downloadDao.insertVideo(videoList.get(i), "new");
                                    startDownload(videoList.get(i).uu, videoList.get(i).vu);
                                }
                            }

                        } else if (bean.State == 15) {
                            showDialog();
                        } else {
                            toast.showToast("" + bean.Message);
                        }
                    } catch (Exception e) {
                        toast.showToast(AppUtils.getString(R.string.check_net));
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    private void startDownload(String uu, String vu) {
        DebugLog.logInfo("uu:" + uu + ";vu:" + vu);
        try {
            // Errors while starting are only logged, so the inserted row remains without a running
            // download.
            DownloadCenter instances = DownloadCenter.getInstances(AppUtils.getAppContext());
            instances.downloadVideo("", uu, vu);
            toast.showToast("视频开始下载...");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog has no other close handler here besides its login_out_tv view.
     */
    public void showDialog() {
        View shareView = AppUtils.inflateView(R.layout.login_out_dialog);
        final CustomDialog dialog = new CustomDialog(getActivity(), R.style.customDialog, shareView);
        shareView.findViewById(R.id.login_out_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void setVideoInfo(String classHoursId, String videoId) {
        this.classHoursId = classHoursId;
        this.videoId = videoId;
        // The check uses videoId against the same key that the handler checks with vu.
        if (downloadDao.hasVideo(videoId)) {
            downloadButton.setText("查看下载列表");
        } else {
            downloadButton.setText("立即下载");
        }
    }
}
