// Stand-in for the LeCloud video SDK (not served): the on-demand video view, also fed by URL.
package com.lecloud.sdk.videoview.vod;

import android.content.Context;

import com.lecloud.sdk.videoview.base.BaseMediaDataVideoView;

public class VodVideoView extends BaseMediaDataVideoView {
    public VodVideoView(Context context) {
        super(context);
    }

    public void setDataSource(String url) {
        setSource(url);
    }
}
