package cn.miteren.utils;

import android.content.Context;
import android.os.Handler;

/**
 * GET 请求 url，结果以 what 发给 handler（同 HttpHelper.getRequest）
 */
public class HttpRequestTask extends HttpHelper {

    public HttpRequestTask(Context context, Handler handler, String url, int what) {
        super(context, handler, url, what);
    }

    public void start() {
        getRequest();
    }
}
