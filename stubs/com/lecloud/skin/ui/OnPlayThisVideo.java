// Stand-in for the LeCloud player skin (not served): told when this video starts playing.
package com.lecloud.skin.ui;

public interface OnPlayThisVideo {
    void playThisVideo();
}
