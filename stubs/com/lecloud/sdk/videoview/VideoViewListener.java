// Stand-in for the LeCloud video SDK (not served): player events of a video view.
package com.lecloud.sdk.videoview;

import android.os.Bundle;

public interface VideoViewListener {
    void onStateResult(int event, Bundle bundle);
}
