// Stand-in for the LeCloud video SDK (not served): the download list lives in this process; no LeCloud service can be reached, so every task fails and no bytes are fetched.
package com.lecloud.sdk.download.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lecloud.sdk.download.info.LeDownloadInfo;
import com.lecloud.sdk.download.observer.LeDownloadObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The appId is ignored and no LeCloud request is ever made, so onGetVideoInfoRate,
 * onDownloadStart, onDownloadProgress and onDownloadSuccess are never called here. A task only
 * ever reports init, failure, stop or cancel.
 */
public class DownloadCenter {
    private static DownloadCenter instance;

    private final List<LeDownloadInfo> infos = new ArrayList<>();
    private final List<LeDownloadObserver> observers = new CopyOnWriteArrayList<>();
    private String savePath;

    private DownloadCenter(Context context) {
        savePath = new File(context.getFilesDir(), "download").getPath() + "/";
    }

    public static synchronized DownloadCenter getInstances(Context context) {
        if (instance == null) {
            instance = new DownloadCenter(context.getApplicationContext());
        }
        return instance;
    }

    public void setDownloadSavePath(String path) {
        savePath = path;
    }

    /** The live list: callers remove finished tasks from it. */
    public List<LeDownloadInfo> getDownloadInfoList() {
        return infos;
    }

    public void registerDownloadObserver(LeDownloadObserver observer) {
        observers.add(observer);
    }

    public void unregisterDownloadObserver(LeDownloadObserver observer) {
        observers.remove(observer);
    }

    public void downloadVideo(String appId, String uu, String vu) {
        final LeDownloadInfo info = new LeDownloadInfo(uu, vu, vu + ".mp4", savePath + vu + ".mp4");
        infos.add(info);
        post(new Runnable() {
            @Override
            public void run() {
                for (LeDownloadObserver o : observers) o.onDownloadInit(info, "");
            }
        });
        fail(info);
    }

    public void resumeDownload(LeDownloadInfo info) {
        fail(info);
    }

    public void retryDownload(LeDownloadInfo info) {
        fail(info);
    }

    public void stopDownload(final LeDownloadInfo info) {
        info.setDownloadState(LeDownloadInfo.STOPPED);
        post(new Runnable() {
            @Override
            public void run() {
                for (LeDownloadObserver o : observers) o.onDownloadStop(info);
            }
        });
    }

    public void cancelDownload(final LeDownloadInfo info, boolean deleteFile) {
        infos.remove(info);
        if (deleteFile && info.getFileSavePath() != null) {
            new File(info.getFileSavePath()).delete();
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (LeDownloadObserver o : observers) o.onDownloadCancel(info);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Queues the task, then reports that it failed: the LeCloud service cannot be reached. */
    private void fail(final LeDownloadInfo info) {
        info.setDownloadState(LeDownloadInfo.WAITING);
        post(new Runnable() {
            @Override
            public void run() {
                if (info.getDownloadState() != LeDownloadInfo.WAITING || !infos.contains(info)) return;
                info.setDownloadState(LeDownloadInfo.FAILED);
                for (LeDownloadObserver o : observers) o.onDownloadFailed(info, "LeCloud service not reachable");
            }
        });
    }
}
