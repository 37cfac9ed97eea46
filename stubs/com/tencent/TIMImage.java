// Stand-in for the Tencent IM SDK (not served): one size of an image; there is no image server, so its bytes cannot be fetched.
package com.tencent;

public class TIMImage {
    private final TIMImageType type;
    private final String uuid, url;
    private final long size, height, width;

    public TIMImage(TIMImageType type, String uuid, String url, long size, long height, long width) {
        this.type = type;
        this.uuid = uuid;
        this.url = url;
        this.size = size;
        this.height = height;
        this.width = width;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public long getHeight() {
        return height;
    }

    public long getWidth() {
        return width;
    }

    public void getImage(TIMValueCallBack<byte[]> callback) {
        callback.onError(6017, "no image server");
    }
}
