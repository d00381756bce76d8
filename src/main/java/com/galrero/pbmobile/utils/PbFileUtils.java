/*
 * Loads whole asset files as text for callers that prefer an empty string over an exception.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;

import com.galrero.commutils.fileutils.PbLog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件读取
 */
public class PbFileUtils {

    /**
     * 读 assets 中的 UTF-8 文本文件, 读不到时返回空串
     */
    public static String readAssetsTxt(Context context, String fileName) {
        // try-with-resources closes the stream on both success and failure.
        try (InputStream in = context.getAssets().open(fileName)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Callers cannot tell a missing file from an empty one; only the log records the
            // failure.
            PbLog.e("PbFileUtils", "read assets " + fileName + " failed: " + e.getMessage());
            return "";
        }
    }
}
