/*
 * Passes its four arguments unchanged to HttpHelper and adds no behavior of its own.
 */
package cn.miteren.utils;

import android.content.Context;
import android.os.Handler;

/**
 * 同 HttpHelper
 */
public class HttpRequestTask extends HttpHelper {

    public HttpRequestTask(Context context, Handler handler, String url, int what) {
        super(context, handler, url, what);
    }
}
