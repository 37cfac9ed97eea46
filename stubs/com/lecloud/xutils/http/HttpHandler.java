// Stand-in for the xUtils 2 HTTP download bundled with the LeCloud SDK (not served): the handle of one download; once cancelled, it stops and no callback runs.
package com.lecloud.xutils.http;

public class HttpHandler<T> {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
