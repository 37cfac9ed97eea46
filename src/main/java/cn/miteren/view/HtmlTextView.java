/*
 * TextView that parses an HTML string into styled text and hands image tags to an HtmlImageGetter
 * bound to this view; null input shows empty text.
 */
package cn.miteren.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.miteren.utils.HtmlImageGetter;

/**
 * 显示 html 文本(含网络图片)的 TextView
 */
public class HtmlTextView extends TextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtmlFromString(String html) {
        setText(html == null ? "" : Html.fromHtml(html, new HtmlImageGetter(this), null));
    }
}
