/*
 * Lets the user pick one image through the system content picker, decodes it, saves a JPEG copy
 * through ImageFileUtil and appends an ImageItem to the shared SelectedImages list. onCreate
 * launches the picker, onActivityResult does the work, and decode reads the returned content Uri.
 * The result is RESULT_OK only when an image was added; every other path finishes with the default
 * canceled result.
 */
package cn.miteren.pop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从相册选一张图片：交给系统的图片选择器，选中后存成文件加入 SelectedImages
 */
public class AlbumActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the picker was already launched, so returning here avoids a second
        // picker while the pending result still reaches onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (android.content.ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Adding is skipped on cancel, on a missing Uri, or when the list already holds MAX items;
        // for example, with 3 images a fourth pick is dropped and the activity finishes canceled.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null
                && SelectedImages.images.size() < SelectedImages.MAX) {
            Bitmap bitmap = decode(data.getData());
            if (bitmap != null) {
                ImageFileUtil.saveBitmap(bitmap, String.valueOf(System.currentTimeMillis()));
                ImageItem item = new ImageItem();
                item.setBitmap(bitmap);
                item.setImagePath(ImageFileUtil.savedPath);
                SelectedImages.images.add(item);
                setResult(RESULT_OK);
            }
        }
        finish();
    }

    private Bitmap decode(Uri uri) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            // Returns null when the stream cannot be opened or the data does not decode; the
            // stream is closed in every case.
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
