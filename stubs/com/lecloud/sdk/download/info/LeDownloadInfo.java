// Stand-in for the LeCloud video SDK (not served): one video download task. States: 0 waiting, 1 downloading, 2 stopped, 3 done, 4 failed.
package com.lecloud.sdk.download.info;

public class LeDownloadInfo {
    public static final int WAITING = 0, DOWNLOADING = 1, STOPPED = 2, FINISHED = 3, FAILED = 4;

    private final String uu, vu;
    private String fileName, fileSavePath;
    private int downloadState = WAITING;

    public LeDownloadInfo(String uu, String vu, String fileName, String fileSavePath) {
        this.uu = uu;
        this.vu = vu;
        this.fileName = fileName;
        this.fileSavePath = fileSavePath;
    }

    public String getUu() {
        return uu;
    }

    public String getVu() {
        return vu;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    /** No bytes are fetched, so the length is unknown and the progress stays 0. */
    public long getFileLength() {
        return 0;
    }

    public long getProgress() {
        return 0;
    }
}
