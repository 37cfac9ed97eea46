/*
 * Builds a full-screen popup whose content is a frame: an image fills it and a spinner sits
 * centered on top. Tapping anywhere on the frame dismisses the popup.
 */
package cn.miteren.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

/**
 * 全屏查看图片的弹窗：imageView 显示图片，loadingView 为加载中，点击关闭
 */
public class ImagePopup extends PopupWindow {

    /**
     * Public fields, so code outside this class reaches the image and spinner views directly.
     */
    public ImageView imageView;
    public View loadingView;

    public ImagePopup() {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Views are built with the application context, so no Activity is needed to construct the
        // popup.
        Context context = AppUtils.getAppContext();
        FrameLayout root = new FrameLayout(context);
        imageView = new ImageView(context);
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after imageView, so it draws above the image.
        loadingView = new ProgressBar(context);
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
        setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        setFocusable(true);
    }
}
