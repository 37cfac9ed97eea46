/*
 * Shows the SelectedImages entry named by the int extra "ID" full-screen on black, with a delete
 * button that removes the entry, clamps refreshCount and finishes with RESULT_OK. The layout is
 * built in code, and the button is added after the image so it is drawn on top at the bottom
 * centre.
 */
package cn.miteren.pop;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 查看已选的第 ID 张图片，可删除
 */
public class GalleryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int index = getIntent().getIntExtra("ID", 0);
        // A missing extra defaults to 0, so an empty list also ends here with the default canceled
        // result.
        if (index < 0 || index >= SelectedImages.images.size()) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(SelectedImages.images.get(index).getBitmap());
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Button delete = new Button(this);
        delete.setText("删除");
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is an int, so this removes by position; the entries after it shift down by
                // one.
                SelectedImages.images.remove(index);
                // Keeps refreshCount within the list size: with 3 images and refreshCount 3,
                // deleting one sets refreshCount to 2.
                if (SelectedImages.refreshCount > SelectedImages.images.size()) {
                    SelectedImages.refreshCount = SelectedImages.images.size();
                }
                setResult(RESULT_OK);
                finish();
            }
        });
        root.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }
}
