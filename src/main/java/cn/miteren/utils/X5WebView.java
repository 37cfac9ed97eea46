/*
 * WebView from the X5 SDK whose XML constructor turns on JavaScript and DOM storage, so every
 * inflated instance has both enabled; no other constructor exists.
 */
package cn.miteren.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * X5 内核的 WebView，开启 JavaScript 和 DOM 存储
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
