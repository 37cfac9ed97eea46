// Stand-in for the LeCloud video SDK (not served): told about each change of a download task.
package com.lecloud.sdk.download.observer;

import com.lecloud.sdk.download.info.LeDownloadInfo;

import java.util.List;

public interface LeDownloadObserver {
    void onDownloadInit(LeDownloadInfo info, String msg);

    void onDownloadStart(LeDownloadInfo info);

    void onDownloadProgress(LeDownloadInfo info);

    void onDownloadSuccess(LeDownloadInfo info);

    void onDownloadFailed(LeDownloadInfo info, String error);

    void onDownloadStop(LeDownloadInfo info);

    void onDownloadCancel(LeDownloadInfo info);

    void onDownloadWait(LeDownloadInfo info);

    void onGetVideoInfoRate(LeDownloadInfo info, List<String> rates);
}
