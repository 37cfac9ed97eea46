/*
 * Makes images in HTML text tappable and shows a tapped image enlarged. As an Html.TagHandler it
 * receives each img tag, reads the source of the ImageSpan just written and covers that character
 * with a click span. A tap opens a full-screen popup and loads the image url into its zoomable
 * view with Universal Image Loader. Every span shares that one popup through the singleton, and
 * tapping the image view closes it.
 */
package cn.miteren.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import cn.miteren.interf.OnRecyclerViewItemClickListener;
import cn.miteren.shgyoutiku.R;
import cn.miteren.view.MatrixImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Locale;

import org.xml.sax.XMLReader;

public class HtmlImageTagHandler implements Html.TagHandler {
    //这里使用的是单例模式，当然也可以使用其他的模式
    private static HtmlImageTagHandler instance;

    /**
     * Application context, captured when the singleton is built and handed to every click span.
     */
    private Context context = AppUtils.getAppContext();

    private MatrixImageView imageView;
    private ProgressBar progressBar;//网络图片资源获取前的进度条

    private PopupWindow popupWindow;//点击图片后显示放大图片的popupwindow

    /**
     * Created on the first call and shared after that, so the popup, image view and progress bar
     * are built only once.
     */
    public static HtmlImageTagHandler getInstance() {
        if (instance == null) {
            instance = new HtmlImageTagHandler();
        }
        return instance;
    }

    private HtmlImageTagHandler() {
        View view = AppUtils.inflateView(R.layout.image_scale);
        imageView = (MatrixImageView) view.findViewById(R.id.image_scale_image);
        progressBar = (ProgressBar) view.findViewById(R.id.image_scale_progress);
        imageView.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object data) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the back key dismiss the popup, and together with the background
        // drawable, touches outside also close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x50000000));
    }

    @Override
    public void handleTag(boolean opening, String tag, final Editable output, XMLReader xmlReader) {
        Log.i("ytp", "opening:" + opening);
        // opening is not checked, so this runs for both the opening and the closing call of an img
        // tag. It expects an ImageSpan on the last character of output: with 10 characters written
        // it looks only at index 9 and uses the first span found there.
        if (tag.toLowerCase(Locale.getDefault()).equals("img")) {
            int len = output.length();
            ImageSpan[] images = output.getSpans(len - 1, len, ImageSpan.class);
            String imgURL = images[0].getSource();
            Log.i("ytp", "imgURL:" + imgURL);
            //将点击事件添加到图片上面
            output.setSpan(new ImageClickSpan(context, imgURL), len - 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private class ImageClickSpan extends ClickableSpan {
        private Context context;
        private String imageUrl;

        public ImageClickSpan(Context context, String imageUrl) {
            this.context = context;
            this.imageUrl = imageUrl;
        }

        @Override
        public void onClick(View widget) {
            Log.i("ytp", "点击了图片:url:" + imageUrl);
            // A fresh identity matrix with FIT_CENTER undoes any zoom or pan left over from the
            // previous image.
            Matrix matrix = new Matrix();
            imageView.setImageMatrix(matrix);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The bar hides when loading completes, fails or is cancelled; on failure or cancel the
            // previous bitmap is cleared.
            progressBar.setVisibility(View.VISIBLE);
            // The tapped widget only supplies the window; with full-size layout params the popup
            // covers the screen.
            popupWindow.showAtLocation(widget, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // The load is asynchronous, so the previous bitmap stays under the progress bar until
            // a callback replaces or clears it.
            ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    Log.e("ytp", "image load failed:" + s + " " + failReason.getType(), failReason.getCause());
                    imageView.setImageDrawable(null);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    Log.w("ytp", "image load cancelled:" + s);
                    imageView.setImageDrawable(null);
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }
}
