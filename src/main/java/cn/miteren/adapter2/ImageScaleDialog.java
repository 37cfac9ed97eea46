/*
 * Shows one image from a URL in a dialog that closes when the image view reports a click. The
 * constructor inflates the layout and wires the views. It then asks the shared ImageLoader for the
 * bitmap. The progress bar stays visible until the load completes, when the bitmap goes into the
 * view, or fails, when only the bar is hidden.
 */
package cn.miteren.adapter2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.miteren.interf.OnRecyclerViewItemClickListener;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.view.MatrixImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageScaleDialog extends Dialog {

    private MatrixImageView imageView;
    private ProgressBar progressBar;

    public ImageScaleDialog(Context context,String url) {
        super(context, R.style.customDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.image_scale,null);
        view.setMinimumWidth(AppUtils.dpToPx(5000.0));

        setContentView(view);
        imageView = (MatrixImageView) findViewById(R.id.image_scale_image);
        progressBar = (ProgressBar) findViewById(R.id.image_scale_progress);
        // Any click the image view reports dismisses the dialog; the isShowing check keeps dismiss
        // from running on a dialog that is already closed.
        imageView.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object data) {
                if (isShowing())dismiss();
            }
        });
        // An identity matrix is set before the scale type, so the view starts with no leftover
        // transform and the bitmap is fitted and centred.
        imageView.setImageMatrix(new Matrix());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        progressBar.setVisibility(View.VISIBLE);
        // loadImage is not tied to a view, so these callbacks must place the bitmap and hide the
        // progress bar themselves; on failure the view is left without an image.
        ImageLoader.getInstance().loadImage(url,new ImageLoadingListener(){

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
                progressBar.setVisibility(View.GONE);
            }
            @Override
            public void onLoadingStarted(String s, View view){}
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason){
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String s, View view){}
        });
    }
}
