/*
 * Holds the WebView that renders one question's HTML, with long presses on it blocked.
 */
package cn.miteren.retrofit.testpaper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import cn.miteren.shgyoutiku.R;

public class WebViewHolder  extends RecyclerView.ViewHolder{

    public WebView webView;

    public WebViewHolder(View view) {
        super(view);
        webView = (WebView) view.findViewById(R.id.item_new_testpaper_webview);
        //禁止webview长按
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
    }
}
