// Stand-in for the xUtils 2 HTTP download bundled with the LeCloud SDK (not served): the result of a finished request.
package com.lecloud.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
