/*
 * Draws the top activity's decor view into a full-size ARGB_8888 bitmap and writes it to a fixed
 * file name in the activity's cache directory. Every call overwrites that file, so an earlier
 * returned path ends up pointing at the newest capture.
 */
package com.galrero.pbmobile.sharemanager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galrero.pbmobile.PbActivityStack;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 截取当前页面，存为 PNG 文件，返回文件路径（失败返回 null）
 */
public class PbScreenUtils {

    public static String screenshot() {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null) {
            return null;
        }
        View view = activity.getWindow().getDecorView();
        // Before layout the width and height are 0, and createBitmap rejects zero sizes, so this
        // returns early.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(activity.getCacheDir(), "pbshare_screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The bitmap is recycled on both success and failure; the file already holds the
            // pixels.
            bitmap.recycle();
        }
    }
}
