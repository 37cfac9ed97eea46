// Stand-in for the Umeng share SDK (not served): the content of one share.
package com.umeng.socialize;

import com.umeng.socialize.media.UMImage;

public class ShareContent {
    public String mText, mTitle, mTargetUrl;
    public UMImage mMedia;
}
