/*
 * Writes a Bitmap as JPEG at quality 90 to images/<name>.jpg under the app cache directory and
 * reports the outcome through the static savedPath, which every call overwrites, so callers read
 * it right after saving.
 */
package cn.miteren.pop;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;

/**
 * 把图片存成 JPEG 文件（应用缓存目录 images/），savedPath 为最后保存的路径
 */
public class ImageFileUtil {

    public static String savedPath;

    public static void saveBitmap(Bitmap bitmap, String name) {
        File dir = new File(AppUtils.getAppContext().getCacheDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // savedPath becomes null if compress returns false or the stream cannot be opened,
            // which also covers a directory that mkdirs failed to create.
            savedPath = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            savedPath = null;
            DebugLog.logError("saveBitmap: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
