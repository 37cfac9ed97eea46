// Stand-in for the Umeng share SDK (not served): a share fails with "not installed"; open() shows a plain board of the platforms.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareContent content = new ShareContent();
    private UMShareListener[] listeners = new UMShareListener[0];
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction withText(String text) {
        content.mText = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        content.mTitle = title;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        content.mTargetUrl = url;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        content.mMedia = image;
        return this;
    }

    public ShareAction setShareContent(ShareContent content) {
        this.content = content;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        listeners = new UMShareListener[]{listener};
        return this;
    }

    public ShareAction setListenerList(UMShareListener... list) {
        listeners = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    /** Shares to the set platform: its client is missing, so each listener gets onError. */
    public void share() {
        // Content, title, URL and media are never read here, and onResult is never called: every
        // share ends in onError with the not-installed error, whether or not the client is
        // present, while the real Umeng SDK hands the content to the platform's client.
        final SHARE_MEDIA media = platform;
        UMShareAPI.post(new Runnable() {
            @Override
            public void run() {
                for (UMShareListener l : listeners) {
                    if (l != null) l.onError(media, UMShareAPI.notInstalled(media));
                }
            }
        });
    }

    /** Shows the display list; a tap goes to the board callback if one is set, else shares there. */
    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = NAMES[displayList[i].ordinal()];
        }
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SHARE_MEDIA media = displayList[which];
                if (boardListener != null) {
                    boardListener.onclick(new SnsPlatform(media), media);
                } else {
                    setPlatform(media).share();
                }
            }
        }).show();
    }

    private static final String[] NAMES = {"微信", "微信朋友圈", "QQ", "QQ空间"};
}
