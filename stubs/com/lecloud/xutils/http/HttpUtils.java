// Stand-in for the xUtils 2 HTTP download bundled with the LeCloud SDK (not served): downloads a URL to a file on a worker thread with HttpURLConnection.
package com.lecloud.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lecloud.xutils.exception.HttpException;
import com.lecloud.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each download runs on a new thread of its own, where xUtils runs its requests on a shared thread
 * pool.
 */
public class HttpUtils {

    /** Progress goes to onLoading while the length is known; the file to onSuccess; nothing once the handle is cancelled, and a cancelled file is deleted. */
    public HttpHandler<File> download(final String url, final String target, final RequestCallBack<File> callback) {
        final HttpHandler<File> handler = new HttpHandler<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Handler main = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void dispatchMessage(android.os.Message msg) {
                        if (!handler.isCancelled()) super.dispatchMessage(msg);
                    }
                };
                final File file = new File(target);
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    if (conn.getResponseCode() / 100 != 2) {
                        throw new IOException("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage());
                    }
                    final long total = conn.getContentLength();
                    if (file.getParentFile() != null) file.getParentFile().mkdirs();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        long done = 0, reported = 0;
                        for (int n; !handler.isCancelled() && (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            done += n;
                            if (total > 0 && (done - reported >= total / 100 || done == total)) {
                                reported = done;
                                final long current = done;
                                main.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onLoading(total, current, false);
                                    }
                                });
                            }
                        }
                    }
                    if (handler.isCancelled()) throw new IOException("cancelled");
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(new ResponseInfo<>(file));
                        }
                    });
                } catch (final IOException e) {
                    file.delete();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(new HttpException(e.getMessage(), e), e.toString());
                        }
                    });
                }
            }
        }, "HttpUtils.download").start();
        return handler;
    }
}
