/*
 * Loads images for HTML shown in a TextView: getDrawable hands the HTML parser an empty
 * BitmapDrawableHolder at once and starts an asynchronous load through the shared ImageLoader, and
 * the completion callback fills that same holder, sizes it and re-sets the text so the image
 * appears.
 */
package cn.miteren.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * html图片加载
 */

public  class HtmlImageGetter implements Html.ImageGetter {

        /**
         * 用于下载Html图片的放置
         */
        TextView mTextView;

        public HtmlImageGetter(TextView textView) {
            mTextView = textView;
        }


        @Override
        public Drawable getDrawable(final String source) {

            DebugLog.logInfo("图片地址source:"+source);
            final BitmapDrawableHolder holder = new BitmapDrawableHolder();
            ImageLoader.getInstance().loadImage(source,  new SimpleImageLoadingListener(){

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (mTextView != null) {
                        DebugLog.logInfo("加载图片完成:"+source);
                        holder.bitmap=loadedImage;
                        // The holder starts with empty bounds, so its span takes no room until
                        // they are set; a 300×200 bitmap gets bounds (0,0)-(300,200). If mTextView
                        // is null the holder stays empty.
                        holder.setBounds(0, 0, loadedImage.getWidth(), loadedImage.getHeight());

                        mTextView.invalidate();
                        // Re-setting the same text makes the TextView lay out its existing spans
                        // again, now holding the filled holder.
                        mTextView.setText(mTextView.getText());
                    }
                }
            });


            return holder;

        }


    }
