/*
 * Sends HTTP requests with OkHttp and delivers the outcome as a Message to a caller's Handler.
 * Each instance holds one url, an optional JSON body, the handler and the message code. Every
 * request method adds the same User-Agent, Series and key headers and enqueues the request on one
 * static client. Either the response body string or an "error arg1:" text with the exception goes
 * into msg.obj under the same what, so receivers tell success from failure by the content. A null
 * handler drops the result.
 */
package cn.miteren.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HttpHelper {
    private Context context;
    public static  String errorTag = "error";
    private String body = "";
    private Handler handler;
    private int messageWhat;
    public static final com.squareup.okhttp.MediaType JSON_TYPE = com.squareup.okhttp.MediaType.parse("application/json; charset=utf-8");
    public HttpHelper() {

    }

    /**
     * The first constructor call that finds the static client null creates it, with connect, write
     * and read timeouts of Constants.PageSize seconds. Later instances reuse it unchanged.
     */
    public HttpHelper(Context context, Handler handler, String url, int messageWhat) {
        if (httpClient == null) {
            httpClient = new com.squareup.okhttp.OkHttpClient();
            httpClient.setConnectTimeout(Constants.PageSize, TimeUnit.SECONDS);
            httpClient.setWriteTimeout(Constants.PageSize, TimeUnit.SECONDS);
            httpClient.setReadTimeout(Constants.PageSize, TimeUnit.SECONDS);
        }
        this.context = context;
        this.handler = handler;
        this.url = url;
        this.messageWhat = messageWhat;
    }

    public HttpHelper(Context context, Handler handler, String url, String body, int messageWhat) {
        if (httpClient == null) {
            httpClient = new com.squareup.okhttp.OkHttpClient();
            httpClient.setConnectTimeout(Constants.PageSize, TimeUnit.SECONDS);
            httpClient.setWriteTimeout(Constants.PageSize, TimeUnit.SECONDS);
            httpClient.setReadTimeout(Constants.PageSize, TimeUnit.SECONDS);
        }
        this.context = context;
        this.handler = handler;
        this.url = url;
        this.body = body;
        this.messageWhat = messageWhat;
    }

    public void postJson() {
        // Without a body argument, body stays the empty string, so the request carries an empty
        // JSON body.
        com.squareup.okhttp.RequestBody requestBody = com.squareup.okhttp.RequestBody.create(JSON_TYPE, body);
        com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                .url(url)
                .addHeader("User-Agent", AppUtils.buildUserAgent())
                .addHeader("Series", "" + DebugLog.errorLevel)
                .addHeader("key", AppUtils.buildSignToken())
                .post(requestBody)
                .build();
        // Callbacks run on an OkHttp worker thread, and the handler moves the result to its own
        // thread. Any HTTP status, error codes included, reaches onResponse and is sent as a
        // normal reply.
        httpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                if (handler != null) {
                    // string() reads the whole body into memory and closes it.
                    handler.sendMessage(Message.obtain(handler, messageWhat, response.body().string()));

                }
            }

            @Override
            public void onFailure(com.squareup.okhttp.Request request, IOException e) {
                if (handler != null) {
                    handler.sendMessage(Message.obtain(handler, messageWhat, "error " + "arg1:" +e));
                }
            }
        });

    }

    public void postJsonWithBody(com.squareup.okhttp.RequestBody body) {

        com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                .url(url)
                .addHeader("User-Agent", AppUtils.buildUserAgent())
                .addHeader("Series", "" + DebugLog.errorLevel)
                .addHeader("key", AppUtils.buildSignToken())
                .post(body)
                .build();
        httpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                if (handler != null) {
                    handler.sendMessage(Message.obtain(handler, messageWhat, response.body().string()));

                }
            }

            @Override
            public void onFailure(com.squareup.okhttp.Request request, IOException e) {
                if (handler != null) {
                    handler.sendMessage(Message.obtain(handler, messageWhat, "error " + "arg1:" +e));
                }
            }
        });
    }


    private String url;
    /**
     * Shared by every instance and every request method.
     */
    public static com.squareup.okhttp.OkHttpClient httpClient;

    public void getRequest() {
        // header() replaces any User-Agent already set. Unlike the POST methods, a content-type
        // header is added by hand, since there is no body.
        com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                .url(url)
                .header("User-Agent", AppUtils.buildUserAgent())
                .addHeader("content-type", "application/json")
                .addHeader("Series", "" + DebugLog.errorLevel)
                .addHeader("key", AppUtils.buildSignToken())
                .build();
        httpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                if (handler != null) {
                    handler.sendMessage(Message.obtain(handler, messageWhat, response.body().string()));

                }
            }

            @Override
            public void onFailure(com.squareup.okhttp.Request request, IOException e) {
                if (handler != null) {
                    handler.sendMessage(Message.obtain(handler, messageWhat, "error " + "arg1:" +e));
                }
            }
        });

    }

    /**
     * GET：表单参数拼到 url 的查询串里
     */
    public void getWithParams(com.squareup.okhttp.RequestBody body) {
        okio.Buffer buffer = new okio.Buffer();
        try {
            body.writeTo(buffer);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        String query = buffer.readUtf8();
        String baseUrl = url;
        if (!query.isEmpty()) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        getRequest();
        // getRequest builds the Request before it returns, so restoring url here does not change
        // the queued call and leaves the instance ready for reuse.
        url = baseUrl;
    }

}
