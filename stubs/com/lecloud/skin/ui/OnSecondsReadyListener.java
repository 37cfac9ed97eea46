// Stand-in for the LeCloud player skin (not served): told how many seconds have been watched.
package com.lecloud.skin.ui;

public interface OnSecondsReadyListener {
    void secondsReady(long seconds);
}
