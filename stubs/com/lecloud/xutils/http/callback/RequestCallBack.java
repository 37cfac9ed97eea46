// Stand-in for the xUtils 2 HTTP download bundled with the LeCloud SDK (not served): callbacks of one request, on the main thread.
package com.lecloud.xutils.http.callback;

import com.lecloud.xutils.exception.HttpException;
import com.lecloud.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    public void onLoading(long total, long current, boolean isUploading) {
    }
}
