// Stand-in for the LeCloud video SDK (not served): the player behind a video view.
package com.lecloud.sdk.player;

public interface IPlayer {
    void start();

    void pause();

    void seekTo(long msec);

    void retry();

    boolean isPlaying();

    int getStatus();

    long getCurrentPosition();

    long getDuration();
}
